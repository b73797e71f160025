package com.quanetix.android;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanetix.android.category.CategoriesDB;
import com.quanetix.android.category.Category;
import com.quanetix.android.medline.ForuProfile;
import com.quanetix.android.model.CategoryListModel;
import com.quanetix.android.model.CategoryNonTabletMainListModel;
import com.quanetix.android.resource.ResourceDB;
import com.quanetix.android.utility.BadgePropsLoader;
import com.quanetix.android.utility.PropsLoader;
import com.quanetix.android.view.CatsView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		PropsLoader.resetInstance();
		CategoriesDB.resetInstance();
		BadgePropsLoader.resetInstance();
		ResourceDB.resetInstance();
		ForuProfile.resetInstance();
	}

	static MainActivity home(Application app) throws Exception {
		Host.install(app, "CK-TEST-1");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(a).getNextStartedActivity(); // the sync the licence check asks for
		return a;
	}

	private static View row(MainActivity a, int rv, int i) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return ((RecyclerView) a.findViewById(rv)).getChildAt(i);
	}

	private static String text(View row, int id) {
		TextView tv = row.findViewById(id);
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
	}

	@Test
	public void phoneListOpensCategoriesClearsBadgesAndWaitsForDownloads() throws Exception {
		MainActivity a = home(app);
		BadgePropsLoader.getProperties(a).setBadgeStatus("1", BadgePropsLoader.Status.UPDATED, a);
		UBActivity.createFile(a, "content/2.json", "{\"version\":1}");
		MainActivity.activityIsActive = false; // no update service here
		a.init();
		View r0 = row(a, R.id.cats_rv, 0);
		assertEquals("Nursing Drug Handbook", text(r0, R.id.cat_name_tv));
		assertEquals("UPDATED", text(r0, R.id.badge));
		assertEquals("0%", text(row(a, R.id.cats_rv, 1), R.id.cat_progress_tv));
		assertEquals(7, ((RecyclerView) a.findViewById(R.id.cats_rv)).getChildCount());
		row(a, R.id.cats_rv, 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please wait until downloading completes.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		r0.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, ((Category) next.getParcelableExtra("category")).getCatCode());
		assertNull(BadgePropsLoader.getProperties(a).getBadgeStatus("1"));
		assertNull(text(r0, R.id.badge));
	}

	@Test
	public void downloadStateFollowsVersions() throws Exception {
		MainActivity a = home(app);
		CategoryNonTabletMainListModel m = new CategoryNonTabletMainListModel(a);
		assertFalse(m.initCatDownloadStates());
		new java.io.File(UBActivity.getDataDir(a), "content/1.json").delete();
		UBActivity.createFile(a, "content/2.json", "{\"version\":3}");
		assertTrue(m.initCatDownloadStates());
		assertFalse(m.getCatIsClickable(1));
		assertTrue(m.getCatIsClickable(2));
		m.setUpdateProgress(1, 100);
		assertTrue(m.getCatIsClickable(1));
		assertFalse(CategoryListModel.hasSingleCat(a));
	}

	@Test
	public void reorderSavesRevertsAndResets() throws Exception {
		MainActivity a = home(app);
		a.init();
		a.catsView.setListDraggable(a, true);
		a.findViewById(R.id.reorder_buttons_ll).setVisibility(View.VISIBLE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.cats_reorderable_rv).getVisibility());
		a.findViewById(R.id.save_changes_button).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.reorder_buttons_ll).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.cats_rv).getVisibility());
		CategoryNonTabletMainListModel m = new CategoryNonTabletMainListModel(a);
		m.prepareForReordering();
		m.moveCat(2, 0);
		m.saveOrder(a);
		m.moveCat(0, 1);
		m.revertOrder();
		m.saveOrder(a);
		assertEquals("3,1,2,4,5,6,7", PropsLoader.getProperties(a).getProperty(PropsLoader.Property.cat_order, null));
		a.init(); // as after a restart
		assertEquals("Drug Interactions", text(row(a, R.id.cats_rv, 0), R.id.cat_name_tv));
		a.findViewById(R.id.reset_button).performClick();
		assertEquals("Nursing Drug Handbook", text(row(a, R.id.cats_rv, 0), R.id.cat_name_tv));
		assertFalse(PropsLoader.getProperties(a).containsKey(PropsLoader.Property.cat_order));
	}

	@Test
	public void foruBadgeFollowsFlagAndResourcesFollowProfile() throws Exception {
		MainActivity a = home(app);
		assertNotNull(ResourceDB.getResourceDB(a).getResourceByType(a, "ICS"));
		UBActivity.createFile(a, "profile.json", "{\"categories\":[{\"code\":9,\"name\":\"Feed\",\"type\":\"foru\","
				+ "\"version\":1,\"props\":{\"foru_type\":\"foru_feed\"}}],\"resources\":[]}");
		CategoriesDB.resetInstance();
		a.init();
		assertNull(ResourceDB.getResourceDB(a).getResourceByType(a, "ICS"));
		ForuProfile.getInstance(a).setTimelineUpdated(true);
		View r = row(a, R.id.cats_rv, 0);
		assertEquals("NEW", text(r, R.id.badge));
		r.performClick();
		assertNull(text(row(a, R.id.cats_rv, 0), R.id.badge));
		assertFalse(ForuProfile.getInstance(a).getTimelineUpdated());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletStripOpensCategoriesAndReportsDownloadsDone() throws Exception {
		MainActivity a = home(app);
		MainActivity.activityIsActive = false;
		List<Object> clicked = new ArrayList<>();
		int[] done = {0};
		CatsView cv = new CatsView(a, new Handler(msg -> clicked.add(msg.obj)), new Handler(msg -> ++done[0] > 0), null, null);
		cv.init(a);
		assertEquals(7, ((RecyclerView) a.findViewById(R.id.main_rv)).getAdapter().getItemCount());
		row(a, R.id.main_rv, 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((Category) clicked.get(0)).getCatCode());
		UBActivity.createFile(a, "content/2.json", "{\"version\":1}");
		cv.initCatDownloadStates(a, false);
		row(a, R.id.main_rv, 1).performClick();
		assertEquals("Please wait until downloading completes.", ShadowToast.getTextOfLatestToast());
		((com.quanetix.android.model.CatsHorizontalAdapter) ((RecyclerView) a.findViewById(R.id.main_rv)).getAdapter()).setUpdateProgress(2, 100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, done[0]);
	}
}
