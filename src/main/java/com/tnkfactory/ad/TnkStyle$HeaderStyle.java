package com.tnkfactory.ad;

import android.os.Parcel;

/**
 * Stand-in for the ad SDK's style of the ad wall's header (the ad SDK is not part of this code).
 * Unset fields fall back to the parent style, see TnkStyle.
 */
public class TnkStyle$HeaderStyle extends TnkStyle {

	public TnkStyle$HeaderStyle() {
		super();
	}

	public TnkStyle$HeaderStyle(Parcel in) {
		super(in);
	}
}
