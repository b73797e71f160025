/*
 * Robolectric tests of the hamburger bottom sheet and its rows, category reordering, the
 * expired-trial dialog and the purchase banner. home() installs a key, builds MainActivity and
 * calls init, idling between steps so the stub server's answers arrive. The sheet is found by its
 * fragment tag, and open() shows it first when it is absent. tap() binds a fresh view holder at
 * the row's index and clicks it, as the drawn list would. drag() reaches the reorder list's
 * ItemTouchHelper callback by reflection and calls onMove as a real drag does. next() and sent()
 * read the next started intent and the InAppAction it carries.
 */
package com.quanetix.android;

import android.app.*;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quanetix.android.alerts.*;
import com.quanetix.android.billing.InAppAction;
import com.quanetix.android.category.CategoriesDB;
import com.quanetix.android.drawer.*;
import com.quanetix.android.drawer.HamburgerMenuAdapter.MenuItem.MenuItemType;
import com.quanetix.android.resource.ResourceDB;
import com.quanetix.android.sync.*;
import com.quanetix.android.utility.PropsLoader;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

import static com.quanetix.android.drawer.HamburgerMenuAdapter.MenuItem.MenuItemType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuBillingTest {
	/**
	 * The Robolectric application, shared with Host.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Fetched when the test instance is built. Tests use it to set sign_in_flag and
	 * messaging_token.
	 */
	final PropsLoader prop = PropsLoader.getProperties(app);
	MainActivity a;
	/**
	 * The extra name under which InAppAction objects travel in intents.
	 */
	static final String IAP = UBActivity.IntentExtraField.iap_buy.name();

	@After
	public void tearDown() {
		PropsLoader.resetInstance();
		CategoriesDB.resetInstance();
		ResourceDB.resetInstance();
		UBAlertsDB.resetInstance();
		UBUserSettingsDB.resetInstance();
		UBGroupSettingsDB.resetInstance();
	}

	/**
	 * Idles briefly after setup and for a second after init, so the licence check and the server
	 * calls can finish.
	 */
	void home(String ck) throws Exception {
		Host.install(app, ck);
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(100);
		a.init();
		idle(1000);
	}

	static void idle(long ms) throws Exception {
		Host.idle(Duration.ofMillis(ms));
	}

	/**
	 * Null whenever the sheet is not shown, which the toggle test relies on.
	 */
	HamburgerMenuBottomSheet sheet() {
		return (HamburgerMenuBottomSheet) a.getSupportFragmentManager().findFragmentByTag("hamburger_menu_bottom_sheet");
	}

	void homeButton() throws Exception {
		a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		idle(200);
	}

	/**
	 * Re-initialising the sheet rebuilds its rows, so flags set since the last call are picked up.
	 */
	HamburgerMenuAdapter open() throws Exception {
		if (sheet() == null) homeButton();
		sheet().init();
		idle(200);
		return sheet().getHamburgerMenuAdapter(a);
	}

	static List<MenuItemType> types(HamburgerMenuAdapter ad) {
		return ad.getCurrentList().stream().map(HamburgerMenuAdapter.MenuItem::getMenuItemType).toList();
	}

	/** Taps the row as the sheet's list draws it. */
	void tap(MenuItemType type) throws Exception {
		RecyclerView.Adapter ad = open();
		// View type 0 is used for every row, bound at the index of the first row of the given
		// type. For HEADER that is the first header.
		RecyclerView.ViewHolder h = ad.createViewHolder(sheet().requireView().findViewById(R.id.menu_recycler_view), 0);
		ad.bindViewHolder(h, types(open()).indexOf(type));
		h.itemView.findViewById(R.id.hamburger_item_rl).performClick();
		idle(500);
	}

	/** Home's list of alerts. */
	ViewGroup alertList() throws Exception {
		idle(50);
		// The alert rows sit two levels below the first child of alerts_and_cat_list_ll.
		return (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.alerts_and_cat_list_ll)).getChildAt(0)).getChildAt(0);
	}

	List<String> alerts() throws Exception {
		ViewGroup list = alertList();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Keeps only the first line of each row's text, the alert title.
			titles.add(((TextView) list.getChildAt(i)).getText().toString().split("\n")[0]);
		}
		return titles;
	}

	String firstCategory() throws Exception {
		idle(50);
		// findViewById returns the first cat_name_tv in the list, which is the first category
		// shown.
		return ((TextView) a.findViewById(R.id.cats_rv).findViewById(R.id.cat_name_tv)).getText().toString();
	}

	/** Drags a row of the list being reordered, as the list's ItemTouchHelper does. */
	void drag(int from, int to) throws Exception {
		RecyclerView rv = a.findViewById(R.id.cats_reorderable_rv);
		idle(50);
		// Reflection is used to reach the private mCallback field of the helper.
		Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
		callback.setAccessible(true);
		((ItemTouchHelper.Callback) callback.get(rv.getItemDecorationAt(rv.getItemDecorationCount() - 1)))
				.onMove(rv, rv.findViewHolderForAdapterPosition(from), rv.findViewHolderForAdapterPosition(to));
	}

	Intent next() {
		return shadowOf(a).getNextStartedActivity();
	}

	InAppAction sent() {
		return next().getParcelableExtra(IAP);
	}

	@Test
	public void homeButtonTogglesTheSheetOfRowsForTheFlags() throws Exception {
		home("CK-TEST-1");
		homeButton();
		assertTrue(sheet().getDialog().isShowing());
		homeButton();
		assertNull(sheet());
		tap(HEADER);
		assertNotNull(sheet());
		assertEquals("Action not handled for: NURSING CENTRAL", ShadowToast.getTextOfLatestToast());
		var ad = open();
		assertEquals(List.of(TOP_BANNER, HEADER, UPDATE_CONTENT, YOUR_ACCOUNT, ALERT_SETTINGS, GET_SUPPORT, GIVE_FEEDBACK,
				RATE_THIS_APP, SIGN_OUT, RESET_ALERTS, REORDER_RESOURCES, HEADER, ABOUT_US, UNBOUND_APPS, DELETE_ACCOUNT,
				APP_VERSION), types(ad));
		// With an app update, an in-app action and the previewing flag, UPDATE_APP and
		// IN_APP_ACTION follow the first header and YOUR_ACCOUNT is gone.
		ad.setShowUpdateApp(true);
		ad.setInAppAction(new InAppAction(new JSONObject("{type:catalog}")));
		prop.setProperty(PropsLoader.Property.sign_in_flag, "previewing");
		assertEquals(List.of(HEADER, UPDATE_APP, IN_APP_ACTION, UPDATE_CONTENT, ALERT_SETTINGS), types(open()).subList(1, 6));
		// Counting from the list above with YOUR_ACCOUNT removed and two rows added, index 9 falls
		// on the SIGN_OUT row, whose title reads Sign In while previewing.
		assertEquals("Sign In", open().getCurrentList().get(9).getTitle());
	}

	@Test
	public void aShownSheetIsToldOfChangedRows() throws Exception {
		home("CK-TEST-1");
		HamburgerMenuAdapter ad = open();
		boolean[] told = {false};
		ad.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			public void onItemRangeInserted(int start, int count) {
				told[0] = true;
			}
		});
		ad.setShowUpdateApp(true);
		ad.initMenuItems();
		idle(500);
		assertTrue(told[0]);
	}

	@Test
	public void rowsDoTheirJobs() throws Exception {
		home("CK-TEST-1");
		// Clears the intents started during home(), so next() returns only the ones the taps
		// start.
		shadowOf(a).clearNextStartedActivities();
		tap(UPDATE_CONTENT);
		assertEquals(SyncActivity.class.getName(), next().getComponent().getClassName());
		assertNull(sheet());
		tap(GET_SUPPORT);
		assertTrue(next().getDataString().startsWith(Host.server.baseUrl() + "ubapi/support?id=CK-TEST-1&"));
		tap(RATE_THIS_APP);
		assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
		assertEquals(List.of("Flu season", "Drug recall"), alerts());
		tap(ALERT_SETTINGS);
		var d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Unticking the first alert group and confirming hides Flu season. Clicking the remaining
		// alert then reads it, and RESET_ALERTS brings back only Drug recall.
		shadowOf(d.getListView()).performItemClick(0);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(List.of("Drug recall"), alerts());
		alertList().getChildAt(0).performClick();
		assertEquals(List.of(), alerts());
		tap(RESET_ALERTS);
		assertEquals(List.of("Drug recall"), alerts());
		tap(SIGN_OUT);
		assertFalse(PropsLoader.getProperties(app).containsCustomerKey());
	}

	@Test
	public void reorderRowSavesDiscardsAndResetsAMovedList() throws Exception {
		home("CK-TEST-1");
		tap(REORDER_RESOURCES);
		assertTrue(a.findViewById(R.id.reorder_buttons_ll).isShown());
		drag(1, 0);
		a.findViewById(R.id.save_changes_button).performClick();
		assertEquals("Diseases and Disorders", firstCategory());
		tap(REORDER_RESOURCES);
		drag(0, 1);
		a.findViewById(R.id.discard_button).performClick();
		assertEquals("Diseases and Disorders", firstCategory());
		tap(REORDER_RESOURCES);
		a.findViewById(R.id.reset_button).performClick();
		assertEquals("Nursing Drug Handbook", firstCategory());
		assertFalse(a.findViewById(R.id.reorder_buttons_ll).isShown());
	}

	/**
	 * Overwrites the profile with one that holds only the given trials.
	 */
	void trials(String list) {
		UBActivity.createFile(app, "profile.json", "{trials:[" + list + "]}");
	}

	@Test
	public void expiredTrialsShowTheServersMessageOnce() throws Exception {
		Host.serve(app);
		trials("{product_id:a,status:expired,expires:" + (System.currentTimeMillis() + 60000) + "}");
		a = Robolectric.buildActivity(MainActivity.class).create().get();
		a.showDialogIfAnythingIsExpired(a);
		idle(2000);
		assertNull(ShadowDialog.getLatestDialog());
		trials("{product_id:a,status:grace,expires:1},{product_id:b,status:expired,expires:1}");
		a.showDialogIfAnythingIsExpired(a);
		idle(1000);
		var d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Your trial has expired.", ((TextView) d.findViewById(android.R.id.message)).getText());
		shadowOf(a).clearNextStartedActivities();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		var renew = sent();
		assertEquals("Renew", renew.getDisplayText());
		a.onActivityResult(0, 0, new Intent().putExtra(IAP, renew));
		assertNull(next());
		a.showDialogIfAnythingIsExpired(a);
		idle(1000);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void purchaseBannerIsDismissedPerSignInKind() throws Exception {
		home("CK-TRIAL-2");
		var banner = a.findViewById(R.id.purchase_outer_rl);
		assertTrue(banner.isShown());
		assertEquals("Buy the full version", ((TextView) a.findViewById(R.id.custom_tv)).getText());
		assertTrue(types(open()).contains(IN_APP_ACTION));
		a.findViewById(R.id.purchase_rl).performClick();
		idle(10);
		a.onActivityResult(0, 0, new Intent().putExtra(IAP, sent()));
		assertEquals("Buy the full version", sent().getDisplayText());
		banner.findViewById(R.id.done_b).performClick();
		for (String flag : new String[]{"signed_in", "previewing"}) {
			prop.setProperty(PropsLoader.Property.sign_in_flag, flag);
			a.init();
			idle(1000);
			// The flag is the failure message, so a failure names the sign-in kind.
			assertEquals(flag, flag.equals("previewing"), a.findViewById(R.id.purchase_outer_rl).isShown());
		}
		assertTrue(a.findViewById(R.id.preview_version_ll).isShown());
	}

	@Test
	public void registrationAndVersionCheck() throws Exception {
		prop.setProperty(PropsLoader.Property.messaging_token, "T1");
		home("CK-TEST-1");
		assertEquals("T1", Host.server.tokens.get("CK-TEST-1"));
		assertFalse(types(open()).contains(UPDATE_APP));
		MainActivity.isLatestAppVersionCheck(a, sheet());
		idle(1000);
		assertTrue(types(open()).contains(UPDATE_APP));
	}
}
