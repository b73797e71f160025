package com.quanetix.android.alerts;

import android.appwidget.AppWidgetProvider;
import android.content.Context;

public class UBWidgetProvider extends AppWidgetProvider {
	/**
	 * Shows the newest alert on every widget.
	 */
	public static void updateWidgets(Context ctx) {
		throw new UnsupportedOperationException("not yet: DESIGN.md E");
	}
}
