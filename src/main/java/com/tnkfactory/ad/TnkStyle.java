package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Style node. A zero field means unset. textColor and textSize fall back to the parent chain, and
 * the background does not.
 */
public class TnkStyle {

	// 광고벽 스타일 정의.
	public static AdWallStyle AdWall = new AdWallStyle();
                   
	// State List Drawable 추가시 필요.
	private final static int[] statePressed  = new int[] {android.R.attr.state_pressed};
	private final static int[] stateFocused  = new int[] {android.R.attr.state_focused};
	private final static int[] stateNormal   = new int[] {}; 
	
	// Resource Cache.
	private static Rect  listItemPadding       = null; // List Item 에서 사용.
	private static Drawable  listHeaderBackground  = null; // List Header 에서 사용.
	private static Rect  boxPadding  = null; 
	private static Drawable greenBox = null;
	private static Drawable orangeBox = null;
	private static Drawable blueBox = null;
	private static Drawable greyBox = null;
	
	// Bitmap Cache. (같은 Resource 를 여러번 읽지 않도록)
	private static Map bitmapCache = new HashMap();

	// 속성.
	public TnkStyle parent = null;
	public int background  = 0;
	public int backgroundColor = 0;
	public int textColor = 0;
	public int textSize = 0;
	
	// Nine Patch Drawable (.9.png) Load.
	private static Drawable loadNinePatch(Context context, String ninePatchImage, Rect padding) {
		// Cache is keyed by resource path. A failed decode stores null, so the next call decodes
		// again.
		Bitmap bitmap = (Bitmap)bitmapCache.get(ninePatchImage);
		if (bitmap == null) {
			InputStream in = context.getClassLoader().getResourceAsStream(ninePatchImage);
			bitmap = BitmapFactory.decodeStream(in);
			try { if (in != null) in.close(); } catch (IOException e) { }
			// put cache.
			bitmapCache.put(ninePatchImage, bitmap);
		}
		
		Drawable obj = null;
		if (bitmap != null) {
			byte[] chunk = bitmap.getNinePatchChunk();
			obj = new NinePatchDrawable(bitmap, chunk, padding, null);
		}
		return obj;
	}
	
	// none pressed = normal_color
	// pressed      = press_color
	// focused      = press_color 
	protected static Drawable createListItemBackground(Context context) {
		// Padding 값 계산. (최초 한번)
		if (listItemPadding == null) {
			ThemeManager thema = AdEnvironment.getInstance(context).getThemeManager();
			float density = thema.density;
			// Casting truncates, e.g. density 1.5 gives 25,21,25,21.
			int left = (int)(17 * density); 
			int top = (int)(14 * density);
			int right = (int)(17 * density); 
			int bottom = (int)(14 * density);
			listItemPadding = new Rect(left, top, right, bottom);
		}
		
		// State List Drawable
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(statePressed, loadNinePatch(context, "com/tnkfactory/res/list_item_down.9.png", listItemPadding));
		drawable.addState(stateFocused, loadNinePatch(context, "com/tnkfactory/res/list_item_down.9.png", listItemPadding));
		// The empty state set matches every state, so it must be added last or pressed and focused
		// would never be shown.
		drawable.addState(stateNormal,  loadNinePatch(context, "com/tnkfactory/res/list_item_normal.9.png", listItemPadding));
		return drawable;
	}

	// List Header 배경 (최초 한번 생성)
	protected static Drawable createListHeaderBackground(Context context) {
		// Built once, and the same instance is returned to every caller.
		if (listHeaderBackground == null) {
			InputStream in = context.getClassLoader().getResourceAsStream("com/tnkfactory/res/list_header_bg.png");
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			try { if (in != null) in.close(); } catch (IOException e) { }
			listHeaderBackground = new BitmapDrawable(bitmap);
		}
		return listHeaderBackground;
	}
	protected static Drawable getGreenBox(Context context) {
		// Cached, and the same instance is returned on every call.
		if (greenBox == null) {
			greenBox = loadNinePatch(context, "com/tnkfactory/res/green_box.9.png", getBoxPadding(context));
		}
		return greenBox;
	}
	protected static Drawable getOrangeBox(Context context) {
		if (orangeBox == null) {
			orangeBox = loadNinePatch(context, "com/tnkfactory/res/orange_box.9.png", getBoxPadding(context));
		}
		return orangeBox;
	}
	protected static Drawable getBlueBox(Context context) {
		if (blueBox == null) {
			blueBox = loadNinePatch(context, "com/tnkfactory/res/blue_box.9.png", getBoxPadding(context));
		}
		return blueBox;
	}
	protected static Drawable getGreyBox(Context context) {
		if (greyBox == null) {
			greyBox = loadNinePatch(context, "com/tnkfactory/res/grey_box.9.png", getBoxPadding(context));
		}
		return greyBox;
	}
	private static Rect getBoxPadding(Context context) {
		// Padding 값 계산. (최초 한번)
		if (boxPadding == null) {
			ThemeManager thema = AdEnvironment.getInstance(context).getThemeManager();
			float density = thema.density;
			// e.g. density 2 gives 12,4,12,4.
			int left = (int)(6 * density); 
			int top = (int)(2 * density);
			int right = (int)(6 * density); 
			int bottom = (int)(2 * density);
			boxPadding = new Rect(left, top, right, bottom);
		}
		return boxPadding;
	}
	
	// 하위 스타일에서 Override 할 수 있다.
	protected Drawable getBackgroundDrawable(Context context) {
		return null;
	}
	
	// View 에 스타일을 적용시킨다.
	protected final void applyStyle(View view) {
		// Background
		TnkStyle style = this;
		// Precedence is resource, then color, then the subclass drawable. A color of 0 cannot be
		// chosen because 0 means unset.
		if (background != 0) {
			view.setBackgroundResource(background);
		}
		else if (backgroundColor != 0) {
			view.setBackgroundColor(backgroundColor);
		}
		else {
			Context context = view.getContext();
			if (getBackgroundDrawable(context) != null) {
				view.setBackgroundDrawable(getBackgroundDrawable(context));
			}
		}
		
		if (view instanceof TextView) {

			// TextColor, 값이 없으면 상위 스타일에서 찾는다.
			for (style = this; style.parent != null; style = style.parent) {
				if (style.textColor != 0) break;
			}
			((TextView)view).setTextColor(style.textColor);

			// TextSize
			for (style = this; style.parent != null; style = style.parent) {
				// setTextSize(float) uses sp units.
				if (style.textSize > 0) break;
			}
			((TextView)view).setTextSize(style.textSize);
		}
	}
	
	/**
	 * Field order must match TnkStyle(Parcel). parent is not written.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(background);
		dest.writeInt(backgroundColor);
		dest.writeInt(textColor);
		dest.writeInt(textSize);		
	}
	
	TnkStyle() {
		super();
	}
	
	TnkStyle(Parcel in) {
		super();
		// Reads in the same order writeToParcel writes.
		background = in.readInt();
		backgroundColor = in.readInt();
		textColor = in.readInt();
		textSize = in.readInt();
	}

	/**
	 * 광고벽 세부 설정 클래스.
	 */
	public static class AdWallStyle extends TnkStyle implements Parcelable {
	
		// 세부설정
		public HeaderStyle Header = null;
		public ItemStyle   Section = null;
		public ItemStyle   Item = null;
		public DialogStyle Dialog = null;
		public TnkStyle CopyRight = null;
	
		/**
		 * Black text on the root is inherited by Header, Section, Item and Dialog through parent.
		 */
		public AdWallStyle() {
			super();
		
			this.textColor = 0xff000000;
		
			this.Header = new HeaderStyle();
			this.Header.parent = this;
		
			this.Section = new ItemStyle();
			this.Section.parent = this;

			this.Item = new ItemStyle();
			this.Item.parent = this;

			this.Dialog = new DialogStyle();
			this.Dialog.parent = this;
		
			// CopyRight 생성
			this.CopyRight = new TnkStyle();
			this.CopyRight.parent = this;
			this.CopyRight.textSize = 12;
			this.CopyRight.textColor = 0xff7c7c7c; // 회색
		
			this.backgroundColor = 0xffeaeaea;
		}

		public AdWallStyle(Parcel in) {
			super(in);
			this.Header = new HeaderStyle(in);
			this.Header.parent = this;
		
			this.Section = new ItemStyle(in);
			this.Section.parent = this;

			this.Item = new ItemStyle(in);
			this.Item.parent = this;

			this.Dialog = new DialogStyle(in);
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

	/**
	 * Stand-in for the ad SDK's style of the ad wall's header (the ad SDK is not part of this code).
	 * Unset fields fall back to the parent style, see TnkStyle.
	 */
	public static class HeaderStyle extends TnkStyle {

		public HeaderStyle() {
			super();
		}

		public HeaderStyle(Parcel in) {
			super(in);
		}
	}

	/**
	 * Stand-in for the ad SDK's style of the ad wall's list sections and items (the ad SDK is not part of this code).
	 * Unset fields fall back to the parent style, see TnkStyle.
	 */
	public static class ItemStyle extends TnkStyle {

		public ItemStyle() {
			super();
		}

		public ItemStyle(Parcel in) {
			super(in);
		}
	}

	/**
	 * Stand-in for the ad SDK's style of the ad wall's dialog (the ad SDK is not part of this code).
	 * Unset fields fall back to the parent style, see TnkStyle.
	 */
	public static class DialogStyle extends TnkStyle {

		public DialogStyle() {
			super();
		}

		public DialogStyle(Parcel in) {
			super(in);
		}
	}
}
