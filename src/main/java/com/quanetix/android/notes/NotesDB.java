/*
 * Reads notes from notes.json in the data directory and makes sure that file exists before a sync.
 * getInstance builds a new instance over the application context on every call, so nothing is
 * cached between calls.
 */
package com.quanetix.android.notes;

import android.content.Context;
import android.os.Handler;

import com.quanetix.android.UBActivity;
import com.quanetix.android.sync.SyncNotes;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** The notes (notes.json: [{id, title, text, modified}]). */
public class NotesDB {
	public static final String NOTES = "notes";
	private final Context ctx;

	private NotesDB(Context ctx) {
		this.ctx = ctx;
	}

	public static NotesDB getInstance(Context ctx) {
		return new NotesDB(ctx.getApplicationContext());
	}

	public List<Note> getNotes() {
		List<Note> notes = new ArrayList<>();
		try {
			String s = UBActivity.readDataFile(ctx, NOTES + ".json");
			// A missing file reads as an empty array; a JSONException stops reading and returns
			// the notes parsed up to that point.
			JSONArray items = new JSONArray(s == null ? "[]" : s);
			for (int i = 0; i < items.length(); i++) {
				notes.add(new Note(items.getJSONObject(i).optString("title"), items.getJSONObject(i).optString("text")));
			}
		} catch (JSONException e) {
		}
		return notes;
	}

	/** Creates an empty notes file if there is none, syncs it, then messages the handler. */
	public void syncOrCreateAndSync(UBActivity activity, Handler handler) {
		// Seeds an empty JSON array so the file is present before SyncNotes.sync runs.
		if (!UBActivity.fileExistsInDataDir(ctx, NOTES + ".json")) {
			UBActivity.createFile(ctx, NOTES + ".json", "[]");
		}
		SyncNotes.getInstance().sync(ctx, handler);
	}
}
