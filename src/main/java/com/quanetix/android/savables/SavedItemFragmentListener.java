/*
 * Callbacks for filter, search and refresh events; SavedItemLists casts its activity to this type
 * for filter taps.
 */
package com.quanetix.android.savables;

public interface SavedItemFragmentListener {
	void onFilterClick();

	void handleFilterSelection(Object tagOrType, String recentContentsDateStr);

	void onSearched(String query);

	void onRefreshed();
}
