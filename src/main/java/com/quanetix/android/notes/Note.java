package com.quanetix.android.notes;

import com.quanetix.android.savables.SavedItem;

public class Note implements SavedItem {
	private final String title;

	public Note(String title) {
		this.title = title;
	}

	@Override
	public String getTitle() {
		return title;
	}
}
