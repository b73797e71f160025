package com.quanetix.android;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanetix.android.drawer.HamburgerMenuAdapter;
import com.quanetix.android.drawer.HamburgerMenuAdapter.MenuItem.MenuItemType;
import com.quanetix.android.drawer.HamburgerMenuBottomSheet;
import com.quanetix.android.utility.PropsLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.quanetix.android.drawer.HamburgerMenuAdapter.MenuItem.MenuItemType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HamburgerMenuTest {
	final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		PropsLoader.resetInstance();
	}

	static MainActivity home(Application app, String ck) throws Exception {
		Host.install(app, ck);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.init();
		Host.idle(Duration.ofSeconds(1));
		return a;
	}

	static HamburgerMenuBottomSheet sheet(MainActivity a) {
		return (HamburgerMenuBottomSheet) a.getSupportFragmentManager().findFragmentByTag("hamburger_menu_bottom_sheet");
	}

	/** Opens the sheet with the home button if it is not shown, and rebuilds its rows. */
	static HamburgerMenuAdapter open(MainActivity a) throws Exception {
		if (sheet(a) == null || !sheet(a).isAdded()) a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		Host.idle(Duration.ofMillis(200));
		sheet(a).init();
		Host.idle(Duration.ofMillis(200));
		return sheet(a).getHamburgerMenuAdapter(a);
	}

	static List<MenuItemType> types(HamburgerMenuAdapter ad) {
		List<MenuItemType> t = new ArrayList<>();
		for (HamburgerMenuAdapter.MenuItem m : ad.getCurrentList()) t.add(m.getMenuItemType());
		return t;
	}

	/** Taps the row of that type as the sheet's list draws it. */
	static void tap(MainActivity a, MenuItemType type) throws Exception {
		HamburgerMenuAdapter ad = open(a);
		RecyclerView rv = sheet(a).requireView().findViewById(R.id.menu_recycler_view);
		RecyclerView.Adapter raw = ad;
		RecyclerView.ViewHolder h = raw.createViewHolder(rv, 0);
		raw.bindViewHolder(h, types(ad).indexOf(type));
		h.itemView.findViewById(R.id.hamburger_item_rl).performClick();
		Host.idle(Duration.ofMillis(500));
	}

	@Test
	public void homeButtonOpensAndClosesTheSheet() throws Exception {
		MainActivity a = home(app, "CK-TEST-1");
		a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		Host.idle(Duration.ofMillis(200));
		assertTrue(sheet(a).getDialog().isShowing());
		a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		Host.idle(Duration.ofMillis(200));
		assertFalse(sheet(a).isAdded());
		tap(a, HEADER);
		assertTrue(sheet(a).isAdded());
		assertEquals("Action not handled for: NURSING CENTRAL", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowsFollowTheFlags() throws Exception {
		MainActivity a = home(app, "CK-TEST-1");
		HamburgerMenuAdapter ad = open(a);
		assertEquals(List.of(TOP_BANNER, HEADER, UPDATE_CONTENT, YOUR_ACCOUNT, ALERT_SETTINGS, GET_SUPPORT, GIVE_FEEDBACK,
				RATE_THIS_APP, SIGN_OUT, RESET_ALERTS, REORDER_RESOURCES, HEADER, ABOUT_US, UNBOUND_APPS, DELETE_ACCOUNT,
				APP_VERSION), types(ad));
		ad.setShowUpdateApp(true);
		ad.setInAppAction(BillingTest.action(1));
		PropsLoader.getProperties(app).setProperty(PropsLoader.Property.sign_in_flag, "previewing");
		assertEquals(List.of(TOP_BANNER, HEADER, UPDATE_APP, IN_APP_ACTION, UPDATE_CONTENT, ALERT_SETTINGS),
				types(open(a)).subList(0, 6));
		assertEquals("Sign In", open(a).getCurrentList().get(9).getTitle());
	}

	@Test
	public void syncRowOpensSync() throws Exception {
		MainActivity a = home(app, "CK-TEST-1");
		shadowOf(a).clearNextStartedActivities();
		tap(a, UPDATE_CONTENT);
		assertEquals(SyncActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(sheet(a).isAdded());
	}

	@Test
	public void pageRowsOpenServerAndStorePages() throws Exception {
		MainActivity a = home(app, "CK-TEST-1");
		tap(a, GET_SUPPORT);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString(), page.getDataString().contains("ubapi/support?id=CK-TEST-1&hid="));
		tap(a, RATE_THIS_APP);
		assertEquals("market://details?id=" + app.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void signOutRowSignsOut() throws Exception {
		MainActivity a = home(app, "CK-TEST-1");
		tap(a, SIGN_OUT);
		assertFalse(PropsLoader.getProperties(app).containsCustomerKey());
		assertNull(UBActivity.readDataFile(app, "profile.json"));
	}

	@Test
	public void reorderRowTurnsReorderingOn() throws Exception {
		MainActivity a = home(app, "CK-TEST-1");
		tap(a, REORDER_RESOURCES);
		assertEquals(View.VISIBLE, a.findViewById(R.id.reorder_buttons_ll).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.cats_reorderable_rv).getVisibility());
	}

	@Test
	public void alertSettingsRowShowsTheGroupAlerts() throws Exception {
		MainActivity a = home(app, "CK-TEST-1");
		tap(a, ALERT_SETTINGS);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, d.getListView().getCount());
		assertEquals("Flu season", d.getListView().getItemAtPosition(0));
	}

	@Test
	public void resetAlertsRowCopiesAlertsAgain() throws Exception {
		MainActivity a = home(app, "CK-TEST-1");
		tap(a, RESET_ALERTS);
		assertFalse(sheet(a).isAdded());
	}
}
