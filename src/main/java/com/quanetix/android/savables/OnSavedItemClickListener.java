/*
 * Actions on a saved item; SavedItemLists casts its activity to this type to report clicks, pins,
 * tags and deletes.
 */
package com.quanetix.android.savables;

public interface OnSavedItemClickListener {
	void onSavedItemClick(SavedItem savedItem);

	void onSavedItemLongClick(SavedItem savedItem);

	void onSavedItemPin(SavedItem savedItem);

	void onSavedItemTag(SavedItem savedItem);

	void onSavedItemDelete(SavedItem savedItem);
}
