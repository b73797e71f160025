package com.quanetix.android;

import com.quanetix.android.savables.SavedItem;

/**
 * The saved-item lists (phone).
 */
public class SavedItemActivity extends UBActivity {
	public enum SavedItemType {
		favorites, recent, notes
	}

	/**
	 * Opens the saved record, or shows the note's text.
	 */
	public static void savedItemClick(UBActivity activity, SavedItem savedItem, Object unused) {
		throw new UnsupportedOperationException("not yet: DESIGN.md H");
	}
}
