package com.quanetix.android.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {
	public enum SyncResult {
		ok, fail_no_profile, fail_cant_create_file
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("not yet: DESIGN.md D");
	}
}
