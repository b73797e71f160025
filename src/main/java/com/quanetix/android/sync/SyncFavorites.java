package com.quanetix.android.sync;

import android.content.Context;
import android.os.Handler;

public class SyncFavorites {
	public static SyncFavorites getSyncFavorites(Context ctx) {
		throw new UnsupportedOperationException("not yet: DESIGN.md H");
	}

	public void sync(boolean force, Handler handler) {
		throw new UnsupportedOperationException("not yet: DESIGN.md H");
	}
}
