/*
 * Abstract base activity that gathers the objects a game screen shares: the GL view and renderer,
 * sensor and gyro handles, audio state and the wrapper singletons. SoundManager, WrapperData and
 * the other getInstance() fields point at process-wide instances, so every subclass instance works
 * on the same sound maps and app data. Fields that start as null get no value in this class. Each
 * concrete activity must implement runInAppPurchase.
 */
package com.daldavel.wrapper;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;

import com.daldavel.module.ModuleManager;

public abstract class WrapperActivity extends Activity {
	//Dialog Type
	public static final char Dialog_Google_Licensing_Error = '0';
	public static final char Dialog_type_GameGuardian = 'w';
	public static final char Dialog_type_SKT_ARM_ERROR = '\"';
	public static final char Dialog_type_LGU_ARM_ERROR = ' ';
	public static final char Dialog_type_KT_ARM_ERROR = '!';
	public static final char Dialog_type_SAMSUNG_ARM_ERROR = '#';

	/**
	 * Static, so every instance of every subclass shares one message.
	 */
	protected static String resMsg = null;

	protected GLSurfaceView wrapperView;
	protected WrapperRenderer wrapperRenderer;

	protected SensorManager sensorManager = null;
	protected Sensor accelerometer_sensor = null;

	protected GyroManager gyroManager = null;
	/**
	 * The static instance SoundManager.getInstance returns, so all activities drive the same
	 * sounds and volumes.
	 */
	protected SoundManager soundManager = SoundManager.getInstance();

	protected WrapperData wrapperData = WrapperData.getInstance();
	protected WrapperUserDefined wrapperUserDefined = WrapperUserDefined.getInstance();
	protected WrapperJinterface wrapperJinterface = WrapperJinterface.getInstance();

	protected int previousMediaVolInGame;
	protected int previousMediaVolOutOfGame;
	protected AudioManager audioManager = null;

	public WrapperEventHandler wrapperEventHandler = WrapperEventHandler.getInstance();

	protected WrapperInAppPurchase wrapperInAppPurchase = null;
	protected WrapperProtection wrapperProtection = null;
	protected ModuleManager mModuleManager = ModuleManager.getInstance();

	/**
	 * The meaning of iapType and argSize is left to each implementation.
	 */
	public abstract void runInAppPurchase( int iapType, String sku, String orderID, int argSize);
	/**
	 * Static flags, shared across all instances rather than kept per activity.
	 */
	public static boolean isGoingtostartActivity = false;
	public static boolean FOCUS_CHANGED = false;
	protected String AppID = "";
	protected int ArmType = -1;
	protected String ArmID = null;
	protected boolean IsMultiTouch = true;
	public String TextEncodingType = "UTF-8";

	public boolean isExitAppIfCracked = false; // 디폴트 false값

	/**
	 * Returns null until gyroManager is assigned, since it starts as null.
	 */
	public GyroManager getGyroManager()
	{
		return gyroManager;
	}

}
