package com.quanetix.android.dif;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.quanetix.android.R;

/**
 * Drug rows: in the all-drugs list checked when selected, in the selected list checked when
 * its single interactions are shown (curSinglePos) and marked when it interacts with none.
 */
public class DrugListAdapter extends ArrayAdapter<Drug> {
	public static final int CUR_SINGLE_NONE = -1;
	public static int curSinglePos = CUR_SINGLE_NONE;
	private final boolean selList;

	DrugListAdapter(Context ctx, boolean selList) {
		super(ctx, android.R.layout.simple_list_item_checked);
		this.selList = selList;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		CheckedTextView v = (CheckedTextView) super.getView(pos, convertView, parent);
		Drug d = getItem(pos);
		String name = DIFActivity.drugReplaces(d.getName());
		if (selList && DIFDB.noInteractions.contains(d.getId())) {
			name = getContext().getString(R.string.dif_no_interactions_drug, name);
		}
		v.setText(name);
		v.setChecked(selList ? pos == curSinglePos : DIFSelectedDB.getInstance(getContext()).isSelected(d.getId()));
		return v;
	}
}
