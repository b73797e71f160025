/*
 * One index row: a category code, a title shown through toString, the url it opens, and a search
 * string that stays null until set. getEntries builds the rows from the "entries" array of the
 * category's content JSON.
 */
package com.quanetix.android.index;

import android.content.Context;

import com.quanetix.android.record.Record;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a category's index.
 */
public class IndexEntry {
	private final int catCode;
	private final String title;
	private final String url;
	private String searchString = null;

	public IndexEntry(int catCode, String title, String url) {
		this.catCode = catCode;
		this.title = title;
		this.url = url;
	}

	/**
	 * The entries of a category's content file, none when it is not downloaded.
	 */
	public static List<IndexEntry> getEntries(Context ctx, int catCode) {
		List<IndexEntry> list = new ArrayList<>();
		JSONObject content = Record.content(ctx, catCode);
		// No content, or no "entries" array, gives an empty list.
		JSONArray entries = content == null ? null : content.optJSONArray("entries");
		for (int i = 0; entries != null && i < entries.length(); i++) {
			JSONObject e = entries.optJSONObject(i);
			// optString turns a missing title or url into an empty string.
			list.add(new IndexEntry(catCode, e.optString("title"), e.optString("url")));
		}
		return list;
	}

	@Override
	public String toString() {
		return title;
	}

	public int getCatCode() {
		return catCode;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}
}
