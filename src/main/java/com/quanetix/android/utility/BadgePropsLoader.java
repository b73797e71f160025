/*
 * Keeps a lazily loaded Properties copy of badges.properties, mapping category codes to a Status
 * name; each change rewrites the whole file at once.
 */
package com.quanetix.android.utility;

import android.content.Context;

import com.quanetix.android.UBActivity;

import java.io.File;
import java.util.Properties;

/**
 * The badge of each category (badges.properties in the data dir), keyed by the cat code as a
 * decimal string.
 */
public class BadgePropsLoader {
	private static BadgePropsLoader instance = null;
	private final Properties props = new Properties();
	private final File file;

	public enum Status {
		NEW, UPDATED
	}

	private BadgePropsLoader(Context ctx) {
		file = new File(UBActivity.getDataDir(ctx), "badges.properties");
		PropsLoader.load(props, file);
	}

	public static synchronized BadgePropsLoader getProperties(Context ctx) {
		if (instance == null) {
			instance = new BadgePropsLoader(ctx);
		}
		return instance;
	}

	/**
	 * Dropping the instance makes the next getProperties reread the file.
	 */
	public static void resetInstance() {
		instance = null;
	}

	public Status getBadgeStatus(String catCode) {
		String status = props.getProperty(catCode);
		// null when the category has no badge; a stored value that names no Status makes valueOf
		// throw IllegalArgumentException.
		return status == null ? null : Status.valueOf(status);
	}

	public void setBadgeStatus(String catCode, Status status, Context ctx) {
		props.setProperty(catCode, status.name());
		// Written to the file at once, so a badge set by UpdateService is on disk before it
		// returns.
		PropsLoader.store(props, file);
	}

	public void removeProperty(String catCode, Context ctx) {
		props.remove(catCode);
		PropsLoader.store(props, file);
	}
}
