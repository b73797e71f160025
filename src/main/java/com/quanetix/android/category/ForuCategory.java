/*
 * A category of profile type "foru" that reads its kind from its props.
 */
package com.quanetix.android.category;

public class ForuCategory extends Category {
	public enum ForuCatType {
		foru_feed, foru_timeline
	}

	public ForuCategory(int code, String name, String type, String props) {
		super(code, name, type, props);
	}

	/**
	 * The props value "foru_type"; foru_feed when absent or unknown.
	 */
	public ForuCatType getForuType() {
		// The context is unused, so null works. The match is exact: "foru_timeline" gives
		// foru_timeline, while "Timeline" gives foru_feed.
		String foruType = getProperty(null, "foru_type");
		for (ForuCatType t : ForuCatType.values()) {
			if (t.name().equals(foruType)) {
				return t;
			}
		}
		return ForuCatType.foru_feed;
	}
}
