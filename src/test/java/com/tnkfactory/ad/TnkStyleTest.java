/*
 * Checks that the ad-wall style and its five parts survive a Parcel round trip with their values
 * and parent links intact. It also checks how applyStyle resolves values: a part without its own
 * text colour or size takes the root's, and a background resource wins over a background colour.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TnkStyleTest {

	@Test
	public void adWallStyleSurvivesParcelAndPartsInheritRootTextColor() {
		TnkStyle.AdWallStyle style = new TnkStyle.AdWallStyle();
		style.textColor = 0xffff0000;
		style.textSize = 15;
		style.Header.backgroundColor = 0xff00ff00;
		style.Item.textSize = 18;
		// These values are set on the root and on single parts, and they must come back unchanged.
		style.Dialog.background = 7;
		Parcel parcel = Parcel.obtain();
		style.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		TnkStyle.AdWallStyle copy = (TnkStyle.AdWallStyle) TnkStyle.AdWallStyle.CREATOR.createFromParcel(parcel);
		// The reader must consume exactly the bytes the writer wrote.
		assertEquals(parcel.dataSize(), parcel.dataPosition());
		parcel.recycle();

		// The root background was never set, so it comes back as its default.
		assertEquals(0xffeaeaea, copy.backgroundColor);
		assertEquals(0xff00ff00, copy.Header.backgroundColor);
		assertEquals(18, copy.Item.textSize);
		assertEquals(7, copy.Dialog.background);
		assertEquals(0xff7c7c7c, copy.CopyRight.textColor);
		assertEquals(12, copy.CopyRight.textSize);
		// Unparcelling rebuilds the tree: the root has no parent, and each part points to the copy
		// itself.
		assertNull(copy.parent);
		for (TnkStyle part : new TnkStyle[] {copy.Header, copy.Section, copy.Item, copy.Dialog, copy.CopyRight}) {
			assertSame(copy, part.parent);
		}

		TextView header = new TextView(RuntimeEnvironment.getApplication());
		copy.Header.applyStyle(header);
		assertEquals(0xffff0000, header.getCurrentTextColor());
		// getTextSize is in pixels, so it is divided by scaledDensity to compare it with the sp
		// value of 15.
		assertEquals(15f, header.getTextSize() / header.getResources().getDisplayMetrics().scaledDensity, 0.01f);
		TextView item = new TextView(RuntimeEnvironment.getApplication());
		// Item uses its own size of 18 but inherits the root's red text colour.
		copy.Item.applyStyle(item);
		assertEquals(0xffff0000, item.getCurrentTextColor());
		assertEquals(18f, item.getTextSize() / item.getResources().getDisplayMetrics().scaledDensity, 0.01f);
		TextView copyRight = new TextView(RuntimeEnvironment.getApplication());
		copy.CopyRight.applyStyle(copyRight);
		assertEquals(0xff7c7c7c, copyRight.getCurrentTextColor());
	}

	@Test
	public void applyStylePrefersResourceThenColor() {
		View view = new View(RuntimeEnvironment.getApplication());
		TnkStyle style = new TnkStyle();
		// With both a resource and a colour set, the resource wins.
		style.background = android.R.color.white;
		style.backgroundColor = 0xff0000ff;
		style.applyStyle(view);
		assertEquals(0xffffffff, ((ColorDrawable) view.getBackground()).getColor());

		style.background = 0;
		style.applyStyle(view);
		assertEquals(0xff0000ff, ((ColorDrawable) view.getBackground()).getColor());

		// nothing set: the background stays as it was
		new TnkStyle().applyStyle(view);
		assertEquals(0xff0000ff, ((ColorDrawable) view.getBackground()).getColor());
	}
}
