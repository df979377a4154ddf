/*
 * Gathers the per-game configuration the hub passes to its API client: the identifiers given by
 * the caller, platform and device strings, a three-letter language code and a map of API versions.
 * The constructor first reads the host app's manifest to decide whether the more-games screen is
 * on. It then lets an optional extra map override platform, device and language before falling
 * back to values taken from the Context. CSHubInternal reads the public fields when it builds its
 * Rosemary client.
 */
package com.daldavel.hub.api;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.daldavel.hub.internal.CSHubInternal;

import java.util.HashMap;
import java.util.Locale;

public class CSHubSettings {
    public HashMap<String, String> apiParticularVersion;
    public String apiCountryCode;
    
    private static boolean debugMode = false;
    private static final String DIST_VERSION = "1.2.2";
    private static final String API_VERSION = "1.1.0";
    private boolean moreGamesEnabled;
    public String gameIndex;
    public String platform;
    public String device;
    public String apiDefaultVersion;
    public String appid;
    public String udid;

    /**
     * extra may be null and is then treated as empty; any value it holds for "platform", "device"
     * or "apiCountryCode" must be a String, or the cast below throws.
     */
    public CSHubSettings(Context context, String gameIndex, String appid, HashMap<String, Object> extra) {
        this.apiParticularVersion = null;
        this.moreGamesEnabled = true;

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            // Only the ActivityGroupGames entry whose label is exactly "false" turns more games
            // off; any other label, or no such entry, leaves it on.
            for(ActivityInfo rawAi : pInfo.activities)
                if(rawAi.name.equals("com.daldavel.hub.activity.ActivityGroupGames"))
                {
                    String appName = rawAi.loadLabel(pm).toString();

                    if(appName!=null && appName.equals("false")) {
                    	this.moreGamesEnabled = false;
                    }
                }
               
        } catch (PackageManager.NameNotFoundException e) {
        	// When the package lookup fails, moreGamesEnabled keeps its default of true.
        	e.printStackTrace();
        }
        
        if (extra == null) extra = new HashMap<String, Object>();
        this.gameIndex = gameIndex;
        this.appid = appid;

        // The choice rests on containsKey, not on the value, so a key mapped to null yields null
        // instead of the Context-based fallback.
        this.platform = (String)(extra.containsKey("platform") ? extra.get("platform") : CSHubInternal.getPlatform(context));
        this.device = (String)(extra.containsKey("device") ? extra.get("device") : CSHubInternal.getDevice(context));

        Locale l = context.getResources().getConfiguration().locale;
        // ISO 639-2 three-letter code, e.g. "eng" for English or "zho" for Chinese.
        String language = l.getISO3Language();

        this.apiCountryCode = (String)(extra.containsKey("apiCountryCode") ? extra.get("apiCountryCode") : language);
        // The check reads the device locale even when "zho" came from extra: with locale zh_TW the
        // code becomes "chi", while zh_CN keeps "zho".
        if(this.apiCountryCode != null && this.apiCountryCode.equals("zho"))
        {
          Locale cl = context.getResources().getConfiguration().locale;
          String cn = cl.toString();
          if( cn.equals("zh_TW") )
            this.apiCountryCode = "chi";
        }

        // Per-endpoint versions, kept apart from apiDefaultVersion; both go to Rosemary together.
        HashMap<String, String> particularApiVersion = new HashMap<String, String>();
        particularApiVersion.put("logout", "1.0.0");
        particularApiVersion.put("join_check_info", "1.0.0");
        particularApiVersion.put("temp_username", "1.0.0");
        particularApiVersion.put("join", "2.1.0");
        particularApiVersion.put("modify_option_info", "2.0.0");
        particularApiVersion.put("featured_info", "1.0.2");
        particularApiVersion.put("private_avatar_modify", "1.0.0");
        particularApiVersion.put("friend_request_list", "1.0.0");
        this.apiDefaultVersion = API_VERSION;
        this.apiParticularVersion = particularApiVersion;
    }

	public static String getVersionInfo() {
		// With the constants above this gives "v1.2.2-1.1.0".
		return "v" + DIST_VERSION + "-" + API_VERSION;
	}

	public static String getDistVersionInfo() {
		return DIST_VERSION;
	}
	
	public boolean isEnableMoreGames() {
		return this.moreGamesEnabled;
	}

    /**
     * Gates all output of CSHubInternal.log; debugMode starts false.
     */
    public static boolean isDebugMode() {
        return debugMode;
    }
}
