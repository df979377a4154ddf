/*
 * Holds one purchase record (signed data, signature, transaction id, product id and state number),
 * plus an enum that maps stored state numbers back to purchase states.
 */
package com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.billing.v3;

public class BillingObject {
    public String m_strPID;
	public String m_strTID;
	public String m_strSignedData;
	public String m_strSignature;
	public int m_iState;

	public BillingObject(String strSignedData, String strSignature, 
	        String strTID, String strPID, int iState) {
		m_strSignedData = strSignedData;
		m_strSignature = strSignature;
		m_strTID = strTID;
		m_strPID = strPID;
		m_iState = iState;
	}
	
	public static enum PurchaseState {
        /**
         * Ordinals are what gets stored, so reordering these constants changes the meaning of
         * saved rows.
         */
        REQUESTED, PURCHASED, USER_CANCELED, ERROR_OCCURED, WAIT_CONSUME;

        // Converts from an ordinal value to the PurchaseState
        public static PurchaseState valueOf(int index) {
            PurchaseState[] values = PurchaseState.values();
            // Any negative number, or one past the last constant, maps to ERROR_OCCURED instead of
            // throwing.
            if (index < 0 || index >= values.length) {
                return ERROR_OCCURED;
            }
            return values[index];
        }
    }
}
