package com.quanetix.android.sync;

public class SyncNotes {
	private static SyncNotes instance = null;

	public static void resetInstance() {
		instance = null;
	}
}
