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

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Applies a fetched profile to the data dir for the client that registers (what 1, replyTo the
 * client, data: profile, dir), answers what 2 with arg1 = the SyncResult ordinal, then stops.
 */
public class SyncService extends Service {
	public enum SyncResult {
		ok, fail_no_profile, fail_cant_create_file
	}

	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			Bundle b = msg.getData();
			try {
				msg.replyTo.send(Message.obtain(null, 2, apply(b.getString("profile"), b.getString("dir")).ordinal(), 0));
			} catch (RemoteException e) {
				Log.i("ub-sync", "client gone: " + e);
			}
			stopSelf();
			return true;
		}
	}));

	/**
	 * Creates the content folder and deletes the downloaded content of categories the profile
	 * no longer lists.
	 */
	static SyncResult apply(String profile, String dataDir) {
		Set<String> keep = new HashSet<>();
		try {
			JSONObject p = new JSONObject(profile);
			if (p.optInt("status") != 1) {
				return SyncResult.fail_no_profile;
			}
			JSONArray cats = p.getJSONArray("categories");
			for (int i = 0; i < cats.length(); i++) {
				keep.add(cats.getJSONObject(i).getInt("code") + ".json");
			}
		} catch (Exception e) {
			return SyncResult.fail_no_profile;
		}
		File content = new File(dataDir, "content");
		if (!content.isDirectory() && !content.mkdirs()) {
			return SyncResult.fail_cant_create_file;
		}
		for (File f : content.listFiles()) {
			if (!keep.contains(f.getName())) {
				f.delete();
			}
		}
		return SyncResult.ok;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}
}
