/*
 * Runs one content download on a worker thread per registration. It reads the categories from
 * profile.json in the given data dir, writes each fetched file under content/ and marks its badge.
 * The main-looper handler and the worker share only activityIsActive, which gates progress
 * messages; the final what 2 goes out whether or not the activity is active.
 */
package com.quanetix.android.sync;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.quanetix.android.UBActivity;
import com.quanetix.android.utility.BadgePropsLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Downloads the content of each category of the saved profile that has content (a version) and is
 * missing or older than the profile's version, for the client that registers (what 1, see UpdateServiceConnection); sends
 * it what 3 (arg1 percent, CAT_CODE_BACK) while its activity is active (what 4, arg1 1 or 0),
 * then what 2, then stops.
 */
public class UpdateService extends Service {
	/**
	 * Volatile because the handler writes it on the main thread while the worker reads it in
	 * progress.
	 */
	private volatile boolean activityIsActive = true;

	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			// Every message, including the what 1 registration, carries the active flag in arg1.
			activityIsActive = msg.arg1 == 1;
			if (msg.what == 1) {
				Messenger client = msg.replyTo;
				Bundle b = msg.getData();
				// Each what 1 starts its own thread.
				new Thread(() -> update(client, b)).start();
			}
			return true;
		}
	}));

	private void update(Messenger client, Bundle b) {
		String dir = b.getString("dir");
		try {
			JSONArray cats = new JSONObject(read(new File(dir, "profile.json"))).getJSONArray("categories");
			for (int i = 0; i < cats.length(); i++) {
				int code = cats.getJSONObject(i).getInt("code");
				int version = cats.getJSONObject(i).optInt("version");
				File f = new File(dir, "content/" + code + ".json");
				boolean had = f.exists();
				// version 0 means the category has no content. Otherwise a stored file is skipped
				// when its version is at least the profile's: with profile 5, a stored 4 downloads
				// and a stored 5 skips.
				if (version == 0 || had && new JSONObject(read(f)).optInt("version") >= version) {
					continue;
				}
				progress(client, code, 0);
				String text = HttpConn.getWebData(b.getString("url") + UBActivity.getMainServletName() + "/content?id=" +
						b.getString("ck") + "&cat=" + code + "&f=" + b.getString("creator"), null, Collections.emptyMap());
				// A failed fetch skips only this category, leaving its old file and badge in place
				// and sending no 100 percent.
				if (text == null) {
					continue;
				}
				f.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(f)) {
					out.write(text.getBytes(StandardCharsets.UTF_8));
				}
				// The badge is NEW when no file existed before this download, UPDATED when one was
				// replaced.
				BadgePropsLoader.getProperties(this).setBadgeStatus("" + code,
						had ? BadgePropsLoader.Status.UPDATED : BadgePropsLoader.Status.NEW, this);
				progress(client, code, 100);
			}
		} catch (Exception e) {
			Log.i("ub-update", "update stopped: " + e);
		}
		send(client, Message.obtain(null, 2));
		stopSelf();
	}

	private void progress(Messenger client, int code, int percent) {
		if (!activityIsActive) {
			return;
		}
		Message msg = Message.obtain(null, 3, percent, 0);
		msg.getData().putInt(UpdateServiceConnection.BundleValues.CAT_CODE_BACK.name(), code);
		send(client, msg);
	}

	private static void send(Messenger client, Message msg) {
		try {
			client.send(msg);
		} catch (RemoteException e) {
			Log.i("ub-update", "client gone: " + e);
		}
	}

	private static String read(File f) throws Exception {
		return UBActivity.readText(new FileInputStream(f));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}
}
