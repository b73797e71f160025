package com.quanetix.android.view;

import com.quanetix.android.UBActivity;

/**
 * The saved-items mini view that MainActivity refreshes on start. Nothing creates one: the tablet
 * home shows SavedItemLists instead.
 */
public interface FavsAndHistoryMiniView {
	void initialize(UBActivity activity, Object savedItem);

	void initialize(UBActivity activity, Object savedItem, boolean closeIfOpen);
}
