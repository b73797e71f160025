package com.quanetix.android.category;

import android.content.Context;

public class MedlineCategory extends Category {
	public MedlineCategory(int code, String name, String type, String props) {
		super(code, name, type, props);
	}

	/**
	 * The Medline entry of the profile, or a plain one.
	 */
	public MedlineCategory(Context ctx) {
		super(0, null, "medline", null);
		throw new UnsupportedOperationException("not yet: DESIGN.md I");
	}

	public boolean getMedlineEnabled() {
		throw new UnsupportedOperationException("not yet: DESIGN.md I");
	}
}
