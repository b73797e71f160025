/*
 * A two-page flipper for tablets. Page 0 lists the interactions among the selected drugs under a
 * banner line. Page 1 stacks one drug's interaction list over an effects text and shows only one
 * of them at a time. A tap in any of the lists fills the effects text, flips to page 1 and reports
 * difView's displayed page to the activity. The banner text is kept in a field so that
 * refreshInteractions can write it back as page 0's header.
 */
package com.quanetix.android.dif;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quanetix.android.R;
import com.quanetix.android.category.DrugInteractionsCategory;

import java.util.List;

/**
 * The tablet DIF results: 0 interactions under the effects and duplicates banner, 1 one drug's
 * interactions or an interaction's effects.
 */
public class DIFResultsTablet extends ViewFlipper {
	private final DIFActivity activity;
	private final DIFView difView;
	/**
	 * interactions is page 0. single sits inside page 1, under the effects view.
	 */
	private final View interactions, single;
	private final TextView effectsTv;
	/**
	 * The last banner text, reapplied by refreshInteractions because setInteractions overwrites
	 * the header.
	 */
	private String banner;

	public DIFResultsTablet(DIFActivity activity, DrugInteractionsCategory difCategory, DIFView difView) {
		super(activity);
		this.activity = activity;
		this.difView = difView;
		effectsTv = DIFView.newEffectsView(activity);
		// The same listener serves both screens, so a tap on page 0 or on a single drug's list
		// always ends on the effects view.
		AdapterView.OnItemClickListener onTap = (parent, view, pos, id) -> {
			effectsTv.setText(DIFView.effects(activity, (DIFDB.Interaction) parent.getItemAtPosition(pos)));
			showOne(true);
			activity.onInteractionSelected(difView.getDisplayedChild());
		};
		interactions = DIFView.newInteractionsScreen(activity, onTap);
		single = DIFView.newInteractionsScreen(activity, onTap);
		addView(interactions);
		FrameLayout one = new FrameLayout(activity);
		one.addView(single);
		// The effects TextView's parent is the ScrollView from newEffectsView. That ScrollView is
		// added, not the bare TextView, so long effects text can scroll.
		one.addView((View) effectsTv.getParent());
		addView(one);
		// This needs interactions to exist already, because setBanner looks up that screen's
		// header view.
		tabletBannerClear();
	}

	private void showOne(boolean effects) {
		// Both views share page 1's FrameLayout, and exactly one of them is visible.
		single.setVisibility(effects ? GONE : VISIBLE);
		((View) effectsTv.getParent()).setVisibility(effects ? VISIBLE : GONE);
		setDisplayedChild(1);
	}

	public void refreshInteractions() {
		// banner is read only after findInteractions returns, so any banner change made during
		// that call lands in the header.
		List<DIFDB.Interaction> list = difView.findInteractions(); // sets the banner
		DIFView.setInteractions(interactions, banner, list);
		setDisplayedChild(0);
	}

	/**
	 * The first argument is ignored, and only the two counts reach the string.
	 */
	public void updateEffectsDupesBanner(Object unused, int sigEffects, int dupeEffects) {
		setBanner(activity.getString(R.string.dif_effects_dupes, sigEffects, dupeEffects));
	}

	public void tabletBannerClear() {
		setBanner(activity.getString(R.string.dif_banner_none));
	}

	/**
	 * The header is looked up each time on page 0's screen, not cached.
	 */
	private void setBanner(String text) {
		banner = text;
		((TextView) interactions.findViewById(R.id.dif_header_tv)).setText(text);
	}

	public void showSingleInteractions(Drug drug) {
		DIFView.setInteractions(single, activity.getString(R.string.dif_single_header,
				DIFActivity.drugReplaces(drug.getName())), difView.findSingleInteractions(drug));
		// false keeps the list visible and hides the effects text.
		showOne(false);
	}
}
