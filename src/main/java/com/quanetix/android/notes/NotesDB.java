package com.quanetix.android.notes;

import android.content.Context;
import android.os.Handler;

import com.quanetix.android.UBActivity;

public class NotesDB {
	public static NotesDB getInstance(Context ctx) {
		throw new UnsupportedOperationException("not yet: DESIGN.md H");
	}

	public void syncOrCreateAndSync(UBActivity activity, Handler handler) {
		throw new UnsupportedOperationException("not yet: DESIGN.md H");
	}
}
