package com.quanetix.android.view;

import android.os.Handler;
import android.widget.LinearLayout;

import com.quanetix.android.UBActivity;

/**
 * Query field and results over every downloaded category's entries; a tap messages the handler
 * with the IndexEntry.
 */
public class SearchView extends LinearLayout {
	private final UBActivity activity;
	private final LinearLayout layout;
	private final Handler handler;

	public SearchView(UBActivity activity, LinearLayout layout, Object unused, Handler handler) {
		super(activity);
		this.activity = activity;
		this.layout = layout;
		this.handler = handler;
	}

	public void search(UBActivity activity, String str, boolean serverFormat) {
		throw new UnsupportedOperationException("not yet: DESIGN.md G");
	}

	public void clearEditText() {
		throw new UnsupportedOperationException("not yet: DESIGN.md G");
	}
}
