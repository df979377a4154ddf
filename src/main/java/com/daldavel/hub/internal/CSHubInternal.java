/*
 * Holds the hub's process-wide state: one instance made by initialize(), the host Activity, the
 * settings, the delegate, the logged-in user and a Rosemary client built from the settings. Static
 * helpers describe the device and check that the manifest declares the required activities and the
 * INTERNET permission. The device id is worked out lazily: getUDID prefers the Android ID, then
 * the IMEI, then an MD5 of the Base64 MAC bytes, and caches each result. loginUser and logoutUser
 * change currentUser and tell the delegate.
 */
package com.daldavel.hub.internal;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.daldavel.hub.activity.ActivityFriends;
import com.daldavel.hub.api.CSHubDelegate;
import com.daldavel.hub.api.CSHubSettings;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.LocalStorage;
import com.daldavel.hub.rosemary.Rosemary;
import com.daldavel.hub.util.Util;

import java.io.File;

public class CSHubInternal {
	private static CSHubInternal instance = null;
	private CurrentUser currentUser = null;
	CSHubSettings settings = null;
	CSHubDelegate delegate = null;
	private Activity mainActivity = null;
	Handler mainHandler = null;
	private String cachedUdid;
	private byte[] macAddressBytes;
	private final static String TAG = "CSHubInternal";
	public Rosemary rosemary = null;
	
	/**
	 * InternalInitTask is started on its own thread before rosemary is assigned, so the two steps
	 * run concurrently. Rosemary is built from the settings' field values as they are at this
	 * moment.
	 */
	public CSHubInternal(Activity mainAct, CSHubSettings s) {
        mainActivity = mainAct;
        settings = s;        
        new Thread(new InternalInitTask(this)).start();
        rosemary = new Rosemary(settings.gameIndex, settings.appid, settings.platform, settings.device, settings.apiDefaultVersion, settings.apiParticularVersion, settings.apiCountryCode);
	}

    private static String getDeviceModel() {
    	return android.os.Build.MODEL;
    }

    /**
     * Calls the static getDID of an optional module through reflection; a missing class or method,
     * or an error thrown inside the call, is logged and gives null.
     */
    public static String getDIDFromActiveUserModule() {
    	try {
			Class<?> c = Class.forName("com.daldavel.module.activeuser.ActiveUser");
			java.lang.reflect.Method m = c.getMethod("getDID", (Class[])null);
			return (String)m.invoke((Object)null, (Object[])null);
		} catch (Exception e) {
			log(TAG, "ActiveUser Module getDID Exception occured!");
		}
    	
    	return null;
    }
    
    private CurrentUser getDefaultUser() {
		return null;
    }
    
    public static String getDevice(Context context) {
        return getDeviceModel();
    }
    
    /**
     * getDeviceId needs the READ_PHONE_STATE permission and can return null, for example on
     * devices without telephony.
     */
    public static String getIMEI(Context context) {
    	TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	return manager.getDeviceId();
    }

    private String getAndroidId(Context context) {
    	String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    	// An empty, "null" or fixed-value id is unusable, so the IMEI is tried instead.
    	if( androidId == null || androidId.equals("") || androidId.equals("null") || androidId.equals("9774d56d682e549c") )
			androidId = (((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId()); // check IMEI

		if(androidId == null || androidId.equals("") || androidId.equals("null") || androidId.equals("9774d56d682e549c") ) { 
			// When neither an Android ID nor an IMEI is usable, an MD5 of the Base64 MAC address
			// is used, which can wait a few seconds for Wi-Fi.
			return "android-id-"+getMACBase64();
		} else {
			// e.g. an Android ID "abc123" gives "android-id-abc123"; the IMEI path uses the same
			// prefix.
			return "android-id-"+androidId;
		}
    }
    
    /**
     * Stays null until initialize() has run.
     */
    public static synchronized CSHubInternal getInstance() {
        return instance;
    }
    
    public static String getPlatform(Context context) {
        String os = "Android OS";
        return os + " " + getOsVersion();
    }
    
    /**
     * Only the first call builds the instance; a later call returns false and keeps the first
     * settings and delegate. The delegate is set after the constructor has already started the
     * init thread.
     */
    public static boolean initialize(Activity mainAct, CSHubSettings s, CSHubDelegate d) {
        if(instance == null)
        {
            instance = new CSHubInternal(mainAct, s);
            instance.delegate = d;
            return true;
        }
        return false;
    }
    
    /**
     * Nothing is written unless debug mode is on; a null message is logged as "(null)".
     */
    public static void log(String tag, String message) {
    	if (CSHubSettings.isDebugMode()) {
    		android.util.Log.v(tag, message == null ? "(null)" : message);
    	}
	}
    
    /**
     * 10 polls of 500 ms bound each wait loop to about 5 s, so the worst case, with Wi-Fi off, is
     * about 10 s.
     */
    private static final int MAC_WAIT_TRIES = 10;

    /**
     * Blocks the calling thread while it waits. It may switch Wi-Fi on and back off, so callers
     * cache the result.
     */
    private byte[] getMacAddressBytes(Context context)
    {
        WifiManager wm = (WifiManager)context.getSystemService(android.content.Context.WIFI_SERVICE);
        byte[] byteMACAddress = null;

        // false when Wi-Fi had to be switched on here and must be switched off again afterwards
        boolean wifi = true;
        // Without a Wi-Fi service there is no MAC: empty bytes.
        if(wm==null) return new byte[0];
        // With no MAC available, Wi-Fi is turned on if needed and polled every 500 ms, for at
        // most MAC_WAIT_TRIES polls each; a MAC that never comes gives empty bytes.
        if(wm.getConnectionInfo()==null || wm.getConnectionInfo().getMacAddress()==null) {
            if(!wm.isWifiEnabled()) {
                wifi = false;
                for(int i = 0; i < MAC_WAIT_TRIES; i++) {
                    // true only means the request to turn Wi-Fi on was accepted, not that Wi-Fi is
                    // up; the loop below waits for the MAC itself.
                    if(wm.setWifiEnabled(true)) break;
                    try{Thread.sleep(500);}catch(Exception e2){};
                }
            }
                
            for(int i = 0; i < MAC_WAIT_TRIES; i++) {
            	if(wm.getConnectionInfo()!=null && wm.getConnectionInfo().getMacAddress()!=null) break;
                try{Thread.sleep(500);}catch(Exception e2){};
            }
        }
        
        // These are the characters of the MAC's text form in the default charset, not its six raw
        // octets.
        byteMACAddress = wm.getConnectionInfo()==null || wm.getConnectionInfo().getMacAddress()==null
                ? new byte[0] : wm.getConnectionInfo().getMacAddress().getBytes();

        // Wi-Fi is switched off again only when this method turned it on.
        if(wifi == false) {
            wm.setWifiEnabled(false);
        }
        return byteMACAddress;
    } 

	/**
	 * Each required activity must be declared and must list orientation in its configChanges; the
	 * first one that is missing or set up wrongly ends the check with false.
	 */
	public static boolean validateManifest(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			String[] requiredActivities = new String[]{
					"com.daldavel.hub.activity.TabController",
					"com.daldavel.hub.activity.ActivityGroupHome",
					"com.daldavel.hub.activity.ActivityHome",
					"com.daldavel.hub.activity.ActivityJoin",
					"com.daldavel.hub.activity.ActivityJoinAdditional",
					"com.daldavel.hub.activity.ActivityLogin",
					"com.daldavel.hub.activity.ActivityMyInfo",
					"com.daldavel.hub.activity.ActivityAccountEditEmail",
					"com.daldavel.hub.activity.ActivityAccountEditPhone",
					"com.daldavel.hub.activity.ActivityAccountEditRegion",
					"com.daldavel.hub.activity.ActivityAccountEditPassword",
					"com.daldavel.hub.activity.ActivityAccountEditBirthday",
					"com.daldavel.hub.activity.ActivityAccountEditGender",
					"com.daldavel.hub.activity.ActivityGroupGames",
					"com.daldavel.hub.activity.ActivityGames",
					"com.daldavel.hub.activity.ActivityGamesDesc" };
			for (String clsName: requiredActivities) {
		        boolean foundActivity = false;
		        for(ActivityInfo ai : pInfo.activities) {
		            if(ai.name.equals(clsName)) {
		                foundActivity = true;
		                String appName = ai.loadLabel(pm).toString();
		                // Logs each matched activity's label, which only shows in debug mode.
		                if (appName != null) log("mj", "Label : " + appName);
		                // orientation changes must be handled by the activity itself
		                if((ai.configChanges & ActivityInfo.CONFIG_ORIENTATION) == 0) {
		                	log(CSHubInternal.TAG, String.format("ActivityInfo for %s has the wrong configChanges.\nPlease consult README.txt for the correct configuration.", clsName));
		                    return false;
		                }
		                break;
		            }
		        }
		        if(!foundActivity) {
		        	log(CSHubInternal.TAG, String.format("Couldn't find ActivityInfo for %s.\nPlease consult README.txt for the correct configuration.", clsName));
		            return false;
		        }
		    }
			// Util.noPermission decides the outcome; a missing permission returns false without
			// logging.
			String[] requiredPermissions = new String[]{ "android.permission.INTERNET",};
		    for(String perm : requiredPermissions) {
		    	if(Util.noPermission(perm, context)) {
		    		return false;
		    	}
		    }
			
		} catch (PackageManager.NameNotFoundException e) {
			// Raised when the Context's package cannot be resolved by the PackageManager.
			log(CSHubInternal.TAG, String.format("Couldn't find PackageInfo for %s.\nPlease initialize OF with an Activity that lives in your root package.", context.getPackageName()));
			return false;
		}
		return true;
	}
	
	public CurrentUser getCurrentUser() {
		return currentUser;
	}

	public CSHubDelegate getDelegate() {
		return delegate;
	}
	
    public String getMACBase64()
    {
        // An empty array is non-null, so a failed lookup is cached too; the cache is shared with
        // getMACRaw.
        if(macAddressBytes==null) macAddressBytes = getMacAddressBytes(mainActivity.getApplicationContext());
        return new String(Util.getMD5Hash(Util.encodeBase64(macAddressBytes)));
    }
    
    public String getMACRaw()
    {
        if(macAddressBytes==null) macAddressBytes = getMacAddressBytes(mainActivity.getApplicationContext());
        // Lower-cases the MAC text; an empty cache gives "".
        return new String(macAddressBytes).toLowerCase();
    }

	public Activity getMainActivity() {
		return mainActivity;
	}

	public Handler getMainHandler() {
		// Reads the singleton's handler rather than this object's, which only differs for an
		// instance made directly through the public constructor.
		return instance.mainHandler;
	}

	public CSHubSettings getSettings() {
		return settings;
	}

	private static String getScreenInfo(Context context) {
    	DisplayMetrics dm = Util.getDisplayMetrics(context);
    	
    	// e.g. 1080x1920 (3.000000 dpi); dm.density is a scale factor, printed with six decimals.
    	return String.format("%dx%d (%f dpi)", dm.widthPixels, dm.heightPixels, dm.density);
    }

    public String getUDID() {
        // Computed once; the first call can block for seconds if it falls back to the MAC.
        if(cachedUdid==null) cachedUdid = getAndroidId(mainActivity.getApplicationContext());
        return cachedUdid;
    }

	public boolean isUserLoggedIn() {
		return getCurrentUser() != null;		
	}

	private static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }
	
	public void loginUser(CurrentUser currentUser) {
		this.currentUser = currentUser;
		// The delegate gets the result of getClone rather than the stored object.
		delegate.userLoggedIn((CurrentUser)(this.currentUser.getClone()));
	}

	/**
	 * A temporary user leaves clone null. If currentUser is already null, the NullPointerException
	 * skips the cache deletion, yet the finally block still tells the delegate (with null) and
	 * resets the friends flag.
	 */
	public void logoutUser() {
		android.content.Context ctx = mainActivity;
        CurrentUser clone = null;
        try {
        if(!currentUser.isTemp()) clone = (CurrentUser)(this.currentUser.getClone());
		this.currentUser = null;

		// Removes the image cache folder under the app's cache directory so the next user's images
		// are not shown.
		File cacheDir = new File(ctx.getCacheDir() + "/" + LocalStorage.IMAGE_CACHE_DIR + "/");
		Util.deleteFolder(cacheDir);
        }catch(NullPointerException jpe) {
        }finally {
		delegate.userLoggedOut(clone);
		ActivityFriends.isInitInUserLoggin = false;
        }
   }
}
