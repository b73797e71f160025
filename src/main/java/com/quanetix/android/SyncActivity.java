package com.quanetix.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.quanetix.android.billing.InAppAction;
import com.quanetix.android.sync.SignInWebView;
import com.quanetix.android.utility.PropsLoader;
import com.quanetix.android.view.CatsView;

/**
 * The sync screen: the catalog page of an in-app action; the onboarding page when previewing or
 * without a customer key; else a sync of the customer's content (CatsView.sync), after which it
 * finishes with initial_syncing_done. A sign-in on either page starts the sync.
 */
public class SyncActivity extends UBActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		PropsLoader prop = PropsLoader.getProperties(this);
		InAppAction iaa = intent.getParcelableExtra(IntentExtraField.iap_buy.name());
		String page = null;
		if (iaa != null) {
			page = iaa.getUrl() + "&";
		} else if (intent.getBooleanExtra(IntentExtraField.preview.name(), false) || !prop.containsCustomerKey()) {
			page = "onboarding?";
		}
		if (page == null) {
			sync();
		} else {
			String url = appendUnboundParams(this, prop.getBaseUrl(this) + getMainServletName() + "/" + page);
			setContentView(new SignInWebView(this, url, new Handler(new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					sync();
					return true;
				}
			}), 0, "appInterface", true).getView());
		}
	}

	private void sync() {
		FrameLayout updating = new FrameLayout(this);
		updating.setId(R.id.updating_fl);
		updating.addView(new ProgressBar(this));
		setContentView(updating);
		catsView = new CatsView(this, null, null, new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				setResult(RESULT_OK, new Intent().putExtra(IntentExtraField.initial_syncing_done.name(), true));
				finish();
				return true;
			}
		}), null);
		catsView.sync(this);
	}
}
