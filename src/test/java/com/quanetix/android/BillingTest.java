package com.quanetix.android;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quanetix.android.billing.InAppAction;
import com.quanetix.android.drawer.HamburgerMenuAdapter;
import com.quanetix.android.drawer.HamburgerMenuBottomSheet;
import com.quanetix.android.sync.HttpConn;
import com.quanetix.android.utility.PropsLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import stubserver.StubServer;

import static com.quanetix.android.drawer.HamburgerMenuAdapter.MenuItem.MenuItemType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	final Application app = RuntimeEnvironment.getApplication();
	StubServer server;
	PropsLoader prop;

	/** The server's message (0) or catalog (1) action. */
	static InAppAction action(int i) throws Exception {
		return new InAppAction(new JSONArray(StubServer.data().inAppActions("CK-TRIAL-2", "expired")).getJSONObject(i));
	}

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		prop = PropsLoader.getProperties(app);
		prop.setProperty(PropsLoader.Property.base_url, server.baseUrl());
		prop.save(app);
	}

	@After
	public void tearDown() {
		server.stop();
		PropsLoader.resetInstance();
	}

	static InAppAction sentAction(MainActivity a) {
		return shadowOf(a).getNextStartedActivity().getParcelableExtra(UBActivity.IntentExtraField.iap_buy.name());
	}

	@Test
	public void expiredTrialsShowTheServersMessageOnce() throws Exception {
		String trial = "{\"product_id\":\"p%d\",\"status\":\"%s\",\"expires\":%d}";
		UBActivity.createFile(app, "profile.json", "{\"trials\":[" + String.format(trial, 1, "expired",
				System.currentTimeMillis() + 60000) + "]}");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).create().get();
		a.showDialogIfAnythingIsExpired(a);
		Host.idle(Duration.ofSeconds(2));
		assertNull("not expired by date", ShadowDialog.getLatestDialog());
		UBActivity.createFile(app, "profile.json", "{\"trials\":[" + String.format(trial, 1, "grace", 1000) + "," +
				String.format(trial, 2, "expired", 1000) + "]}");
		a.showDialogIfAnythingIsExpired(a);
		Host.idle(Duration.ofSeconds(1));
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Your trial has expired.", ((TextView) d.findViewById(android.R.id.message)).getText());
		shadowOf(a).clearNextStartedActivities();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Renew", sentAction(a).getDisplayText());
		a.showDialogIfAnythingIsExpired(a);
		Host.idle(Duration.ofSeconds(1));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void onlyCatalogActionsComingBackOpenTheCatalog() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).create().get();
		shadowOf(a).clearNextStartedActivities();
		a.onActivityResult(0, 0, new Intent().putExtra(UBActivity.IntentExtraField.iap_buy.name(), action(0)));
		assertNull(shadowOf(a).getNextStartedActivity());
		a.onActivityResult(0, 0, new Intent().putExtra(UBActivity.IntentExtraField.iap_buy.name(), action(1)));
		assertEquals("catalog?products=nc2l.full", sentAction(a).getUrl());
	}

	@Test
	public void purchaseBannerIsDismissedPerSignInKind() throws Exception {
		MainActivity a = HamburgerMenuTest.home(app, "CK-TRIAL-2");
		View banner = a.findViewById(R.id.purchase_outer_rl);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("Buy the full version", ((TextView) a.findViewById(R.id.custom_tv)).getText());
		assertTrue(HamburgerMenuTest.types(HamburgerMenuTest.open(a)).contains(IN_APP_ACTION));
		a.findViewById(R.id.purchase_rl).performClick();
		assertEquals("Buy the full version", sentAction(a).getDisplayText());
		banner.findViewById(R.id.done_b).performClick();
		assertEquals(View.GONE, banner.getVisibility());
		a.init();
		Host.idle(Duration.ofSeconds(1));
		assertEquals(View.GONE, a.findViewById(R.id.purchase_outer_rl).getVisibility());
		prop.setProperty(PropsLoader.Property.sign_in_flag, "previewing");
		a.init();
		Host.idle(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, a.findViewById(R.id.purchase_outer_rl).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.preview_version_ll).getVisibility());
	}

	@Test
	public void serverSaysWhetherThisVersionIsTheLatest() throws Exception {
		prop.setProperty(PropsLoader.Property.messaging_token, "T1");
		MainActivity a = HamburgerMenuTest.home(app, "CK-TEST-1");
		assertEquals("T1", server.tokens.get("CK-TEST-1"));
		HamburgerMenuBottomSheet sheet = HamburgerMenuBottomSheet.newInstance();
		HamburgerMenuAdapter ad = sheet.getHamburgerMenuAdapter(a);
		ad.setShowUpdateApp(true);
		MainActivity.isLatestAppVersionCheck(a, sheet);
		Host.idle(Duration.ofSeconds(1));
		assertFalse(HamburgerMenuTest.types(ad).contains(UPDATE_APP));
		String check = server.baseUrl() + "ubapi/latest-app-check-api?v=";
		assertFalse(new JSONObject(HttpConn.getWebData(check + 2823, null, Map.of())).getBoolean("has_latest_version"));
	}
}
