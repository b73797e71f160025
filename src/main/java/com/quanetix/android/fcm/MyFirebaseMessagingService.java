package com.quanetix.android.fcm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quanetix.android.UBActivity;
import com.quanetix.android.sync.HttpConn;
import com.quanetix.android.utility.PropsLoader;

/**
 * The messaging service's side of the app. The messaging service itself is not rebuilt here, so
 * no token arrives unless one is stored.
 */
public class MyFirebaseMessagingService {
	/**
	 * Posts the messaging token stored in props to the server's register page.
	 */
	public static void sendRegistrationToServer(Context ctx) {
		PropsLoader prop = PropsLoader.getProperties(ctx);
		String token = prop.getProperty(PropsLoader.Property.messaging_token, null);
		if (token == null) {
			return;
		}
		String url = prop.getBaseUrl(ctx) + UBActivity.getMainServletName() + "/register?id=" + prop.getCustomerKey() +
				"&hid=" + UBActivity.getDeviceID(ctx) + "&token=" + token;
		HttpConn.getWebDataInThread(url, new Handler(Looper.getMainLooper()), false, prop.getCustomerKey(),
				UBActivity.getDeviceID(ctx), UBActivity.getPlatform(ctx), PropsLoader.getCreatorId(ctx),
				UBActivity.getPartnerId(ctx));
	}
}
