/*
 * Two callbacks, one for when favorites change and one for when notes change.
 */
package com.quanetix.android.savables;

public interface DataChangedListener {
	void notifyFavoritesChanged();

	void notifyNotesChanged();
}
