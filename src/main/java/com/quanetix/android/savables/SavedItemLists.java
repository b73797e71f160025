package com.quanetix.android.savables;

import android.widget.RelativeLayout;

import com.quanetix.android.SavedItemActivity;
import com.quanetix.android.UBActivity;
import com.quanetix.android.record.FavMedRecord;

/**
 * A pager of the three saved-item lists: favorites, recents and notes.
 */
public class SavedItemLists {
	private final UBActivity activity;
	private final boolean tablet;

	public SavedItemLists(UBActivity activity, boolean tablet) {
		this.activity = activity;
		this.tablet = tablet;
	}

	public void addViewPagerToContainer(RelativeLayout container) {
		throw new UnsupportedOperationException("not yet: DESIGN.md H");
	}

	public SavedItemActivity.SavedItemType getCurVPItem() {
		throw new UnsupportedOperationException("not yet: DESIGN.md H");
	}

	public void setCurItem(SavedItemActivity.SavedItemType type) {
		throw new UnsupportedOperationException("not yet: DESIGN.md H");
	}

	public void notifyFavoritesChanged() {
		throw new UnsupportedOperationException("not yet: DESIGN.md H");
	}

	public void notifyNotesChanged() {
		throw new UnsupportedOperationException("not yet: DESIGN.md H");
	}

	public void refreshRecents() {
		throw new UnsupportedOperationException("not yet: DESIGN.md H");
	}

	/**
	 * True when the back key was consumed.
	 */
	public boolean goBack() {
		throw new UnsupportedOperationException("not yet: DESIGN.md H");
	}

	/**
	 * Option 0 toggles the pin, 1 asks for a tag, 2 deletes.
	 */
	public void doFavListItemOption(UBActivity activity, int option, FavMedRecord rec, boolean isPinned) {
		throw new UnsupportedOperationException("not yet: DESIGN.md H");
	}

	public void onFilterClick() {
		throw new UnsupportedOperationException("not yet: DESIGN.md H");
	}

	public void handleFilterSelection(Object tagOrType, String recentContentsDateStr) {
		throw new UnsupportedOperationException("not yet: DESIGN.md H");
	}
}
