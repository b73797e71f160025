package com.quanetix.android.fcm;

import android.content.Context;

public class MyFirebaseMessagingService {
	/**
	 * Posts the messaging token stored in props to the server's register page.
	 */
	public static void sendRegistrationToServer(Context ctx) {
		throw new UnsupportedOperationException("not yet: DESIGN.md F");
	}
}
