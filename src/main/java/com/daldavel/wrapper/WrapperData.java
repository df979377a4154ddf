/*
 * Holds one process-wide record of asset paths, package name, user and APK paths and the running
 * flag, set through setters and read by other code. SoundManager reads the asset manager, package
 * name and running flag, and the renderer waits on the flag. So setAssetManager and setPackageName
 * must run before any sound is created.
 */
package com.daldavel.wrapper;

import android.content.res.AssetManager;

public class WrapperData {

	/**
	 * Public and not final, so changing either changes every later lookup. For example,
	 * SoundCreate turns "start_bgm.mp3" into "game_res/start_bgm.mp3.jpg".
	 */
	public static String GAME_ASSETS_PATH = "game_res";
	public static String RES_NAME_APPEND = ".jpg";

	private static WrapperData wrapperData = new WrapperData();
	public static WrapperData getInstance()
	{
		return wrapperData;
	}

	private String packageName = null;
	private String userDir = null;
	private String apkFilePath = null;
	private AssetManager assetmgr = null;
	/**
	 * Starts false. While it is false, SoundPlay uses volume 0 and does not start streamed clips,
	 * and onResumeClet's GL task keeps waiting.
	 */
	private boolean bAppRunning = false;
	public void setPackageName(String _packageName)
	{
		packageName = _packageName;
	}
	public void setUserDir(String _userDir)	{ userDir = _userDir; }
	public void setApkFilePath(String _apkFilePath)
	{
		apkFilePath = _apkFilePath;
	}
	public void setAssetManager(AssetManager _assetmgr)
	{
		assetmgr = _assetmgr;
	}
	
	public String getPackageName()
	{
		return packageName;
	}
	public String getUserDir()
	{
		return userDir;
	}
	public String getApkFilePath()
	{
		return apkFilePath;
	}
	public AssetManager getAssetManager()
	{
		return assetmgr;
	}
	
	public void setAppRunning(boolean AppRunning) {
		bAppRunning = AppRunning;
	}
	
	public boolean isAppRunning() {
		return bAppRunning;
	}
}
