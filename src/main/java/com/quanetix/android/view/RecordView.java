package com.quanetix.android.view;

/**
 * Shows a record: its title and HTML.
 */
public class RecordView {
	public enum BundleKey {
		SEARCH_LINK
	}
}
