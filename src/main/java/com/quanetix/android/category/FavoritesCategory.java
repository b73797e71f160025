/*
 * The category built for profile type "favorites"; it adds nothing to Category.
 */
package com.quanetix.android.category;

public class FavoritesCategory extends Category {
	public FavoritesCategory(int code, String name, String type, String props) {
		super(code, name, type, props);
	}
}
