package com.quanetix.android.medline;

import android.view.View;

/**
 * The host of MedlSearchFrag's search and history buttons.
 */
public interface MedlSearchContainer {
	void historyButtonClick(View v);

	void searchButtonClick(View v);
}
