/*
 * Builds in code a vertical layout with a find field above a list of drugs. setDrugs supplies the
 * full list, and filter refills the adapter from it on every edit of the find text. A tap toggles
 * the drug's selection in DIFSelectedDB, redraws the rows and tells the hosting context.
 */
package com.quanetix.android.dif;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quanetix.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The find field over the list of all drugs; a tap selects or unselects the drug.
 */
public class AllDrugsFragment extends LinearLayout {
	public interface DrugSelectedListener {
		void onDrugSelected(int pos);
	}

	private final EditText findEt;
	private final DrugListAdapter adapter;
	private List<Drug> drugs = new ArrayList<>();

	public AllDrugsFragment(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		setOrientation(VERTICAL);
		findEt = new EditText(ctx);
		findEt.setId(R.id.dif_find_et);
		findEt.setHint(R.string.dif_find_hint);
		findEt.setSingleLine();
		addView(findEt);
		ListView list = new ListView(ctx);
		list.setId(R.id.dif_all_lv);
		adapter = new DrugListAdapter(ctx, false);
		list.setAdapter(adapter);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The context must implement DrugSelectedListener or the cast fails. pos is the position
		// in the filtered list, not in the full drug list.
		list.setOnItemClickListener((parent, view, pos, id) -> {
			DIFSelectedDB.getInstance(ctx).toggleDrug(adapter.getItem(pos).getId());
			adapter.notifyDataSetChanged();
			((DrugSelectedListener) ctx).onDrugSelected(pos);
		});
		findEt.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				filter();
			}
		});
	}

	void setDrugs(List<Drug> drugs) {
		// The list is kept by reference and filtered again each time the text changes.
		this.drugs = drugs;
		filter();
	}

	/**
	 * Shows the drugs whose shown name contains the find text, ignoring case.
	 */
	private void filter() {
		// Empty text matches every drug. The match is on the name after drugReplaces, so "ASP"
		// finds a shown name containing "asp".
		String find = findEt.getText().toString().trim().toLowerCase();
		adapter.clear();
		for (Drug d : drugs) {
			if (DIFActivity.drugReplaces(d.getName()).toLowerCase().contains(find)) {
				adapter.add(d);
			}
		}
	}

	void refresh() {
		// Redraws the rows, for example their selection state, without filtering again.
		adapter.notifyDataSetChanged();
	}

	void clearFind() {
		// Setting empty text fires afterTextChanged, so the full list is shown again.
		findEt.setText("");
	}
}
