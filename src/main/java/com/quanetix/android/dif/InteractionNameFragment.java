package com.quanetix.android.dif;

import androidx.fragment.app.Fragment;

public class InteractionNameFragment extends Fragment {
	public interface InteractionSelectedListener {
		void onInteractionSelected(int msg);
	}
}
