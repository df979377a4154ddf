package com.tnkfactory.ad;

import android.os.Parcel;

/**
 * Stand-in for the ad SDK's style of the ad wall's dialog (the ad SDK is not part of this code).
 * Unset fields fall back to the parent style, see TnkStyle.
 */
public class TnkStyle$DialogStyle extends TnkStyle {

	public TnkStyle$DialogStyle() {
		super();
	}

	public TnkStyle$DialogStyle(Parcel in) {
		super(in);
	}
}
