package com.quanetix.android.sync;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

public class SyncServiceConnection implements ServiceConnection {
	public SyncServiceConnection(Messenger client, Profile profile, String dataDir, String baseUrl) {
		throw new UnsupportedOperationException("not yet: DESIGN.md D");
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		throw new UnsupportedOperationException("not yet: DESIGN.md D");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
