/*
 * Robolectric tests of MedlineActivity's two search tabs. Tab 0 is the fragment tagged classic and
 * tab 1 the one tagged clinical, and each is a RecyclerView of limit rows. Clicking a row opens an
 * AlertDialog of choices, and choose() clicks one of them. open() starts the screen from a bare
 * activity, either plainly or with a search string, then builds the started MedlineActivity and
 * idles so that worker threads can deliver results. results() optionally sets the query and tab,
 * then returns the first word of each result, or "none" while the results list is hidden.
 */
package com.quanetix.android;

import android.app.Activity;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quanetix.android.category.*;
import com.quanetix.android.medline.*;
import com.quanetix.android.utility.PropsLoader;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import static java.time.Duration.ofSeconds;
import static org.junit.Assert.*;

/** The tall screen binds every limit row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MedlineTest {
	/**
	 * The screen that open() last built. Every other helper reads it.
	 */
	private MedlineActivity a;

	@Before
	public void setUp() throws Exception {
		Host.install(RuntimeEnvironment.getApplication(), "CK-TEST-1");
	}

	@After
	public void tearDown() {
		CategoriesDB.resetInstance();
		PropsLoader.resetInstance();
	}

	/**
	 * A null query opens Medline plainly; a non-null query opens it already searching. The method
	 * returns null when no activity was started.
	 */
	private MedlineActivity open(String query) throws Exception {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		if (query == null) UBActivity.openMedlineActivity(home, new MedlineCategory(home), null);
		else MedlSearchFrag.openMedlActivityWithSearchStr(home, query);
		var next = Shadows.shadowOf(home).getNextStartedActivity();
		a = next == null ? null : Robolectric.buildActivity(MedlineActivity.class, next).setup().get();
		// One second of looper time, with short sleeps, so the search threads' answers are
		// handled.
		Host.idle(ofSeconds(1));
		return a;
	}

	private MedlSearchFrag frag(int t) {
		return (MedlSearchFrag) a.getSupportFragmentManager().findFragmentByTag(t == 0 ? "classic" : "clinical");
	}

	private AlertDialog click(int t, int row) throws Exception {
		((RecyclerView) frag(t).getView()).getChildAt(row).performClick();
		Host.idle(ofSeconds(1));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * The chosen index is passed as both the position and the id of the item click.
	 */
	private void choose(int t, int row, int choice) throws Exception {
		click(t, row).getListView().performItemClick(null, choice, choice);
	}

	/** Sets tab and query; gives the results' first words. */
	private String results(int t, String query) {
		// A null query leaves the text field as it is, and a negative tab leaves the current tab
		// selected.
		if (query != null) a.<EditText>findViewById(R.id.medl_query_et).setText(query);
		if (t >= 0) a.<TabLayout>findViewById(R.id.medl_tabs).getTabAt(t).select();
		if (!a.findViewById(R.id.medl_results_lv).isShown()) return "none";
		ListView lv = a.findViewById(R.id.medl_results_lv);
		String s = "";
		// Each result contributes its first word, so results such as "Asthma ..." and
		// "Exercise-induced ..." give "Asthma Exercise-induced".
		for (int i = 0; i < lv.getCount(); i++) s += ((String) lv.getItemAtPosition(i)).split(" ")[0] + " ";
		return s.trim();
	}

	@Test
	public void openWithSearchStringWhenEnabled() throws Exception {
		open("asthma");
		assertEquals("Airway Asthma Exercise-induced Asthme", results(-1, null));
		assertEquals("none", results(1, null));
		assertEquals("Prognosis", click(1, 1).getListView().getItemAtPosition(3));
		Host.install(RuntimeEnvironment.getApplication(), "CK-TRIAL-2");
		CategoriesDB.resetInstance();
		assertNull(open("asthma"));
	}

	@Test
	public void searchWithLimits() throws Exception {
		open(null);
		click(0, 7);
		assertEquals("none", results(-1, null));
		// The pairs are (row, choice): row 0 gets 1, row 1 gets 1, row 4 gets 8 and row 5 gets 4.
		int[] picks = {0, 1, 1, 1, 4, 8, 5, 4};
		for (int i = 0; i < picks.length; i += 2) choose(0, picks[i], picks[i + 1]);
		results(-1, "asthma inhaled");
		click(0, 7);
		assertEquals("Asthma Exercise-induced", results(-1, null));
		results(1, "warfarin asthma");
		choose(1, 1, 2);
		choose(1, 2, 1);
		click(1, 8);
		assertEquals("Airway Warfarin", results(-1, null));
	}

	@Test
	public void anEmptyQueryDisablesOnlyTheSearchRow() throws Exception {
		open(null);
		results(-1, "x");
		results(-1, "");
		for (int t = 0; t < 2; t++) {
			RecyclerView rv = (RecyclerView) frag(t).getView();
			assertFalse(rv.getChildAt(7 + t).isEnabled());
			assertTrue(rv.getChildAt(8 + t).isEnabled());
		}
	}

	@Test
	@Config(qualifiers = "h470dp")
	public void scrolledRowsKeepTheirChoices() throws Exception {
		open(null);
		choose(0, 0, 2);
		RecyclerView rv = (RecyclerView) frag(0).getView();
		rv.scrollBy(0, 10000);
		rv.scrollBy(0, -10000);
		assertEquals("st=M&keywords=x&FTFREE=t&sort=most+recent", frag(0).getSearchData("x", "M").getParamsString());
	}

	@Test
	public void historyRestoresAndSearchesAgain() throws Exception {
		open(null);
		choose(0, 0, 2);
		choose(0, 4, 8);
		choose(0, 5, 1);
		results(-1, "asthma");
		click(0, 7);
		results(1, "asthma therapy");
		click(1, 8);
		results(0, "x");
		choose(0, 0, 0);
		choose(0, 5, 0);
		// Row 8 opens the history, newest first. The clinical search is listed with its tab, and
		// item 1, the earlier classic search, reruns it.
		ListView items = click(0, 8).getListView();
		assertEquals("asthma therapy (Clinical)", items.getItemAtPosition(0));
		items.performItemClick(null, 1, 1);
		Host.idle(ofSeconds(1));
		assertEquals("Asthma Airway", results(-1, null));
	}

	@Test
	public void searchDataRoundTrip() throws Exception {
		// Pairs (row, choice). The first six pairs go to the classic tab (i < 12) and the last
		// three to the clinical tab.
		int[] picks = {0, 2, 1, 1, 2, 1, 3, 2, 4, 8, 5, 5, 1, 3, 2, 1, 5, 1};
		open(null);
		for (int i = 0; i < picks.length; i += 2) choose(i < 12 ? 0 : 1, picks[i], picks[i + 1]);
		SearchData[] sd = {frag(0).getSearchData("x y", "M"), frag(1).getSearchData("x y", "C")};
		String[] want = {"st=M&keywords=x+y&FTFREE=t&language=english&mesh=human&pubtype=Case+Reports&pubdate=3650&sort=author",
				"st=C&subject=x+y&category=Prognosis&emphasis=Completeness&FT=t"};
		// A second open() gives fresh fragments. populateFields must restore the limits well
		// enough that the same parameter string is rebuilt.
		open(null);
		for (int t = 0; t < 2; t++) {
			assertEquals(want[t], sd[t].getParamsString());
			frag(t).populateFields(t, sd[t]);
			assertEquals(want[t], frag(t).getSearchData("x y", t == 0 ? "M" : "C").getParamsString());
		}
	}
}
