/*
 * The category built for profile type "notes"; it adds nothing to Category.
 */
package com.quanetix.android.category;

public class NotesCategory extends Category {
	public NotesCategory(int code, String name, String type, String props) {
		super(code, name, type, props);
	}
}
