/*
 * Holds one lazily created SyncNotes whose sync hands NotesDB.NOTES to SyncFavorites.syncInThread,
 * which uses it as both the local file name and the server endpoint.
 */
package com.quanetix.android.sync;

import android.content.Context;
import android.os.Handler;

import com.quanetix.android.notes.NotesDB;

/**
 * Syncs the notes with the server.
 */
public class SyncNotes {
	private static SyncNotes instance = null;

	public static SyncNotes getInstance() {
		if (instance == null) {
			instance = new SyncNotes();
		}
		return instance;
	}

	public static void resetInstance() {
		instance = null;
	}

	public void sync(Context ctx, Handler handler) {
		SyncFavorites.syncInThread(ctx, NotesDB.NOTES, handler);
	}
}
