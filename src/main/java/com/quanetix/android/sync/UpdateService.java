package com.quanetix.android.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UpdateService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("not yet: DESIGN.md D");
	}
}
