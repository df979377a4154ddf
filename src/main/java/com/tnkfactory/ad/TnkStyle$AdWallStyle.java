package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 광고벽 세부 설정 클래스.
 */
public class TnkStyle$AdWallStyle extends TnkStyle implements Parcelable {
	
	// 세부설정
	public TnkStyle$HeaderStyle Header = null;
	public TnkStyle$ItemStyle   Section = null;
	public TnkStyle$ItemStyle   Item = null;
	public TnkStyle$DialogStyle Dialog = null;
	public TnkStyle CopyRight = null;
	
	/**
	 * Black text on the root is inherited by Header, Section, Item and Dialog through parent.
	 */
	public TnkStyle$AdWallStyle() {
		super();
		
		this.textColor = 0xff000000;
		
		this.Header = new TnkStyle$HeaderStyle();
		this.Header.parent = this;
		
		this.Section = new TnkStyle$ItemStyle();
		this.Section.parent = this;

		this.Item = new TnkStyle$ItemStyle();
		this.Item.parent = this;

		this.Dialog = new TnkStyle$DialogStyle();
		this.Dialog.parent = this;
		
		// CopyRight 생성
		this.CopyRight = new TnkStyle();
		this.CopyRight.parent = this;
		this.CopyRight.textSize = 12;
		this.CopyRight.textColor = 0xff7c7c7c; // 회색
		
		this.backgroundColor = 0xffeaeaea;
	}

	public TnkStyle$AdWallStyle(Parcel in) {
		super(in);
		this.Header = new TnkStyle$HeaderStyle(in);
		this.Header.parent = this;
		
		this.Section = new TnkStyle$ItemStyle(in);
		this.Section.parent = this;

		this.Item = new TnkStyle$ItemStyle(in);
		this.Item.parent = this;

		this.Dialog = new TnkStyle$DialogStyle(in);
		this.Dialog.parent = this;
		
		this.CopyRight = new TnkStyle(in);
		this.CopyRight.parent = this;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// Each part writes its four ints in sequence, with flags passed as 0.
		super.writeToParcel(dest, 0);
		this.Header.writeToParcel(dest, 0);
		this.Section.writeToParcel(dest, 0);
		this.Item.writeToParcel(dest, 0);
		this.Dialog.writeToParcel(dest, 0);
		this.CopyRight.writeToParcel(dest, 0);
	}

	public static final Parcelable.Creator CREATOR = new AdWallStyleCreator(); 
}
