package com.quanetix.android.record;

import android.content.Context;

import java.util.List;

/**
 * Favorites with their tags, and the recents.
 */
public class FavoritesDB {
	public static FavoritesDB getInstance(Context ctx) {
		throw new UnsupportedOperationException("not yet: DESIGN.md H");
	}

	public List<String> getTagsForSavable(Record savable) {
		throw new UnsupportedOperationException("not yet: DESIGN.md H");
	}
}
