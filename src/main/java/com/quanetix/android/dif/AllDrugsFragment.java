package com.quanetix.android.dif;

import androidx.fragment.app.Fragment;

public class AllDrugsFragment extends Fragment {
	public interface DrugSelectedListener {
		void onDrugSelected(int pos);

		void onSingleDrugSelected(Drug drug);
	}
}
