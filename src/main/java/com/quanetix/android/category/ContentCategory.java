/*
 * The category built for profile type "content"; it adds nothing to Category.
 */
package com.quanetix.android.category;

public class ContentCategory extends Category {
	public ContentCategory(int code, String name, String type, String props) {
		super(code, name, type, props);
	}
}
