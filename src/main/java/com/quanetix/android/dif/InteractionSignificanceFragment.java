package com.quanetix.android.dif;

import androidx.fragment.app.Fragment;

public class InteractionSignificanceFragment extends Fragment {
	public interface InteractionSelectedListener {
		void onInteractionSelected(int msg);
	}
}
