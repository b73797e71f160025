package com.quanetix.android.sync;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

public class UpdateServiceConnection implements ServiceConnection {
	public enum BundleValues {
		CAT_CODE_BACK
	}

	public UpdateServiceConnection(Messenger client, String customerKey, String creatorCode, String dataDir,
	                               String baseUrl) {
		throw new UnsupportedOperationException("not yet: DESIGN.md D");
	}

	public void setActivityIsActive(boolean activityIsActive) {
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
