/*
 * Opens a URL in whatever app handles ACTION_VIEW.
 */
package com.quanetix.android.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UBUrl {
	/**
	 * Opens the url in the browser.
	 */
	public static void webLaunch(String url, Activity activity, Object extra) {
		// startActivity throws ActivityNotFoundException when no app can view the URL.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
