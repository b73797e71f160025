package com.quanetix.android;

import android.view.View;
import android.widget.LinearLayout;

import com.quanetix.android.category.CategoriesDB;
import com.quanetix.android.index.IndexEntry;
import com.quanetix.android.record.FavoritesDB;
import com.quanetix.android.record.Record;
import com.quanetix.android.view.RecordView;

/**
 * A category's index with a record beside it (tablet). Given a record extra alone, it shows the
 * index of the record's category.
 */
public class IndexAndRecActivity extends IndexActivity {
	protected RecordView recordView;

	@Override
	protected View contentView() {
		Record rec = getIntent().getParcelableExtra(IntentExtraField.record.name());
		if (cat == null && rec != null) {
			cat = CategoriesDB.getCategoriesDB(this).getCategory(this, rec.getCatCode(this));
		}
		LinearLayout ll = new LinearLayout(this);
		ll.addView(listView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		recordView = new RecordView(this);
		ll.addView(recordView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2));
		if (rec != null) {
			recordView.show(rec);
			FavoritesDB.getInstance(this).addRecent(rec);
		}
		return ll;
	}

	/**
	 * Shows the record beside the index; type 2 (exam) records open their own screen.
	 */
	@Override
	protected void openEntry(IndexEntry entry) {
		Record rec = Record.createRecord(this, entry.getUrl(), cat, null);
		if (rec.getType(this) == 2) {
			RecordActivity.open(this, rec);
		} else {
			recordView.show(rec);
			FavoritesDB.getInstance(this).addRecent(rec);
		}
	}
}
