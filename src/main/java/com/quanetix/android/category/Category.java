/*
 * Holds one profile category and rebuilds the subclass for its type, both from the profile and
 * from a parcel. The props stay as JSON text and are parsed again on each read, so text that does
 * not parse acts as no props.
 */
package com.quanetix.android.category;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A category of the profile: code, name, type and its props as a JSON text (or null).
 */
public class Category implements Parcelable {
	protected final int code;
	protected final String name;
	protected final String type;
	protected final String props;

	public Category(int code, String name, String type, String props) {
		this.code = code;
		this.name = name;
		this.type = type;
		this.props = props;
	}

	/**
	 * Builds the subclass that matches the profile type.
	 */
	public static Category create(int code, String name, String type, String props) {
		// A switch on a null string would throw NullPointerException, hence this check.
		if (type == null) {
			return new Category(code, name, null, props);
		}
		switch (type) {
			case "content": return new ContentCategory(code, name, type, props);
			case "dif": return new DrugInteractionsCategory(code, name, type, props);
			case "medline": return new MedlineCategory(code, name, type, props);
			case "favorites": return new FavoritesCategory(code, name, type, props);
			case "history": return new HistoryCategory(code, name, type, props);
			case "notes": return new NotesCategory(code, name, type, props);
			case "grasp": return new GraspCategory(code, name, type, props);
			case "foru": return new ForuCategory(code, name, type, props);
			// Unknown types keep the plain class.
			default: return new Category(code, name, type, props);
		}
	}

	public String getName() {
		return name;
	}

	public int getCatCode() {
		return code;
	}

	public boolean getIsClickable() {
		JSONObject json = getPropsJSON();
		// A category is clickable unless its props say "clickable": false; no props or bad JSON
		// also count as clickable.
		return json == null || json.optBoolean("clickable", true);
	}

	public String getProperty(Context ctx, String key) {
		JSONObject json = getPropsJSON();
		// The context is unused. The result is null for no props, a missing key or a JSON null;
		// any other value comes back as text, so 5 becomes "5".
		if (json == null || !json.has(key) || json.isNull(key)) {
			return null;
		}
		return json.optString(key);
	}

	private JSONObject getPropsJSON() {
		if (props == null) {
			return null;
		}
		try {
			return new JSONObject(props);
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The type is written first so createFromParcel can read it and go through create, which
		// restores the subclass: a "dif" category comes back as a DrugInteractionsCategory.
		dest.writeString(type);
		dest.writeInt(code);
		dest.writeString(name);
		dest.writeString(props);
	}

	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
		@Override
		public Category createFromParcel(Parcel in) {
			String type = in.readString();
			int code = in.readInt();
			String name = in.readString();
			String props = in.readString();
			return create(code, name, type, props);
		}

		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
	};
}
