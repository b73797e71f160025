/*
 * Holds one action offered by the server, built from a JSON object and passed between components
 * as a Parcelable. The JSON constructor takes each field with a default. writeToParcel and the
 * private Parcel constructor must keep the same field order, and CREATOR is what Android uses to
 * rebuild the object.
 */
package com.quanetix.android.billing;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * An action the server offers in the app: a message to show or a catalog page to open.
 */
public class InAppAction implements Parcelable {
	public enum InAppActionType {
		message, catalog
	}

	private final InAppActionType type;
	private final String url;
	private final String displayText;
	private final String message;
	private final boolean showInAppStore;
	private final boolean relatedProducts;

	public InAppAction(JSONObject jo) {
		// A missing type means message; an unknown type name makes valueOf throw
		// IllegalArgumentException.
		type = InAppActionType.valueOf(jo.optString("type", InAppActionType.message.name()));
		url = jo.optString("url", null);
		displayText = jo.optString("display_text", null);
		message = jo.optString("message", null);
		// Both flags are false when their key is absent.
		showInAppStore = jo.optBoolean("show_in_app_store", false);
		relatedProducts = jo.optBoolean("related_products", false);
	}

	private InAppAction(Parcel in) {
		// The type travels as its ordinal, so reordering the enum changes what a written parcel
		// reads back as.
		type = InAppActionType.values()[in.readInt()];
		url = in.readString();
		displayText = in.readString();
		message = in.readString();
		// Booleans travel as the ints 1 and 0.
		showInAppStore = in.readInt() == 1;
		relatedProducts = in.readInt() == 1;
	}

	public InAppActionType getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getDisplayText() {
		return displayText;
	}

	public String getMessage() {
		return message;
	}

	public boolean getShowInAppStore() {
		return showInAppStore;
	}

	public boolean isRelatedProductsIAA() {
		return relatedProducts;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the Parcel constructor field for field.
		dest.writeInt(type.ordinal());
		dest.writeString(url);
		dest.writeString(displayText);
		dest.writeString(message);
		dest.writeInt(showInAppStore ? 1 : 0);
		dest.writeInt(relatedProducts ? 1 : 0);
	}

	public static final Creator<InAppAction> CREATOR = new Creator<InAppAction>() {
		public InAppAction createFromParcel(Parcel in) {
			return new InAppAction(in);
		}

		public InAppAction[] newArray(int size) {
			return new InAppAction[size];
		}
	};
}
