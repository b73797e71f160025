/*
 * Hosts SavedItemLists in a view pager and passes the lists' callbacks on to it. On creation it
 * opens the tab that the saved_item_type extra names. It then syncs favorites and, only once that
 * sync answers, syncs notes, refreshing each list when its data arrives. Recents refresh on every
 * resume. A click opens a favorite's record or shows a note's text in a dialog.
 */
package com.quanetix.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.quanetix.android.notes.Note;
import com.quanetix.android.notes.NotesDB;
import com.quanetix.android.record.FavMedRecord;
import com.quanetix.android.record.FavoritesDB;
import com.quanetix.android.savables.OnSavedItemClickListener;
import com.quanetix.android.savables.SavedItem;
import com.quanetix.android.savables.SavedItemFragmentListener;
import com.quanetix.android.savables.SavedItemLists;
import com.quanetix.android.sync.SyncFavorites;

/**
 * The saved-item lists (phone) on tab saved_item_type (ordinal); favorites, then notes, sync first.
 */
public class SavedItemActivity extends UBActivity implements OnSavedItemClickListener, SavedItemFragmentListener {
	/**
	 * The saved_item_type extra is an ordinal of this enum: favorites 0, recent 1, notes 2, as
	 * openFavoritesActivity sends them.
	 */
	public enum SavedItemType {
		favorites, recent, notes
	}

	SavedItemLists lists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout root = new RelativeLayout(this);
		setContentView(root);
		lists = new SavedItemLists(this, false);
		lists.addViewPagerToContainer(root);
		// Without the extra, the default 0 opens favorites.
		lists.setCurItem(SavedItemType.values()[getIntent().getIntExtra(IntentExtraField.saved_item_type.name(), 0)]);
		SyncFavorites.getSyncFavorites(this).sync(false, new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				lists.notifyFavoritesChanged();
				// The notes sync starts inside the favorites callback, so the two syncs run one
				// after the other.
				NotesDB.getInstance(SavedItemActivity.this).syncOrCreateAndSync(SavedItemActivity.this, new Handler(new Handler.Callback() {
					public boolean handleMessage(Message msg) {
						lists.notifyNotesChanged();
						return false;
					}
				}));
				return false;
			}
		}));
	}

	@Override
	protected void onResume() {
		super.onResume();
		lists.refreshRecents();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps back inside the lists when goBack reports it did so; otherwise normal back
		// handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && lists.goBack()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens the saved record, or shows the note's text.
	 */
	public static void savedItemClick(UBActivity activity, SavedItem savedItem, Object unused) {
		if (savedItem instanceof Note) {
			new AlertDialog.Builder(activity).setTitle(savedItem.getTitle()).setMessage(((Note) savedItem).getText())
					.setPositiveButton(R.string.ok, null).show();
			return;
		}
		// Anything that is not a Note is cast to FavMedRecord, and its savable becomes the record
		// extra; this goes straight to RecordActivity, not through RecordActivity.open.
		Intent intent = new Intent(activity, RecordActivity.class);
		intent.putExtra(IntentExtraField.record.name(), ((FavMedRecord) savedItem).getSavable());
		activity.startActivityForResult(intent, 0);
	}

	@Override
	public void onSavedItemClick(SavedItem savedItem) {
		savedItemClick(this, savedItem, null);
	}

	@Override
	public void onSavedItemLongClick(SavedItem savedItem) {
	}

	@Override
	public void onSavedItemPin(SavedItem savedItem) {
		FavMedRecord rec = (FavMedRecord) savedItem;
		// Passes true when the record's tags already contain "pin"; the tag and delete callbacks
		// below pass false.
		lists.doFavListItemOption(this, 0, rec, FavoritesDB.getInstance(this).getTagsForSavable(rec.getSavable()).contains("pin"));
	}

	@Override
	public void onSavedItemTag(SavedItem savedItem) {
		lists.doFavListItemOption(this, 1, (FavMedRecord) savedItem, false);
	}

	@Override
	public void onSavedItemDelete(SavedItem savedItem) {
		lists.doFavListItemOption(this, 2, (FavMedRecord) savedItem, false);
	}

	@Override
	public void onFilterClick() {
		lists.onFilterClick();
	}

	@Override
	public void handleFilterSelection(Object tagOrType, String recentContentsDateStr) {
		lists.handleFilterSelection(tagOrType, recentContentsDateStr);
	}

	@Override
	public void onSearched(String query) {
	}

	@Override
	public void onRefreshed() {
	}
}
