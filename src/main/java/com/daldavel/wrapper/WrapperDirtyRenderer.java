/*
 * Paces native frames from a timer thread instead of GLSurfaceView's continuous loop. Each cycle,
 * the timer thread queues a task on the GL thread and parks on timerSyncKey. Once the timer is
 * parked, that task runs SyncRenderingTime and process() and then notifies, which starts the next
 * cycle. Pausing sets isPaused on the GL thread so the timer parks in its paused branch. onResume
 * queues the native resume once the surface restarts or about 2.1 s pass. onResumeClet waits for
 * that, clears isPaused and wakes the timer. onDestroy wakes the timer so it can end.
 */
package com.daldavel.wrapper;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class WrapperDirtyRenderer extends WrapperRenderer {
	private static final Object timerSyncKey =new Object();
	/**
	 * Set just before each wait inside the lock. Notifiers spin until it is true, so a notify is
	 * not sent before the timer thread waits.
	 */
	private static volatile boolean isTimerThreadWait = false;
	private Thread timerThread = new Thread()
	{
		public void run()
		{
			while(true)
			{
				if(isPaused)
				{
					if(isFinish) return;
					synchronized(timerSyncKey)
					{
						try{
							isTimerThreadWait = true;
							timerSyncKey.wait();
						}catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					// Woken by onDestroy once finished: the thread ends.
					if(isFinish) return;
				}
				
				// call native
				wrapperView.queueEvent(new Runnable()
				{
					@Override
					public void run() {
						
						// A second queued frame arriving while one runs only logs and does
						// nothing.
						if(!s_bRendering)
						{
							s_bRendering = true;
							// The flag is set while the lock is held. This task must then take the
							// same lock, so it gets in only after wait() has released it.
							while(isTimerThreadWait == false)
							{
								try {
									Thread.sleep(0);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							synchronized(timerSyncKey)
							{
								SyncRenderingTime();
								process();
								timerSyncKey.notify();
								isTimerThreadWait = false;
							}
							s_bRendering = false;
						}
						else
						{
							Log.e("rendering","invalid access");
						}
					}
				});
				
				// Waits for the queued frame's notify, then sleeps 1 ms before queueing the next
				// frame.
				synchronized(timerSyncKey)
				{
					try{
						isTimerThreadWait = true;
						timerSyncKey.wait();
						Thread.sleep(1);
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	};
	
	public WrapperDirtyRenderer(GLSurfaceView _wrapperView, WrapperActivity _activity) {
		super(_wrapperView, _activity);
		wrapperView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * Frame work runs through process() in the queued task, not in this method.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		
	}
	
	//to support wait method
	public static long s_iLastRenderingTime = System.currentTimeMillis();
	
	@Override
	public void onPause() {
		// Blocks the caller until a surface being created has finished init. With no surface yet
		// there is nothing native to pause: only the view pauses.
		while(!isRendererInit){
			if(!isRendererRestart) { wrapperView.onPause(); return; }
			try {
				Thread.sleep(300);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A second pause while already paused returns early.
		if(rendererState == STATE_PAUSED) return;
		
		// With texture storage disabled, the renderer is torn down instead of paused.
		if(!WrapperJinterface.GetTexStoreEnable())
		{
			onDestroy();
		}
		else
		{
			wrapperEventHandler.removeAll();
			wrapperView.queueEvent(new Runnable() {
				public void run() { onNativePause(); isPaused = true; }
			});
			rendererState = STATE_PAUSED;
			wrapperView.onPause();
			// Input is detached while paused, and onResume attaches it again.
			wrapperView.setOnTouchListener(null);
		}
		
	}

	@Override
	public void onResume() {
		wrapperView.setOnTouchListener(wrapperEventHandler);
		isRendererRestart = false;
		wrapperView.onResume();
		wrapperEventHandler.removeAll();
		if(isPaused)
		{
			rendererState = STATE_RESUME_START;
			Thread delayThread = new Thread()
			{
				public void run()
				{
					// Polls every 300 ms and stops if the renderer is paused again. Otherwise it
					// queues the native resume once isRendererRestart is set, or at i = 6, about
					// 2.1 s after the start.
					for(int i=0; i<7; i++)
					{
						try {
							Thread.sleep(300);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						if(rendererState == STATE_PAUSED) break;
						
						if(isRendererRestart || (6 <= i) )
						{
							wrapperView.queueEvent(new Runnable()
							{
								public void run() 
								{ 
									onNativeResume();
									rendererState = STATE_RESUME_END;
									processResumeClet();
								}
							});
							break;
						}
					}
				}
			};
			delayThread.start();
		}
	}

	@Override
	public void onResumeClet() {
		if(isPaused)
		{
			Thread delayThread = new Thread()
			{
				public void run()
				{
					while(true)
					{
						try {
							Thread.sleep(300);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						if(rendererState == STATE_PAUSED)
							break;
						else if(rendererState == STATE_RESUME_END)
						{
							// Keeps a second poll thread from queueing a duplicate resume task.
							if(isResumeCletAddQueue == false)
							{
								isResumeCletAddQueue = true;
								wrapperView.queueEvent(new Runnable()
								{
									public void run() 
									{ 
										while(wrapperData.isAppRunning() == false) 
										{
											try {
												Thread.sleep(300);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										onNativeResumeClet(); 
										rendererState = STATE_RESUME;
										isPaused = false;
										// Waits until the timer is parked in its paused branch, so
										// the notify below releases it.
										while(isTimerThreadWait == false)
										{
											try {
												Thread.sleep(50);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
										synchronized(timerSyncKey)
										{
											timerSyncKey.notify();
											isTimerThreadWait = false;
										}
										isResumeCletAddQueue = false;
									}
								});
							}
							
							break;
						}
					}
				}
			};
			delayThread.start();
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Queued after the finish that super posts, so the parked timer thread wakes and ends.
		activity.runOnUiThread(new Runnable() {
			public void run() { synchronized(timerSyncKey) { timerSyncKey.notifyAll(); } }
		});
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		// Marks the surface as ready, which lets onResume's poll and a blocked onPause go on.
		isRendererRestart = true;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		isRendererRestart = true;
		
		// Base setup and the timer thread run only on the first surface. Starting the same Thread
		// twice would throw IllegalThreadStateException.
		if(!isRendererInit)
		{
			super.onSurfaceCreated(gl, config);
			timerThread.start();
			isRendererInit = true;
		}
	}
	// waits until at least 16 ms have passed since the previous frame
	public static void SyncRenderingTime()
	{
		// For example, if the last frame was at 1000 ms and now is 1010, it spins until 1016. The
		// timestamp is taken before process(), so frames are 16 ms apart or the length of
		// process(), whichever is longer.
		while(System.currentTimeMillis() - s_iLastRenderingTime < 16)
		{
			try {
				Thread.sleep(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		s_iLastRenderingTime = System.currentTimeMillis();
	}
	@Override
	public void Flush() {
		// In dirty mode, only requestRender or queued events make the view run a pass.
		wrapperView.requestRender();
	}
}
