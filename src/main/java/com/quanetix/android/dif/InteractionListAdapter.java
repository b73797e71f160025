/*
 * An adapter for the two interaction lists. Both use the same sort, ordered by significance unless
 * byName is set. setInteractions replaces the rows with a sorted copy, and getView writes the
 * interaction name and its significance line into a two-line row.
 */
package com.quanetix.android.dif;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanetix.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The interactions among the selected drugs, by significance (most significant first) or by name.
 */
public class InteractionListAdapter extends ArrayAdapter<DIFDB.Interaction> {
	/**
	 * Its two counts match what DIFView passes: the number of interactions and the same-class pair
	 * count.
	 */
	public interface InteractionsChangedListener {
		void onInteractionsChanged(int sigEffects, int dupeEffects);
	}

	private final boolean byName;

	InteractionListAdapter(Context ctx, boolean byName) {
		// ArrayAdapter fills text1 with toString, and getView then overwrites both lines.
		super(ctx, android.R.layout.simple_list_item_2, android.R.id.text1);
		this.byName = byName;
	}

	void setInteractions(List<DIFDB.Interaction> list) {
		// A copy, so the caller's list keeps its order. The same list is handed to both adapters.
		List<DIFDB.Interaction> sorted = new ArrayList<>(list);
		// Without byName, a lower significance number sorts first, and ties fall back to the name
		// compared ignoring case. For example, "b" with 1 and "A" with 2 give b, A. With byName
		// the order is A, b.
		Collections.sort(sorted, (x, y) -> !byName && x.significance != y.significance
				? x.significance - y.significance : x.name.compareToIgnoreCase(y.name));
		clear();
		addAll(sorted);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View v = super.getView(pos, convertView, parent);
		DIFDB.Interaction i = getItem(pos);
		((TextView) v.findViewById(android.R.id.text1)).setText(DIFActivity.drugReplaces(i.name));
		((TextView) v.findViewById(android.R.id.text2)).setText(getContext().getString(R.string.dif_significance, i.significance));
		return v;
	}
}
