package com.quanetix.android.dif;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quanetix.android.R;
import com.quanetix.android.UBActivity;
import com.quanetix.android.category.DrugInteractionsCategory;

import java.util.List;

/**
 * The DIF screens: 0 drug selection (the search form on tablets), 1 interactions, 2 effects.
 */
public class DIFView extends ViewFlipper {
	private final DIFActivity activity;
	final DIFDB db;
	private final TextView bannerTv, selNumTv, effectsTv;
	private final AllDrugsFragment allDrugs;
	private final SelectedDrugsFragment selDrugs;
	private final View interactions;
	private int bannerNum = -1;

	public DIFView(DIFActivity activity, DrugInteractionsCategory difCategory) {
		super(activity);
		this.activity = activity;
		db = new DIFDB(activity, difCategory);
		View select = inflate(activity, R.layout.dif_select, null);
		addView(select);
		bannerTv = select.findViewById(R.id.dif_banner_tv);
		selNumTv = select.findViewById(R.id.dif_sel_num_tv);
		allDrugs = select.findViewById(R.id.dif_all);
		selDrugs = select.findViewById(R.id.dif_sel_lv);
		allDrugs.setDrugs(db.drugs);
		effectsTv = newEffectsView(activity);
		interactions = newInteractionsScreen(activity, (parent, view, pos, id) -> {
			effectsTv.setText(effects(activity, (DIFDB.Interaction) parent.getItemAtPosition(pos)));
			setDisplayedChild(2);
			activity.updateActionBar(2);
			activity.onInteractionSelected(2);
		});
		addView(interactions);
		addView((View) effectsTv.getParent());
		bannerTv.setVisibility(UBActivity.getTabMode() ? GONE : VISIBLE);
		bannerTv.setOnClickListener(v -> {
			if (bannerNum > 0) {
				refreshInteractions();
				setDisplayedChild(1);
				activity.updateActionBar(1);
			}
		});
		updateBanner(difCategory, -1);
		// the saved selection is shown as after a change, once DIFActivity has built its views
		post(() -> activity.onSelDrugSelected(-1));
	}

	/**
	 * The interactions screen: a header, the two sort buttons and the lists by significance and by
	 * name; onTap gets a tap on either list.
	 */
	static View newInteractionsScreen(Context ctx, AdapterView.OnItemClickListener onTap) {
		View v = inflate(ctx, R.layout.dif_interactions, null);
		View sig = v.findViewById(R.id.dif_sig_lv), name = v.findViewById(R.id.dif_name_lv);
		((AdapterView<?>) sig).setOnItemClickListener(onTap);
		((AdapterView<?>) name).setOnItemClickListener(onTap);
		v.findViewById(R.id.dif_by_sig_b).setOnClickListener(b -> {
			sig.setVisibility(VISIBLE);
			name.setVisibility(GONE);
		});
		v.findViewById(R.id.dif_by_name_b).setOnClickListener(b -> {
			sig.setVisibility(GONE);
			name.setVisibility(VISIBLE);
		});
		return v;
	}

	/**
	 * Shows the interactions on a screen from newInteractionsScreen, with the header (none when null).
	 */
	static void setInteractions(View screen, String header, List<DIFDB.Interaction> list) {
		TextView h = screen.findViewById(R.id.dif_header_tv);
		h.setText(header);
		h.setVisibility(header == null ? GONE : VISIBLE);
		((InteractionSignificanceFragment) screen.findViewById(R.id.dif_sig_lv)).setInteractions(list);
		((InteractionNameFragment) screen.findViewById(R.id.dif_name_lv)).setInteractions(list);
	}

	static TextView newEffectsView(Context ctx) {
		ScrollView sv = new ScrollView(ctx);
		TextView tv = new TextView(ctx);
		tv.setId(R.id.dif_effects_tv);
		tv.setPadding(24, 24, 24, 24);
		sv.addView(tv);
		return tv;
	}

	static String effects(Context ctx, DIFDB.Interaction i) {
		return DIFActivity.drugReplaces(i.name) + "\n" + ctx.getString(R.string.dif_significance, i.significance)
				+ "\n\n" + i.effect;
	}

	/**
	 * The interactions among the selected drugs; reports their number and the same-class pairs to
	 * DIFActivity and refreshes both drug lists.
	 */
	List<DIFDB.Interaction> findInteractions() {
		List<Drug> sel = DIFSelectedDB.getInstance(activity).getDrugs(db);
		List<DIFDB.Interaction> list = db.findInteractions(sel, null);
		refreshBothDrugLists();
		activity.onInteractionsChanged(list.size(), DIFDB.countDuplicates(sel));
		return list;
	}

	/**
	 * The interactions of one selected drug with the other selected drugs.
	 */
	List<DIFDB.Interaction> findSingleInteractions(Drug drug) {
		return db.findInteractions(DIFSelectedDB.getInstance(activity).getDrugs(db), drug);
	}

	public boolean canGoBack() {
		return getDisplayedChild() > 0;
	}

	public void updateSelectedNumber() {
		selNumTv.setText(activity.getString(R.string.dif_selected_num, DIFSelectedDB.getInstance(activity).getDrugs(db).size()));
	}

	public void refreshBothDrugLists() {
		allDrugs.refresh();
		selDrugs.setDrugs(DIFSelectedDB.getInstance(activity).getDrugs(db));
	}

	/**
	 * The banner with the number of interactions, -1 before any is counted.
	 */
	public void updateBanner(DrugInteractionsCategory difCategory, int sigEffects) {
		bannerNum = sigEffects;
		setBanner(difCategory);
	}

	public void setBanner(DrugInteractionsCategory difCategory) {
		bannerTv.setText(bannerNum < 0 ? activity.getString(R.string.dif_banner_none) : bannerNum == 0
				? activity.getString(R.string.dif_banner_zero) : activity.getString(R.string.dif_banner_num, bannerNum));
	}

	public void clearAndResetFindDrugsList() {
		allDrugs.clearFind();
	}

	public void refreshInteractions() {
		setInteractions(interactions, null, findInteractions());
	}

	public void showSingleInteractions(Drug drug) {
		setInteractions(interactions, activity.getString(R.string.dif_single_header,
				DIFActivity.drugReplaces(drug.getName())), findSingleInteractions(drug));
		setDisplayedChild(1);
		activity.updateActionBar(1);
	}
}
