package com.quanetix.android.dif;

public class InteractionListAdapter {
	public interface InteractionsChangedListener {
		void onInteractionsChanged(int sigEffects, int dupeEffects);
	}
}
