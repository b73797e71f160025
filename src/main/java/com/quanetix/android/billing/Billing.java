package com.quanetix.android.billing;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quanetix.android.UBActivity;
import com.quanetix.android.sync.HttpConn;
import com.quanetix.android.utility.PropsLoader;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import appstore.AppStore;

/**
 * The purchase side of the app over the app store (a stand-in here), and the in-app actions the
 * server offers.
 */
public class Billing {
	private static Billing instance = null;

	public static void init(Context ctx, boolean fromStart, Handler handler) {
		if (instance == null) {
			instance = new Billing();
		}
		AppStore.connect(() -> handler.sendEmptyMessage(0));
	}

	public static Billing getInstance() {
		return instance;
	}

	/**
	 * Answers arg1 1 and what 0 when the store lists a purchase; what 4 when a trial has expired;
	 * else what 2.
	 */
	public void queryPurchasedItems(UBActivity activity, Handler handler) {
		Message msg = handler.obtainMessage(2);
		if (!AppStore.queryPurchases().isEmpty()) {
			msg.what = 0;
			msg.arg1 = 1;
		} else if (Trials.getInstance(activity).hasExpiredTrial()) {
			msg.what = 4;
		}
		handler.sendMessage(msg);
	}

	public void getInAppActions(UBActivity activity, Handler handler) {
		getInAppActions(activity, handler, "", new ArrayList<>());
	}

	/**
	 * Asks the server which in-app actions apply and answers them in the Bundle "ACTION_LIST".
	 */
	public void getInAppActions(UBActivity activity, Handler handler, String trialStatus, ArrayList<String> productIds) {
		PropsLoader prop = PropsLoader.getProperties(activity);
		String url = prop.getBaseUrl(activity) + UBActivity.getMainServletName() + "/inapp-actions?id=" +
				prop.getCustomerKey() + trialStatus + "&products=" + TextUtils.join(",", productIds);
		HttpConn.getWebDataInThread(url, new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				ArrayList<InAppAction> actions = new ArrayList<>();
				try {
					JSONArray list = new JSONArray((String) msg.obj);
					for (int i = 0; i < list.length(); i++) {
						actions.add(new InAppAction(list.getJSONObject(i)));
					}
				} catch (JSONException | NullPointerException e) {
					// no answer or no list: no actions
				}
				Message reply = handler.obtainMessage();
				Bundle b = new Bundle();
				b.putParcelableArrayList("ACTION_LIST", actions);
				reply.setData(b);
				handler.sendMessage(reply);
				return true;
			}
		}), false, prop.getCustomerKey(), UBActivity.getDeviceID(activity), UBActivity.getPlatform(activity),
				PropsLoader.getCreatorId(activity), UBActivity.getPartnerId(activity));
	}

	public void endConnection() {
		instance = null;
	}
}
