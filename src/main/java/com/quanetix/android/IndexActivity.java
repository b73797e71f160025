package com.quanetix.android;

/**
 * A category's index (phone).
 */
public class IndexActivity extends UBActivity {
	/**
	 * Opens the index of that category unless it is already shown.
	 */
	public static void openIndexIfNew(UBActivity activity, Object unused, int catCode, int part, boolean force) {
		throw new UnsupportedOperationException("not yet: DESIGN.md G");
	}
}
