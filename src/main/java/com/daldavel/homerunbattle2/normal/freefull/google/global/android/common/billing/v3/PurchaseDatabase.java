/*
 * Keeps a local SQLite table of purchases keyed by developer payload. The constructor opens the
 * table for writing once, and close releases it. updatePurchase writes a whole row, replacing any
 * row with the same payload, and removePurchase deletes by payload. GetPurchasedList reads every
 * row back as BillingObject instances, with the signed data Base64-encoded. The public read and
 * write methods are synchronized on the instance and share the single mDb handle.
 */
package com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.billing.v3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PurchaseDatabase {
	private static final boolean DEBUG = false;
	private static final String TAG = "PurchaseDatabase";
	
	private static final String DATABASE_NAME = "purchase.db";
    private static final int    DATABASE_VERSION = 1;
    private static final String PURCHASE_HISTORY_TABLE_NAME = "history";
    
    static final String HISTORY_PRODUCT_ID_COL = "ProductId";
    static final String HISTORY_STATE_COL = "PurchaseState";
    static final String HISTORY_SIGNED_DATA_COL = "SignedData";
    static final String HISTORY_SIGNATURE_COL = "Signature";
    static final String HISTORY_DEVELOPER_PAYLOAD_COL = "developerPayload";    
    /**
     * Order matters: the readers fetch columns by position, so index 0 is the payload and index 4
     * is the signature.
     */
    private static final String[] HISTORY_COLUMNS = {
    	HISTORY_DEVELOPER_PAYLOAD_COL, HISTORY_STATE_COL,
    	HISTORY_PRODUCT_ID_COL, HISTORY_SIGNED_DATA_COL, HISTORY_SIGNATURE_COL
    };    
    
    private class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) {
            createPurchaseTable(db);
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (newVersion == DATABASE_VERSION) {
                return;
            }
            Log.w(TAG, "Database upgrade from old: " + oldVersion + " to: " + newVersion);
            // Update if version changed
            db.execSQL("DROP TABLE IF EXISTS " + PURCHASE_HISTORY_TABLE_NAME);
            createPurchaseTable(db);
        }
        
        private void createPurchaseTable(SQLiteDatabase db) {
            // The payload is the primary key, so there is at most one row per payload and a later
            // write for that payload replaces the earlier one.
            db.execSQL("CREATE TABLE " + PURCHASE_HISTORY_TABLE_NAME + "("
                    + HISTORY_DEVELOPER_PAYLOAD_COL + " TEXT PRIMARY KEY, "
                    + HISTORY_STATE_COL   + " INTEGER, "     
                    + HISTORY_PRODUCT_ID_COL + " TEXT, "
                    + HISTORY_SIGNED_DATA_COL + " TEXT, "
                    + HISTORY_SIGNATURE_COL + " TEXT )"
                    );
        }
    }    

    private DatabaseHelper mDatabaseHelper;
    private SQLiteDatabase mDb;
    
    public PurchaseDatabase(Context context) {
        mDatabaseHelper = new DatabaseHelper(context);        
        // On first run, opening here creates the table through onCreate; all later queries use
        // this handle until close.
        mDb = mDatabaseHelper.getWritableDatabase();
    }
    
    public void close() {
        mDatabaseHelper.close();
    }
    
    private void insertOrder(String developerPayload, BillingObject.PurchaseState state, String productId, String strSignedData, String strSignature) {
        ContentValues values = new ContentValues();
        values.put(HISTORY_DEVELOPER_PAYLOAD_COL, developerPayload);
        // The state is stored as its enum ordinal, for example PURCHASED as 1, and decoded with
        // PurchaseState.valueOf(int).
        values.put(HISTORY_STATE_COL, state.ordinal());
        values.put(HISTORY_PRODUCT_ID_COL, productId);
        values.put(HISTORY_SIGNED_DATA_COL, strSignedData);
        values.put(HISTORY_SIGNATURE_COL, strSignature);
        // replace inserts the row, or first deletes the row whose payload conflicts and then
        // inserts the new one.
        mDb.replace(PURCHASE_HISTORY_TABLE_NAME, null, values);
    }    
    
    public void LogDatabase() {
        Cursor cursor = mDb.query(PURCHASE_HISTORY_TABLE_NAME, HISTORY_COLUMNS,
                null, null, null, null, null);
        if(cursor != null) {
            try {
                int iIndex = 0;
                // Logs one line per row, with a counter that starts at zero.
                while (cursor.moveToNext()) {
            		Log.i(TAG, "LogDatabase Row : " + iIndex);
                    String devPayload = cursor.getString(0);
                    int iState = cursor.getInt(1);
                    String strTID = cursor.getString(2);
                    String strSignedData = cursor.getString(3);
                    String strSignature = cursor.getString(4);
                    BillingObject.PurchaseState eState = BillingObject.PurchaseState.valueOf(iState);
                    iIndex++;
                }
            }
            finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }            
    }
    
    /**
     * Reads all rows with no filter or ordering; the finally block closes the cursor even if a row
     * read throws.
     */
    public synchronized Object[] GetPurchasedList() {
        Cursor cursor = mDb.query(PURCHASE_HISTORY_TABLE_NAME, HISTORY_COLUMNS,
                null, null, null, null, null);
        if(cursor == null) {
        	return null;
        }
        
        List<BillingObject> kBillingInfo = new ArrayList<BillingObject>();
        String strEncodedData = null;
        try {
            int iIndex = 0;
            while (cursor.moveToNext()) {
                String devPayload = cursor.getString(0);
                int iState = cursor.getInt(1);
                String strPID = cursor.getString(2);
                String strSD = cursor.getString(3);
                String strSignature = cursor.getString(4);
                BillingObject.PurchaseState eState = BillingObject.PurchaseState.valueOf(iState);
                // The signed data is re-encoded with the package's Base64 helper from its
                // default-charset bytes; a null column stays null.
                if(strSD != null) 
                	strEncodedData = Base64.encode(strSD.getBytes());
                else
                	strEncodedData = null;
                // The payload fills the transaction-id slot, and the state goes through valueOf,
                // so a stored 7 comes back as ERROR_OCCURED, ordinal 3.
                kBillingInfo.add(new BillingObject(strEncodedData, strSignature, devPayload, strPID, eState.ordinal()));
                iIndex++;
            }
        }
        finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        
        Object[] arrResult = null;
        // An empty table yields null rather than an empty array, so callers must check for null.
        if(kBillingInfo.size() != 0) {
        	arrResult = kBillingInfo.toArray();
        }
        return arrResult;
    }

    /**
     * Does the same upsert as insertOrder, but serialized with the other synchronized methods.
     */
    public synchronized void updatePurchase(String developerPayload, BillingObject.PurchaseState purchaseState, String productId, String strSignedData, String strSignature) {
        insertOrder(developerPayload, purchaseState, productId, strSignedData, strSignature);
    }
    
    public synchronized void removePurchase(String tid) 
    {
        // Deletes by developer payload despite the parameter name; a value with no matching row
        // deletes nothing.
        mDb.delete(PURCHASE_HISTORY_TABLE_NAME, HISTORY_DEVELOPER_PAYLOAD_COL + "=?", new String[] {tid});
    }
}
