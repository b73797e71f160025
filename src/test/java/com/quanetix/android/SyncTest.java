/*
 * Runs sync between the app and the server. The tests cover onboarding sign-in with content
 * download, pull to refresh, an unknown customer, downloaded content without a licence, and each
 * onActivityResult branch of MainActivity. Helpers save properties, poll with waitFor, read badge
 * status by category code and hand results to a created MainActivity. tearDown resets three
 * singletons and the static activityIsActive flag, which activityResultBranches expects to turn
 * true.
 */
package com.quanetix.android;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanetix.android.category.CategoriesDB;
import com.quanetix.android.utility.BadgePropsLoader;
import com.quanetix.android.utility.PropsLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;


import static android.app.Activity.RESULT_OK;
import static com.quanetix.android.UBActivity.IntentExtraField.*;
import static com.quanetix.android.utility.PropsLoader.Property.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sync against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	private final Application app = RuntimeEnvironment.getApplication();
	@Before
	public void setUp() throws Exception {
		Host.serve(app);
		Host.bindServices(app);
	}

	@After
	public void tearDown() {
		PropsLoader.resetInstance();
		CategoriesDB.resetInstance();
		BadgePropsLoader.resetInstance();
		MainActivity.activityIsActive = false;
	}

	private void set(PropsLoader.Property p, String v) {
		PropsLoader prop = PropsLoader.getProperties(app);
		prop.setProperty(p, v);
		prop.save(app);
	}

	private String get(PropsLoader.Property p) {
		return PropsLoader.getProperties(app).getProperty(p, null);
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		// Idles in steps of 500 ms at most 50 times, so for up to 25 seconds. The final assertion
		// fails if the condition still does not hold.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) Host.idle(Duration.ofMillis(500));
		assertTrue(done.getAsBoolean());
	}

	private BadgePropsLoader.Status badge(int code) {
		return BadgePropsLoader.getProperties(app).getBadgeStatus("" + code);
	}

	private static void opens(Class<?> c, UBActivity a) {
		// getNextStartedActivity removes the intent it returns, so two calls on one activity check
		// two successive starts.
		assertEquals(c.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	private static MainActivity back(Intent data) {
		// Only create runs before the result is delivered, not start or resume.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).create().get();
		a.onActivityResult(0, RESULT_OK, data);
		return a;
	}

	private static void restarted(MainActivity a) {
		assertTrue(a.isFinishing());
		opens(MainActivity.class, a);
	}

	@Test
	public void syncFromOnboardingListsContentAndPullToRefreshUpdatesIt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.idle(Duration.ofSeconds(2));
		SyncActivity sync = Robolectric.buildActivity(SyncActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		WebView page = (WebView) ((ViewGroup) sync.findViewById(android.R.id.content)).getChildAt(0);
		// getJavascriptInterface gives only an Object, so signedIn is found and called by
		// reflection.
		Object js = shadowOf(page).getJavascriptInterface("appInterface");
		Method signedIn = js.getClass().getMethod("signedIn", String.class);
		signedIn.setAccessible(true);
		signedIn.invoke(js, "CK-TEST-1"); // as sign-in would
		waitFor(sync::isFinishing);
		assertEquals("true", get(is_key_active));
		// The result of the finished SyncActivity is handed to MainActivity directly, as the
		// framework would do on return.
		main.onActivityResult(0, RESULT_OK, shadowOf(sync).getResultIntent());
		waitFor(() -> "false".equals(get(cats_updating)));
		assertTrue(UBActivity.readDataFile(app, "content/3.json").contains("Warfarin"));
		assertEquals(BadgePropsLoader.Status.NEW, badge(1));
		// Another 50 ms on the main looper lets the list show the downloaded categories before
		// they are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		RecyclerView rv = main.findViewById(R.id.cats_rv);
		assertEquals(7, rv.getAdapter().getItemCount());
		rv.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		opens(IndexActivity.class, main);
		// Category 1 gets a newer version and a stray content file is added. cats_updating is then
		// set to a value that is neither true nor false, so the wait below ends only once the
		// refresh sets it to false.
		UBActivity.createFile(app, "content/1.json", "{\"version\":2}");
		UBActivity.createFile(app, "content/99.json", "{}");
		set(cats_updating, "x");
		main.onRefresh();
		// The refresh indicator is off straight after onRefresh, while the update itself goes on
		// and is awaited next.
		assertFalse(main.swipeLayout.isRefreshing());
		waitFor(() -> "false".equals(get(cats_updating)));
		assertEquals(BadgePropsLoader.Status.UPDATED, badge(1));
		assertNull(UBActivity.readDataFile(app, "content/99.json"));
	}

	@Test
	public void unknownCustomerSyncLeavesNothing() throws Exception {
		set(customer_key, "CK-NOBODY");
		SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
		waitFor(sync::isFinishing);
		assertNull(UBActivity.readDataFile(app, "profile.json"));
	}

	@Test
	public void downloadedContentWithoutLicenceGoesToSync() throws Exception {
		Host.install(app, "CK-TEST-1");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		opens(SyncActivity.class, a);
	}

	@Test
	public void activityResultBranches() {
		set(syncing, "true");
		// With syncing true, a null result only finishes MainActivity. syncing is then set to
		// false before the other branches are tried.
		assertTrue(back(null).isFinishing());
		set(syncing, "false");
		opens(SyncActivity.class, back(new Intent().putExtra(sync_start.name(), "1")));
		opens(SyncActivity.class, back(new Intent().putExtra(sync_check.name(), true)));
		restarted(back(new Intent().putExtra(reset_app.name(), "1")));
		back(new Intent().putExtra(go_home.name(), "1"));
		assertTrue(MainActivity.activityIsActive);
		restarted(back(null)); // no categories: init() resets the app
	}
}
