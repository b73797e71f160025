/*
 * Shows the newest alert on every home-screen widget of this provider and turns a tap into a
 * broadcast back to it. updateWidgets reads the alerts and builds one view with the alert's title,
 * or the app title when there is none. The view carries a pending broadcast with the alert's
 * number. onReceive handles that broadcast by saving the number as widget_alert_id and starting
 * MainActivity. Every other broadcast goes to the default handling, which leads to onUpdate.
 */
package com.quanetix.android.alerts;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.quanetix.android.MainActivity;
import com.quanetix.android.R;
import com.quanetix.android.utility.PropsLoader;

import java.util.ArrayList;

/**
 * The home-screen widget: shows the newest alert; a tap stores its number as widget_alert_id and
 * opens MainActivity (which then starts in app mode).
 */
public class UBWidgetProvider extends AppWidgetProvider {
	static final String ACTION_OPEN = "com.quanetix.android.WIDGET_OPEN";

	@Override
	public void onUpdate(Context ctx, AppWidgetManager manager, int[] ids) {
		updateWidgets(ctx);
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		// Only the widget's own tap action is handled here; system widget broadcasts keep their
		// normal dispatch.
		if (!ACTION_OPEN.equals(intent.getAction())) {
			super.onReceive(ctx, intent);
			return;
		}
		PropsLoader prop = PropsLoader.getProperties(ctx);
		// -1 is stored when the widget showed no alert.
		prop.setProperty(PropsLoader.Property.widget_alert_id, "" + intent.getIntExtra("alert_id", -1));
		prop.save(ctx);
		// NEW_TASK is needed because a receiver's context is not an activity.
		ctx.startActivity(new Intent(ctx, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * Shows the newest alert on every widget.
	 */
	public static void updateWidgets(Context ctx) {
		AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
		int[] ids = manager.getAppWidgetIds(new ComponentName(ctx, UBWidgetProvider.class));
		ArrayList<UBAlert> alerts = UBAlertsDB.getInstance(ctx).getAlertsOfTypeAndName(-1, -1);
		// The last alert in the list counts as the newest, that is, the last one added.
		UBAlert newest = alerts.isEmpty() ? null : alerts.get(alerts.size() - 1);
		RemoteViews views = new RemoteViews(ctx.getPackageName(), R.layout.widget_ll);
		views.setTextViewText(R.id.widget_tv, newest == null ? ctx.getString(R.string.app_title) : newest.getTitle());
		Intent open = new Intent(ctx, UBWidgetProvider.class).setAction(ACTION_OPEN)
				.putExtra("alert_id", newest == null ? -1 : newest.getId());
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
		// alert_id, so a tap carries the number of the alert shown last.
		views.setOnClickPendingIntent(R.id.widget_ll, PendingIntent.getBroadcast(ctx, 0, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		manager.updateAppWidget(ids, views);
	}
}
