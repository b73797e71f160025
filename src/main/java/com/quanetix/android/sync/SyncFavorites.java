package com.quanetix.android.sync;

import android.content.Context;
import android.os.Handler;

import com.quanetix.android.UBActivity;
import com.quanetix.android.record.FavoritesDB;
import com.quanetix.android.utility.PropsLoader;

import java.util.Collections;

/**
 * Syncs the favorites with the server.
 */
public class SyncFavorites {
	private final Context ctx;

	private SyncFavorites(Context ctx) {
		this.ctx = ctx;
	}

	public static SyncFavorites getSyncFavorites(Context ctx) {
		return new SyncFavorites(ctx.getApplicationContext());
	}

	/** Syncs (force or not); messages the handler when done. */
	public void sync(boolean force, Handler handler) {
		syncInThread(ctx, FavoritesDB.FAVORITES, handler);
	}

	/**
	 * On a worker thread, posts name.json to endpoint name and stores the merged list it answers.
	 */
	static void syncInThread(Context ctx, String name, Handler handler) {
		new Thread(() -> {
			PropsLoader prop = PropsLoader.getProperties(ctx);
			String local = UBActivity.readDataFile(ctx, name + ".json");
			String answer = HttpConn.getWebData(prop.getBaseUrl(ctx) + UBActivity.getMainServletName() + "/" + name
					+ "?id=" + prop.getCustomerKey(), local == null ? "[]" : local, Collections.emptyMap());
			if (answer != null) {
				UBActivity.createFile(ctx, name + ".json", answer);
			}
			handler.sendEmptyMessage(0);
		}).start();
	}
}
