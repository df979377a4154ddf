/*
 * Fetches an invitation message from a server and hands it to the device's SMS or email app,
 * reporting every outcome to native code as an integer code. sendToSMS and sendToEmail each start
 * a thread that holds the class lock and calls sendToServer. sendToServer posts a hashed JSON
 * request, stores the returned title and body in static fields, and sets connected only on
 * success. The thread then opens the matching app. Every code goes through
 * postInviteFriendCallBack onto the GL thread, so the constructor must have stored the activity
 * and view before any static method runs.
 */
package com.daldavel.utility.invitefriend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.security.MessageDigest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class InviteFriend {

	public final static int VERSION = 101;
	public static boolean LOG = false;
	private static Activity activity = null;
	private static GLSurfaceView glView = null;
	/**
	 * Reset at the start of each sendToServer call and set true only at its end, after the
	 * response is parsed; the send threads check it right after the call.
	 */
	private static boolean connected = false;
	/**
	 * Sent as the request's "type" field, and used by sendToServer's outer handler to choose
	 * between -2 and -3.
	 */
	private static String shareType = "sms";
	/**
	 * When true, requests go to the test endpoint and send testAppId as "appid" instead of the
	 * package name.
	 */
	private static boolean useTestServer = false;
	/**
	 * Kept when inviteFriendInitialize receives null or an empty id; replaced by any other id it
	 * receives.
	 */
	private static String testAppId = "YOUR_TEST_APP_ID";
	/**
	 * Filled from the server response: title becomes the email subject, and body becomes the SMS
	 * or email text.
	 */
	private static String title = "";
	private static String body = "";
	
	/**
	 * Stores the activity and view in static fields, so a later instance replaces them for every
	 * static method.
	 */
	public InviteFriend(Activity _activity, GLSurfaceView _glView) {
		activity = _activity;
		glView = _glView;	
	}
	
	public int getVersion() {
		return VERSION;
	}
	
	/**
	 * Only 1 selects the test server, and the id matters only then; code 1 is posted every time,
	 * whatever the arguments.
	 */
	public static void inviteFriendInitialize(int useTestServer, String testAppID) {
		InviteFriend.useTestServer = useTestServer == 1 ? true : false;

		if(InviteFriend.useTestServer) {
			if(InviteFriend.useTestServer) {
				if(testAppID == null) 
					testAppID = testAppId;
				else if(testAppID.equals(""))
					testAppID = testAppId;
			}
			else
				testAppID = testAppId;		
			// For example, with the test server on, null or "" keeps the stored default, while
			// "abc" replaces it for later requests.
			testAppId = testAppID;
			LogI("TestAppID : " + testAppId);
			LogI("Use Test Server");
		}
		
		postInviteFriendCallBack(1);
	}
	
	public static void sendToSMS() {
		shareType = "sms";
		LogI("Send To " + shareType);
		
		// Each call replaces sendThread without waiting; the sends run one at a time, each with its
		// own share type, as they share the static connected, title and body.
		sendThread  = new Thread(new Runnable() {
			
			@Override
			public void run() {	
				// shareType is set again here because a later call may have changed it while this
				// thread waited for the lock.
				synchronized (InviteFriend.class) {
					shareType = "sms";
					try {
						// Runs the network round trip on this thread; on any failure sendToServer
						// has already posted its own negative code and left connected false, so
						// this thread posts nothing more.
						sendToServer(0);
						if(connected) {
							// An "smsto:" URI with no number leaves the recipient for the user to
							// choose in the messaging app.
							Uri uri = Uri.parse("smsto:");
							Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
							sendIntent.putExtra("sms_body", body);
						    activity.startActivity(sendIntent);
						    
						    postInviteFriendCallBack(2);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Reached when opening the messaging app throws, since failures inside
						// sendToServer are handled there.
						postInviteFriendCallBack(-2);
					}	
				}
			}
        });
        
        sendThread.start();
	}

	public static void sendToEmail() {
		shareType = "email";
		LogI("Send To " + shareType);

		sendThread = new Thread(new Runnable() {
			
			@Override
			public void run() {	
				synchronized (InviteFriend.class) {
					shareType = "email";
					try {
						sendToServer(0);
						if(connected) {
							   // Hands the stored title and body, as subject and text, to
							   // whichever app handles ACTION_SEND for this type.
							   Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
							   emailIntent.setType("plain/text");
							   emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
							   emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
							   activity.startActivity(emailIntent);
							   
							   postInviteFriendCallBack(3);
						}
					} catch (Exception e) {
						e.printStackTrace();
						postInviteFriendCallBack(-3);
					}
				}
				
			}
        });
        
        sendThread.start();
	}
	
	/**
	 * queueEvent runs the runnable on the GL rendering thread, so the native callback never runs
	 * on the caller's thread. Codes: 1 initialized, 2 SMS app opened, 3 email app opened, -2 SMS
	 * failure, -3 email failure, -4 HTTP failure, -5 no active network, -6 unreadable response.
	 */
	private static void postInviteFriendCallBack(final int callBackType) {
		glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				resultPostInviteFriend(callBackType);
			}
		});
	}
	
	/**
	 * Declared native; it receives each result code, always on the GL thread.
	 */
	public static native void resultPostInviteFriend(int callBackType);
	
	/**
	 * Each failure path posts exactly one negative code and returns with connected still false;
	 * only running to the end counts as success.
	 */
	private static void sendToServer(int sendType) throws Exception {
		// a previous successful request must not count for this one
		connected = false;
        try {
        	String verifyString = "";
        	String URL = "";
        	JSONObject toBeSerialized = new JSONObject();
        	ConnectivityManager cmg = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);   
        	NetworkInfo netInfo = cmg.getActiveNetworkInfo();
    		// getActiveNetworkInfo gives null when no network is active, and the request is then
    		// never sent.
    		if(netInfo== null) {
    			connected = false;
    			postInviteFriendCallBack(-5);
    			return;
    		}        		
        	LogI("Network Active");
        	switch (sendType) {
        	case 0:
    			try {
    				if(useTestServer) {
    					URL = "http://test-server.example";
    					URL += "/common/recommend/request.c2s";
    					toBeSerialized.put("appid", testAppId);
    				}
    				else {
    					URL = "https://server.example";
    					URL += "/common/recommend/request.c2s";
    					toBeSerialized.put("appid", activity.getPackageName());
    				}
    				
    				toBeSerialized.put("ver", 1);
    				toBeSerialized.put("udid", getUDID());
    				// The value is the locale's country code in lower case; a United States locale
    				// gives "us".
    				toBeSerialized.put("language", activity.getResources().getConfiguration().locale.getCountry().toLowerCase());
    				toBeSerialized.put("type", shareType);

    				// This exact JSON text is both the POST body and the input to the SHA-1
    				// header, so the two must come from the same string.
    				verifyString = toBeSerialized.toString();
    				LogI("verifyString : " + verifyString);
    			}
    			catch(Exception e) {
    				e.printStackTrace();
    				LogI("create json data Failed");
    				// Handed to the outer handler, which posts -2 or -3 by share type.
    				throw e;
    			}
        		break;
        	}

    		// SHA-1 yields 20 bytes, so the header carries 40 lowercase hex characters.
    		String verifyResultStr = getHashHex(verifyString.getBytes(), "SHA-1" );
    		HttpClient httpClient = null;
    		try {
	            HttpParams httpParameters = new BasicHttpParams();
	            // The connection and each socket read give up after 3000 ms; a timeout lands in
	            // the catch below and posts -4.
	            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
	            HttpConnectionParams.setSoTimeout(httpParameters, 3000);
	            StringEntity entity = new StringEntity(verifyString, "UTF-8");
	            httpClient = new DefaultHttpClient(httpParameters);
	            HttpPost httpPost = new HttpPost(URL);
	            httpPost.setHeader("Content-type", "text/html");
	            httpPost.addHeader("C2S_DATA_VERIFY", verifyResultStr);
	            LogI("verifyResultStr : " + verifyResultStr);
	            httpPost.setEntity(entity);
	            HttpResponse response = httpClient.execute(httpPost);
	            HttpEntity entityResponse = response.getEntity();
	            String responseStr = EntityUtils.toString(entityResponse);
	            switch (sendType) {
	            case 0:
		            try {
			            // The response must be JSON with string fields "title" and "body";
			            // anything else posts -6.
			            JSONObject json = new JSONObject(responseStr);
			            title = json.getString("title");
			            body = json.getString("body");
			            LogI("Title : " + title);
			            LogI("Body : " + body);
		            }
		            catch(Exception e) {
		            	e.printStackTrace();
		            	LogI("REQUEST To Server Failed");
		        		postInviteFriendCallBack(-6);
		        		return;
		            }   
	            	break;
	            }
	            LogI("responseStr : " + responseStr);
    		} catch (Exception e){
    			e.printStackTrace();
    			
    			if(sendType == 0) 
    				LogI("REQUEST To Server Failed");
    			else
    				LogI("Send To Server Failed");
    			
    			// Covers connection, timeout and read failures; returning here still runs the
    			// finally block.
    			postInviteFriendCallBack(-4);
	            return;
    		} finally {
    			// Frees the request's connections, whatever its outcome.
    			if(httpClient != null) httpClient.getConnectionManager().shutdown();
    		}		 
	       
    		
		} catch (Exception e) {
			e.printStackTrace();
			// Reached for failures outside the HTTP exchange, such as building the JSON.
			if(shareType.equals("sms")) {
				postInviteFriendCallBack(-2);
				return;
			}
			else if(shareType.equals("email")) {
				postInviteFriendCallBack(-3);
				return;
			}
		}
		
		connected = true;
		LogI("connectResult : " + connected);
	}


	/**
	 * Holds only the most recently started send thread; no code here joins it.
	 */
	private static Thread sendThread = null;
	
	/**
	 * Prints the stack trace and returns null if the algorithm cannot be loaded.
	 */
	private static byte[] getHash(byte[] data, String algorithm) {
		byte[] result = null;
		
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			md.update(data);
			result = md.digest();		    
		} catch (Exception e) {

			e.printStackTrace();
		}

        return result;
	}
	
	/**
	 * Each byte becomes two lowercase hex digits, with negative bytes read as unsigned: 0x0a gives
	 * "0a" and -1 gives "ff".
	 */
	private static String getHashHex(byte[] data, String algorithm) {
		
		String ret = "";
        byte[] raw = getHash(data, algorithm);

        for(int i = 0; i < raw.length; i++){
        	ret += String.format("%02x", raw[i]);
        }

        return ret;
	}
	
	/**
	 * Replaces a null device id with a fixed placeholder, so the request always carries a udid
	 * value.
	 */
	private static Object getUDID() {
		TelephonyManager tm =  (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		String UDID = tm.getDeviceId();
		if(UDID == null)
			UDID = "NULLERROR";
		
		return UDID;
	}
	
	/**
	 * Writes to Logcat under the InviteFriend tag, and only while LOG is true, which
	 * Utility.setLog controls.
	 */
	private static void LogI(String msg) {
		if(LOG)
			Log.d("InviteFriend", msg);
	}

}
