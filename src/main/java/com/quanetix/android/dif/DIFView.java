package com.quanetix.android.dif;

import android.widget.ViewFlipper;

import com.quanetix.android.category.DrugInteractionsCategory;

/**
 * The phone DIF screens: 0 drug selection, 1 interactions, 2 effects.
 */
public class DIFView extends ViewFlipper {
	private final DIFActivity activity;
	private final DrugInteractionsCategory difCategory;

	public DIFView(DIFActivity activity, DrugInteractionsCategory difCategory) {
		super(activity);
		this.activity = activity;
		this.difCategory = difCategory;
	}

	public boolean canGoBack() {
		throw new UnsupportedOperationException("not yet: DESIGN.md J");
	}

	public void updateSelectedNumber() {
		throw new UnsupportedOperationException("not yet: DESIGN.md J");
	}

	public void refreshBothDrugLists() {
		throw new UnsupportedOperationException("not yet: DESIGN.md J");
	}

	public void updateBanner(DrugInteractionsCategory difCategory, int sigEffects) {
		throw new UnsupportedOperationException("not yet: DESIGN.md J");
	}

	public void setBanner(DrugInteractionsCategory difCategory) {
		throw new UnsupportedOperationException("not yet: DESIGN.md J");
	}

	public void clearAndResetFindDrugsList() {
		throw new UnsupportedOperationException("not yet: DESIGN.md J");
	}

	public void refreshInterations() {
		throw new UnsupportedOperationException("not yet: DESIGN.md J");
	}

	public void showSingleInteractions(Drug drug) {
		throw new UnsupportedOperationException("not yet: DESIGN.md J");
	}
}
