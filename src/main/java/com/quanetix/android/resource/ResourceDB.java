package com.quanetix.android.resource;

import com.quanetix.android.UBActivity;

/**
 * Singleton over the profile's resources.
 */
public class ResourceDB {
	private static ResourceDB instance = null;

	public static ResourceDB getResourceDB(UBActivity activity) {
		throw new UnsupportedOperationException("not yet: DESIGN.md B");
	}

	public ResourceRec getResourceByType(UBActivity activity, String type) {
		throw new UnsupportedOperationException("not yet: DESIGN.md B");
	}

	public static void resetInstance() {
		instance = null;
	}
}
