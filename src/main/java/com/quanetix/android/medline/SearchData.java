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

	public String getParamsString() {
		throw new UnsupportedOperationException("not yet: DESIGN.md I");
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
