package com.quanetix.android.notes;

import android.content.Context;
import android.os.Handler;

import com.quanetix.android.UBActivity;
import com.quanetix.android.sync.SyncNotes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes (notes.json: [{id, title, text, modified}]), as synced with the server.
 */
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
			JSONArray items = new JSONArray(s == null ? "[]" : s);
			for (int i = 0; i < items.length(); i++) {
				JSONObject o = items.getJSONObject(i);
				if (!o.optBoolean("deleted")) notes.add(new Note(o.optString("title"), o.optString("text")));
			}
		} catch (JSONException e) {
			// an unreadable file holds no notes
		}
		return notes;
	}

	/**
	 * Creates the empty notes file if there is none, then syncs it; messages the handler when done.
	 */
	public void syncOrCreateAndSync(UBActivity activity, Handler handler) {
		if (!UBActivity.fileExistsInDataDir(ctx, NOTES + ".json")) UBActivity.createFile(ctx, NOTES + ".json", "[]");
		SyncNotes.getInstance().sync(ctx, handler);
	}
}
