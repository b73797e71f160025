/*
 * Wraps an inflated layout holding a query field and a results list. Each edit of the field reruns
 * showResults, which scans the entries of every category from CategoriesDB. A tap copies the
 * current query into the tapped entry and sends it to the handler as what 0.
 */
package com.quanetix.android.view;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quanetix.android.R;
import com.quanetix.android.UBActivity;
import com.quanetix.android.category.CategoriesDB;
import com.quanetix.android.category.Category;
import com.quanetix.android.index.IndexEntry;

import java.util.Locale;

/**
 * Query field and results over every downloaded category's entries (title match ignoring case);
 * a tap messages the handler with the IndexEntry, its search string set to the query.
 */
public class SearchView extends LinearLayout {
	private final UBActivity activity;
	private final EditText queryET;
	private final ArrayAdapter<IndexEntry> adapter;

	public SearchView(UBActivity activity, LinearLayout layout, Object unused, Handler handler) {
		super(activity);
		this.activity = activity;
		addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		queryET = layout.findViewById(R.id.query_et);
		ListView resultsLV = layout.findViewById(R.id.results_lv);
		adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
		resultsLV.setAdapter(adapter);
		// The query is read at tap time, so the entry carries the text shown when it was tapped.
		resultsLV.setOnItemClickListener((parent, view, position, id) -> {
			IndexEntry entry = adapter.getItem(position);
			entry.setSearchString(queryET.getText().toString());
			handler.sendMessage(Message.obtain(handler, 0, entry));
		});
		queryET.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Runs on every change, including setText from search and clearEditText.
			public void afterTextChanged(Editable s) {
				showResults(s.toString());
			}
		});
	}

	/**
	 * Puts the query in the field and shows its results; a server-format query is URL-encoded.
	 */
	public void search(UBActivity activity, String str, boolean serverFormat) {
		// '+' becomes a space before Uri.decode, so "heart+rate%2C" shows as "heart rate,";
		// setText then fires the watcher, which fills the results.
		queryET.setText(serverFormat ? Uri.decode(str.replace('+', ' ')) : str);
		queryET.setSelection(queryET.length());
	}

	public void clearEditText() {
		queryET.setText("");
	}

	private void showResults(String query) {
		// Cleared first, so a blank query leaves an empty list.
		adapter.clear();
		// Locale.ROOT keeps case folding the same whatever the device locale.
		String q = query.trim().toLowerCase(Locale.ROOT);
		if (q.isEmpty()) {
			return;
		}
		// Results appear grouped by category order, then entry order.
		for (Category cat : CategoriesDB.getCategoriesDB(activity).getCategories()) {
			for (IndexEntry e : IndexEntry.getEntries(activity, cat.getCatCode())) {
				if (e.getTitle().toLowerCase(Locale.ROOT).contains(q)) {
					adapter.add(e);
				}
			}
		}
	}
}
