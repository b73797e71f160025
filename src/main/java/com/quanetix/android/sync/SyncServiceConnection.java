/*
 * Bridges a bind to SyncService: once bound, it sends one registration message, and the client
 * Messenger, not this connection, receives SyncService's what 2 result.
 */
package com.quanetix.android.sync;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * On connect, registers the client Messenger with SyncService, handing over the fetched profile
 * and the data dir.
 */
public class SyncServiceConnection implements ServiceConnection {
	private final Messenger client;
	private final Profile profile;
	private final String dataDir;

	public SyncServiceConnection(Messenger client, Profile profile, String dataDir, String baseUrl) {
		this.client = client;
		this.profile = profile;
		this.dataDir = dataDir;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Message msg = Message.obtain(null, 1);
		// replyTo is where SyncService sends its SyncResult, so the answer goes straight to the
		// client.
		msg.replyTo = client;
		Bundle b = new Bundle();
		// The keys "profile" and "dir" must match the ones SyncService reads; a missing profile
		// reaches apply as null and ends as fail_no_profile.
		b.putString("profile", profile.getProfileString());
		b.putString("dir", dataDir);
		msg.setData(b);
		try {
			new Messenger(service).send(msg);
		} catch (RemoteException e) {
			Log.i("ub-sync", "SyncService gone: " + e);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
