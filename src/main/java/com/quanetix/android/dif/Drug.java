/*
 * An immutable drug value: the id that selection is keyed by, the name shown in lists, and a class
 * name.
 */
package com.quanetix.android.dif;

public class Drug {
	private final int id;
	private final String name;
	private final String drugClass;

	public Drug(int id, String name, String drugClass) {
		this.id = id;
		this.name = name;
		this.drugClass = drugClass;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDrugClass() {
		return drugClass;
	}
}
