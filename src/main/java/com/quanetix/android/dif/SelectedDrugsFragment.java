package com.quanetix.android.dif;

import androidx.fragment.app.Fragment;

public class SelectedDrugsFragment extends Fragment {
	public interface SelDrugSelectedListener {
		void onSelDrugSelected(int pos);
	}
}
