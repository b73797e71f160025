package com.quanetix.android;

import android.app.Application;

import com.quanetix.android.utility.Logr;

/**
 * The application: sets the tab mode from the configuration. The analytics service is not
 * rebuilt here: its events are written through Logr.
 */
public class UBAndroid extends Application {
	public enum AnalyticsView {
		navigation, settings_open, drugselection_view, category_view, assist_search, related_products_click,
		related_products_learnmore, related_products_dismiss, medline_view
	}

	@Override
	public void onCreate() {
		super.onCreate();
		UBActivity.setTabMode(getResources().getBoolean(R.bool.tab_mode));
	}

	public void logFirebaseAnalyticsEvent(AnalyticsView view, String key, String value, String screen, String detail) {
		Logr.i("ub-analytics", view + " " + key + "=" + value + " screen=" + screen + " detail=" + detail);
	}
}
