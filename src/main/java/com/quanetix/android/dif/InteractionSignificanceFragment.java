/*
 * A ListView whose adapter sorts interactions by significance, then by name. A tap is handled by
 * the click listener its owner sets.
 */
package com.quanetix.android.dif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.List;

/**
 * The interactions by significance; its owner handles a tap.
 */
public class InteractionSignificanceFragment extends ListView {
	/**
	 * Same callback shape as in InteractionNameFragment, taking the displayed page number.
	 */
	public interface InteractionSelectedListener {
		void onInteractionSelected(int msg);
	}

	private final InteractionListAdapter adapter;

	public InteractionSignificanceFragment(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		adapter = new InteractionListAdapter(ctx, false);
		setAdapter(adapter);
	}

	void setInteractions(List<DIFDB.Interaction> list) {
		adapter.setInteractions(list);
	}
}
