/*
 * Builds a vertical layout of a filter button over a three-page ViewPager whose pages are
 * ListViews of favorites, recents and notes. Page content comes from refresh, which rereads
 * FavoritesDB and NotesDB and replaces each list's adapter, so each change path here ends by
 * calling it. Two filters, a tag and a day, live in fields; a filter pick goes out through the
 * activity's SavedItemFragmentListener, and handleFilterSelection stores it and refreshes. The
 * activity must implement OnSavedItemClickListener and SavedItemFragmentListener, or the casts
 * throw. addViewPagerToContainer must run before any refresh path, since it creates the views
 * refresh uses.
 */
package com.quanetix.android.savables;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.quanetix.android.R;
import com.quanetix.android.SavedItemActivity.SavedItemType;
import com.quanetix.android.UBActivity;
import com.quanetix.android.notes.NotesDB;
import com.quanetix.android.record.FavMedRecord;
import com.quanetix.android.record.FavoritesDB;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of the lists of favorites (rows with pin, tag, delete), recents and notes; taps go to the
 * activity's OnSavedItemClickListener, the filter button to its SavedItemFragmentListener.
 */
public class SavedItemLists {
	private final UBActivity activity;
	/**
	 * Index is the page position, which getCurVPItem maps to SavedItemType by ordinal; refresh
	 * fills 0 with favorites, 1 with recents and 2 with notes.
	 */
	private final ListView[] lists = new ListView[3];
	private ViewPager pager;
	private Button filterB;
	/**
	 * Both can be set at once; the button then shows only the tag.
	 */
	private String filterTag = null, filterDate = null;

	public SavedItemLists(UBActivity activity, boolean tablet) {
		this.activity = activity;
	}

	public void addViewPagerToContainer(RelativeLayout container) {
		LinearLayout top = new LinearLayout(activity);
		top.setOrientation(LinearLayout.VERTICAL);
		filterB = new Button(activity);
		filterB.setOnClickListener(b -> ((SavedItemFragmentListener) activity).onFilterClick());
		top.addView(filterB);
		for (int i = 0; i < 3; i++) {
			lists[i] = new ListView(activity);
			// Rows on every page pass their SavedItem to the activity when tapped.
			lists[i].setOnItemClickListener((parent, row, pos, id) ->
					((OnSavedItemClickListener) activity).onSavedItemClick((SavedItem) parent.getItemAtPosition(pos)));
		}
		pager = new ViewPager(activity);
		ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
		lp.gravity = Gravity.TOP;
		// A PagerTabStrip added as a decor child shows the page titles from saved_tabs.
		pager.addView(new PagerTabStrip(activity), lp);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup pages, int position) {
				// The same ListView object serves its page each time it is instantiated, which is
				// why isViewFromObject compares by identity.
				pages.addView(lists[position]);
				return lists[position];
			}

			@Override
			public void destroyItem(ViewGroup pages, int position, Object object) {
				pages.removeView((View) object);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return activity.getResources().getStringArray(R.array.saved_tabs)[position];
			}
		});
		// Zero height with weight 1 lets the pager take all the space below the button.
		top.addView(pager, new LinearLayout.LayoutParams(-1, 0, 1));
		// -1 is MATCH_PARENT in both directions.
		container.addView(top, -1, -1);
		refresh();
	}

	private void refresh() {
		// Each list applies only its own filter: favorites by tag, recents by day tag; notes are
		// never filtered.
		show(0, FavoritesDB.getInstance(activity).getItems(FavoritesDB.FAVORITES, filterTag));
		show(1, FavoritesDB.getInstance(activity).getItems(FavoritesDB.RECENTS, filterDate));
		show(2, NotesDB.getInstance(activity).getNotes());
		String filter = filterTag != null ? filterTag : filterDate;
		filterB.setText(filter == null ? activity.getString(R.string.saved_filter) : activity.getString(R.string.saved_filtered, filter));
	}

	private void show(int page, List<? extends SavedItem> items) {
		OnSavedItemClickListener l = (OnSavedItemClickListener) activity;
		// Copying into a new list gives ArrayAdapter a mutable list of the common SavedItem type;
		// resource 0 is never inflated because getView builds every row itself.
		lists[page].setAdapter(new ArrayAdapter<SavedItem>(activity, 0, new ArrayList<SavedItem>(items)) {
			@Override
			public View getView(int pos, View old, ViewGroup parent) {
				SavedItem item = getItem(pos);
				LinearLayout row = new LinearLayout(activity);
				TextView tv = new TextView(activity);
				tv.setText(item.getTitle());
				row.addView(tv, new LinearLayout.LayoutParams(0, -2, 1));
				// Recents and notes rows show only the title; favorites rows add their tags and
				// three buttons.
				if (page > 0) {
					return row;
				}
				// Rereads favorites.json for each row drawn, so the tags shown match the file at
				// draw time.
				List<String> tags = FavoritesDB.getInstance(activity).getTagsForSavable(((FavMedRecord) item).getSavable());
				if (!tags.isEmpty()) {
					tv.append("\n" + TextUtils.join(", ", tags));
				}
				String[] labels = activity.getResources().getStringArray(R.array.saved_controls);
				for (int i = 0; i < 3; i++) {
					Button b = new Button(activity);
					b.setText(labels[i]);
					// Unfocusable buttons let the ListView still receive taps on the row.
					b.setFocusable(false);
					// A final copy of i for the lambda; 0 pins, 1 tags and 2 deletes, in
					// saved_controls order.
					int option = i;
					b.setOnClickListener(v -> {
						if (option == 0) {
							l.onSavedItemPin(item);
						} else if (option == 1) {
							l.onSavedItemTag(item);
						} else {
							l.onSavedItemDelete(item);
						}
					});
					row.addView(b);
				}
				return row;
			}
		});
	}

	public SavedItemType getCurVPItem() {
		// The page index is taken as the SavedItemType ordinal.
		return SavedItemType.values()[pager.getCurrentItem()];
	}

	public void setCurItem(SavedItemType type) {
		pager.setCurrentItem(type.ordinal(), false);
	}

	public void notifyFavoritesChanged() {
		refresh();
	}

	public void notifyNotesChanged() {
		refresh();
	}

	public void refreshRecents() {
		refresh();
	}

	/** Clears an active filter: true when the back key was consumed. */
	public boolean goBack() {
		if (filterTag == null && filterDate == null) {
			return false;
		}
		// Clears both filters together, so one back press removes the tag and the day.
		filterTag = filterDate = null;
		refresh();
		return true;
	}

	/** Option 0 toggles the pin, 1 asks for a tag, 2 deletes. */
	public void doFavListItemOption(UBActivity activity, int option, FavMedRecord rec, boolean isPinned) {
		FavoritesDB db = FavoritesDB.getInstance(activity);
		// A pin is stored as the tag "pin", so getItems sorts it first and it also appears among
		// the row's tags and the filter choices.
		if (option == 0) {
			db.setTag(rec.getSavable(), "pin", !isPinned);
		}
		if (option == 2) {
			db.delete(rec.getSavable());
		}
		if (option == 1) {
			EditText tagEt = new EditText(activity);
			// The dialog returns at once, so the refresh below runs before any tag is typed; the
			// OK handler refreshes again after saving.
			new AlertDialog.Builder(activity).setTitle(R.string.saved_add_tag).setView(tagEt)
					.setPositiveButton(R.string.ok, (d, w) -> {
						String tag = tagEt.getText().toString().trim();
						// Blank input after trimming saves nothing but still refreshes.
						if (!tag.isEmpty()) {
							db.setTag(rec.getSavable(), tag, true);
						}
						refresh();
					}).show();
		}
		refresh();
	}

	/** Asks for a tag (favorites page) or a day (recents page) to show only its items. */
	public void onFilterClick() {
		SavedItemType type = getCurVPItem();
		// Notes have no tags, so the notes page offers no filter.
		if (type == SavedItemType.notes) {
			return;
		}
		// On the recents page the choices are the stored day tags.
		String[] choices = FavoritesDB.getInstance(activity).getAllTags(type == SavedItemType.favorites ?
				FavoritesDB.FAVORITES : FavoritesDB.RECENTS).toArray(new String[0]);
		new AlertDialog.Builder(activity).setTitle(R.string.saved_filter).setItems(choices, (d, which) -> {
			SavedItemFragmentListener l = (SavedItemFragmentListener) activity;
			// A favorites pick passes the tag with a null day; a recents pick passes the type and
			// the day, and handleFilterSelection tells them apart by whether the day is null.
			if (type == SavedItemType.favorites) {
				l.handleFilterSelection(choices[which], null);
			} else {
				l.handleFilterSelection(type, choices[which]);
			}
		}).show();
	}

	/** Shows only the favorites tagged tagOrType, or the recents of day recentContentsDateStr. */
	public void handleFilterSelection(Object tagOrType, String recentContentsDateStr) {
		// A day replaces only filterDate and a tag only filterTag, so the other filter stays in
		// effect.
		if (recentContentsDateStr != null) {
			filterDate = recentContentsDateStr;
		} else {
			filterTag = (String) tagOrType;
		}
		refresh();
	}
}
