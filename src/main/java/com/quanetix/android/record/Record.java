package com.quanetix.android.record;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.quanetix.android.UBActivity;
import com.quanetix.android.category.CategoriesDB;
import com.quanetix.android.category.Category;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A record of a category's content: its url (code) in the category's content file
 * (content/CODE.json, records {url: html}, entries [{title, url, type}]).
 */
public class Record implements Parcelable {
	protected final String url;
	protected int catCode;
	protected String title;
	protected int type;
	protected String searchString = null;

	public Record(String url, int catCode, String title, int type) {
		this.url = url;
		this.catCode = catCode;
		this.title = title;
		this.type = type;
	}

	/**
	 * The record of that url in the category's content, with the title and type of its entry.
	 */
	public static Record createRecord(UBActivity activity, String url, Category cat, Object unused) {
		Record rec = new Record(url, cat.getCatCode(), null, 0);
		rec.readEntry(content(activity, rec.catCode));
		return rec;
	}

	/**
	 * The content file of a category, null when it is not downloaded.
	 */
	public static JSONObject content(Context ctx, int catCode) {
		try {
			return new JSONObject(UBActivity.readDataFile(ctx, "content/" + catCode + ".json"));
		} catch (Exception e) {
			return null;
		}
	}

	private void readEntry(JSONObject content) {
		JSONArray entries = content == null ? null : content.optJSONArray("entries");
		for (int i = 0; entries != null && i < entries.length(); i++) {
			JSONObject e = entries.optJSONObject(i);
			if (url.equals(e.optString("url"))) {
				title = e.optString("title");
				type = e.optInt("type");
			}
		}
	}

	/**
	 * A record known by its url alone (catCode < 0) takes the first downloaded category that holds it.
	 */
	private JSONObject content(Context ctx) {
		if (catCode >= 0) {
			return content(ctx, catCode);
		}
		for (Category cat : CategoriesDB.getCategoriesDB(ctx).getCategories()) {
			JSONObject content = content(ctx, cat.getCatCode());
			JSONObject records = content == null ? null : content.optJSONObject("records");
			if (records != null && records.has(url)) {
				catCode = cat.getCatCode();
				readEntry(content);
				return content;
			}
		}
		return null;
	}

	public String getUrl() {
		return url;
	}

	public int getCatCode(Context ctx) {
		content(ctx);
		return catCode;
	}

	public String getTitle(Context ctx) {
		content(ctx);
		return title;
	}

	public int getType(UBActivity activity) {
		content(activity);
		return type;
	}

	/**
	 * The record's HTML, null when no downloaded category holds it.
	 */
	public String getHtml(Context ctx) {
		JSONObject content = content(ctx);
		JSONObject records = content == null ? null : content.optJSONObject("records");
		return records == null ? null : records.optString(url, null);
	}

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeInt(catCode);
		dest.writeString(title);
		dest.writeInt(type);
		dest.writeString(searchString);
	}

	public static final Parcelable.Creator<Record> CREATOR = new Parcelable.Creator<Record>() {
		@Override
		public Record createFromParcel(Parcel in) {
			Record rec = new Record(in.readString(), in.readInt(), in.readString(), in.readInt());
			rec.searchString = in.readString();
			return rec;
		}

		@Override
		public Record[] newArray(int size) {
			return new Record[size];
		}
	};
}
