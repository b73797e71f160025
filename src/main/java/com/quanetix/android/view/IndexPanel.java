package com.quanetix.android.view;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.quanetix.android.UBActivity;
import com.quanetix.android.category.Category;

/**
 * Tablet panel holding a view handed in (DIFActivity's search form) beside the results. It is
 * always shown in landscape, in portrait only while open; record_black is kept hidden, as the
 * panel covers nothing.
 */
public class IndexPanel extends RelativeLayout {
	private UBActivity activity;
	private RelativeLayout recordBlack;
	private final Handler updateActionBarHandler;
	private boolean open = true;

	public IndexPanel(Category category, UBActivity activity, Object a3, Object a4, Object a5, Object a6,
			Object a7, Object a8, Object a9, RelativeLayout recordBlack, Handler updateActionBarHandler,
			View content) {
		super(activity);
		this.activity = activity;
		this.recordBlack = recordBlack;
		this.updateActionBarHandler = updateActionBarHandler;
		if (content != null) {
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Shows or hides the panel and asks for an action bar update.
	 */
	public void setOpen(boolean open, boolean animate) {
		this.open = open;
		show(UBActivity.isLandscape(activity));
		if (updateActionBarHandler != null) {
			updateActionBarHandler.sendEmptyMessage(0);
		}
	}

	private void show(boolean landscape) {
		setVisibility(open || landscape ? VISIBLE : GONE);
		if (recordBlack != null) {
			recordBlack.setVisibility(GONE);
		}
	}

	public void configChanged(UBActivity activity) {
		this.activity = activity;
	}

	public void setRecordBlack(RelativeLayout recordBlack) {
		this.recordBlack = recordBlack;
		show(UBActivity.isLandscape(activity));
	}

	public void changedConfiguration(Configuration newConfig) {
		show(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
	}
}
