package com.quanetix.android.sync;

import com.quanetix.android.UBActivity;

import java.util.Collections;

/**
 * The customer's profile from the server: categories, resources, trials and account flags.
 */
public class Profile {
	private final String customerKey;
	private String profileString = null;

	public Profile(UBActivity activity, String customerKey) {
		this.customerKey = customerKey;
	}

	/**
	 * Blocking: call it off the UI thread.
	 */
	public void getProfileDataFromWeb(UBActivity activity, String baseUrl) {
		profileString = HttpConn.getWebData(baseUrl + UBActivity.getMainServletName() + "/profile?id=" + customerKey +
				"&hid=" + UBActivity.getDeviceID(activity), null, Collections.emptyMap());
	}

	public String getProfileString() {
		return profileString;
	}

	public void saveProfileString(UBActivity activity) {
		if (profileString != null) {
			UBActivity.createFile(activity, "profile.json", profileString);
		}
	}
}
