package com.quanetix.android.model;

import android.content.Context;

/**
 * The category list and per-category download state shared by the phone and tablet lists.
 */
public class CategoryListModel {
	/**
	 * True when the profile has one content category.
	 */
	public static boolean hasSingleCat(Context ctx) {
		throw new UnsupportedOperationException("not yet: DESIGN.md B");
	}
}
