/*
 * The category built for profile type "grasp"; it adds nothing to Category.
 */
package com.quanetix.android.category;

public class GraspCategory extends Category {
	public GraspCategory(int code, String name, String type, String props) {
		super(code, name, type, props);
	}
}
