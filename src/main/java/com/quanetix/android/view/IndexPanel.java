package com.quanetix.android.view;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.quanetix.android.UBActivity;
import com.quanetix.android.category.Category;

/**
 * Tablet panel holding a view handed in, with record_black dimming behind it while open.
 */
public class IndexPanel extends RelativeLayout {
	private final Category category;
	private final UBActivity activity;
	private RelativeLayout recordBlack;
	private final Handler updateActionBarHandler;
	private final View content;

	public IndexPanel(Category category, UBActivity activity, Object a3, Object a4, Object a5, Object a6,
			Object a7, Object a8, Object a9, RelativeLayout recordBlack, Handler updateActionBarHandler,
			View content) {
		super(activity);
		this.category = category;
		this.activity = activity;
		this.recordBlack = recordBlack;
		this.updateActionBarHandler = updateActionBarHandler;
		this.content = content;
	}

	public void setOpen(boolean open, boolean animate) {
		throw new UnsupportedOperationException("not yet: DESIGN.md G");
	}

	public void configChanged(UBActivity activity) {
		throw new UnsupportedOperationException("not yet: DESIGN.md G");
	}

	public void setRecordBlack(RelativeLayout recordBlack) {
		throw new UnsupportedOperationException("not yet: DESIGN.md G");
	}

	public void changedConfiguration(Configuration newConfig) {
		throw new UnsupportedOperationException("not yet: DESIGN.md G");
	}
}
