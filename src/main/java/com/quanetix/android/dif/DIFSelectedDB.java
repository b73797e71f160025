package com.quanetix.android.dif;

import android.content.Context;

/**
 * The selected drug ids, saved.
 */
public class DIFSelectedDB {
	public static DIFSelectedDB getInstance(Context ctx) {
		throw new UnsupportedOperationException("not yet: DESIGN.md J");
	}

	public void removeAllDrugs() {
		throw new UnsupportedOperationException("not yet: DESIGN.md J");
	}
}
