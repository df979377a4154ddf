package com.daldavel.hub.api.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

/**
 * A ViewAnimator that hub layouts use to switch between a progress view and the content.
 */
public class ViewChanger extends ViewAnimator {

	public ViewChanger(Context context) {
		super(context);
	}

	/**
	 * Needed to inflate from XML layouts, which pass their attributes here.
	 */
	public ViewChanger(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
