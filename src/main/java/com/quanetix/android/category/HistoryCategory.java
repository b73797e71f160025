/*
 * The category built for profile type "history"; it adds nothing to Category.
 */
package com.quanetix.android.category;

public class HistoryCategory extends Category {
	public HistoryCategory(int code, String name, String type, String props) {
		super(code, name, type, props);
	}
}
