package com.quanetix.android.dif;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<DIFActivity> ctl;
	private DIFActivity a;

	@After
	public void tearDown() {
		CategoriesDB.resetInstance();
		PropsLoader.resetInstance();
	}

	/** Starts DIFActivity as IndexActivity does. */
	private void start(String props) throws Exception {
		Host.install(app, "CK-TEST-1");
		if (props != null) UBActivity.createFile(app, "profile.json", UBActivity.readDataFile(app,
				"profile.json").replace("{\"default\":\"3001\",\"cdr\":\"3002\"}", props));
		CategoriesDB.resetInstance();
		Intent i = new Intent(app, DIFActivity.class).putExtra(UBActivity.IntentExtraField.dif_category.name(),
				CategoriesDB.getCategoriesDB(app).getCategory(app, 3));
		ctl = Robolectric.buildActivity(DIFActivity.class, i).setup();
		a = ctl.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private CharSequence title() {
		return a.getSupportActionBar().getTitle();
	}

	private String text(int id) {
		return text(a.findViewById(id));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private void select(String... names) {
		ListView all = a.findViewById(R.id.dif_all_lv);
		for (String n : names) {
			for (int p = 0; p < all.getCount(); p++) {
				if (((Drug) all.getItemAtPosition(p)).getName().startsWith(n)) all.performItemClick(null, p, p);
			}
		}
	}

	private void tap(int listId, int pos) {
		((ListView) a.findViewById(listId)).performItemClick(null, pos, pos);
	}

	@Test
	public void phoneSelectsDrugsAndReadsInteractions() throws Exception {
		start(null);
		EditText find = a.findViewById(R.id.dif_find_et);
		ListView all = a.findViewById(R.id.dif_all_lv);
		find.setText("Al");
		assertEquals(1, all.getCount());
		select("Alcohol");
		find.setText("");
		select("Warfarin", "Aspirin", "Amoxicillin");
		assertEquals("Selected drugs: 4", text(R.id.dif_sel_num_tv));
		assertEquals("Interactions found: 2. Tap to view", text(R.id.dif_banner_tv));
		ListView sel = a.findViewById(R.id.dif_sel_lv);
		assertEquals("Amoxicillin (no interactions)", text(sel.getAdapter().getView(3, null, sel)));
		a.findViewById(R.id.dif_banner_tv).performClick();
		assertEquals("Drug Interactions", title());
		assertEquals("Warfarin - Aspirin", ((DIFDB.Interaction) ((ListView) a.findViewById(R.id.dif_sig_lv)).getItemAtPosition(0)).name);
		a.findViewById(R.id.dif_by_name_b).performClick();
		ListView byName = a.findViewById(R.id.dif_name_lv);
		assertEquals("Warfarin - Alcohol", text(byName.getAdapter().getView(0, null, byName).findViewById(android.R.id.text1)));
		tap(R.id.dif_name_lv, 0);
		assertEquals("Effects", title());
		assertEquals("Warfarin - Alcohol\nSignificance 2\n\nAlcohol may change the anticoagulant effect.", text(R.id.dif_effects_tv));
		a.onBackPressed();
		assertEquals("Drug Interactions", title());
		find.setText("war");
		shadowOf(a).clickMenuItem(android.R.id.home);
		assertEquals("Nursing Central", title());
		assertEquals(6, all.getCount());
		sel.getOnItemLongClickListener().onItemLongClick(sel, null, 2, 2);
		assertEquals("Interactions of Aspirin", text(R.id.dif_header_tv));
		assertEquals(1, ((ListView) a.findViewById(R.id.dif_sig_lv)).getCount());
		tap(R.id.dif_sig_lv, 0);
		a.onInteractionsChanged(0, 0);
		a.onBackPressed();
		assertEquals(0, ((DIFView) ((ViewGroup) a.findViewById(R.id.dif_vf_fl)).getChildAt(0)).getDisplayedChild());
		assertEquals("Nursing Central", title());
		assertEquals("[6,1,2,4]", UBActivity.readDataFile(a, "dif_selected.json"));
		shadowOf(a).clickMenuItem(R.id.action_dif_clear);
		assertEquals("Selection cleared", ShadowToast.getTextOfLatestToast());
		assertEquals("Selected drugs: 0", text(R.id.dif_sel_num_tv));
		assertEquals("Select drugs to find their interactions", text(R.id.dif_banner_tv));
		assertEquals("[]", UBActivity.readDataFile(a, "dif_selected.json"));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletShowsResultsBesideTheFormAndKeepsThemOnRotation() throws Exception {
		UBActivity.createFile(app, "dif_selected.json", "[1,5]");
		start(null);
		assertEquals("Selected drugs: 2", text(R.id.dif_sel_num_tv));
		select("Aspirin", "Ibuprofen");
		DIFResultsTablet results = (DIFResultsTablet) ((ViewGroup) a.findViewById(R.id.search_results_layout_lrg)).getChildAt(0);
		assertEquals("Interactions: 3. Same-class duplicates: 2", text(results.findViewById(R.id.dif_header_tv)));
		ListView sel = a.findViewById(R.id.dif_sel_lv);
		sel.getOnItemLongClickListener().onItemLongClick(sel, null, 0, 0);
		assertEquals(1, results.getDisplayedChild());
		RuntimeEnvironment.setQualifiers("+land");
		ctl.configurationChange();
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
