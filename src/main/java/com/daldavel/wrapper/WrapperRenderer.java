/*
 * Drives a native game engine from a GLSurfaceView. Creating the surface runs the one-time native
 * init, and each drawn frame passes queued input events to native code, fires due timers and calls
 * the native update. Pause and resume are split into steps tracked by rendererState. onPause
 * queues a native pause on the GL thread. onResume waits on a helper thread before queuing the
 * native resume, and the later ResumeClet step waits until the keyguard is gone and the app
 * reports running. Volatile flags are shared by the UI thread, helper threads and the GL thread,
 * and steps wait on them by polling with sleeps. Times given to native code are milliseconds since
 * init.
 */
package com.daldavel.wrapper;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.daldavel.module.ModuleManager;

import java.util.TimeZone;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class WrapperRenderer implements GLSurfaceView.Renderer {

	public static boolean s_bRendering = false;

	public static final int STATE_PAUSED = 0;
	public static final int STATE_RESUME_START = 1;
	public static final int STATE_RESUME_END = 2;
	public static final int STATE_RESUME = 3;

	/**
	 * Fixed timer table. The four parallel arrays share an index, and a timer ID of 0 marks a free
	 * slot. maxIndex is the highest slot that may be in use (-1 when none) and bounds every scan.
	 */
	private final int MAX_NUM_OF_TIMER = 32; // MAXIMUM_NUMBER_OF_SAME_TIME_EVENT
	/**
	 * One-element arrays passed to nativeInit, which UpdateCurTime later overwrites in place, so
	 * native code can read the current values.
	 */
	private long[] SystemCurrentTime = new long[1];
	private int[] AppUpTime = new int[1];
	private int[] timerList = new int[MAX_NUM_OF_TIMER];
	private long[] intervaltimeList = new long[MAX_NUM_OF_TIMER];
	private long[] firetimeList = new long[MAX_NUM_OF_TIMER];
	private long[] losstimeList = new long[MAX_NUM_OF_TIMER];
	private int maxIndex = -1;
	private long initialTime = -1;
	private int GMTOffsetTime = -1;
	private int pauseBGMID = -1;

	protected static boolean isResumeCletAddQueue = false;
	protected WrapperActivity activity = null;
	protected ModuleManager mModuleManager;
	protected GLSurfaceView wrapperView = null;
	protected WrapperData wrapperData = null;
	protected CUnlockReceiver unlockReceiver = null;
	protected WrapperJinterface wrapperJinterface = null;
	protected SoundManager soundManager = null;
	protected WrapperEventHandler wrapperEventHandler = null;

	/**
	 * Written and read on different threads (UI, helper and GL), hence volatile.
	 */
	protected volatile boolean isRendererInit = false;
	protected volatile boolean isRendererRestart = false;
	protected volatile boolean isPaused = false;
	protected volatile int rendererState = STATE_RESUME;
	protected volatile boolean isNative = false;
	protected volatile boolean isFinish = false;

	public WrapperRenderer(GLSurfaceView _wrapperView, WrapperActivity _activity) {

		wrapperJinterface = WrapperJinterface.getInstance();
		wrapperEventHandler = WrapperEventHandler.getInstance();
		soundManager = SoundManager.getInstance();
		wrapperData = WrapperData.getInstance();
		mModuleManager = ModuleManager.getInstance();

		wrapperView = _wrapperView;
		wrapperView.setRenderer(this);  
		wrapperView.setFocusableInTouchMode(true); 

		wrapperView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				wrapperEventHandler.ResetPointCount();
			}
		});

		activity = _activity;
	}

	/**
	 * Blocks until a surface being created has finished native init, so pause never reaches native
	 * code before it is set up. With no surface yet only the view pauses.
	 */
	public void onPause() {	
		// onSurfaceCreated sets isRendererRestart first and isRendererInit last. Polling every 50
		// ms covers the time in between.
		while(isRendererInit == false) { // AVOID_CONCURRENCY_PROBLEM
			if(!isRendererRestart) { wrapperView.onPause(); return; }
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// A second call while already paused does nothing.
		if (rendererState != STATE_PAUSED) {
			// Without texture storing, the native side is torn down through onDestroy instead of
			// paused.
			if (!WrapperJinterface.GetTexStoreEnable()) {
				onDestroy();
			} else {
				wrapperEventHandler.removeAll(); // DO_NOT_EDIT
				// The native pause has to run on the GL thread. isPaused becomes true only after
				// it finishes, and from then on onDrawFrame skips processing.
				wrapperView.queueEvent(new Runnable(){
					@Override
					public void run() {
						onNativePause();
						isPaused = true;
					}});
				// Set on the calling thread right away, before the queued pause has run.
				rendererState = STATE_PAUSED;
				wrapperView.onPause();
				wrapperView.setOnTouchListener(null); // DO_NOT_EDIT
			}
		}

	}

	public void onResume() {
		// Touch input is reattached here because onPause removed it.
		wrapperView.setOnTouchListener(wrapperEventHandler);
		// Cleared so the loop below can tell when a surface callback sets it again after the view
		// resumes.
		isRendererRestart = false;

		wrapperView.onResume();
		wrapperEventHandler.removeAll(); // DO_NOT_EDIT

		// isPaused is true only after a queued native pause or onDestroy. Otherwise there is
		// nothing native to resume.
		if(isPaused) {
			rendererState = STATE_RESUME_START;
			// HERE_YOU_CAN_ADD_NEEDED_ACTION, e.g. init audio manager, timer and etc.

			Thread delayThread = new Thread() {
				public void run() {
					// Polls up to seven times, 300 ms apart. The native resume is queued as soon
					// as a surface callback sets isRendererRestart, or on the seventh poll (about
					// 2.1 s) anyway. A pause in the meantime abandons it.
					for(int i = 0; i < 7 ; i++ ) {
						try {
							// SOMETIMES_DELAY_IS_NEEDED
							Thread.sleep(300); // DELAY IS NEEDED TO RUN RESUME FUNCTION FOR GLSURFACE VIEW
						} catch (Exception e) {
							e.printStackTrace();
						}

						if(rendererState == STATE_PAUSED) {
							break;
						}

						// PREVENTS_NOT_TO_RUN_RESUME_ON_ATTRIBUTE_LOST_EVENT
						if(isRendererRestart || 6 <= i) {
							wrapperView.queueEvent(new Runnable(){
								public void run() {

									// Runs on the GL thread. STATE_RESUME_END then lets
									// onResumeClet go on, and processResumeClet checks the
									// keyguard first.
									onNativeResume();

									rendererState = STATE_RESUME_END;
									// HERE_YOU_CAN_ADD_NEEDED_ACTION, e.g. check phone state/keyguard, etc..

									processResumeClet();
								}});
							break;
						}
					}
				}
			};
			delayThread.start();
		}
	}

	public void onResumeClet() {
		// Busy-waits until the GL-thread resume has set STATE_RESUME_END; a pause meanwhile ends it.
		while(rendererState != STATE_RESUME_END) {
			// A pause that arrives while waiting ends the resume.
			if(rendererState == STATE_PAUSED) return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Only the queued ResumeClet task clears isPaused, so a resume that has already completed
		// skips the rest.
		if (isPaused) { 
			Thread delayThread = new Thread() {
				public void run() {
					do {
						try {
							Thread.sleep(300);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(rendererState == STATE_PAUSED) { // STOP_IF_PAUSED_DURING_SLEEP
							return;
						}
					} while(rendererState != STATE_RESUME_END);

					// Static flag, so repeated calls queue at most one pending ResumeClet task. It
					// is cleared when that task finishes.
					if (isResumeCletAddQueue == false) {
						isResumeCletAddQueue = true;
						wrapperView.queueEvent(new Runnable(){
							public void run() {
								// Holds the GL thread, and so frame drawing, until wrapperData
								// reports the app running.
								while (!wrapperData.isAppRunning()) { // CHECK_APP_RUNNING_STATE : DO_NOT_EDIT
									try {
										Thread.sleep(300);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								onNativeResumeClet(); // RESUME_CALLED_FROM_NATIVE
								// The final state: with isPaused false, onDrawFrame processes
								// frames again.
								rendererState = STATE_RESUME;	
								isPaused = false;
								// HERE_YOU_CAN_ADD_NEEDED_ACTION
								// e.g. set game to pause state after resumeclet call (ex:mainmenu)
								isResumeCletAddQueue = false;
							}});
					}
				}
			};
			delayThread.start();
		}
	}

	/**
	 * Runs on the GL thread. Time is refreshed before nativePause. The sound ID from
	 * GetCurrentPlaying(true) is stored in pauseBGMID, and if it is playing it is paused.
	 */
	protected void onNativePause() { // PAUSED_SOUND : DO_NOT_EDIT
		UpdateCurTime(); // SETTING_TIME_IF_AVAILABLE
		nativePause(); // PAUSING_CALLED_FROM_NATIVE
		mModuleManager.onCletPaused();
		soundManager.StopCurrent(false); // MANAGED_SOUND_STOPPED
		pauseBGMID = soundManager.GetCurrentPlaying(true);
		if(soundManager.GetCurrentState(pauseBGMID) == SoundManager.STATE_PLAY) {
			soundManager.SoundPause(pauseBGMID);
		}
	}

	/**
	 * Skipped while wrapperData reports the app not running.
	 */
	protected void onNativeResume() { // RESTORING_TIME_IF_AVAILABLE
		if (wrapperData.isAppRunning()) {  //CHECK_APP_RNNING_STATE : DO_NOT_EDIT
			UpdateCurTime();// GET_INFO_SYSTEMTIME_APP_UPTIME
			nativeResume(); // RESTORING_STATUS
		}
	}

	/**
	 * Resumes the saved sound once, then resets pauseBGMID to -1 so it is not resumed twice.
	 * InappPurchase runs last, after the native resume.
	 */
	protected void onNativeResumeClet() { // RESTORING_BGM_AND_RESUME_TIMER
		if (wrapperData.isAppRunning()) {
			if(pauseBGMID != -1){
				soundManager.SoundResume(pauseBGMID);
				pauseBGMID = -1;
			}
			UpdateCurTime();// GET_INFO_SYSTEMTIME_APP_UPTIME
			nativeResumeClet(); // RESTORING_STATUS
			mModuleManager.onCletResumed();
			InappPurchase(); // TO_AVOID_CALLING_EVENT_TOO_EARLY : DO_NOT_EDIT
		}
	}

	protected void processResumeClet() {
		KeyguardManager km = null ;

		// While the keyguard restricts input, the ResumeClet step is left to a receiver for the
		// user-present broadcast. The null check keeps only one receiver registered.
		km = (KeyguardManager)activity.getSystemService(Context.KEYGUARD_SERVICE);
		if( km.inKeyguardRestrictedInputMode() ) {
			if(unlockReceiver == null){
				unlockReceiver = new CUnlockReceiver();
				IntentFilter unlockReceiverfilter = new IntentFilter();
				unlockReceiverfilter.addAction("android.intent.action.USER_PRESENT");
				activity.registerReceiver(unlockReceiver, unlockReceiverfilter );
			}
		} else {
			onResumeClet();
		}
	}

	public void onDestroy() {
		// isPaused stops frame processing, and every timer slot is freed.
		isPaused = true;
		for(int idx = 0; idx <= maxIndex; idx++){			
			timerList[idx] = 0;
		}
		maxIndex = -1;
		// Handshake with the GL thread. The UI thread queues the task and sets isNative to true.
		// The GL task waits for that, runs nativeDone and clears the flag. The UI thread polls
		// until the flag is cleared, so the view pauses only after native teardown, and isFinish
		// marks completion.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				wrapperView.queueEvent(new Runnable() {
					public void run() {
						while(isNative == false){
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						UpdateCurTime();
						nativeDone(); // CALL_NATIVE_DONE_FUNCTION
						mModuleManager.onCletDestroyed();
						isNative = false;
					}
				});
				isNative = true;
				while(isNative){
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				wrapperView.onPause();
				isFinish = true;
			}
		});
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (isPaused == false) {
			process();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Any surface change or creation marks a restart, which onPause and the onResume delay
		// loop watch for.
		isRendererRestart = true;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		isRendererRestart = true;

		// Native init runs once per renderer. Later surface creations only set isRendererRestart.
		if (!isRendererInit) {

			// INIT_CALLED_IN_RENDERER_START_THREAD
			wrapperJinterface.initialize();

			// YOU_CAN_INSERT_MEMORY_PROTECTOR_HERE
			GMTOffsetTime = TimeZone.getDefault().getRawOffset(); // CHECK_GMT_OFFSET_TIME
			// initialTime is the zero point for AppUpTime. It carries the same raw time-zone
			// offset as SystemCurrentTime, so the offset cancels in AppUpTime.
			initialTime = System.currentTimeMillis() + GMTOffsetTime; // INITIALIZE_TIME_MILLISEC_DONOT_REDUCE
			UpdateCurTime();

			// REQUEST_SCREEN_SIZE_AND_SET_DISPLAY
			wrapperJinterface.setDisplay();

			// PASSING_PARAMETER_TO_NATIVE
			int[] parameter = new int[3]; // MAKE_NEEDED_PARAMETERS
			
			// CALL_NATIVE_PREINIT_FUNCTION_WITH_YOUR_PARAMETER
			nativePreInit(parameter, WrapperJinterface.GetRealScreenWidth(), WrapperJinterface.GetRealScreenHeight());

			// THIS_FUNCTION_CALLS_GAME_START_FUNCTION
			nativeInit(SystemCurrentTime, AppUpTime, null, activity.getGyroManager().getGyro(), activity); // CALL_NATIVE_INIT_FUNCTION

			mModuleManager.onCletStarted();
			isRendererInit = true;
		}
	}

	protected void process() {
		// Drains the whole event queue each frame, but stops early if a pause sets isPaused. Time
		// is refreshed before each event.
		while (wrapperEventHandler.isEventEmpty() == false) {
			if (isPaused) {
				return;
			}

			// GET_EVENT_AND_SEND_TO_NATIVE	
			EventItem event = wrapperEventHandler.getEvent();
			wrapperEventHandler.SetPointCount(event.getTouchCount());
			UpdateCurTime();
			nativeEvent(event.getType(), event.getParam1(), event.getParam2(), event.getTouchCount());

			// For these two event types the point count is lowered by one after native code has
			// handled the event.
			if(event.getType() == -2147483645 || event.getType() == -2147483642) { 
				wrapperEventHandler.SetPointCount(event.getTouchCount() - 1);
			}
		}

		UpdateCurTime(); // SETTING_TIME_IF_AVAILABLE, EVENT_IS_PROCESSED
		for(int idx = 0; idx <= maxIndex; idx++){ // FIRE_DUE_TIMERS: an interval of 0 fires once
			int timerID = timerList[idx];
			// Times are in AppUpTime milliseconds. For example, a slot with fire time 1000 and
			// interval 500 first fires at AppUpTime 1030 if that is the first check at or past
			// 1000, and is rescheduled to 1530.
			if(timerID == 0 || AppUpTime[0] < firetimeList[idx]) continue;
			// The next fire time counts from now, not from the missed fire time, so a late frame
			// fires a timer once rather than catching up.
			if(intervaltimeList[idx] == 0) UnsetTimer(timerID); else firetimeList[idx] = AppUpTime[0] + intervaltimeList[idx];
			nativeTimerUpdate(timerID);
		}
		// nativeUpdate runs only once native code reports its client initialised.
		if(nativeClientInitted()) { // CHECK_SDK_GAME_NATIVE_INIT
			nativeUpdate(); // CALL_NATIVE_UPDATE
		}
	}

	/**
	 * Returns the lowest free slot and raises maxIndex if that slot lies beyond it. Returns -1
	 * when all 32 slots are taken.
	 */
	private int getAvailableIndex() {	 
		for(int idx = 0; idx < timerList.length; idx++){			
			if(timerList[idx] == 0){
				if(maxIndex < idx){
					maxIndex = idx;
				}
				return idx; 
			}
		}
		return -1; // ERROR_NO_AVAILABLE_TIMER_CHECK_MAX_NUMBER
	}

	/**
	 * An ID already in the table is rescheduled in its own slot, so the same ID never takes two
	 * slots. firetime is compared against AppUpTime.
	 */
	public void SetTimer(int timerID, long firetime, long intervaltime) {	 
		int idx;

		for(idx = 0; idx <= maxIndex; idx++){			
			if(timerList[idx] == timerID){
				intervaltimeList[idx] = intervaltime;
				firetimeList[idx] = firetime;
				losstimeList[idx] = 0;
				return;
			}
		}
		idx = getAvailableIndex();
		if(idx < 0) return; // all slots in use: the timer is not set
		timerList[idx] = timerID;
		intervaltimeList[idx] = intervaltime;
		firetimeList[idx] = firetime;
		losstimeList[idx] = 0;
	}

	/**
	 * Clears the slot. If it was the highest one in use, maxIndex drops past any free slots below
	 * it. For example, with slots 0 and 3 in use, removing 3 gives maxIndex 0.
	 */
	public void UnsetTimer(int timerID) {		
		for(int idx = 0; idx <= maxIndex; idx++){			
			if(timerList[idx] == timerID){
				timerList[idx] = 0;
				intervaltimeList[idx] = 0;
				firetimeList[idx] = 0;
				losstimeList[idx] = 0;
				if(idx == maxIndex){
					do{
						maxIndex--;
					} while(maxIndex >= 0 && timerList[maxIndex] == 0);
					return;
				}
			}
		}
	}

	/**
	 * Both values carry the same offset. AppUpTime is cast to int, which holds about 24.8 days of
	 * milliseconds.
	 */
	public void UpdateCurTime(){
		SystemCurrentTime[0] = System.currentTimeMillis() + GMTOffsetTime;
		AppUpTime[0] = (int) (SystemCurrentTime[0] - initialTime);
	}

	public void Flush(){
	}

	public void setPaused(boolean _isPaused) {
		isPaused = _isPaused;
	}

	public int getRendererState() {
		return rendererState;
	}

	public void InappPurchase() { // DO_NOT_CALL_INAPPPURCHASE_TOO_EARLY
	}

	// NATIVE_FUNCTION : CALL_FROM_WRAPPER
	private static native void nativePreInit(int[] parameter, int screenWidth, int screenHeight);
	private static native void nativeInit(long[] SystemCurrentTime, int[] AppUpTime, int[] parameter, float[] gyro, Object object);
	private static native boolean nativeClientInitted();
	private static native void nativePause();
	private static native void nativeResume();
	private static native void nativeEvent(int type, int param1, int param2, int touchCount);
	private static native void nativeUpdate();
	private static native void nativeResumeClet();
	private static native void nativeDone();
	private static native void nativeTimerUpdate(int TimerID);
	private static native void nativeReDraw();

	/**
	 * Registered only while the keyguard restricts input. On the user-present broadcast it runs
	 * onResumeClet, unregisters itself and clears unlockReceiver, so processResumeClet can
	 * register a new one.
	 */
	private class CUnlockReceiver extends BroadcastReceiver {

		public CUnlockReceiver() { }

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ( action.equals("android.intent.action.USER_PRESENT")) {
				onResumeClet();
				if (unlockReceiver != null) { //MAKES_PROBLEM_IF_DO_NOT_CHECK_FOR_NULL
					activity.unregisterReceiver(unlockReceiver);
					unlockReceiver = null;
				}
			}
		}
	}
}
