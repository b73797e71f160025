package com.quanetix.android.record;

import android.os.Parcel;
import android.os.Parcelable;

import com.quanetix.android.UBActivity;
import com.quanetix.android.category.Category;

/**
 * A record of a category's content.
 */
public class Record implements Parcelable {
	protected final String url;
	protected final int catCode;
	protected final String title;
	protected final int type;
	protected String searchString = null;

	public Record(String url, int catCode, String title, int type) {
		this.url = url;
		this.catCode = catCode;
		this.title = title;
		this.type = type;
	}

	public static Record createRecord(UBActivity activity, String url, Category cat, Object unused) {
		throw new UnsupportedOperationException("not yet: DESIGN.md G");
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	public int getType(UBActivity activity) {
		throw new UnsupportedOperationException("not yet: DESIGN.md G");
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
