/*
 * The category built for profile type "dif"; it adds nothing to Category.
 */
package com.quanetix.android.category;

public class DrugInteractionsCategory extends Category {
	public DrugInteractionsCategory(int code, String name, String type, String props) {
		super(code, name, type, props);
	}
}
