/*
 * Checks that PurchaseDatabase keeps a purchase history that outlives the instance. Records are
 * written with updatePurchase and the instance is closed. A new instance over the same app
 * database then reads them back by TID. The test also checks that a second write to a TID
 * overwrites the record, that signed data is stored Base64-encoded while null stays null, that
 * LogDatabase logs each record, and that removing every TID brings GetPurchasedList back to null.
 */
package com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.billing.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseDatabaseTest {

	/**
	 * Indexes the returned array by m_strTID so the assertions don't depend on row order; if two
	 * rows shared a TID, only the last would be kept.
	 */
	private static Map<String, BillingObject> byTid(Object[] list) {
		Map<String, BillingObject> map = new HashMap<String, BillingObject>();
		for (Object o : list) map.put(((BillingObject) o).m_strTID, (BillingObject) o);
		return map;
	}

	@Test
	public void historyKeepsPurchasesReplacesByPayloadAndRemoves() {
		Context context = RuntimeEnvironment.getApplication();
		// long enough that a wrapping encoder would break the line, with bytes that give +, / and padding
		String signed = "{\"orderId\":\"12999763169054705758.1371079406387615\",\"productId\":\"coin_100\"}>\u00fb\u00ff\u00ffx";
		PurchaseDatabase db = new PurchaseDatabase(context);
		// An empty history comes back as null rather than as an empty array.
		assertNull(db.GetPurchasedList());
		db.updatePurchase("tid-1", BillingObject.PurchaseState.REQUESTED, "coin_100", null, null);
		db.updatePurchase("tid-2", BillingObject.PurchaseState.PURCHASED, "coin_500", "a", "sig2");
		db.updatePurchase("tid-3", BillingObject.PurchaseState.USER_CANCELED, "coin_100", null, null);
		// This is the second write for tid-1; the size of 3 below shows it replaced the REQUESTED
		// row instead of adding a fourth.
		db.updatePurchase("tid-1", BillingObject.PurchaseState.WAIT_CONSUME, "coin_100", signed, "sig1");
		db.close();

		// the history is the app's purchase.db: a new instance reads it back
		assertTrue(context.getDatabasePath("purchase.db").exists());
		db = new PurchaseDatabase(context);
		Map<String, BillingObject> list = byTid(db.GetPurchasedList());
		assertEquals(3, list.size());
		BillingObject one = list.get("tid-1");
		assertEquals("coin_100", one.m_strPID);
		assertEquals(BillingObject.PurchaseState.WAIT_CONSUME.ordinal(), one.m_iState);
		// The expected value is built with the JDK encoder over the string's default-charset
		// bytes, so the stored form must be standard, unwrapped Base64.
		assertEquals(java.util.Base64.getEncoder().encodeToString(signed.getBytes()), one.m_strSignedData);
		assertEquals("sig1", one.m_strSignature);
		// One byte "a" encodes to two characters plus two padding signs, giving "YQ==".
		assertEquals("YQ==", list.get("tid-2").m_strSignedData);
		assertNull(list.get("tid-3").m_strSignedData);
		assertEquals(BillingObject.PurchaseState.USER_CANCELED.ordinal(), list.get("tid-3").m_iState);

		ShadowLog.clear();
		db.LogDatabase();
		// One log line for each of the three stored records.
		assertEquals(3, ShadowLog.getLogsForTag("PurchaseDatabase").size());

		db.removePurchase("tid-1");
		// Removing a TID that isn't there must neither throw nor touch the other rows, as the size
		// of 2 below shows.
		db.removePurchase("no-such-tid");
		list = byTid(db.GetPurchasedList());
		assertEquals(2, list.size());
		assertEquals(BillingObject.PurchaseState.PURCHASED.ordinal(), list.get("tid-2").m_iState);
		db.removePurchase("tid-2");
		db.removePurchase("tid-3");
		assertNull(db.GetPurchasedList());
		db.close();
	}
}
