/*
 * A lazily created singleton for the timeline-updated flag. Listeners are kept by key, and each
 * call to setTimelineUpdated tells them all, even when the value did not change.
 */
package com.quanetix.android.medline;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Singleton holding the timeline-updated flag and the listeners told when it changes.
 */
public class ForuProfile {
	public interface ForuProfileChangedListener {
		void onForuProfileChanged(int changeType, int numChanged);
	}

	private static ForuProfile instance = null;
	/**
	 * Keyed by string, so adding under a key already present replaces that listener. Notification
	 * follows insertion order.
	 */
	private final Map<String, ForuProfileChangedListener> listeners = new LinkedHashMap<>();
	private boolean timelineUpdated = false;

	public static synchronized ForuProfile getInstance(Context ctx) {
		if (instance == null) {
			instance = new ForuProfile();
		}
		return instance;
	}

	public void addListener(String key, ForuProfileChangedListener listener) {
		listeners.put(key, listener);
	}

	public boolean getTimelineUpdated() {
		return timelineUpdated;
	}

	public void setTimelineUpdated(boolean updated) {
		timelineUpdated = updated;
		for (ForuProfileChangedListener l : listeners.values()) {
			// The change type is always 0, and the count is 1 for updated and 0 otherwise.
			l.onForuProfileChanged(0, updated ? 1 : 0);
		}
	}

	/**
	 * The next getInstance builds a fresh profile with no listeners and the flag false.
	 */
	public static void resetInstance() {
		instance = null;
	}
}
