package com.quanetix.android;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quanetix.android.alerts.UBAlertsDB;
import com.quanetix.android.alerts.UBWidgetProvider;
import com.quanetix.android.sync.UBGroupSettingsDB;
import com.quanetix.android.sync.UBUserSetting;
import com.quanetix.android.sync.UBUserSettingsDB;
import com.quanetix.android.utility.PropsLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private static final String TWO = "{\"user\":{},\"group\":[{\"type\":\"alert\",\"name\":\"a\",\"title\":\"A\",\"message\":\"m\"},"
			+ "{\"type\":\"alert\",\"name\":\"b\",\"title\":\"B\",\"message\":\"m\"}]}";

	@After
	public void tearDown() {
		new HomeTest().tearDown();
		UBAlertsDB.resetInstance();
		UBUserSettingsDB.resetInstance();
		UBGroupSettingsDB.resetInstance();
	}

	private static int alertRows(MainActivity a) {
		ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.alerts_and_cat_list_ll)).getChildAt(0)).getChildAt(0);
		return list.getChildCount();
	}

	@Test
	public void syncedSettingsShowAlertsWidgetAndSearchBar() throws Exception {
		StubServer s = StubServer.start();
		try {
			ShadowAppWidgetManager wm = shadowOf(AppWidgetManager.getInstance(app));
			int w = wm.createWidget(UBWidgetProvider.class, R.layout.widget_ll);
			MainActivity a = HomeTest.home(app);
			PropsLoader.getProperties(app).setProperty(PropsLoader.Property.base_url, s.baseUrl());
			a.init();
			Host.idle(Duration.ofSeconds(1));
			assertEquals(2, alertRows(a));
			assertEquals("Drug recall", ((TextView) wm.getViewFor(w).findViewById(R.id.widget_tv)).getText().toString());
			EditText et = a.findViewById(R.id.search_et);
			assertEquals("Search the guides", et.getHint().toString());
			et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			assertNull(shadowOf(a).getNextStartedActivity());
			et.setText("heart");
			et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			assertEquals("http://127.0.0.1/search?src=app&q=heart", shadowOf(a).getNextStartedActivity().getDataString());
			a.findViewById(R.id.clear_text_b).performClick();
			assertEquals("", et.getText().toString());
			wm.getViewFor(w).performClick();
			java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
			Intent tap = sent.get(sent.size() - 1);
			new UBWidgetProvider().onReceive(app, tap);
			assertEquals("1", PropsLoader.getProperties(app).getProperty(PropsLoader.Property.widget_alert_id, null));
			assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		} finally {
			s.stop();
		}
	}

	@Test
	public void storeReportsFailedAndChangedParts() {
		assertArrayEquals(new int[]{1, 1, 1, 1}, UBUserSettingsDB.store(app, null));
		assertArrayEquals(new int[]{0, 0, 1, 1}, UBUserSettingsDB.store(app, "{\"user\":{\"config\":{\"x\":\"1\"}}}"));
		assertArrayEquals(new int[]{0, 1, 0, 0}, UBUserSettingsDB.store(app, "{\"user\":{\"config\":{\"x\":\"1\"}},\"group\":[]}"));
		assertEquals("1", UBUserSettingsDB.getInstance(app).getValue(UBUserSetting.UserSettingType.config, "x"));
	}

	@Test
	public void alertsRefreshOnceAfterAnErrorAndFilterByTypeNameAndState() throws Exception {
		MainActivity a = HomeTest.home(app);
		a.init();
		Host.idle(Duration.ofMillis(500)); // the failed settings sync forces the next refresh
		UBUserSettingsDB.store(a, TWO);
		a.catsView.updateSettingBasedItems(a, false, false);
		assertEquals(2, alertRows(a));
		UBUserSettingsDB.store(a, "{\"user\":{},\"group\":[]}");
		a.catsView.updateSettingBasedItems(a, false, false);
		assertEquals(2, alertRows(a));
		a.catsView.updateSettingBasedItems(a, false, true);
		assertEquals(0, alertRows(a));
		UBUserSettingsDB.store(a, TWO);
		a.catsView.updateSettingBasedItems(a, false, false);
		assertEquals(2, alertRows(a));

		UBAlertsDB db = UBAlertsDB.getInstance(a);
		assertEquals("B", db.getAlertsOfTypeAndName(0, 1).get(0).getTitle());
		assertEquals(0, db.getAlertsOfTypeAndName(1, -1).size());
		UBUserSettingsDB.getInstance(a).setValue(UBUserSetting.UserSettingType.alert, "a", "false");
		((ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.alerts_and_cat_list_ll)).getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
		UBAlertsDB.copyAlertsFromGroupSettings(a);
		assertEquals(0, db.getAlertsOfTypeAndName(-1, -1).size());
		db.resetReadState();
		UBAlertsDB.copyAlertsFromGroupSettings(a);
		assertEquals("b", db.getAlertsOfTypeAndName(-1, -1).get(0).getName());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletShowsAlertListOnlyWithAlertsAndSearchUrlNeedsQuery() throws Exception {
		MainActivity a = HomeTest.home(app);
		a.catsView = new com.quanetix.android.view.CatsView(a, null, null, null, null);
		a.catsView.updateSettingBasedItems(a, false, false);
		assertEquals(View.GONE, a.findViewById(R.id.alert_list_fl).getVisibility());
		UBUserSettingsDB.store(a, TWO);
		a.catsView.updateSettingBasedItems(a, false, true);
		assertEquals(View.VISIBLE, a.findViewById(R.id.alert_list_fl).getVisibility());
		UBActivity.createFile(a, "profile.json", "{\"resources\":[{\"type\":\"ICS\",\"extra\":\"Find^http://x/s\"}]}");
		a.recheckResources(a);
		a.catsView.updateAssistSearchBar(a);
		EditText et = a.findViewById(R.id.search_et);
		et.setText("heart");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("Search URL is not set in the ICS resource.", ShadowToast.getTextOfLatestToast());
		UBActivity.createFile(a, "profile.json", "{\"resources\":[]}");
		a.recheckResources(a);
		a.catsView.updateAssistSearchBar(a);
		assertEquals(View.GONE, a.findViewById(R.id.search_bar_container_rl).getVisibility());
	}
}
