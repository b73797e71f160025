package com.quanetix.android.dif;

import android.widget.ViewFlipper;

import com.quanetix.android.category.DrugInteractionsCategory;

/**
 * The tablet DIF results: 0 interactions, 1 one drug's interactions or effects.
 */
public class DIFResultsTablet extends ViewFlipper {
	private final DIFActivity activity;
	private final DrugInteractionsCategory difCategory;
	private final DIFView difView;

	public DIFResultsTablet(DIFActivity activity, DrugInteractionsCategory difCategory, DIFView difView) {
		super(activity);
		this.activity = activity;
		this.difCategory = difCategory;
		this.difView = difView;
	}

	public void refreshInteractions() {
		throw new UnsupportedOperationException("not yet: DESIGN.md J");
	}

	public void updateEffectsDupesBanner(Object unused, int sigEffects, int dupeEffects) {
		throw new UnsupportedOperationException("not yet: DESIGN.md J");
	}

	public void tabletBannerClear() {
		throw new UnsupportedOperationException("not yet: DESIGN.md J");
	}

	public void showSingleInteractions(Drug drug) {
		throw new UnsupportedOperationException("not yet: DESIGN.md J");
	}
}
