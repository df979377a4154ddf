package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the ad SDK's Parcelable.Creator of TnkStyle.AdWallStyle (the ad SDK is not part of this code).
 */
public class AdWallStyleCreator implements Parcelable.Creator {

	public Object createFromParcel(Parcel in) {
		return new TnkStyle.AdWallStyle(in);
	}

	public Object[] newArray(int size) {
		// Returns an array of the concrete type, so readers can cast it to AdWallStyle[].
		return new TnkStyle.AdWallStyle[size];
	}
}
