package com.quanetix.android;

import android.app.*;
import android.content.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quanetix.android.billing.InAppAction;
import com.quanetix.android.drawer.*;
import com.quanetix.android.sync.HttpConn;
import com.quanetix.android.utility.PropsLoader;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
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

	static InAppAction sent(Activity a) {
		return shadowOf(a).getNextStartedActivity().getParcelableExtra(UBActivity.IntentExtraField.iap_buy.name());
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
		HamburgerMenuTest.reset();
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
		assertEquals("Renew", sent(a).getDisplayText());
		a.showDialogIfAnythingIsExpired(a);
		Host.idle(Duration.ofSeconds(1));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void expiredTrialOfflineShowsTheNoticeAndStarts() throws Exception {
		Host.install(app, "CK-TRIAL-2");
		UBActivity.deleteDir(new File(UBActivity.getDataDir(app), "content"));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.idle(Duration.ofSeconds(2));
		assertTrue(ShadowDialog.getShownDialogs().get(0).isShowing());
		assertNotNull(a.catsView);
	}

	@Test
	public void onlyCatalogActionsComingBackOpenTheCatalog() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).create().get();
		shadowOf(a).clearNextStartedActivities();
		a.onActivityResult(0, 0, new Intent().putExtra(UBActivity.IntentExtraField.iap_buy.name(), action(0)));
		assertNull(shadowOf(a).getNextStartedActivity());
		a.onActivityResult(0, 0, new Intent().putExtra(UBActivity.IntentExtraField.iap_buy.name(), action(1)));
		assertEquals("catalog?products=nc2l.full", sent(a).getUrl());
	}

	@Test
	public void purchaseBannerIsDismissedPerSignInKind() throws Exception {
		MainActivity a = HamburgerMenuTest.home(app, "CK-TRIAL-2");
		View banner = a.findViewById(R.id.purchase_outer_rl);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("Buy the full version", ((TextView) a.findViewById(R.id.custom_tv)).getText());
		assertTrue(HamburgerMenuTest.types(HamburgerMenuTest.open(a)).contains(IN_APP_ACTION));
		a.findViewById(R.id.purchase_rl).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Buy the full version", sent(a).getDisplayText());
		banner.findViewById(R.id.done_b).performClick();
		for (String flag : new String[]{"signed_in", "previewing"}) {
			prop.setProperty(PropsLoader.Property.sign_in_flag, flag);
			a.init();
			Host.idle(Duration.ofSeconds(1));
			assertEquals(flag, flag.equals("previewing"), a.findViewById(R.id.purchase_outer_rl).isShown());
		}
		assertTrue(a.findViewById(R.id.preview_version_ll).isShown());
	}

	@Test
	public void registrationAndVersionCheckAskTheServer() throws Exception {
		prop.setProperty(PropsLoader.Property.messaging_token, "T1");
		MainActivity a = HamburgerMenuTest.home(app, "CK-TEST-1");
		assertEquals("T1", server.tokens.get("CK-TEST-1"));
		HamburgerMenuBottomSheet sheet = HamburgerMenuBottomSheet.newInstance();
		sheet.getHamburgerMenuAdapter(a).setShowUpdateApp(true);
		MainActivity.isLatestAppVersionCheck(a, sheet);
		Host.idle(Duration.ofSeconds(1));
		assertFalse(HamburgerMenuTest.types(sheet.getHamburgerMenuAdapter(a)).contains(UPDATE_APP));
		String older = server.baseUrl() + "ubapi/latest-app-check-api?v=" + (BuildConfig.VERSION_CODE - 1);
		assertFalse(new JSONObject(HttpConn.getWebData(older, null, Map.of())).getBoolean("has_latest_version"));
	}
}
