/*
 * Drives DIFActivity, the drug interaction screen. The tests cover selecting drugs, reading
 * interactions by significance and by name, effects, per-drug interactions, clearing, the tablet
 * layout on rotation, and the about code. start installs with a customer key, may rewrite the
 * profile's props, and reaches DIFActivity by building IndexActivity for category 3 and following
 * the intent it starts. tearDown also clears the DIFSelectedDB instance, so the next test reads
 * the saved selection again.
 */
package com.quanetix.android.dif;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanetix.android.Host;
import com.quanetix.android.IndexActivity;
import com.quanetix.android.R;
import com.quanetix.android.RecordActivity;
import com.quanetix.android.UBActivity;
import com.quanetix.android.category.CategoriesDB;
import com.quanetix.android.record.Record;
import com.quanetix.android.utility.PropsLoader;

import java.lang.reflect.Field;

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
	public void tearDown() throws Exception {
		CategoriesDB.resetInstance();
		PropsLoader.resetInstance();
		Field selected = DIFSelectedDB.class.getDeclaredField("instance"); // the next test is a new install
		// getDeclaredField reaches the field whatever its access, and setAccessible lets it be
		// set. The owner passed is null because the field is static.
		selected.setAccessible(true);
		selected.set(null, null);
	}

	/** Opens the DIF category via IndexActivity. */
	private void start(String props) throws Exception {
		Host.install(app, "CK-TEST-1");
		// The default props text is replaced by the given one, so start("{}") leaves the category
		// with empty props. If that text is not found, the profile stays as it was.
		if (props != null) UBActivity.createFile(app, "profile.json", UBActivity.readDataFile(app,
				"profile.json").replace("{\"default\":\"3001\",\"cdr\":\"3002\"}", props));
		// Reset after the profile edit so that getCategory below looks the category up anew.
		CategoriesDB.resetInstance();
		Intent i = new Intent(app, IndexActivity.class).putExtra(UBActivity.IntentExtraField.category.name(),
				CategoriesDB.getCategoriesDB(app).getCategory(app, 3));
		i = shadowOf(Robolectric.buildActivity(IndexActivity.class, i).setup().get()).getNextStartedActivity();
		ctl = Robolectric.buildActivity(DIFActivity.class, i).setup();
		a = ctl.get();
	}

	private CharSequence title() {
		return a.getSupportActionBar().getTitle();
	}

	private String text(int id) {
		return text(a.findViewById(id));
	}

	private String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private void select(String... names) {
		ListView all = lv(R.id.dif_all_lv);
		for (String n : names) {
			for (int p = 0; p < all.getCount(); p++) {
				// Every drug whose name starts with n, case sensitive, is clicked, with its
				// position also passed as the id.
				if (((Drug) all.getItemAtPosition(p)).getName().startsWith(n)) all.performItemClick(null, p, p);
			}
		}
	}

	private ListView lv(int id) {
		return a.findViewById(id);
	}

	private void longTap(int pos) {
		lv(R.id.dif_sel_lv).getOnItemLongClickListener().onItemLongClick(lv(R.id.dif_sel_lv), null, pos, pos);
	}

	private View child(int id) {
		return ((ViewGroup) a.findViewById(id)).getChildAt(0);
	}

	@Test
	public void phoneSelectsDrugsAndReadsInteractions() throws Exception {
		start(null);
		TextView find = a.findViewById(R.id.dif_find_et);
		ListView all = lv(R.id.dif_all_lv);
		find.setText("Al");
		// The filter "Al" leaves one drug. Alcohol is selected and the filter is cleared before
		// three more are added, which gives 4.
		assertEquals(1, all.getCount());
		select("Alcohol");
		find.setText("");
		select("Warfarin", "Aspirin", "Amoxicillin");
		assertEquals("Selected drugs: 4", text(R.id.dif_sel_num_tv));
		assertEquals("Interactions found: 2. Tap to view", text(R.id.dif_banner_tv));
		assertEquals("Amoxicillin (no interactions)", text(lv(R.id.dif_sel_lv).getAdapter().getView(3, null, null)));
		a.findViewById(R.id.dif_banner_tv).performClick();
		assertEquals("Drug Interactions", title());
		assertEquals("Warfarin - Aspirin", ((DIFDB.Interaction) lv(R.id.dif_sig_lv).getItemAtPosition(0)).name);
		a.findViewById(R.id.dif_by_name_b).performClick();
		ListView byName = lv(R.id.dif_name_lv);
		assertEquals("Warfarin - Alcohol", text(byName.getAdapter().getView(0, null, null).findViewById(android.R.id.text1)));
		byName.performItemClick(null, 0, 0);
		assertEquals("Effects", title());
		assertEquals("Warfarin - Alcohol\nSignificance 2\n\nAlcohol may change the anticoagulant effect.", text(R.id.dif_effects_tv));
		a.onBackPressed();
		find.setText("war");
		shadowOf(a).clickMenuItem(android.R.id.home);
		assertEquals("Nursing Central", title());
		// Going home brings back the title and the full list of 6, although the filter still reads
		// "war".
		assertEquals(6, all.getCount());
		// Position 2 in the selected list is Aspirin, the third drug selected.
		longTap(2);
		assertEquals("Interactions of Aspirin", text(R.id.dif_header_tv));
		assertEquals(1, lv(R.id.dif_sig_lv).getCount());
		lv(R.id.dif_sig_lv).performItemClick(null, 0, 0);
		a.onInteractionsChanged(0, 0);
		a.onBackPressed();
		assertEquals(0, ((DIFView) child(R.id.dif_vf_fl)).getDisplayedChild());
		// The selection is saved as ids in the order the drugs were selected: Alcohol, Warfarin,
		// Aspirin, Amoxicillin.
		assertEquals("[6,1,2,4]", UBActivity.readDataFile(a, "dif_selected.json"));
		shadowOf(a).clickMenuItem(R.id.action_dif_clear);
		assertEquals("Selection cleared", ShadowToast.getTextOfLatestToast());
		assertEquals("Selected drugs: 0", text(R.id.dif_sel_num_tv));
		assertEquals("Select drugs to find their interactions", text(R.id.dif_banner_tv));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletKeepsResultsScreenOnRotation() throws Exception {
		// The saved selection of two ids is loaded on start. Adding two more drugs gives three
		// interactions and two same-class duplicates.
		UBActivity.createFile(app, "dif_selected.json", "[1,5]");
		start(null);
		assertEquals("Selected drugs: 2", text(R.id.dif_sel_num_tv));
		select("Aspirin", "Ibuprofen");
		DIFResultsTablet results = (DIFResultsTablet) child(R.id.search_results_layout_lrg);
		assertEquals("Interactions: 3. Same-class duplicates: 2", text(results.findViewById(R.id.dif_header_tv)));
		longTap(0);
		assertEquals(1, results.getDisplayedChild());
		// Rotation keeps the same activity object. The results view stays on its second child
		// until back returns it to the first.
		RuntimeEnvironment.setQualifiers("+land");
		ctl.configurationChange();
		assertEquals(a, ctl.get());
		assertEquals(1, results.getDisplayedChild());
		a.onBackPressed();
		assertEquals(0, results.getDisplayedChild());
	}

	@Test
	public void aboutCodeFallbacksAndInfo() throws Exception {
		// A default of "x" falls back to the cdr code 3002, and empty props fall back to 1245000.
		// The unchanged default 3001 becomes the url of the Record that the info item opens.
		start("{\"default\":\"x\",\"cdr\":\"3002\"}");
		assertEquals(3002, a.getAboutCode());
		start("{}");
		assertEquals(1245000, a.getAboutCode());
		start(null);
		shadowOf(a).clickMenuItem(R.id.action_dif_info);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(RecordActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("3001", ((Record) i.getParcelableExtra(UBActivity.IntentExtraField.record.name())).getUrl());
	}
}
