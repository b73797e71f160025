/*
 * Holds parallel key and value arrays and a start index. It can be sent through a Parcel, and
 * getParamsString turns the pairs into a query string.
 */
package com.quanetix.android.medline;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Medline search: parameter keys and values, and the first result wanted.
 */
public class SearchData implements Parcelable {
	private final String[] keys;
	private final String[] vals;
	private final int start;

	public SearchData(String[] keys, String[] vals, int start) {
		this.keys = keys;
		this.vals = vals;
		this.start = start;
	}

	/**
	 * key=value pairs joined with '&', empty keys left out, spaces in values as '+'.
	 */
	public String getParamsString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] == null || keys[i].isEmpty()) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A null value gives "key=". Only spaces are encoded, so ("term", "heart attack")
			// becomes term=heart+attack.
			sb.append(keys[i]).append('=').append(vals[i] == null ? "" : vals[i].replace(' ', '+'));
		}
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(keys);
		dest.writeStringArray(vals);
		dest.writeInt(start);
	}

	public static final Parcelable.Creator<SearchData> CREATOR = new Parcelable.Creator<SearchData>() {
		@Override
		public SearchData createFromParcel(Parcel in) {
			// Fields are read in the order writeToParcel writes them: keys, vals, then start.
			String[] keys = in.createStringArray();
			String[] vals = in.createStringArray();
			return new SearchData(keys, vals, in.readInt());
		}

		@Override
		public SearchData[] newArray(int size) {
			return new SearchData[size];
		}
	};
}
