/*
 * A ListView of the selected drugs. A tap toggles, and so removes, the drug from DIFSelectedDB. A
 * long tap marks the row through DrugListAdapter's static curSinglePos and asks the host to show
 * that drug's interactions.
 */
package com.quanetix.android.dif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.List;

/**
 * The selected drugs; a tap removes the drug, a long tap shows its interactions.
 */
public class SelectedDrugsFragment extends ListView {
	public interface SelDrugSelectedListener {
		void onSelDrugSelected(int pos);

		void onSingleDrugSelected(Drug drug);
	}

	private final DrugListAdapter adapter;

	public SelectedDrugsFragment(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		adapter = new DrugListAdapter(ctx, true);
		setAdapter(adapter);
		// The context must implement SelDrugSelectedListener, or the cast throws while the view is
		// built.
		SelDrugSelectedListener listener = (SelDrugSelectedListener) ctx;
		setOnItemClickListener((parent, view, pos, id) -> {
			DIFSelectedDB.getInstance(ctx).toggleDrug(adapter.getItem(pos).getId());
			// Removing a drug shifts positions, so the single-drug mark is cleared, not left on
			// another row.
			DrugListAdapter.curSinglePos = DrugListAdapter.CUR_SINGLE_NONE;
			listener.onSelDrugSelected(pos);
		});
		setOnItemLongClickListener((parent, view, pos, id) -> {
			DrugListAdapter.curSinglePos = pos;
			// This redraws the rows so the check moves to the long-tapped one.
			adapter.notifyDataSetChanged();
			listener.onSingleDrugSelected(adapter.getItem(pos));
			// true consumes the long tap, so no ordinary tap follows it.
			return true;
		});
	}

	void setDrugs(List<Drug> drugs) {
		adapter.clear();
		adapter.addAll(drugs);
	}
}
