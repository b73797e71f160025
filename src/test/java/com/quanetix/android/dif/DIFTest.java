package com.quanetix.android.dif;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanetix.android.Host;
import com.quanetix.android.R;
import com.quanetix.android.UBActivity;
import com.quanetix.android.category.CategoriesDB;
import com.quanetix.android.utility.PropsLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DIFTest {
	private ActivityController<DIFActivity> ctl;
	private DIFActivity a;

	@After
	public void tearDown() {
		CategoriesDB.resetInstance();
		PropsLoader.resetInstance();
	}

	/** Starts DIFActivity as IndexActivity does, with the Drug Interactions category. */
	private void start(String props) throws Exception {
		Host.install(RuntimeEnvironment.getApplication(), "CK-TEST-1");
		if (props != null) {
			String p = UBActivity.readDataFile(RuntimeEnvironment.getApplication(), "profile.json");
			UBActivity.createFile(RuntimeEnvironment.getApplication(), "profile.json",
					p.replace("{\"default\":\"3001\",\"cdr\":\"3002\"}", props));
		}
		CategoriesDB.resetInstance();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DIFActivity.class).putExtra(
				UBActivity.IntentExtraField.dif_category.name(),
				CategoriesDB.getCategoriesDB(RuntimeEnvironment.getApplication()).getCategory(RuntimeEnvironment.getApplication(), 3));
		ctl = Robolectric.buildActivity(DIFActivity.class, i).setup();
		a = ctl.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the drugs of the all-drugs list by name. */
	private void select(String... names) {
		ListView all = a.findViewById(R.id.dif_all_lv);
		for (String n : names) {
			for (int p = 0; p < all.getCount(); p++) {
				if (((Drug) all.getItemAtPosition(p)).getName().startsWith(n)) all.performItemClick(null, p, p);
			}
		}
	}

	private void tap(int listId, int pos) {
		ListView lv = a.findViewById(listId);
		lv.performItemClick(null, pos, pos);
	}

	@Test
	public void phoneSelectsDrugsAndReadsInteractions() throws Exception {
		start(null);
		select("Warfarin", "Aspirin", "Alcohol", "Amoxicillin");
		assertEquals("Selected drugs: 4", text(R.id.dif_sel_num_tv));
		assertEquals("Interactions found: 2. Tap to view", text(R.id.dif_banner_tv));
		ListView sel = a.findViewById(R.id.dif_sel_lv);
		assertEquals("Amoxicillin (no interactions)", ((TextView) sel.getAdapter().getView(3, null, sel)).getText().toString());
		a.findViewById(R.id.dif_banner_tv).performClick();
		assertEquals("Drug Interactions", a.getSupportActionBar().getTitle());
		ListView bySig = a.findViewById(R.id.dif_sig_lv);
		assertEquals("Warfarin - Aspirin", ((DIFDB.Interaction) bySig.getItemAtPosition(0)).name);
		a.findViewById(R.id.dif_by_name_b).performClick();
		ListView byName = a.findViewById(R.id.dif_name_lv);
		View row = byName.getAdapter().getView(0, null, byName);
		assertEquals("Warfarin - Alcohol", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		tap(R.id.dif_name_lv, 0);
		assertEquals("Effects", a.getSupportActionBar().getTitle());
		assertEquals("Warfarin - Alcohol\nSignificance 2\n\nAlcohol may change the anticoagulant effect.", text(R.id.dif_effects_tv));
		a.onBackPressed();
		assertEquals("Drug Interactions", a.getSupportActionBar().getTitle());
		shadowOf(a).clickMenuItem(android.R.id.home);
		assertEquals("Nursing Central", a.getSupportActionBar().getTitle());
		// a single drug's interactions, and back over the empty interactions screen
		sel.getOnItemLongClickListener().onItemLongClick(sel, null, 1, 1);
		assertEquals("Interactions of Aspirin", text(R.id.dif_header_tv));
		assertEquals(1, ((ListView) a.findViewById(R.id.dif_sig_lv)).getCount());
		tap(R.id.dif_sig_lv, 0);
		a.onInteractionsChanged(0, 0);
		a.onBackPressed();
		assertEquals(0, ((DIFView) ((ViewGroup) a.findViewById(R.id.dif_vf_fl)).getChildAt(0)).getDisplayedChild());
		assertEquals("Nursing Central", a.getSupportActionBar().getTitle());
		// the selection is saved; clear empties it
		assertEquals("[1,2,6,4]", UBActivity.readDataFile(a, "dif_selected.json"));
		shadowOf(a).clickMenuItem(R.id.action_dif_clear);
		assertEquals("Selection cleared", ShadowToast.getTextOfLatestToast());
		assertEquals("Selected drugs: 0", text(R.id.dif_sel_num_tv));
		assertEquals("Select drugs to find their interactions", text(R.id.dif_banner_tv));
		assertEquals("[]", UBActivity.readDataFile(a, "dif_selected.json"));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletShowsResultsBesideTheFormAndKeepsThemOnRotation() throws Exception {
		start(null);
		select("Warfarin", "Heparin", "Aspirin", "Ibuprofen");
		DIFResultsTablet results = (DIFResultsTablet) ((ViewGroup) a.findViewById(R.id.search_results_layout_lrg)).getChildAt(0);
		assertEquals("Interactions: 3. Same-class duplicates: 2",
				((TextView) results.findViewById(R.id.dif_header_tv)).getText().toString());
		ListView sel = a.findViewById(R.id.dif_sel_lv);
		sel.getOnItemLongClickListener().onItemLongClick(sel, null, 0, 0);
		assertEquals(1, results.getDisplayedChild());
		Configuration land = new Configuration(a.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		ctl.configurationChange(land);
		assertEquals(a, ctl.get());
		assertEquals(1, results.getDisplayedChild());
		a.onBackPressed();
		assertEquals(0, results.getDisplayedChild());
	}

	@Test
	public void aboutCodeFallsBackFromDefaultToCdrToFixedCode() throws Exception {
		start("{\"default\":\"x\",\"cdr\":\"3002\"}");
		assertEquals(3002, a.getAboutCode());
		start("{}");
		assertEquals(1245000, a.getAboutCode());
		start(null);
		assertEquals(3001, a.getAboutCode());
	}
}
