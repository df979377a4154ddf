package com.tnkfactory.ad;

import android.os.Parcel;

/**
 * Stand-in for the ad SDK's style of the ad wall's list sections and items (the ad SDK is not part of this code).
 * Unset fields fall back to the parent style, see TnkStyle.
 */
public class TnkStyle$ItemStyle extends TnkStyle {

	public TnkStyle$ItemStyle() {
		super();
	}

	public TnkStyle$ItemStyle(Parcel in) {
		super(in);
	}
}
