package com.quanetix.android.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanetix.android.MainActivity;
import com.quanetix.android.R;
import com.quanetix.android.UBActivity;
import com.quanetix.android.alerts.UBAlert;
import com.quanetix.android.alerts.UBAlertsDB;
import com.quanetix.android.category.CategoriesDB;
import com.quanetix.android.category.Category;
import com.quanetix.android.category.ContentCategory;
import com.quanetix.android.category.ForuCategory;
import com.quanetix.android.medline.ForuProfile;
import com.quanetix.android.record.Record;
import com.quanetix.android.utility.BadgePropsLoader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The category list and per-category download state shared by the phone and tablet lists.
 */
public class CategoryListModel {
	protected final UBActivity activity;
	protected final List<Category> cats = new ArrayList<>();
	/** Download percentage of each content category still downloading. */
	private final Map<Integer, Integer> progress = new HashMap<>();

	public CategoryListModel(UBActivity activity) {
		this.activity = activity;
		load();
	}

	/**
	 * True when the profile has one content category.
	 */
	public static boolean hasSingleCat(Context ctx) {
		int n = 0;
		for (Category c : CategoriesDB.getCategoriesDB(ctx).getCategories()) {
			if (c instanceof ContentCategory) {
				n++;
			}
		}
		return n == 1;
	}

	/** Fills cats from the profile. */
	protected void load() {
		cats.clear();
		cats.addAll(CategoriesDB.getCategoriesDB(activity).getCategories());
	}

	public int getNumCats() {
		return cats.size();
	}

	public void refresh() {
		load();
	}

	/**
	 * Marks each category with content (a profile version) whose downloaded version is missing or
	 * older than the profile's as downloading; true when there is any.
	 */
	public boolean initCatDownloadStates() {
		progress.clear();
		CategoriesDB cdb = CategoriesDB.getCategoriesDB(activity);
		for (Category c : cats) {
			int version = cdb.getVersion(c.getCatCode());
			if (version == 0) {
				continue;
			}
			JSONObject content = Record.content(activity, c.getCatCode());
			if (content == null || content.optInt("version", -1) < version) {
				progress.put(c.getCatCode(), 0);
			}
		}
		return !progress.isEmpty();
	}

	public void setUpdateProgress(int catCode, int percentage) {
		if (percentage >= 100) {
			progress.remove(catCode);
		} else {
			progress.put(catCode, percentage);
		}
	}

	/** False while the category's content is still downloading. */
	public boolean getCatIsClickable(int catCode) {
		return !progress.containsKey(catCode);
	}

	/** Shows name, badge and download progress of the category on a cat_row_ll row. */
	void bindRow(View row, Category cat) {
		((TextView) row.findViewById(R.id.cat_name_tv)).setText(cat.getName());
		TextView progressTV = row.findViewById(R.id.cat_progress_tv);
		Integer pct = progress.get(cat.getCatCode());
		progressTV.setVisibility(pct == null ? View.GONE : View.VISIBLE);
		if (pct != null) {
			progressTV.setText(activity.getString(R.string.cat_downloading, pct));
		}
		BadgePropsLoader.Status st = BadgePropsLoader.getProperties(activity).getBadgeStatus("" + cat.getCatCode());
		boolean foruNew = cat instanceof ForuCategory && ((ForuCategory) cat).getForuType() == ForuCategory.ForuCatType.foru_feed
				&& ForuProfile.getInstance(activity).getTimelineUpdated();
		TextView badge = row.findViewById(R.id.badge);
		badge.setVisibility(st != null || foruNew ? View.VISIBLE : View.GONE);
		badge.setText(st == BadgePropsLoader.Status.UPDATED ? R.string.cat_badge_updated : R.string.cat_badge_new);
	}

	/**
	 * Rebuilds the alert rows in the container (a tap marks an alert read and hides it).
	 */
	static void showAlerts(UBActivity activity, ViewGroup container) {
		container.removeAllViews();
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		for (UBAlert a : UBAlertsDB.getInstance(activity).getAlertsOfTypeAndName(-1, -1)) {
			TextView tv = new TextView(activity);
			tv.setPadding(16, 16, 16, 16);
			tv.setText(a.getTitle() + "\n" + a.getMessage());
			tv.setOnClickListener(v -> {
				UBAlertsDB.getInstance(activity).markRead(a);
				showAlerts(activity, container);
				if (UBActivity.getTabMode()) {
					MainActivity.refreshTabletMessagesView(activity);
				}
			});
			list.addView(tv);
		}
		container.addView(list);
	}
}
