/*
 * Immutable saved note holding a title and text; the title is its label wherever it is shown as a
 * SavedItem.
 */
package com.quanetix.android.notes;

import com.quanetix.android.savables.SavedItem;

public class Note implements SavedItem {
	private final String title;
	private final String text;

	public Note(String title, String text) {
		this.title = title;
		this.text = text;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}
}
