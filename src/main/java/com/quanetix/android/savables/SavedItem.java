package com.quanetix.android.savables;

/**
 * A saved favorite, recent or note.
 */
public interface SavedItem {
	String getTitle();
}
