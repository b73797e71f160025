package com.quanetix.android;

import android.net.Uri;
import android.view.View;

import com.quanetix.android.medline.MedlSearchContainer;
import com.quanetix.android.medline.MedlSearchFrag;

/**
 * Medline search: query field, Classic and Clinical limits, results.
 */
public class MedlineActivity extends UBActivity implements MedlSearchFrag.OnFragmentInteractionListener, MedlSearchContainer {
	@Override
	public void onFragmentInteraction(Uri uri) {
		throw new UnsupportedOperationException("not yet: DESIGN.md I");
	}

	@Override
	public void historyButtonClick(View v) {
		throw new UnsupportedOperationException("not yet: DESIGN.md I");
	}

	@Override
	public void searchButtonClick(View v) {
		throw new UnsupportedOperationException("not yet: DESIGN.md I");
	}
}
