/*
 * Robolectric tests of search results and index navigation. setUp installs CK-TEST-1, creates
 * MainActivity without resuming it and drains every intent started meanwhile. next() reads the
 * application's queue, so intents started by any activity are seen. start() checks that an intent
 * targets the expected class and then builds that activity. click() performs an item click, idles
 * the looper and returns the intent it started. shown() joins a record view's title with the HTML
 * last loaded into its WebView.
 */
package com.quanetix.android;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;

import com.quanetix.android.UBActivity.IntentExtraField;
import com.quanetix.android.category.CategoriesDB;
import com.quanetix.android.category.Category;
import com.quanetix.android.dif.DIFActivity;
import com.quanetix.android.record.FavoritesDB;
import com.quanetix.android.record.IndexRecord;
import com.quanetix.android.record.Record;
import com.quanetix.android.record.RecordUrl;
import com.quanetix.android.utility.PropsLoader;
import com.quanetix.android.view.RecordView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Host.install(app, "CK-TEST-1");
		main = Robolectric.buildActivity(MainActivity.class).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		while (next() != null) ;
	}

	@After
	public void tearDown() {
		PropsLoader.resetInstance();
		CategoriesDB.resetInstance();
	}

	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * The item id is not used by these lists, so 0 is passed.
	 */
	private Intent click(ListView lv, int pos) {
		lv.performItemClick(null, pos, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return next();
	}

	private static List<String> items(ListView lv) {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) list.add(lv.getAdapter().getItem(i).toString());
		return list;
	}

	private static String shown(RecordView rv) {
		return rv.getTitle() + "|" + shadowOf(rv.getWebView()).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void phoneSearchMatchesTitlesAndOpensExamForType2() {
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
		SearchActivity s = start(SearchActivity.class, next());
		ListView lv = s.findViewById(R.id.results_lv);
		((EditText) s.findViewById(R.id.query_et)).setText("ASTH");
		assertEquals(List.of("Asthma", "Asthma self-test"), items(lv));
		assertEquals(ExamActivity.class.getName(), click(lv, 1).getComponent().getClassName());
		RecordActivity r = start(RecordActivity.class, click(lv, 0));
		assertEquals("Asthma|<h1>Asthma</h1><p>Chronic inflammatory disease of the airways.</p>", shown(r.recordView));
		assertEquals("ASTH", r.rec.getSearchString());
		assertEquals("Asthma", FavoritesDB.getInstance(app).getItems(FavoritesDB.RECENTS, null).get(0).getTitle());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletDialogOpensRecordBesideIndexOrHandsItToMedline() {
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
		// On a tablet the search action shows a dialog in place of SearchActivity.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.query_et)).setText("warf");
		// A result opens the index and the record side by side, with Warfarin loaded.
		IndexAndRecActivity ir = start(IndexAndRecActivity.class, click(d.findViewById(R.id.results_lv), 0));
		assertEquals(List.of("Acetaminophen", "Amoxicillin", "Warfarin"), items(ir.listView));
		assertTrue(shown(ir.recordView).startsWith("Warfarin|<h1>Warfarin"));

		Message[] got = new Message[1];
		// The callback keeps a copy, because the looper recycles the message after dispatch. The
		// == null test only turns the assignment into the boolean the callback must return.
		MainActivity.showSearchDialogForTablet(main, new Handler(m -> (got[0] = Message.obtain(m)) == null), null, null, "asthma", false);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.results_lv), 0);
		// With a handler given, the chosen record is sent to it with SEARCH_LINK set, and no
		// activity is started.
		assertEquals("2001", ((Record) got[0].obj).getUrl());
		assertTrue(got[0].getData().getBoolean(RecordView.BundleKey.SEARCH_LINK.name()));

		Intent dif = new Intent(app, IndexAndRecActivity.class)
				.putExtra(IntentExtraField.record.name(), new IndexRecord(new RecordUrl(3001, 0), null));
		ir = start(IndexAndRecActivity.class, dif);
		assertTrue(shown(ir.recordView).startsWith("About the Drug Interaction Finder|<h1>About"));
	}

	/**
	 * A category extra in the result opens that category's index, and its third item is Warfarin.
	 * The index for category 3 forwards at once to DIFActivity with dif_category and finishes
	 * itself.
	 */
	@Test
	public void categoryExtraOpensIndexAndDrugInteractionsOpenDIF() {
		CategoriesDB db = CategoriesDB.getCategoriesDB(app);
		Intent data = new Intent().putExtra(IntentExtraField.category.name(), db.getCategory(app, 1));
		main.onActivityResult(0, Activity.RESULT_OK, data);
		IndexActivity index = start(IndexActivity.class, next());
		assertEquals("Nursing Drug Handbook", index.getTitle().toString());
		RecordActivity r = start(RecordActivity.class, click(index.listView, 2));
		assertEquals("Warfarin", r.getTitle().toString());

		Intent dif = new Intent(app, IndexActivity.class).putExtra(IntentExtraField.category.name(), db.getCategory(app, 3));
		index = start(IndexActivity.class, dif);
		Intent next = next();
		assertEquals(DIFActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, ((Category) next.getParcelableExtra(IntentExtraField.dif_category.name())).getCatCode());
		assertTrue(index.isFinishing());
	}

	@Test
	public void goIndexOpensIndexIfNewButNotForASingleCategory() {
		Intent go = new Intent().putExtra(IntentExtraField.go_index.name(), "y").putExtra(IntentExtraField.cat_code.name(), 1);
		main.onActivityResult(0, Activity.RESULT_OK, go);
		IndexActivity index = start(IndexActivity.class, next());
		IndexActivity.openIndexIfNew(index, null, 1, -1, false);
		assertNull(next());
		IndexActivity.openIndexIfNew(index, null, 2, -1, false);
		assertEquals("Diseases and Disorders", start(IndexActivity.class, next()).getTitle().toString());
		UBActivity.createFile(app, "profile.json", "{'categories':[{'code':1,'name':'N','type':'content'}]}");
		// Rebuilds the categories from the new single-category profile.
		CategoriesDB.resetInstance();
		main.onActivityResult(0, Activity.RESULT_OK, go);
		assertNull(next());
	}
}
