/*
 * Gives native game code one static set of Java entry points, and declares the native methods that
 * Java calls back into. Store-type constants pick per-store identifiers, game codes and the pages
 * opened by ShowUpdateAppPage and ShowReviewPage. UI work either runs through runOnUiThread or
 * goes to MainActivity.mainactivity.m_kHandler as a Message whose code is a window id OR-ed with a
 * show or close flag. HTTP helpers block the calling thread and report through
 * HTTPURLConnectionResponse, Data and Finalize or through PostFinalize. JSON helpers hand org.json
 * objects around as plain Objects and return -1 or null instead of throwing. Shared static state
 * covers the pixel buffer, the block list with its bound service and an asynchronously filled
 * package size, and nearly every method reads MainActivity.mainactivity, so it must be assigned
 * first.
 */
package jni;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.util.FloatMath;

import com.daldavel.homerunbattle2.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the class works as a namespace shared by every caller, and its static
 * fields are process-wide state.
 */
public class Natives {
    /**
     * Store type ids that every store switch below keys on; a type a switch does not list falls to
     * an empty string, to 1069 or to no action, depending on the method.
     */
    public static final int APPSTORE_GOOGLE = 3;
    public static final int APPSTORE_GOOGLE_CHINA = 7;
    public static final int APPSTORE_KT = 1;
    public static final int APPSTORE_KT_FREE = 10;
    public static final int APPSTORE_LG = 2;
    public static final int APPSTORE_LG_FREE = 9;
    public static final int APPSTORE_SAMSUNG_CES = 6;
    public static final int APPSTORE_SAMSUNG_GLOBAL = 5;
    public static final int APPSTORE_SAMSUNG_LOCAL = 4;
    public static final int APPSTORE_SKT = 0;
    public static final int APPSTORE_SKT_FREE = 8;
    public static final int HD = 7;
    /**
     * Keyboard ids run from 0 to 6, and MAX_KEYBOARD equals their count, so it serves as an
     * exclusive upper bound.
     */
    public static final int KEYBOARD_CHATTING = 6;
    public static final int KEYBOARD_NICKNAME_EDIT = 2;
    public static final int KEYBOARD_NICKNAME_REG = 1;
    public static final int KEYBOARD_NONE = 0;
    public static final int KEYBOARD_RIVAL_REG = 3;
    public static final int KEYBOARD_ROOMCREATE_PASSWORD = 4;
    public static final int KEYBOARD_ROOMJOIN_PASSWORD = 5;
    public static final int MAX_KEYBOARD = 7;
    public static final int PREMIUN_HD = 10;
    public static final int TEXT_TYPE_ABILITY = 7;
    public static final int TEXT_TYPE_AGREE = 2;
    public static final int TEXT_TYPE_AIM = 4;
    public static final int TEXT_TYPE_ASSIGNMENT = 3;
    public static final int TEXT_TYPE_KEYBOARD = 5;
    public static final int TEXT_TYPE_MESSAGE = 1;
    public static final int TEXT_TYPE_POPUP = 0;
    public static final int TEXT_TYPE_TIP = 6;
    public static final int WSVGA = 2;
    public static final int WSVGA_NEW_TABLET = 8;
    public static final int WSVGA_NEW_TABLET_WIFI = 9;
    public static final int WSVGA_WIFI = 3;
    public static final int WVGA = 0;
    public static final int WVGA_WIFI = 1;
    public static final int WXGA = 4;
    public static final int WXGA_TABLET = 5;
    public static final int WXGA_TABLET_WIFI = 6;

    /**
     * Destination buffer for getCanvasData. It starts null and must hold at least width times
     * height ints of TextCanvas.s_kBitmapCach before that method runs.
     */
    public static int[]	pixels = null;
    
    /**
     * Package names that checkBlockInstallList looks for. UpdateBlockList swaps in a whole new
     * array and does not add to this one.
     */
    public static String[] s_strBlockInstallList = {"idv.aqua.bulldog", "com.android.xxx"};
    /**
     * Proxy to the LookAround service. It is null between bindService and onServiceConnected and
     * again after a disconnect, so callers must test it before use.
     */
    public static ILookAroundBind	s_kServiceBind = null;
    
    /**
     * These callbacks arrive on the main thread after the bindService call in startService;
     * asInterface wraps the raw binder as ILookAroundBind.
     */
    public static ServiceConnection s_kLookAroundConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            s_kServiceBind = ILookAroundBind.Stub.asInterface(service);
        }

        public void onServiceDisconnected(ComponentName className) {
        	s_kServiceBind = null;
        }
    };
    /**
     * Code size reported by the stats callback that PrepareCustomData starts. It reads 0 until
     * that callback has run.
     */
    public static long m_iCustomData0=0;
    

    
    /**
     * Wraps sha1 for callers that cannot handle the checked exception, and returns null when the
     * SHA1 algorithm is unavailable.
     */
    public static String calcSHA1(String text)  {
        String strSha1 = null;
        try {
            strSha1 = sha1(text);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return strSha1;
    }
 
    /**
     * Hashes the string's bytes in the platform default charset and writes the 20-byte digest as
     * 40 lowercase hex digits. %02x treats a negative Byte as unsigned, so byte -1 becomes "ff"
     * and byte 10 becomes "0a".
     */
    public static String sha1(String text) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA1");
        byte[] sha1hash = digest.digest(text.getBytes());
        String ret = new String();
        for (int i = 0; i < sha1hash.length; i++) {
            ret += String.format("%02x", sha1hash[i]);
        }
        return ret;
    }
    
    
    
    /**
     * Maps a store type to that store's application identifier string, and returns an empty string
     * for unlisted types. ShowReviewPage builds the product detail URI for the two
     * APPSTORE_SAMSUNG_* types from this value.
     */
    public static String GetAppStoreID(int iAppStoreType)
    {
    	String strIdentifier = "";
    	switch (iAppStoreType) {
    		case Natives.APPSTORE_SKT:				strIdentifier="com.daldavel.homerunbattle2.normal.paidfull.tstore.kr.android.common";	break;
        	case Natives.APPSTORE_KT:				strIdentifier="com.daldavel.homerunbattle2.normal.paidfull.olleh.kr.android.common";	break;
    	    case Natives.APPSTORE_LG:				strIdentifier="com.daldavel.homerunbattle2.normal.paidfull.oz.kr.android.common";		break;
    	    case Natives.APPSTORE_GOOGLE:			strIdentifier="com.daldavel.homerunbattle2.normal.freefull.google.global.android.common";	break;
    	    case Natives.APPSTORE_SAMSUNG_LOCAL:	strIdentifier="com.daldavel.homerunbattle2.l.tryandbuy.samsungapps.kr.android.samsung";	break;
    	    case Natives.APPSTORE_SAMSUNG_GLOBAL:	strIdentifier="com.daldavel.homerunbattle2.l.tryandbuy.samsungapps.global.android.samsung";	break;
    	    case Natives.APPSTORE_SAMSUNG_CES:		strIdentifier="com.daldavel.homerunbattle2.normal.demo.ces.global.android.samsung";	break;
    	    case Natives.APPSTORE_GOOGLE_CHINA:		strIdentifier="com.daldavel.homerunbattle2.normal.freefull.google.cn.android.common";	break;
    		case Natives.APPSTORE_SKT_FREE:			strIdentifier="com.daldavel.homerunbattle2.normal.freefull.tstore.kr.android.common";	break;
            case Natives.APPSTORE_LG_FREE:			strIdentifier="com.daldavel.homerunbattle2.normal.freefull.oz.kr.android.common";		break;
            case Natives.APPSTORE_KT_FREE:			strIdentifier="com.daldavel.homerunbattle2.normal.freefull.olleh.kr.android.common";		break;
        }
    	return strIdentifier;
    }
    
    /**
     * Only the three paid and three free store types in this switch have an AID, and all other
     * types return an empty string. ShowUpdateAppPage sends the APPSTORE_LG and APPSTORE_LG_FREE
     * values as the PID extra.
     */
    public static String GetAppStoreAID(int iAppStoreType)
    {
    	String strAID = "";
    	switch (iAppStoreType) {
    		case Natives.APPSTORE_SKT:	strAID="<TSTORE_PAID_AID>";		break;
        	case Natives.APPSTORE_KT:	strAID="<OLLEH_PAID_AID>";			break;
    	    case Natives.APPSTORE_LG:	strAID="<OZ_PAID_AID>";		break;
    	    case Natives.APPSTORE_SKT_FREE:	strAID="<TSTORE_FREE_AID>";	break;
    	    case Natives.APPSTORE_LG_FREE:	strAID="<OZ_FREE_AID>";	break;
    	    case Natives.APPSTORE_KT_FREE:	strAID="<OLLEH_FREE_AID>";	break;
        }
    	return strAID;
    }
    
    
    
    /**
     * Returns a value only for APPSTORE_LG and APPSTORE_LG_FREE; every other type gets an empty
     * string.
     */
    public static String GetAppStoreARMID(int iAppStoreType)
    {
    	String strIdentifier = "";
    	switch (iAppStoreType) {
	    	case Natives.APPSTORE_LG:				strIdentifier="<OZ_PAID_ARM_ID>";break;
        	case Natives.APPSTORE_LG_FREE:			strIdentifier="<OZ_FREE_ARM_ID>";break;
        	
        }
    	return strIdentifier;
    }

    /**
     * Several types only delegate to ShowReviewPage. APPSTORE_KT and APPSTORE_KT_FREE start an
     * update service and then close the activity, the APPSTORE_LG pair open an explicit update
     * activity, and APPSTORE_SAMSUNG_CES and unknown types do nothing.
     */
    public static void ShowUpdateAppPage(int iAppStoreType)
    {
    	switch (iAppStoreType) {
		case Natives.APPSTORE_SKT:
			ShowReviewPage(iAppStoreType);
			break;
		case Natives.APPSTORE_GOOGLE:
			ShowReviewPage(iAppStoreType);
			break;
		case Natives.APPSTORE_SAMSUNG_LOCAL:
			ShowReviewPage(iAppStoreType);
			break;
		case Natives.APPSTORE_SAMSUNG_GLOBAL:
			ShowReviewPage(iAppStoreType);
			break;
		case Natives.APPSTORE_GOOGLE_CHINA:
			ShowReviewPage(iAppStoreType);
			break;
			
		case Natives.APPSTORE_SKT_FREE:
			ShowReviewPage(iAppStoreType);
			break;
		case Natives.APPSTORE_KT:
			MainActivity.mainactivity.runOnUiThread(new Runnable()
	    	{
				public void run()
				{
					Intent i = new Intent("com.kt.olleh.intent.action.UPDATE");
					i.putExtra("type", "APP");
					i.putExtra("package_name", MainActivity.mainactivity.getPackageName());
					MainActivity.mainactivity.startService(i);
			
					// appExit runs after startService inside the same runnable, so the update
					// request is handed off before the activity finishes.
					Natives.appExit();
				}
	    	});
			break;
		case Natives.APPSTORE_KT_FREE:
			MainActivity.mainactivity.runOnUiThread(new Runnable()
	    	{
				public void run()
				{
					Intent i = new Intent("com.kt.olleh.intent.action.UPDATE");
					i.putExtra("type", "APP");
					i.putExtra("package_name", MainActivity.mainactivity.getPackageName());
					MainActivity.mainactivity.startService(i);
			
					Natives.appExit();
				}
	    	});
			break;
		case Natives.APPSTORE_LG:
			MainActivity.mainactivity.runOnUiThread(new Runnable()
	    	{
				public void run()
				{
					// Starts from the store's launch intent when the store is installed and the
					// manager exists, and from an empty Intent otherwise; setClassName then sets
					// the target either way.
					Intent i = null;
					PackageManager manager = MainActivity.mainactivity.getPackageManager();
			    	if(manager!=null)
                    	i = manager.getLaunchIntentForPackage("android.lgt.appstore");
			    	if(i==null)
                    	i = new Intent();
					
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.setClassName("android.lgt.appstore", "android.lgt.appstore.ExternalUpdate");
					
					// The PID carries the paid AID here and the free AID in the APPSTORE_LG_FREE
					// branch, which is the only difference between the two branches.
					i.putExtra("PID", GetAppStoreAID(Natives.APPSTORE_LG));
					MainActivity.mainactivity.startActivity(i);
				}
	    	});
			break;
		case Natives.APPSTORE_LG_FREE:
			MainActivity.mainactivity.runOnUiThread(new Runnable()
	    	{
				public void run()
				{
					Intent i = null;
					PackageManager manager = MainActivity.mainactivity.getPackageManager();
			    	if(manager!=null)
                    	i = manager.getLaunchIntentForPackage("android.lgt.appstore");
			    	if(i==null)
                    	i = new Intent();
					
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.setClassName("android.lgt.appstore", "android.lgt.appstore.ExternalUpdate");
					
					i.putExtra("PID", GetAppStoreAID(Natives.APPSTORE_LG_FREE));
					MainActivity.mainactivity.startActivity(i);
				}
	    	});
			break;
		case Natives.APPSTORE_SAMSUNG_CES:
			break;
		default:
			break;
    	}
    }

    /**
     * Branches that build and start an intent run inside runOnUiThread, while the openURL branches
     * start their activity on the calling thread. APPSTORE_SAMSUNG_CES and unknown types do
     * nothing.
     */
    public static void ShowReviewPage(int iSelectedAppStore)
    {
    	switch (iSelectedAppStore) {
		case Natives.APPSTORE_GOOGLE:
			MainActivity.mainactivity.runOnUiThread(new Runnable()
	    	{
				public void run()
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
			    	// The market scheme lets the device's store app resolve the details page from
			    	// the package id given after id=.
			    	intent.setData(Uri.parse("market://details?id=com.daldavel.homerunbattle2.normal.freefull.google.global.android.common"));
			    	MainActivity.mainactivity.startActivity(intent);
				}
	    	});
			break;
		case Natives.APPSTORE_KT:
			Natives.openURL("http://m.gamestudio.example/r?c=2141");
			break;
		case Natives.APPSTORE_KT_FREE:
			Natives.openURL("http://m.gamestudio.example/r?c=2128");
			break;
		case Natives.APPSTORE_LG:
			Natives.openURL("http://m.gamestudio.example/r?c=2140");
			break;
		case Natives.APPSTORE_LG_FREE:
			Natives.openURL("http://m.gamestudio.example/r?c=2129");
			break;
		case Natives.APPSTORE_SAMSUNG_CES:
			break;
		case Natives.APPSTORE_SAMSUNG_LOCAL:
			MainActivity.mainactivity.runOnUiThread(new Runnable()
	    	{
				public void run()
				{
					Intent intent = new Intent();
		        	// The URI ends with the GetAppStoreID value for the same store type, so the
		        	// two must stay in step.
		        	intent.setData(Uri.parse(String.format("samsungapps://ProductDetail/%s", GetAppStoreID(Natives.APPSTORE_SAMSUNG_LOCAL))));
		        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		        	MainActivity.mainactivity.startActivity(intent);
				}
	    	});
			break;
		case Natives.APPSTORE_SAMSUNG_GLOBAL:
			MainActivity.mainactivity.runOnUiThread(new Runnable()
	    	{
				public void run()
				{
					Intent intent = new Intent();
		        	intent.setData(Uri.parse(String.format("samsungapps://ProductDetail/%s", GetAppStoreID(Natives.APPSTORE_SAMSUNG_GLOBAL))));
		        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		        	MainActivity.mainactivity.startActivity(intent);   
				}
	    	});
			break;
		case Natives.APPSTORE_SKT:
			MainActivity.mainactivity.runOnUiThread(new Runnable()
	    	{
				public void run()
				{
					// Follows the same fallback pattern as the update branches: it reuses the
					// store's launch intent when one exists, then points it explicitly at the main
					// class with the action and extras set below.
					Intent libIntent = null;
					PackageManager packmag = MainActivity.mainactivity.getPackageManager();
					if(packmag!=null)
						libIntent = packmag.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");
					if(libIntent==null)
						libIntent = new Intent();
					
					libIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					
					// {client app package name}/{class name}
					libIntent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
					
					// Client action
					libIntent.setAction("COLLAB_ACTION");
					
					// Product Ui Type,{Product CoCode},{Display Ui Type}
					libIntent.putExtra("com.skt.skaf.COL.URI", "PRODUCT_VIEW/<TSTORE_PAID_PRODUCT_ID>/0".getBytes());
							
					// Requester
					libIntent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
					MainActivity.mainactivity.startActivity(libIntent);
				}
	    	});
			break;
		case Natives.APPSTORE_SKT_FREE:
			MainActivity.mainactivity.runOnUiThread(new Runnable()
	    	{
				public void run()
				{
					Intent libIntent = null;
					PackageManager packmag = MainActivity.mainactivity.getPackageManager();
					if(packmag!=null)
						libIntent = packmag.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");
					if(libIntent==null)
						libIntent = new Intent();
					
					libIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					
					// {client app package name}/{class name}
					libIntent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
					
					// Client action
					libIntent.setAction("COLLAB_ACTION");
					
					// Product Ui Type,{Product CoCode},{Display Ui Type}
					libIntent.putExtra("com.skt.skaf.COL.URI", "PRODUCT_VIEW/<TSTORE_FREE_PRODUCT_ID>/0".getBytes());
							
					// Requester
					libIntent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
					MainActivity.mainactivity.startActivity(libIntent);
				}
	    	});
			break;
		case Natives.APPSTORE_GOOGLE_CHINA:
			MainActivity.mainactivity.runOnUiThread(new Runnable()
	    	{
				public void run()
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
			    	intent.setData(Uri.parse("market://details?id=com.daldavel.homerunbattle2.normal.freefull.google.cn.android.common"));
			    	MainActivity.mainactivity.startActivity(intent);
				}
	    	});
			break;
		default:
			break;
    	}
    }
    
    
    /**
     * Unlike the string lookups, an unknown store type gets the fallback code 1069 rather than an
     * empty value.
     */
    public static int GetAppStoreGameCode(int iAppStoreType)
    {
    	int iGameCode = 0;
    	switch (iAppStoreType) {
		case Natives.APPSTORE_SKT:				iGameCode=1276;		break;
    	case Natives.APPSTORE_KT:				iGameCode=1277;		break;
	    case Natives.APPSTORE_LG:				iGameCode=1278;		break;
	    case Natives.APPSTORE_GOOGLE:			iGameCode=2019;		break;
	    case Natives.APPSTORE_SAMSUNG_LOCAL:	iGameCode=1325;		break;
	    case Natives.APPSTORE_SAMSUNG_GLOBAL:	iGameCode=1333;		break;
	    case Natives.APPSTORE_SAMSUNG_CES:		iGameCode=1360;		break;
	    case Natives.APPSTORE_GOOGLE_CHINA:		iGameCode=2042;		break;
    	case Natives.APPSTORE_SKT_FREE:			iGameCode=2048;		break;
        case Natives.APPSTORE_LG_FREE:			iGameCode=2056;		break;
        case Natives.APPSTORE_KT_FREE:			iGameCode=2055;		break;
    	default:iGameCode=1069;break;
    	}
    	return iGameCode;
    }
    
    
	/**
	 * Native lookup; the declared Object return leaves the concrete result type to the native
	 * implementation.
	 */
	public static native Object GetTextString(int iTextType, int iIndex);

	/**
	 * Passes the width, height, density and run flag to native code.
	 */
	public static native void OnCreated( int iWidth, int iHeight, int iDensity, boolean bIsRun );
    
    // InAppPurchase
    public static void OpenAppStoreDialog(String strItemID, String strTID, int iAppStoreType) {
		// Forwards the item id, transaction id and store type to the activity's purchase flow,
		// with the leading argument fixed at 0.
		MainActivity.mainactivity.runInAppPurchase(0, strItemID, strTID, iAppStoreType);
	}
    
    // C2S accounts SignUp and login
    public static native void SignUpWindowSignUp();
    public static native void SignUpWindowLogin();
    
    public static native void LogInWindowExit(boolean bExit);
    public static native void LogInWindowForgot();
    public static native void LogInWindowLogIn(String id, String password);
    
    // 256 : show, 512 : hide
    public static void showSignUp(boolean value) {
		// The message code is the window id OR-ed with the show or close flag, so one int tells
		// the handler both which window and which action.
		MainActivity.mainactivity.m_kHandler.sendEmptyMessage(MainActivity.SIGN_UP_WINDOW | (value ? MainActivity.SHOW_WINDOW : MainActivity.CLOSE_WINDOW));
    }
    
	public static void showLogIn(boolean value, String strEmail) {
		// Message.obtain takes a pooled message. The email rides in obj only when showing, so a
		// close request carries a null obj.
		Message msg = Message.obtain(MainActivity.mainactivity.m_kHandler, MainActivity.LOGIN_WINDOW | (value ? MainActivity.SHOW_WINDOW : MainActivity.CLOSE_WINDOW), 0, 0);
		if( value )
			msg.obj = strEmail;
		MainActivity.mainactivity.m_kHandler.sendMessage(msg);
    }
    
    // open browser
    public static void openURL(String szURL) {
    	// Starts the activity on the calling thread with no chooser. If no installed app handles
    	// the URI, startActivity throws ActivityNotFoundException.
    	Uri uri = Uri.parse(szURL);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		MainActivity.mainactivity.startActivity(it);
	}
    
    /**
     * Display density scale factor, for example 1.5 on a 240 dpi screen.
     */
    public static float getDensity() {
    	return MainActivity.mainactivity.getResources().getDisplayMetrics().density;
	}
    
    // font
    public static void createFont(Paint mLabelPaint, int type, int size)
    {
    	// The size is scaled by the activity's font scale and truncated: size 20 gives 30 at scale
    	// 1.5 and 26 at scale 1.33.
    	mLabelPaint.setTextSize((int)(size * MainActivity.mainactivity.m_fFontScale));
		mLabelPaint.setAntiAlias(true);
		mLabelPaint.setARGB(255, 0, 0, 0);
		
		// Type 1 selects bold, type 2 italic and any other value normal; the null family name
		// picks the default typeface in that style.
		int iTypeFace = Typeface.NORMAL;
		if( type==1 )
			iTypeFace = Typeface.BOLD;
		else if( type==2 )
			iTypeFace = Typeface.ITALIC;
		
		mLabelPaint.setTypeface(Typeface.create((String)null, iTypeFace));							  
		mLabelPaint.setTextAlign(Paint.Align.LEFT);
    }
    
    public static void drawTextToCanvas(TextCanvas canvas, Paint textPaint, String string, int w, int h)
    {
    	// Create sizes the canvas before anything is drawn. The baseline sits at ceil(-ascent) -
    	// 1, so an ascent of -14.2 draws the text at y = 14 and its tallest glyphs reach the top
    	// row.
    	canvas.Create(w, h);
    	canvas.mCanvas.drawText(string, 0, (int)FloatMath.ceil(-textPaint.ascent()) - 1, textPaint);
    }
    
    public static int getTextWidth(Paint textPaint, String string)
    {
    	// Rounded up, so a width of 57.3 reserves 58 pixels.
    	return (int)FloatMath.ceil(textPaint.measureText(string));
    }
    
    public static int getTextHeight(Paint textPaint)
    {
    	// The height adds ascent and descent, each rounded up separately: an ascent of -14.2 and a
    	// descent of 3.6 give 15 + 4 = 19.
    	return (int)FloatMath.ceil(-textPaint.ascent()) + (int)FloatMath.ceil(textPaint.descent());
    }
    
    public static Object getCanvasData(TextCanvas canvas) {
		// Copies the shared TextCanvas.s_kBitmapCach bitmap, not the canvas argument, into the
		// static pixels array with a row stride equal to its width. It returns that same array, so
		// each call overwrites the previous result.
		TextCanvas.s_kBitmapCach.getPixels(pixels, 0, TextCanvas.s_kBitmapCach.getWidth(),
				0, 0, TextCanvas.s_kBitmapCach.getWidth(), TextCanvas.s_kBitmapCach.getHeight());
        return pixels;
    }
    
    public static void Break(String strAssert) {
    }
    
    // network
    public static String GetFromHTTP(String url) {
    	// Blocking GET that returns the body. It returns an empty string for a malformed URL, a
    	// failed open, any status other than 200 or a read error.
    	URL curl = null;
    	try {
			curl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return "";
		}
    	
    	HttpURLConnection conn = null;
    	try {
			conn = (HttpURLConnection) curl.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		// The connect timeout is 20000 ms, and caching is off so each call goes to the network.
		conn.setConnectTimeout(20000);
		conn.setUseCaches(false);
		int iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
		try {
			// getResponseCode performs the request. Any failure there becomes 500, so the 200
			// check below rejects it.
			iResponseCode = conn.getResponseCode();
		} catch (Exception e) {
			iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
		}
		String szRet = "";
		
		if( iResponseCode==HttpURLConnection.HTTP_OK )
		{
			boolean bOK = true;
			BufferedReader br = null;
			StringBuilder html = new StringBuilder();
			try {
				br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				while (true) {
					String s = br.readLine();
					if (s == null)
						break;
					// readLine drops line terminators, so a two-line body "a" and "b" comes back
					// as "ab".
					html.append(s);
				}
				br.close();
			} catch (Exception ex) {
				bOK = false;
			}
			
			if( bOK )
			{
				szRet = html.toString();
			}
		}
		
		// Every path that got past openConnection reaches this disconnect, including non-200
		// responses.
		conn.disconnect();
    	return szRet;
    }
    
    public static native void	HTTPURLConnectionData(int param, String szData);
	public static native void	HTTPURLConnectionResponse(int param, int responseCode);
	public static native void	HTTPURLConnectionFinalize(int param);	
	public static native void	HTTPURLConnectionPostFinalize(int iResponseCode, String szData, int iPostType);
	
	
    /**
     * Callback order for one request, all on the calling thread with the same param:
     * HTTPURLConnectionResponse fires first with the status (500 if the request failed).
     * HTTPURLConnectionData fires only on 200 with a complete read, and HTTPURLConnectionFinalize
     * always fires last, after disconnect.
     */
    public static void HTTPURLConnection_Get(HttpURLConnection conn, int param)
    {					
		// These settings apply only while the connection is not yet connected, so the caller must
		// pass one that has not been used.
		conn.setConnectTimeout(20000);
		conn.setUseCaches(false);
		int iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
		try {
			iResponseCode = conn.getResponseCode();
		} catch (Exception e) {
			iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
		}
		HTTPURLConnectionResponse(param, iResponseCode);
		if( iResponseCode==HttpURLConnection.HTTP_OK )
		{
			boolean bOK = true;
			BufferedReader br = null;
			StringBuilder html = new StringBuilder();
			try {
				br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				while (true) {
					String s = br.readLine();
					if (s == null)
						break;
					html.append(s);
				}
				br.close();
			} catch (Exception ex) {
				bOK = false;
			}
			
			if( bOK )
			{
				HTTPURLConnectionData(param, html.toString());
			}
		}
		
		conn.disconnect();
		// Finalize comes after disconnect, so native code hears of the end only once the
		// connection is closed.
		HTTPURLConnectionFinalize(param);

    }
    
	/**
	 * Every exit path calls HTTPURLConnectionPostFinalize exactly once. strRecvData stays null
	 * unless the status is 200 and the body read completes, and the code stays 500 for failures
	 * before or during the request.
	 */
	public static void HTTPURLConnection_Post(HttpURLConnection conn, String strSendBody, int iPostType)
	{
		int iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
		String strRecvData = null;
		try {			
			// setRequestMethod must run before the connection opens; afterwards it throws
			// ProtocolException, which the catch turns into a 500 finalize.
			conn.setRequestMethod("POST");
		} catch (Exception e) {
			e.printStackTrace();
			HTTPURLConnectionPostFinalize(iResponseCode, strRecvData, iPostType);
			return;
		}
		conn.setConnectTimeout(20000);
		conn.setUseCaches(false);
		
		String strVerify = null;
		try {
			// The C2S-VERIFY header carries the 40-digit hex SHA1 of the body text.
			strVerify = Natives.sha1(strSendBody);
		} catch (Exception e) {
			e.printStackTrace();
			HTTPURLConnectionPostFinalize(iResponseCode, strRecvData, iPostType);
			return;
		}
		conn.setRequestProperty("C2S-VERIFY", strVerify);	
		conn.setRequestProperty("Content-Type", "text/html");
		conn.setRequestProperty("charset", "UTF-8");
		
		// setDoOutput must be set before getOutputStream, which opens the connection and sends the
		// headers set above.
		conn.setDoOutput(true);	
		try {
			
			OutputStream os = conn.getOutputStream();
			os.write( strSendBody.getBytes("UTF-8"));
			os.flush();
			os.close();
			
		} catch (Exception e) {
			e.printStackTrace();
			conn.disconnect();
			HTTPURLConnectionPostFinalize(iResponseCode, strRecvData, iPostType);
			return;
		}
		
		
		try {
			// Reading the status waits for the server's reply to the body written above.
			iResponseCode = conn.getResponseCode();
		} catch (Exception e) {
			e.printStackTrace();
			iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
		}

		if( iResponseCode==HttpURLConnection.HTTP_OK )
		{
			boolean bOK = true;
			BufferedReader br = null;
			StringBuilder html = new StringBuilder();
			try {
				
				br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				while (true) {
					String s = br.readLine();
					if (s == null)
						break;
					html.append(s);
				}
				br.close();
				
			} catch (Exception ex) {
				ex.printStackTrace();
				bOK = false;
			}
			
			if( bOK )
				strRecvData = html.toString();
 
		}
			
		conn.disconnect();

		HTTPURLConnectionPostFinalize(iResponseCode, strRecvData, iPostType);
	}
    
    // System
    public static int CheckActiveConnection() {
		// Returns 1 for Wi-Fi, 0 for mobile, 2 for WiMAX or Ethernet and -1 when no network is
		// both available and connected. The checks run in that order, so a device with Wi-Fi and
		// mobile both up reports 1, and a type the device lacks gives a null NetworkInfo and is
		// skipped.
		int retValue = -1;
		ConnectivityManager connectivityManager =
	      (ConnectivityManager)MainActivity.mainactivity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = null;
		if (( null != (networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI))
		      && (networkInfo.isAvailable()) 
		      && (networkInfo.isConnected()) )) {
			retValue = 1;				
			return retValue;
	    } else if (( null != (networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE))
	          && (networkInfo.isAvailable()) 
	          && (networkInfo.isConnected()) )) {
		    retValue = 0;
		    return retValue;
		} else if (( null != (networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX))
		      && (networkInfo.isAvailable()) 
		      && (networkInfo.isConnected()) )) {			
			retValue = 2;			
			return retValue;			
		} else if (( null != (networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET))
		      && (networkInfo.isAvailable()) 
		      && (networkInfo.isConnected()) )) {			
			retValue = 2;			
			return retValue;	
		}
		return retValue;
	}
    
    // JSON
    public static Object CreateJSONArray( String szJsonString )
	{
		// Returns null instead of throwing when the text is not a JSON array, so callers must
		// check the result before passing it to the JSONArray_ helpers.
		JSONArray jJSONArray = null;
		try {
			jJSONArray = new JSONArray(szJsonString);
       	} catch (JSONException e){}
		return jJSONArray;
	}
	
	/**
	 * Each getter casts its Object argument to the JSON type in its name, so passing null or the
	 * other JSON type throws instead of returning the fallback. A missing or non-numeric entry
	 * returns -1, which cannot be told apart from a stored -1.
	 */
	public static int JSONArray_GetInt(Object jJSONObject, int iIndex)
	{
	    JSONArray jCurrent = (JSONArray) jJSONObject;
	    
	    int iRet = -1;
	    try{
    		iRet = jCurrent.getInt(iIndex);
    	} catch (JSONException e){}
	    return iRet;
	}
	
	/**
	 * Returns null for a missing index or for a value that cannot be read as a string.
	 */
	public static Object JSONArray_GetString(Object jJSONObject, int iIndex)
	{
	    JSONArray jCurrent = (JSONArray) jJSONObject;
	    
	    String iRet = null;
	    try{
    		iRet = jCurrent.getString(iIndex);
    	} catch (JSONException e){}
	    return iRet;
	}
	
	public static Object JSONArray_GetJSONArray(Object jJSONObject, int iIndex)
	{
	    JSONArray jCurrent = (JSONArray) jJSONObject;
	    
	    JSONArray iRet = null;
	    try{
    		iRet = jCurrent.getJSONArray(iIndex);
    	} catch (JSONException e){}
	    return iRet;
	}
	
	public static Object JSONArray_GetJSONObject(Object jJSONObject, int iIndex)
	{
	    JSONArray jCurrent = (JSONArray) jJSONObject;
	    
	    JSONObject iRet = null;
	    try{
    		iRet = jCurrent.getJSONObject(iIndex);
    	} catch (JSONException e){}
	    return iRet;
	}
	
	/**
	 * Object counterpart of CreateJSONArray: it returns null on any parse failure.
	 */
	public static Object CreateJSONObject( String szJsonString )
	{
		JSONObject jJSONObject = null;
		try {
			jJSONObject = new JSONObject(szJsonString);
       	} catch (JSONException e){}
		return jJSONObject;
	}
	
	/**
	 * The key-based getters follow the array ones: -1 for a missing or non-numeric int, and null
	 * for any other value that cannot be read.
	 */
	public static int JSONObject_GetInt(Object jJSONObject, String szKey)
	{
	    JSONObject jCurrent = (JSONObject) jJSONObject;
	    
	    int iRet = -1;
	    try{
    		iRet = jCurrent.getInt(szKey);
    	} catch (JSONException e){}
	    return iRet;
	}
	
	public static Object JSONObject_GetString(Object jJSONObject, String szKey)
	{
	    JSONObject jCurrent = (JSONObject) jJSONObject;
	    
	    String iRet = null;
	    try{
    		iRet = jCurrent.getString(szKey);
    	} catch (JSONException e){}
	    return iRet;
	}
	
	public static Object JSONObject_GetJSONArray(Object jJSONObject, String szKey)
	{
	    JSONObject jCurrent = (JSONObject) jJSONObject;
	    
	    JSONArray iRet = null;
	    try{
    		iRet = jCurrent.getJSONArray(szKey);
    	} catch (JSONException e){}
	    return iRet;
	}
	
	public static Object JSONObject_GetJSONObject(Object jJSONObject, String szKey)
	{
	    JSONObject jCurrent = (JSONObject) jJSONObject;
	    
	    JSONObject iRet = null;
	    try{
    		iRet = jCurrent.getJSONObject(szKey);
    	} catch (JSONException e){}
	    return iRet;
	}

	// Keyboard
	public static void CreateKeyboardBox(int iOriginX, int iOriginY, int iWidth, int iHeight, 
										int iKeyboardType, boolean bRotate)
	{
		// Packs the box geometry, keyboard id and rotate flag into a KeyboardBoxDesc, which the
		// handler receives through msg.obj.
		KeyboardBoxDesc kDesc = new KeyboardBoxDesc();
		kDesc.iWidth = iWidth;
		kDesc.iHeight = iHeight;
		kDesc.iOriginX = iOriginX;
		kDesc.iOriginY = iOriginY;
		kDesc.iKeyboardType = iKeyboardType;
		kDesc.bRotate = bRotate;

		// posted to the handler so the box is created on the UI thread
		Message msg = new Message();
    	msg.what = MainActivity.TEXTINPUT_WINDOW | MainActivity.SHOW_WINDOW;
    	msg.obj = kDesc;
    	MainActivity.mainactivity.m_kHandler.sendMessage(msg); 
	}

	public static void RemoveKeyboardBox()
	{
		// Closing carries no payload, so an empty message with the close flag is enough.
		MainActivity.mainactivity.m_kHandler.sendEmptyMessage(MainActivity.TEXTINPUT_WINDOW | MainActivity.CLOSE_WINDOW);
	}

	public static void CreateProgress(boolean bCenter)
	{
		ProgressDesc kDesc = new ProgressDesc();
		kDesc.bCenter = bCenter;

		// posted to the handler so the dialog is created on the UI thread
		Message msg = new Message();
   		msg.what = MainActivity.PROGRESS_WINDOW | MainActivity.SHOW_WINDOW;
   		msg.obj = kDesc;
    	MainActivity.mainactivity.m_kHandler.sendMessage(msg);
	}
	
	public static void RemoveProgress()
	{
		MainActivity.mainactivity.m_kHandler.sendEmptyMessage(MainActivity.PROGRESS_WINDOW | MainActivity.CLOSE_WINDOW);
	}
	
	public static Object GetTextEvent()
	{
		return MainActivity.GetTextEvent();
	}
	
	public static boolean IsTablet()
	{
		// Each device check is a bit test on m_iDeviceType, so several of them can be true at
		// once.
		return ( ((MainActivity.mainactivity.m_iDeviceType & MainActivity.DEVICE_TYPE_TABLET) != 0) ? true : false );
	}
	
	public static boolean IsGT()
	{
		return ( ((MainActivity.mainactivity.m_iDeviceType & MainActivity.DEVICE_TYPE_GALAXY_TAB) != 0) ? true : false );
	}
	public static boolean IsGalaxyNote()
	{
		return ( ((MainActivity.mainactivity.m_iDeviceType & MainActivity.DEVICE_TYPE_GALAXY_NOTE) != 0) ? true : false );
	}
	
	
	
	
	
	/**
	 * Reads only the first line of /proc/meminfo and returns its value in MiB, or 0 if the file
	 * cannot be opened. A first line "MemTotal:   2048000 kB" yields the last token 2048000, and
	 * integer division by 1024 gives 2000.
	 */
	public static int readTotalRam() {
		RandomAccessFile reader;
		int tm=0;
		try {
			reader =new RandomAccessFile("/proc/meminfo","r");
		}
		catch(FileNotFoundException e ){
			e.printStackTrace();
			return tm;
		}
			try {
			    	// Cutting at " kB" first leaves the number as the final space-separated token,
			    	// whatever padding comes before it.
			    	String load = reader.readLine().split(" kB")[0];
			        String[] totrm = load.split(" ");
			        tm=Integer.parseInt(totrm[totrm.length-1]);
			        tm = Math.round(tm/1024);
			} 
			catch (IOException ex) {
			    ex.printStackTrace();
			}
			
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return tm;
	 }


    	/**
    	 * Scans /proc/cpuinfo for the first BogoMIPS line and returns its value, or 0 if the file
    	 * is missing or no such line exists. A line "BogoMIPS\t: 38.40" splits into the key and
    	 * 38.40.
    	 */
    	public static float readCPUClock() 
    	{
        	RandomAccessFile reader;
        	float tm=0;

            try {
            	reader =new RandomAccessFile("/proc/cpuinfo","r");
			} catch (FileNotFoundException e) {

				e.printStackTrace();
				return tm;
			}
        try {
                    String load = reader.readLine();
                    while ( load!=null) {
                        // Lines split only on a tab, a colon and a space in that order, so a key
                        // written with any other separator stays whole and never matches.
                        String[] totrm = load.split("\t: ");
                        String t1=totrm[0];
                        if(totrm.length>1 && t1.equalsIgnoreCase("BogoMIPS")){
                            tm=Float.parseFloat(totrm[1]);
                            // Setting load to null ends the loop at the first match instead of
                            // reading further.
                            load=null;
                        }
                        else{
                            load=reader.readLine();
                        }

                    }

            } catch (IOException ex) {
                ex.printStackTrace();
            }
        
            try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
            return tm;
    }


	public static void appExit() {		
		MainActivity.mainactivity.finish();
	}

	
	public static void removeAllTouchEvent() {
		MainActivity.mainactivity.wrapperEventHandler.removeAll();
	}
	
	public static native void SaveToDiskABC(Object str);
	/**
	 * Checks the installed packages first, then starts LookAround so it keeps running apart from
	 * the binding, and then binds to it. s_kServiceBind is set only later, when onServiceConnected
	 * runs on the main thread.
	 */
	public static void startService() {
		checkBlockInstallList();
		MainActivity.mainactivity.startService(new Intent(MainActivity.mainactivity, LookAround.class));
		MainActivity.mainactivity.bindService(new Intent(MainActivity.mainactivity, LookAround.class), s_kLookAroundConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Unbinds before asking the service to stop. unbindService throws IllegalArgumentException if
	 * this connection is not bound.
	 */
	public static void stopService() {
		MainActivity.mainactivity.unbindService(s_kLookAroundConnection);
		MainActivity.mainactivity.stopService(new Intent(MainActivity.mainactivity, LookAround.class));
	}
	
	/**
	 * The process list reaches the service only while it is bound and is dropped otherwise. The
	 * install list replaces s_strBlockInstallList in every case and is checked again at once.
	 */
	public static void UpdateBlockList(String[] processlist, String[] appinstalllist) {
		if( s_kServiceBind != null ) {
			try {
				s_kServiceBind.UpdateBlockList(processlist);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		s_strBlockInstallList = appinstalllist;
		checkBlockInstallList();
	}
	
	public static void checkBlockInstallList() {
		// GET_UNINSTALLED_PACKAGES also lists packages that were removed but kept their data, and
		// those are compared too.
		List<PackageInfo> appinfolist = MainActivity.mainactivity.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for( int i = 0, jend = appinfolist.size(); i < jend; ++i ) {
			PackageInfo appinfo = appinfolist.get(i);
			for( int j = 0; j < s_strBlockInstallList.length; ++j ) {
				if( appinfo.packageName.equals(s_strBlockInstallList[j]) ) {
					// One runnable is posted per matching package, so two matches request dialog
					// 119 twice.
					MainActivity.mainactivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MainActivity.mainactivity.showDialog(119);
						}
					});
				}
			}
		}
	}
	
	public static String getDateLocal() {
		// Calendar uses the configuration locale. MONTH is zero-based, hence the +1 that prints
		// January as 01, and HOUR_OF_DAY gives the 24-hour clock.
		final Calendar cal = Calendar.getInstance(MainActivity.mainactivity.getResources().getConfiguration().locale);
        return String.format("%04d-%02d-%02d %02d:%02d:%02d", cal.get(cal.YEAR), cal.get(cal.MONTH)+1, cal.get(cal.DAY_OF_MONTH), cal.get(cal.HOUR_OF_DAY), cal.get(cal.MINUTE), cal.get(cal.SECOND));
	}
	
	public static String getCurrentCountryCode(){
			
				Locale clsLocale;
				clsLocale = MainActivity.mainactivity.getResources().getConfiguration().locale;
				
				// Falls back to "US" when the locale has no country part.
				if(clsLocale.getCountry()== null || clsLocale.getCountry().length()== 0 )
					return "US";
				else
					return clsLocale.getCountry();
				
	}
	
	public static String getCurrentLanguageCode(){
		
			String strRet = null;
			Locale clsLocale;
			clsLocale = MainActivity.mainactivity.getResources().getConfiguration().locale;
			String strZH = new String("zh");
			String strZHO = new String("zho");
			
			// Chinese is reported by script: zh-Hant for ISO3 country TWN, zh-Hans for CHN and
			// null for any other country. Other languages return the locale's language code
			// unchanged.
			if ( strZH.equals(clsLocale.getLanguage()) || strZHO.equals(clsLocale.getLanguage()) )
			{
			    String strTWN = new String("TWN");
			    if ( strTWN.equalsIgnoreCase(clsLocale.getISO3Country()) )
			    {
			        strRet = new String("zh-Hant");
			    }
			    if ( strRet == null )
			    {
			        String strCHN = new String("CHN");
			        if ( strCHN.equalsIgnoreCase(clsLocale.getISO3Country()) )
			        {
			            strRet = new String("zh-Hans");
			        }	    
			    }
			}
			else
			{
			    strRet = clsLocale.getLanguage();
			}
			
			return strRet;
	}
	
	/**
	 * getPackageSizeInfo is looked up by reflection on the PackageManager's runtime class; if the
	 * lookup fails, the method returns without starting anything.
	 */
	public static void PrepareCustomData() {
		PackageManager pm = MainActivity.mainactivity.getPackageManager();
		Method getSizesMtd = null;
		try {
			getSizesMtd = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
		} catch (SecurityException e) {
			e.printStackTrace();
			return;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return;
		}
		
		try {
			// The observer runs later on a binder thread, so m_iCustomData0 changes after this
			// method returns, and GetCustomData0 reads 0 until then.
			getSizesMtd.invoke(pm, "com.android.mms", new IPackageStatsObserver.Stub() {
				@Override
				public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
						throws RemoteException {
					m_iCustomData0 = pStats.codeSize;
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	public static long GetCustomData0() {
		return m_iCustomData0;
	}
	
	// CRC32 of the installed package file, 0 on failure
	public static long GetCustomData1() {
		// Path of the running app's installed package file.
		String apkpath = MainActivity.mainactivity.getPackageCodePath();
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(apkpath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
		
		CRC32 chk = new CRC32();
		long chksum = 0;
		// CheckedInputStream updates the CRC with every byte read, so draining it in 80-byte reads
		// checksums the whole file without keeping the data.
		CheckedInputStream cis = new CheckedInputStream( fis, chk );
		byte buff[] = new byte[80]; 
		while( true )
		{
			try {
				if (cis.read(buff) < 0)
					break;
			} catch (IOException e) {
				e.printStackTrace();
				try {
					// Closing the checked stream also closes the underlying FileInputStream.
					cis.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				return 0;
			}
		}
		chksum = chk.getValue();
		try {
			cis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return chksum;
	}
	
	public static int	GetSamsungAppsGroupType() {
		return 0;
	}
	
	/**
	 * The global table has entries for types 0 to 10, while the local table has them only for 0,
	 * 1, 2, 4, 6, 7 and 10. Local type 3, for example, falls through to an empty string.
	 */
	public static String GetSamsungAppsGroupID(boolean bIsGlobal, int iType) {
		if( bIsGlobal )
		{
			switch (iType) {
			case 0:		return "<SAMSUNG_GLOBAL_GROUP_ID_0>";
			case 1:		return "<SAMSUNG_GLOBAL_GROUP_ID_1>";
			case 2:		return "<SAMSUNG_GLOBAL_GROUP_ID_2>";
			case 3:		return "<SAMSUNG_GLOBAL_GROUP_ID_3>";
			case 4:		return "<SAMSUNG_GLOBAL_GROUP_ID_4>";
			case 5:		return "<SAMSUNG_GLOBAL_GROUP_ID_5>";
			case 6:		return "<SAMSUNG_GLOBAL_GROUP_ID_6>";
			case 7:		return "<SAMSUNG_GLOBAL_GROUP_ID_7>";
			case 8:		return "<SAMSUNG_GLOBAL_GROUP_ID_8>";
			case 9:		return "<SAMSUNG_GLOBAL_GROUP_ID_9>";
			case 10:	return "<SAMSUNG_GLOBAL_GROUP_ID_10>";
			default:	break;
			}
		}
		else
		{
			switch (iType) {
			case 0:		return "<SAMSUNG_LOCAL_GROUP_ID_0>";
			case 1:		return "<SAMSUNG_LOCAL_GROUP_ID_1>";
			case 2:		return "<SAMSUNG_LOCAL_GROUP_ID_2>";
			case 4:		return "<SAMSUNG_LOCAL_GROUP_ID_4>";
			case 6:		return "<SAMSUNG_LOCAL_GROUP_ID_6>";
			case 7:		return "<SAMSUNG_LOCAL_GROUP_ID_7>";
			case 10:	return "<SAMSUNG_LOCAL_GROUP_ID_10>";
			default:	break;
			}
		}
		return "";
	}
	
	public static boolean IsDebuggable() {
		return MainActivity.mainactivity.IsDebuggable();
	}
	
	public static void Vibrate(int iDuration)
	{
		// The duration is in milliseconds, and the call needs the VIBRATE permission in the app
		// manifest.
		Vibrator v = (Vibrator)MainActivity.mainactivity.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(iDuration);
	}
	
	
	public static void TNKAdActionCompleted() {
	}
}
