/*
 * A ListView whose adapter sorts interactions by name only. A tap is handled by the click listener
 * its owner sets.
 */
package com.quanetix.android.dif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.List;

/**
 * The interactions by name; its owner handles a tap.
 */
public class InteractionNameFragment extends ListView {
	/**
	 * Its callback takes the displayed page number that DIFView and DIFResultsTablet report.
	 */
	public interface InteractionSelectedListener {
		void onInteractionSelected(int msg);
	}

	private final InteractionListAdapter adapter;

	public InteractionNameFragment(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		adapter = new InteractionListAdapter(ctx, true);
		setAdapter(adapter);
	}

	void setInteractions(List<DIFDB.Interaction> list) {
		adapter.setInteractions(list);
	}
}
