/*
 * Checks whether any package string from a list appears among running processes, tasks or
 * services, and if one does, shows a dialog the user cannot cancel and finishes the main activity
 * five seconds later. The constructor gets the list and a check-type bit mask from native code.
 * getDataFromWeb can replace the list with one from a JSON server reply, pass it back to native
 * code with the next check time, and then run the check again. mHackAppList and mType are shared
 * by the calling thread and the download thread.
 */
package com.daldavel.wrapper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;

import com.daldavel.homerunbattle2.MainActivity;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class WrapperProtection {

	/**
	 * Bit flags tested against mType[0]. For example, a mask of 0x05 enables the process and
	 * service checks but not the task check.
	 */
	private static final int MemoryHackCheckType_Process = 0x01; 
	private static final int MemoryHackCheckType_Task = 0x02; 
	private static final int MemoryHackCheckType_Service = 0x04;

	private Activity mActivity = null;
	private AlertDialog mResultDialog = null;

	private String[] mHackAppList = null;
	/**
	 * A one-element array, so the native initializer can write the check-type mask back into it.
	 */
	private int mType[] = new int[1];

	public WrapperProtection(Activity activity) {
		mActivity = activity;

		// The native call gets the current time and fills mType[0]. Its result is cast to
		// String[], so any other array type makes the cast throw.
		mHackAppList = (String[])nativeHackAppDataInitialize(System.currentTimeMillis(), mType);
	}

	/**
	 * The checks run in order with short-circuit ||, so once one matches, the rest are skipped. A
	 * match triggers the exit dialog and the method returns true.
	 */
	public boolean excute() {
		
		ActivityManager activityManager = (ActivityManager)mActivity.getSystemService(Context.ACTIVITY_SERVICE);
		boolean isDetected = false;
		// 50 caps how many tasks and services the system is asked to list.
		if(this.checkRunningProcess(activityManager) || this.checkTask(activityManager, 50) || this.checkRunningService(activityManager, 50)) {
			isDetected = true;
			showDialogAndExit();
		}
		
		return isDetected;
	}
	
	public void getDataFromWeb() {
		// The blocking HTTP call runs on a new thread. Any failure (network, timeout, missing JSON
		// key) is only printed, and the previous list stays in use.
		Thread httpPostThread = new Thread(new Runnable() {
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost("https://protect.example/common/protect/check.c2s");
					HttpParams params = post.getParams();
					// 30 000 ms limits both connecting and waiting for data.
					HttpConnectionParams.setConnectionTimeout(params, 30000);
					HttpConnectionParams.setSoTimeout(params, 30000);
					HttpResponse response = client.execute(post);

					HttpEntity hEntity = response.getEntity();
					String message = EntityUtils.toString(hEntity);
					JSONObject jObject = new JSONObject(message);

					// "period" is in seconds, and the multiplication is done in long. For example,
					// 600 gives a next check time 600 000 ms from now.
					long nextPeridTime = System.currentTimeMillis() + jObject.getInt("period") * 1000L;

					JSONArray jArray = jObject.getJSONArray("packagename");
					// Entries are read into a local array first, so mHackAppList is replaced in a
					// single assignment, only after every entry was read.
					String[] temp = new String[jArray.length()];
					for(int i=0; i< jArray.length(); i++) {
						temp[i] = jArray.getString(i);
					}
					
					mHackAppList = temp;
					nativeSetHackAppData(mHackAppList, nextPeridTime);
					// Rechecks at once with the new list, on this download thread.
					// showDialogAndExit hands its UI work to the UI thread.
					WrapperProtection.this.excute();
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		});
		httpPostThread.start();
	}

	/**
	 * Substring match: any process whose name contains a listed string counts as detected, so a
	 * short entry can match many processes. subSequence over the full length passes the whole
	 * entry.
	 */
	private boolean checkRunningProcess(ActivityManager activityManager) {

		// Skipped unless the process bit is set in mType[0].
		if((mType[0]&MemoryHackCheckType_Process) != 0) {

			List<ActivityManager.RunningAppProcessInfo> runningProcess = activityManager.getRunningAppProcesses();
			
			for(int i =0; i< runningProcess.size(); i++) {
				
				for(int j = 0; j < mHackAppList.length; j++) {
					
					if(runningProcess.get(i).processName.contains(mHackAppList[j].subSequence(0, mHackAppList[j].length()))) {
						return true;
					}
				}
			}
		}

		return false;
	}
	
	/**
	 * Same substring match, applied to the packages of up to getTaskCount running services, when
	 * the service bit is set.
	 */
	private boolean checkRunningService(ActivityManager activityManager, int getTaskCount) {

		if((mType[0] & MemoryHackCheckType_Service) != 0) {

			List<ActivityManager.RunningServiceInfo> rs = activityManager.getRunningServices(getTaskCount);
			
			for(int i =0; i< rs.size(); i++) {
				
				for(int j = 0; j < mHackAppList.length; j++) { 
					
					if(rs.get(i).service.getPackageName().contains(mHackAppList[j].subSequence(0, mHackAppList[j].length()))) {
						return true;
					}
				}
			}
		}

		return false;
	}
	
	/**
	 * Matches the package of each listed task's top activity against the list, when the task bit
	 * is set.
	 */
	private boolean checkTask(ActivityManager activityManager, int getTaskCount) {

		if((mType[0] & MemoryHackCheckType_Task) != 0) {

			List<ActivityManager.RunningTaskInfo> rt = activityManager.getRunningTasks(getTaskCount);

			for(int i =0; i< rt.size(); i++) {
				
				for(int j = 0; j < mHackAppList.length; j++) { 
					if(rt.get(i).topActivity.getPackageName().contains(mHackAppList[j])) {
						return true;
					}
				}
			}
		}

		return false;
	}
	
	/**
	 * Several threads can call this. The null test on the UI thread keeps a second dialog from
	 * being built.
	 */
	public void showDialogAndExit() {

		// The dialog is built only while mResultDialog is still null, checked again on the UI
		// thread, where it is set.
		if(mResultDialog == null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
			    public void run() {
					if(mResultDialog != null) return;
					// Icon and message are looked up by resource name at run time, and a name that
					// is not found yields 0.
					final int alertDialogIcon = mActivity.getResources().getIdentifier("alert_dialog_icon", "drawable", mActivity.getPackageName());
					final int message = mActivity.getResources().getIdentifier("util_context", "string", mActivity.getPackageName());
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle("Memory Hack Application Detected");
					builder.setIcon(alertDialogIcon);
					builder.setMessage(message);
					builder.setCancelable(false);
					mResultDialog = builder.create();
					mResultDialog.show();
					
					// The five-second wait runs off the UI thread so the dialog can be drawn.
					// Afterwards the dialog is dismissed and the activity is finished through the
					// static MainActivity reference.
					Thread exitThread = new Thread(new Runnable() {
						public void run() {

							try {
								Thread.sleep(5000);
							} catch (Exception e) {
								e.printStackTrace();
							}

							mResultDialog.dismiss();
							MainActivity.mainactivity.finish();
						}
					});
					exitThread.start();
				}
			});
		}
	}
	
	private native Object[] nativeHackAppDataInitialize(long currentTime, int[] type);
	private native void nativeSetHackAppData(String[] packagename, long nextPeriodTime);
}
