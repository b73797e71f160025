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
 * On connect, registers the client Messenger with UpdateService (what 1) with the customer key,
 * creator code, data dir, base URL and whether the client's activity is active; later changes of
 * that flag are forwarded (what 4).
 */
public class UpdateServiceConnection implements ServiceConnection {
	public enum BundleValues {
		CAT_CODE_BACK
	}

	private final Messenger client;
	private final Bundle registration = new Bundle();
	private Messenger service = null;
	private boolean activityIsActive = true;

	public UpdateServiceConnection(Messenger client, String customerKey, String creatorCode, String dataDir,
	                               String baseUrl) {
		this.client = client;
		registration.putString("ck", customerKey);
		registration.putString("creator", creatorCode);
		registration.putString("dir", dataDir);
		registration.putString("url", baseUrl);
	}

	public void setActivityIsActive(boolean activityIsActive) {
		this.activityIsActive = activityIsActive;
		if (service != null) {
			send(Message.obtain(null, 4, activityIsActive ? 1 : 0, 0));
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = new Messenger(binder);
		Message msg = Message.obtain(null, 1, activityIsActive ? 1 : 0, 0);
		msg.replyTo = client;
		msg.setData(registration);
		send(msg);
	}

	private void send(Message msg) {
		try {
			service.send(msg);
		} catch (RemoteException e) {
			Log.i("ub-update", "UpdateService gone: " + e);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		service = null;
	}
}
