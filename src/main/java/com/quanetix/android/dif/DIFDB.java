package com.quanetix.android.dif;

import android.content.Context;

import com.quanetix.android.category.Category;
import com.quanetix.android.record.Record;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Drugs and interactions of the Drug Interactions category's content (content/<code>.json).
 */
public class DIFDB {
	/** The selected drugs found to interact with nothing. */
	public static final Set<Integer> noInteractions = new HashSet<>();

	final List<Drug> drugs = new ArrayList<>();
	final List<Interaction> interactions = new ArrayList<>();

	public static class Interaction {
		final Drug a, b;
		final int significance;
		final String name, effect;

		Interaction(Drug a, Drug b, int significance, String name, String effect) {
			this.a = a;
			this.b = b;
			this.significance = significance;
			this.name = name;
			this.effect = effect;
		}

		boolean involves(Drug d) {
			return a == d || b == d;
		}
	}

	/**
	 * Empty when there is no category or its content is missing.
	 */
	public DIFDB(Context ctx, Category cat) {
		JSONObject json = cat == null ? null : Record.content(ctx, cat.getCatCode());
		if (json == null) {
			return;
		}
		try {
			JSONArray list = json.getJSONArray("drugs");
			for (int i = 0; i < list.length(); i++) {
				JSONObject d = list.getJSONObject(i);
				drugs.add(new Drug(d.getInt("id"), d.getString("name"), d.optString("class")));
			}
			Collections.sort(drugs, (x, y) -> x.getName().compareToIgnoreCase(y.getName()));
			list = json.getJSONArray("interactions");
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				JSONArray ids = o.getJSONArray("drugs");
				interactions.add(new Interaction(getDrug(ids.getInt(0)), getDrug(ids.getInt(1)),
						o.getInt("significance"), o.getString("name"), o.getString("effect")));
			}
		} catch (Exception e) {
			drugs.clear();
			interactions.clear();
		}
	}

	Drug getDrug(int id) {
		for (Drug d : drugs) {
			if (d.getId() == id) {
				return d;
			}
		}
		return null;
	}

	/**
	 * The interactions among the given drugs (of one drug with the others when single is not
	 * null). Without single, noInteractions becomes the given drugs that interact with none.
	 */
	List<Interaction> findInteractions(List<Drug> sel, Drug single) {
		List<Interaction> found = new ArrayList<>();
		for (Interaction i : interactions) {
			if (sel.contains(i.a) && sel.contains(i.b) && (single == null || i.involves(single))) {
				found.add(i);
			}
		}
		if (single == null) {
			noInteractions.clear();
			for (Drug d : sel) {
				noInteractions.add(d.getId());
			}
			for (Interaction i : found) {
				noInteractions.remove(i.a.getId());
				noInteractions.remove(i.b.getId());
			}
		}
		return found;
	}

	/**
	 * The pairs of the given drugs that are of one class.
	 */
	static int countDuplicates(List<Drug> sel) {
		int n = 0;
		for (int i = 0; i < sel.size(); i++) {
			for (int j = i + 1; j < sel.size(); j++) {
				if (sel.get(i).getDrugClass().equals(sel.get(j).getDrugClass())) {
					n++;
				}
			}
		}
		return n;
	}
}
