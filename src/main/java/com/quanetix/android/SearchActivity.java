/*
 * Fills the screen with a SearchView over an inflated layout. When the view reports a chosen
 * IndexEntry on its handler, the entry becomes a Record of its category and carries the entry's
 * search string. That record then opens through RecordActivity.open.
 */
package com.quanetix.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.quanetix.android.category.CategoriesDB;
import com.quanetix.android.index.IndexEntry;
import com.quanetix.android.record.Record;
import com.quanetix.android.view.SearchView;

/**
 * Search over the downloaded entries, full screen (phone); a result opens its record.
 */
public class SearchActivity extends UBActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.search);
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.search_view_ll, null);
		setContentView(new SearchView(this, layout, null, new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				IndexEntry entry = (IndexEntry) msg.obj;
				// The category is looked up by the entry's code, and whatever CategoriesDB
				// returns, null included, goes to createRecord.
				Record rec = Record.createRecord(SearchActivity.this, entry.getUrl(),
						CategoriesDB.getCategoriesDB(SearchActivity.this).getCategory(SearchActivity.this, entry.getCatCode()), null);
				rec.setSearchString(entry.getSearchString());
				RecordActivity.open(SearchActivity.this, rec);
				return false;
			}
		})));
	}
}
