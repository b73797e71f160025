/*
 * Holds the app settings as a lazily loaded Properties copy of props.properties, shared by every
 * caller of getProperties. Setters change memory only; save, or a setter that calls it, writes the
 * whole map back. resetInstance makes the next getProperties reread the file. Keys are the enum
 * names, so renaming a Property constant loses its stored value.
 */
package com.quanetix.android.utility;

import android.content.Context;

import com.quanetix.android.R;
import com.quanetix.android.UBActivity;
import com.quanetix.android.sync.OnBoardingWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The app's settings: one .properties file in the data dir, every Property stored under its
 * name().
 */
public class PropsLoader {
	private static PropsLoader instance = null;
	private final Properties props = new Properties();
	private final File file;

	public enum Property {
		widget_alert_id, showed_trial_expired_message, syncing, is_key_active, lastsync, start_update_in_foreground,
		cats_updating, donesyncing, lastsyncbuild, customer_key, super_user, preview_status, sign_in_flag,
		base_url, sync_keysum, preview_banner_dismissed, other_banner_dismissed, messaging_token, cat_order
	}

	public enum PreviewStatus {
		none, active_key, syncing_done
	}

	public enum PersistentProperty {
		p_aaps
	}

	private PropsLoader(Context ctx) {
		file = new File(UBActivity.getDataDir(ctx), "props.properties");
		load(props, file);
	}

	/**
	 * Reads the .properties file into props, when there is one.
	 */
	static void load(Properties props, File file) {
		// No file yet leaves props empty, so every getter returns its default.
		if (!file.exists()) {
			return;
		}
		try (FileInputStream in = new FileInputStream(file)) {
			props.load(in);
		} catch (IOException e) {
			// A read failure is only logged; the loader keeps whatever props holds.
			Logr.i("ub-props", "can't read " + file + ": " + e);
		}
	}

	static void store(Properties props, File file) {
		// FileOutputStream truncates the file, so each store replaces all stored keys with the
		// current map.
		try (FileOutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		} catch (IOException e) {
			Logr.i("ub-props", "can't save " + file + ": " + e);
		}
	}

	public static synchronized PropsLoader getProperties(Context ctx) {
		if (instance == null) {
			instance = new PropsLoader(ctx);
		}
		return instance;
	}

	public static void resetInstance() {
		instance = null;
	}

	public static String getCreatorId(Context ctx) {
		return ctx.getString(R.string.creator_id);
	}

	/**
	 * Takes a raw key string, so it can read keys not named by Property.
	 */
	public String getProperty(String key, String def) {
		return props.getProperty(key, def);
	}

	public String getProperty(Property key, String def) {
		return props.getProperty(key.name(), def);
	}

	public void setProperty(Property key, String value) {
		// Not written to disk until save.
		props.setProperty(key.name(), value);
	}

	public boolean containsKey(Property key) {
		return props.containsKey(key.name());
	}

	public void remove(Property key) {
		props.remove(key.name());
	}

	public void save(Context ctx) {
		store(props, file);
	}

	public boolean containsCustomerKey() {
		return containsKey(Property.customer_key);
	}

	public String getCustomerKey() {
		return getProperty(Property.customer_key, null);
	}

	public void setSuperUser(String value, Context ctx) {
		setProperty(Property.super_user, value);
		// Saved at once, as setSyncKeysum and the banner setters also do.
		save(ctx);
	}

	public PreviewStatus getPreviewStatus() {
		// Defaults to none; a stored name matching no PreviewStatus makes valueOf throw.
		return PreviewStatus.valueOf(getProperty(Property.preview_status, PreviewStatus.none.name()));
	}

	public void setPreviewStatus(PreviewStatus status) {
		// Unlike setSuperUser, this does not save.
		setProperty(Property.preview_status, status.name());
	}

	/**
	 * The stored flag; without one, previewing while there is no customer key.
	 */
	public OnBoardingWebView.SignInFlag getSignInFlag() {
		// Example: no stored flag with a customer_key present gives signed_in; neither gives
		// previewing.
		String flag = getProperty(Property.sign_in_flag, null);
		if (flag != null) {
			return OnBoardingWebView.SignInFlag.valueOf(flag);
		}
		return containsCustomerKey() ? OnBoardingWebView.SignInFlag.signed_in : OnBoardingWebView.SignInFlag.previewing;
	}

	public String getBaseUrl(Context ctx) {
		// A stored base_url overrides the R.string.base_url resource.
		return getProperty(Property.base_url, ctx.getString(R.string.base_url));
	}

	public String getAlwaysLiveBaseUrl(Context ctx) {
		// Returns the same value as getBaseUrl.
		return getBaseUrl(ctx);
	}

	public void setSyncKeysum(String keysum, Context ctx) {
		setProperty(Property.sync_keysum, keysum);
		save(ctx);
	}

	public boolean isPreviewPurchaseBannerDismissed(Context ctx) {
		// Only the key's presence counts; its stored value is never read.
		return containsKey(Property.preview_banner_dismissed);
	}

	public boolean isOtherPurchaseBannerDismissed(Context ctx) {
		return containsKey(Property.other_banner_dismissed);
	}

	public void setPreviewPurchaseBannerDismissed(Context ctx) {
		setProperty(Property.preview_banner_dismissed, "true");
		save(ctx);
	}

	public void setOtherPurchaseBannerDismissed(Context ctx) {
		setProperty(Property.other_banner_dismissed, "true");
		save(ctx);
	}
}
