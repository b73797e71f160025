package com.quanetix.android.savables;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quanetix.android.R;
import com.quanetix.android.SavedItemActivity.SavedItemType;
import com.quanetix.android.UBActivity;
import com.quanetix.android.notes.NotesDB;
import com.quanetix.android.record.FavMedRecord;
import com.quanetix.android.record.FavoritesDB;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of the three saved-item lists: favorites, recents and notes. Favorite rows have pin, tag and
 * delete controls. Taps and controls go to the activity's OnSavedItemClickListener, the filter button
 * to its SavedItemFragmentListener. Used by the tablet home (tablet true) and SavedItemActivity.
 */
public class SavedItemLists {
	private final UBActivity activity;
	private final ListView[] lists = new ListView[3];
	private ViewPager pager;
	private TextView filterTv;
	private String filterTag = null, filterDate = null;

	public SavedItemLists(UBActivity activity, boolean tablet) {
		this.activity = activity;
	}

	public void addViewPagerToContainer(RelativeLayout container) {
		View v = LayoutInflater.from(activity).inflate(R.layout.saved_item_lists, container, false);
		container.addView(v);
		filterTv = v.findViewById(R.id.saved_filter_tv);
		v.findViewById(R.id.saved_filter_b).setOnClickListener(b -> ((SavedItemFragmentListener) activity).onFilterClick());
		for (int i = 0; i < 3; i++) {
			lists[i] = new ListView(activity);
			lists[i].setOnItemClickListener((parent, row, pos, id) ->
					((OnSavedItemClickListener) activity).onSavedItemClick((SavedItem) parent.getItemAtPosition(pos)));
		}
		pager = v.findViewById(R.id.saved_vp);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
				return view == object;
			}

			@NonNull
			@Override
			public Object instantiateItem(@NonNull ViewGroup pages, int position) {
				pages.addView(lists[position]);
				return lists[position];
			}

			@Override
			public void destroyItem(@NonNull ViewGroup pages, int position, @NonNull Object object) {
				pages.removeView((View) object);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return activity.getResources().getStringArray(R.array.saved_tabs)[position];
			}
		});
		refresh();
	}

	private void refresh() {
		FavoritesDB db = FavoritesDB.getInstance(activity);
		show(0, db.getFavorites(filterTag));
		show(1, db.getRecents(filterDate));
		show(2, NotesDB.getInstance(activity).getNotes());
		String filter = filterTag != null ? filterTag : filterDate;
		filterTv.setText(filter == null ? "" : activity.getString(R.string.saved_filtered, filter));
	}

	private void show(int page, List<? extends SavedItem> items) {
		OnSavedItemClickListener l = (OnSavedItemClickListener) activity;
		lists[page].setAdapter(new ArrayAdapter<SavedItem>(activity, 0, new ArrayList<SavedItem>(items)) {
			@NonNull
			@Override
			public View getView(int pos, View row, @NonNull ViewGroup parent) {
				if (row == null) row = LayoutInflater.from(activity).inflate(R.layout.saved_item_row, parent, false);
				SavedItem item = getItem(pos);
				String text = item.getTitle();
				if (page == 0) {
					List<String> tags = FavoritesDB.getInstance(activity).getTagsForSavable(((FavMedRecord) item).getSavable());
					if (!tags.isEmpty()) text += "\n" + String.join(", ", tags);
				}
				((TextView) row.findViewById(R.id.saved_title_tv)).setText(text);
				int controls = page == 0 ? View.VISIBLE : View.GONE;
				row.findViewById(R.id.saved_pin_b).setVisibility(controls);
				row.findViewById(R.id.saved_tag_b).setVisibility(controls);
				row.findViewById(R.id.saved_delete_b).setVisibility(controls);
				row.findViewById(R.id.saved_pin_b).setOnClickListener(b -> l.onSavedItemPin(item));
				row.findViewById(R.id.saved_tag_b).setOnClickListener(b -> l.onSavedItemTag(item));
				row.findViewById(R.id.saved_delete_b).setOnClickListener(b -> l.onSavedItemDelete(item));
				return row;
			}
		});
	}

	public SavedItemType getCurVPItem() {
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

	/**
	 * Clears an active filter: true when the back key was consumed.
	 */
	public boolean goBack() {
		if (filterTag == null && filterDate == null) return false;
		filterTag = null;
		filterDate = null;
		refresh();
		return true;
	}

	/**
	 * Option 0 toggles the pin, 1 asks for a tag, 2 deletes.
	 */
	public void doFavListItemOption(UBActivity activity, int option, FavMedRecord rec, boolean isPinned) {
		FavoritesDB db = FavoritesDB.getInstance(activity);
		try {
			if (option == 0) db.setTag(rec.getSavable(), "pin", !isPinned);
			if (option == 2) db.delete(rec.getSavable());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		if (option == 1) {
			EditText tagEt = new EditText(activity);
			new AlertDialog.Builder(activity).setTitle(R.string.saved_add_tag).setView(tagEt)
					.setPositiveButton(R.string.ok, (d, w) -> {
						String tag = tagEt.getText().toString().trim();
						if (tag.isEmpty()) return;
						try {
							db.setTag(rec.getSavable(), tag, true);
						} catch (JSONException e) {
							throw new RuntimeException(e);
						}
						refresh();
					}).show();
		}
		refresh();
	}

	/**
	 * Asks for a tag (favorites page) or a day (recents page) to show only its items.
	 */
	public void onFilterClick() {
		SavedItemType type = getCurVPItem();
		if (type == SavedItemType.notes) return;
		FavoritesDB db = FavoritesDB.getInstance(activity);
		String[] choices = (type == SavedItemType.favorites ? db.getAllTags() : db.getRecentDates()).toArray(new String[0]);
		new AlertDialog.Builder(activity).setTitle(R.string.saved_filter).setItems(choices, (d, which) -> {
			SavedItemFragmentListener l = (SavedItemFragmentListener) activity;
			if (type == SavedItemType.favorites) l.handleFilterSelection(choices[which], null);
			else l.handleFilterSelection(type, choices[which]);
		}).show();
	}

	/**
	 * Shows only the favorites with tag tagOrType, or, when recentContentsDateStr is given, only the
	 * recents opened that day.
	 */
	public void handleFilterSelection(Object tagOrType, String recentContentsDateStr) {
		if (recentContentsDateStr != null) filterDate = recentContentsDateStr;
		else filterTag = (String) tagOrType;
		refresh();
	}
}
