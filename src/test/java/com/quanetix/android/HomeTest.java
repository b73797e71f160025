/*
 * Robolectric tests of the home screen. Every test builds its state through home(), which installs
 * a synced data folder for CK-TEST-1, sets up MainActivity and drains the intent its startup sync
 * starts. The tests then call init and check the phone category list, the tablet tiles, the alert
 * panel, the home-screen widget and the search bar. The row helpers let the main looper run for 50
 * ms before looking up a child view, because rows are bound by posted work. The text helper
 * returns null for a view that is not VISIBLE, so a test can assert that a badge or progress label
 * is hidden.
 */
package com.quanetix.android;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.quanetix.android.alerts.*;
import com.quanetix.android.category.*;
import com.quanetix.android.dif.DIFActivity;
import com.quanetix.android.medline.ForuProfile;
import com.quanetix.android.resource.ResourceDB;
import com.quanetix.android.sync.*;
import com.quanetix.android.utility.*;
import com.quanetix.android.view.CatsView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.*;

import static android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH;
import static com.quanetix.android.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * The Robolectric application, shared with Host and with every singleton the tests reset.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A user-settings document with two alert entries, stored to bring the two alert rows back
	 * after an empty settings document has removed them.
	 */
	private static final String TWO = "{'group':[{'type':'alert','name':'a','title':'A'},{'type':'alert','name':'b','title':'B'}]}";

	/**
	 * Drops each cached singleton so the next test, with a new data folder, builds them again and
	 * does not see this test's props, categories, badges or alerts.
	 */
	@After
	public void tearDown() {
		PropsLoader.resetInstance();
		CategoriesDB.resetInstance();
		BadgePropsLoader.resetInstance();
		ResourceDB.resetInstance();
		ForuProfile.resetInstance();
		UBAlertsDB.resetInstance();
		UBUserSettingsDB.resetInstance();
		UBGroupSettingsDB.resetInstance();
	}

	private MainActivity home() throws Exception {
		Host.install(app, "CK-TEST-1");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(a).getNextStartedActivity(); // the licence check's sync
		return a;
	}

	/**
	 * Returns child i of the view group with id rv. The 50 ms idle lets posted adapter and layout
	 * work finish first, since otherwise the child may not exist yet.
	 */
	private static View row(MainActivity a, int rv, int i) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return ((ViewGroup) a.findViewById(rv)).getChildAt(i);
	}

	/**
	 * GONE and INVISIBLE both give null, which lets assertNull check that a badge has been
	 * cleared.
	 */
	private static String text(MainActivity a, int rv, int i, int id) {
		TextView tv = row(a, rv, i).findViewById(id);
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
	}

	/**
	 * The alert rows sit two levels below the first child of alerts_and_cat_list_ll, and the count
	 * of that inner group's children is the number of alerts shown.
	 */
	private static int alertRows(MainActivity a) {
		return ((ViewGroup) ((ViewGroup) row(a, alerts_and_cat_list_ll, 0)).getChildAt(0)).getChildCount();
	}

	@Test
	public void phoneListOpensCategoriesClearsBadgesAndWaitsForDownloads() throws Exception {
		MainActivity a = home();
		BadgePropsLoader.getProperties(a).setBadgeStatus("1", BadgePropsLoader.Status.UPDATED, a);
		UBActivity.createFile(a, "content/2.json", "{\"version\":1}");
		MainActivity.activityIsActive = false;
		a.init();
		assertEquals("UPDATED", text(a, cats_rv, 0, badge));
		assertEquals("0%", text(a, cats_rv, 1, cat_progress_tv));
		row(a, cats_rv, 1).performClick();
		row(a, cats_rv, 0).performClick();
		assertNull(text(a, cats_rv, 0, badge));
		assertEquals("Please wait until downloading completes.", getTextOfLatestToast());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, ((Category) next.getParcelableExtra("category")).getCatCode());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void inactiveKeyShowsTheAccountPageOncePerDataFolder() throws Exception {
		MainActivity a = home();
		PropsLoader.getProperties(a).setProperty(PropsLoader.Property.is_key_active, "false");
		a.init();
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		WebView page = (WebView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("/account?id=CK-TEST-1&"));
		d.dismiss();
		a.init();
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void foruBadgeFollowsFlag() throws Exception {
		MainActivity a = home();
		// Replaces the profile with a single category of type foru, so row 0 is that category.
		UBActivity.createFile(a, "profile.json", "{'categories':[{'code':9,'name':'F','type':'foru','props':{'foru_type':'foru_feed'}}]}");
		// Without this reset, CategoriesDB would keep the categories it built from the installed
		// profile.
		CategoriesDB.resetInstance();
		a.init();
		// The flag is set after init, and row() lets the looper run before the badge is read. The
		// badge shows NEW until the row is clicked.
		ForuProfile.getInstance(a).setTimelineUpdated(true);
		assertEquals("NEW", text(a, cats_rv, 0, badge));
		row(a, cats_rv, 0).performClick();
		assertNull(text(a, cats_rv, 0, badge));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletTilesOpenScreensWithContentAndAlertPanelHidesWhenAllAreRead() throws Exception {
		MainActivity a = home();
		a.init();
		Host.idle(Duration.ofSeconds(1));
		List<String> tiles = new ArrayList<>();
		for (int i = 0; i < ((ViewGroup) a.findViewById(main_rv)).getChildCount(); i++) {
			tiles.add(text(a, main_rv, i, cat_name_tv));
			row(a, main_rv, i).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(a).getNextStartedActivity();
			// Builds whatever screen the tile started. The screen passes if it is Medline, or if
			// it at once forwarded to DIFActivity, or else if it is an IndexActivity with items.
			Activity s = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			Intent dif = shadowOf(s).getNextStartedActivity();
			// The message lists the tiles seen so far, which shows which tile failed.
			assertTrue(tiles.toString(), s instanceof MedlineActivity || (dif != null
					? dif.getComponent().getClassName().equals(DIFActivity.class.getName())
					: ((IndexActivity) s).listView.getCount() > 0));
		}
		assertEquals(List.of("Nursing Drug Handbook", "Diseases and Disorders", "Drug Interactions", "Medline"), tiles);
		FrameLayout panel = a.findViewById(alert_list_fl);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// The install gives two alerts. Clicking the panel's first row twice reads both of them,
		// and the panel is then hidden.
		for (int i = 0; i < 2; i++) {
			((ViewGroup) panel.getChildAt(0)).getChildAt(0).performClick();
		}
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void settingsAlertsWidgetAndSearchBar() throws Exception {
		ShadowAppWidgetManager wm = shadowOf(AppWidgetManager.getInstance(app));
		int w = wm.createWidget(UBWidgetProvider.class, R.layout.widget_ll);
		MainActivity a = home();
		a.init();
		Host.idle(Duration.ofSeconds(1));
		assertEquals(2, alertRows(a));
		assertEquals("Drug recall", ((TextView) wm.getViewFor(w).findViewById(widget_tv)).getText().toString());
		EditText et = a.findViewById(search_et);
		assertEquals("Search the guides", et.getHint().toString());
		et.setText("heart");
		et.onEditorAction(IME_ACTION_SEARCH);
		// A search action starts a view intent whose address carries the typed text as q.
		assertEquals("http://127.0.0.1/search?src=app&q=heart", shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(clear_text_b).performClick();
		assertEquals("", et.getText().toString());
		wm.getViewFor(w).performClick();
		// Clicking the widget only records a broadcast, so the first recorded intent is handed to
		// a new provider by hand. That stores alert id 1 and starts MainActivity.
		new UBWidgetProvider().onReceive(app, shadowOf(app).getBroadcastIntents().get(0));
		assertEquals("1", PropsLoader.getProperties(app).getProperty(PropsLoader.Property.widget_alert_id, null));
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// With the third argument false, an empty settings document leaves both rows in place.
		// Only the call with true applies it and clears the list, and storing TWO again brings
		// both rows back.
		UBUserSettingsDB.store(a, TWO);
		CatsView cv = a.catsView;
		cv.updateSettingBasedItems(a, false, false);
		assertEquals(2, alertRows(a));
		UBUserSettingsDB.store(a, "{'group':[]}");
		cv.updateSettingBasedItems(a, false, false);
		assertEquals(2, alertRows(a));
		cv.updateSettingBasedItems(a, false, true);
		assertEquals(0, alertRows(a));
		UBUserSettingsDB.store(a, TWO);
		cv.updateSettingBasedItems(a, false, false);
		assertEquals(2, alertRows(a));
		// An ICS resource whose extra holds no usable search URL, so a search only shows a toast.
		UBActivity.createFile(a, "profile.json", "{'resources':[{'type':'ICS','extra':'Find^http://x/s'}]}");
		a.recheckResources(a);
		cv.updateAssistSearchBar(a);
		et.setText("heart");
		et.onEditorAction(IME_ACTION_SEARCH);
		assertEquals("Search URL is not set in the ICS resource.", getTextOfLatestToast());
		// With no resources in the profile, the search bar container is hidden.
		UBActivity.createFile(a, "profile.json", "{}");
		a.recheckResources(a);
		cv.updateAssistSearchBar(a);
		assertEquals(View.GONE, a.findViewById(search_bar_container_rl).getVisibility());
	}
}
