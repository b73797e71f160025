package com.quanetix.android;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanetix.android.alerts.*;
import com.quanetix.android.drawer.HamburgerMenuAdapter;
import com.quanetix.android.drawer.HamburgerMenuAdapter.MenuItem.MenuItemType;
import com.quanetix.android.drawer.HamburgerMenuBottomSheet;
import com.quanetix.android.category.CategoriesDB;
import com.quanetix.android.resource.ResourceDB;
import com.quanetix.android.sync.*;
import com.quanetix.android.utility.PropsLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

import stubserver.StubServer;

import static com.quanetix.android.drawer.HamburgerMenuAdapter.MenuItem.MenuItemType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HamburgerMenuTest {
	final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		reset();
	}

	static void reset() {
		PropsLoader.resetInstance();
		CategoriesDB.resetInstance();
		ResourceDB.resetInstance();
		UBAlertsDB.resetInstance();
		UBUserSettingsDB.resetInstance();
		UBGroupSettingsDB.resetInstance();
	}

	/** The home screen behind the licence check, with the customer's settings. */
	static MainActivity home(Application app, String ck) throws Exception {
		Host.install(app, ck);
		UBUserSettingsDB.store(app, StubServer.data().settings(ck));
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.idle(Duration.ofMillis(100));
		a.init();
		Host.idle(Duration.ofSeconds(1));
		return a;
	}

	static HamburgerMenuBottomSheet sheet(MainActivity a) {
		return (HamburgerMenuBottomSheet) a.getSupportFragmentManager().findFragmentByTag("hamburger_menu_bottom_sheet");
	}

	static void homeButton(MainActivity a) throws Exception {
		a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		Host.idle(Duration.ofMillis(200));
	}

	/** Opens the sheet if it is not shown and rebuilds its rows. */
	static HamburgerMenuAdapter open(MainActivity a) throws Exception {
		if (sheet(a) == null || !sheet(a).isAdded()) homeButton(a);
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
		RecyclerView.Adapter ad = open(a);
		RecyclerView.ViewHolder h = ad.createViewHolder(sheet(a).requireView().findViewById(R.id.menu_recycler_view), 0);
		ad.bindViewHolder(h, types(open(a)).indexOf(type));
		h.itemView.findViewById(R.id.hamburger_item_rl).performClick();
		Host.idle(Duration.ofMillis(500));
	}

	@Test
	public void homeButtonOpensAndClosesTheSheet() throws Exception {
		MainActivity a = home(app, "CK-TEST-1");
		homeButton(a);
		assertTrue(sheet(a).getDialog().isShowing());
		homeButton(a);
		assertNull(sheet(a));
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
	public void rowsOpenSyncAndPages() throws Exception {
		MainActivity a = home(app, "CK-TEST-1");
		shadowOf(a).clearNextStartedActivities();
		tap(a, UPDATE_CONTENT);
		assertEquals(SyncActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(sheet(a));
		tap(a, GET_SUPPORT);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertTrue(page.getDataString(), page.getDataString().contains("ubapi/support?id=CK-TEST-1&hid="));
		tap(a, RATE_THIS_APP);
		assertEquals("market://details?id=" + app.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void reorderAndAlertRows() throws Exception {
		MainActivity a = home(app, "CK-TEST-1");
		tap(a, REORDER_RESOURCES);
		assertEquals(View.VISIBLE, a.findViewById(R.id.reorder_buttons_ll).getVisibility());
		tap(a, ALERT_SETTINGS);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Flu season", d.getListView().getItemAtPosition(0));
		shadowOf(d.getListView()).performItemClick(0);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle(Duration.ofMillis(100));
		UBAlertsDB adb = UBAlertsDB.getInstance(a);
		for (UBAlert al : adb.getAlertsOfTypeAndName(-1, -1)) adb.markRead(al);
		tap(a, RESET_ALERTS);
		assertEquals(List.of("recall"), adb.getAlertsOfTypeAndName(-1, -1).stream().map(UBAlert::getName).toList());
	}

	@Test
	public void signOutRowSignsOut() throws Exception {
		tap(home(app, "CK-TEST-1"), SIGN_OUT);
		assertFalse(PropsLoader.getProperties(app).containsCustomerKey());
	}
}
