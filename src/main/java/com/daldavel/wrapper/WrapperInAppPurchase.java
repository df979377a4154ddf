package com.daldavel.wrapper;

import android.content.Intent;

public class WrapperInAppPurchase {

	public static final int INAPP_SUCCESS = 0;
	public static final int INAPP_ERROR = 1;
	public static final int INAPP_CANCEL = 2;
	private static WrapperInAppPurchase inAppPurchase = new WrapperInAppPurchase(); // SINGLETON PATTERN

	// INAPP_PURCHASE VARIABLES
	private int curInAppItemNumber = -1;
	private String curInAppItemID = null;
	protected int curInAppState = -1;
	protected int curInAppErrorValue = 0;
	protected int curInAppErrorCode = 0;

	// SINGLETON PATTERN
	public static WrapperInAppPurchase getInstance() {
		return inAppPurchase;
	}

	// LIFECYCLE MANAGEMENT
	public void onPause() {  }
	public void onResume() {  }

	// ELEMENTARY FUNCTIONS : DO NOT EDIT
	public void clearInAppPurchase() {

		curInAppItemNumber = -1; 
		curInAppItemID = null;
		curInAppState = -1;
		curInAppErrorValue = 0;
		curInAppErrorCode = 0;

	}
	
	public void setItemNumber(int ItemNumber) {

		curInAppItemNumber = ItemNumber;

	}
	
	public int getItemNumber() {

		return curInAppItemNumber;

	}

	public void setItemID(String ItemID) {

		curInAppItemID = ItemID;

	}
	
	public String getItemID() {

		return curInAppItemID;

	}
	
	public int getInAppState() {
		
		return curInAppState;
		
	}
	
	public int getInAppErrorValue() {
		
		return curInAppErrorValue;

	}

	public int getInAppErrorCode() {
		
		return curInAppErrorCode;
		
	}

	// START IN-APP PURCHASE
    public boolean requestPayment(String appId, String apiVer, String PID, String productName, String TID) {

    	return false;
 
    }
    
    // FINISH IN-APP PURCHASE
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	return false;
    	
    }
    
    // DESTROY VIEW
    public void RemoveView() { }

    // ACTIVITY LIFECYCLE FUNCTIONS
    public void onStart() {  }
	public void onStop() {  }
	public void onDestroy() {  }

}
