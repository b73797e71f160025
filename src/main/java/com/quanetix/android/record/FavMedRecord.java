/*
 * Wraps a Record so favorites and recents can appear as saved items; a null record gives a null
 * title.
 */
package com.quanetix.android.record;

import com.quanetix.android.savables.SavedItem;

/**
 * A saved record.
 */
public class FavMedRecord implements SavedItem {
	private final Record record;

	public FavMedRecord(Record record) {
		this.record = record;
	}

	public Record getSavable() {
		return record;
	}

	@Override
	public String getTitle() {
		return record == null ? null : record.title;
	}
}
