package com.quanetix.android.category;

import android.content.Context;

import com.quanetix.android.R;
import com.quanetix.android.UBActivity;

public class MedlineCategory extends Category {
	private boolean enabled = true;

	public MedlineCategory(int code, String name, String type, String props) {
		super(code, name, type, props);
	}

	/**
	 * The Medline entry of the profile, or a plain one.
	 */
	public MedlineCategory(Context ctx) {
		this(ctx, profileEntry(ctx));
	}

	private MedlineCategory(Context ctx, Category c) {
		super(c == null ? 0 : c.code, c == null ? ctx.getString(R.string.medl_title) : c.name, "medline",
				c == null ? null : c.props);
		enabled = c != null || UBActivity.isMedlApp(ctx);
	}

	private static Category profileEntry(Context ctx) {
		for (Category c : CategoriesDB.getCategoriesDB(ctx).getCategories()) {
			if (c instanceof MedlineCategory) {
				return c;
			}
		}
		return null;
	}

	/**
	 * True when the profile has a Medline category, or this is the Medline app.
	 */
	public boolean getMedlineEnabled() {
		return enabled;
	}
}
