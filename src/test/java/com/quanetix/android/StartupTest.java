/*
 * Checks how MainActivity starts under Robolectric. The cases are splash then onboarding on a
 * fresh install, the start mode chosen from customer key and purchase, and a widget tap. The rest
 * are the dialogs for an expired trial while offline, for no connection and for read-only storage.
 * Each test first gets Host.serve on the application. tearDown resets AppStore, PropsLoader and
 * CategoriesDB so purchases, properties and categories do not carry into the next test.
 */
package com.quanetix.android;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quanetix.android.alerts.UBWidgetProvider;
import com.quanetix.android.category.CategoriesDB;
import com.quanetix.android.utility.PropsLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import appstore.AppStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Host.serve(app);
	}

	@After
	public void tearDown() {
		AppStore.clearForTest();
		PropsLoader.resetInstance();
		CategoriesDB.resetInstance();
	}

	@Test
	public void freshInstallShowsSplashThenOpensOnboardingInPreview() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Right after setup the splash layout shows, and two seconds of idling through Host hide
		// it and start the next activity.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.spl_scr_rl).getVisibility());
		Host.idle(Duration.ofSeconds(2));
		assertEquals(View.GONE, activity.findViewById(R.id.spl_scr_rl).getVisibility());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SyncActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra(UBActivity.IntentExtraField.preview.name(), false));
	}

	/**
	 * The mode postBillingClientInit picks, before the splash time is over.
	 */
	private int startMode(String customerKey, String purchase) {
		PropsLoader.resetInstance();
		PropsLoader prop = PropsLoader.getProperties(app);
		// The key is removed before it may be set again, so a null customerKey means no key even
		// when the previous call saved one.
		prop.remove(PropsLoader.Property.customer_key);
		if (customerKey != null) prop.setProperty(PropsLoader.Property.customer_key, customerKey);
		prop.save(app);
		AppStore.clearForTest();
		if (purchase != null) AppStore.addPurchaseForTest(purchase);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Only the tasks already queued on the main looper run, with no clock advance, so
		// appStartMode is read before the splash time is over.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.appStartMode;
	}

	@Test
	public void startModeFollowsKeyAndPurchase() {
		// The four cases cover key and purchase each present or absent. Key with purchase gives 1,
		// key only gives 0, neither gives 2 and purchase only gives 3.
		assertEquals("key, purchase: sync", 1, startMode("CK-TEST-1", "nc2l.full"));
		assertEquals("key, no purchase: app", 0, startMode("CK-TEST-1", null));
		assertEquals("no key, no purchase: preview", 2, startMode(null, null));
		assertEquals("no key, purchase: preview with restore", 3, startMode(null, "nc2l.full"));
	}

	@Test
	public void aWidgetTapServesOneStart() {
		// The widget broadcast comes before the next start, which reports -1. The start after that
		// is back to the normal mode, 2 for no key and no purchase.
		new UBWidgetProvider().onReceive(app, new Intent("com.quanetix.android.WIDGET_OPEN"));
		assertEquals("the widget's start: app, sent at once", -1, startMode("CK-TEST-1", null));
		assertEquals("the next, without a key: preview", 2, startMode(null, null));
	}

	@Test
	public void expiredTrialWhileOfflineShowsTrialDialogAndStartsTheApp() throws Exception {
		// Unlike in startMode, the key is set without save. The profile holds one favorites
		// category and an expired trial.
		PropsLoader.getProperties(app).setProperty(PropsLoader.Property.customer_key, "CK-TRIAL-2");
		UBActivity.createFile(app, "profile.json", "{\"categories\":[{\"code\":5,\"name\":\"Favorites\",\"type\":"
				+ "\"favorites\"}],\"trials\":[{\"product_id\":\"p\",\"status\":\"expired\",\"expires\":1000}]}");
		goOffline();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals(app.getString(R.string.trial_expired), message.getText().toString());
		// Even with the trial dialog shown the app still starts, so the mode is -1 and the
		// categories list is visible.
		assertEquals(-1, activity.appStartMode);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cats_rv).getVisibility());
	}

	private void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what connectivity checks see as no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void previewWithoutConnectionShowsNoConnectionDialog() throws Exception {
		goOffline();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.idle(Duration.ofSeconds(2));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView message = dialog.findViewById(android.R.id.message);
		assertEquals(app.getString(R.string.no_connection), message.getText().toString());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void readOnlyStorageShowsMemoryCardDialog() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		// The dialog is checked right after setup, with no idling, so it must be shown during
		// setup itself.
		Robolectric.buildActivity(MainActivity.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView message = dialog.findViewById(android.R.id.message);
		assertEquals(app.getString(R.string.mem_card_unavailable), message.getText().toString());
	}
}
