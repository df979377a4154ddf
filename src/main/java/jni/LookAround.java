/*
 * A started service whose single background thread lists, once a second, the running app
 * processes, the top activity of up to 100 tasks and up to 100 running services. It calls
 * Natives.appExit whenever any of those names contains an entry of the block list. onStartCommand
 * resets the list to six built-in names and starts the thread if none exists. Bound clients can
 * replace the list through ILookAroundBind. onDestroy clears kThread, which ends the loop after
 * its current pass.
 */
package jni;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

public class LookAround extends Service {

	private ILookAroundBind.Stub mBinder = new ILookAroundBind.Stub() {
		
		@Override
		public void UpdateBlockList(String[] aBlockProcessList)
				throws RemoteException {
			// Callers must pass a non-null array with non-null entries, because the scan thread
			// reads its length and each of its entries. The new reference is picked up on the
			// thread's next pass.
			s_strBlockProcessList = aBlockProcessList;
		}	
	};
	
	@Override
	public void onCreate() {
		super.onCreate();	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		kThread = null;
	}
	
	public volatile String s_strBlockProcessList[];
	// The one scan thread; it ends once it is no longer this field's.
	private volatile LookThread kThread;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		
		// Every start command restores this built-in list and discards any list set through the
		// binder.
		s_strBlockProcessList = new String[6];
		s_strBlockProcessList[0] = "com.cih.gamecih";
		s_strBlockProcessList[1] = "cn.luomao.gamekiller";
		s_strBlockProcessList[2] = "cn.maocai.gamekiller";
		s_strBlockProcessList[3] = "com.cih.game_cih";
		s_strBlockProcessList[4] = "co.kr.bulldog";
		s_strBlockProcessList[5] = "com.google.android.gg";
		
		if (kThread == null) {
			kThread = new LookThread();
			kThread.start();
		}
		return START_STICKY;
	}
	
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    
    // Polls running processes, tasks and services every second and exits the app if a blocked package is found
    class LookThread extends Thread
    {
		@Override
		public void run() {
			while(kThread == this)
			{
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				List<ActivityManager.RunningAppProcessInfo> runningProcess;
				// One snapshot of the field keeps all three scans in a pass on the same list, even
				// if UpdateBlockList runs at the same time.
				String strCurrentList[] = s_strBlockProcessList;
			    ActivityManager am = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE); 
			    runningProcess = am.getRunningAppProcesses( );
			   
			    for (int i=0;i<runningProcess.size();i++)
			    {
			    	for(int j=0;j<strCurrentList.length;j++)
			    	{
				    	// Matching is by substring, so an entry also matches any longer name that
				    	// contains it.
				    	if (runningProcess.get(i).processName.contains(strCurrentList[j].subSequence(0, strCurrentList[j].length())))
				    	{
							Natives.appExit();
						} 		    		
			    	}

			    }  
			    
				List<ActivityManager.RunningTaskInfo> runningTask;
				runningTask = am.getRunningTasks(100);
			    for (int i=0;i<runningTask.size();i++)
			    {
			    	for(int j=0;j<strCurrentList.length;j++)
			    	{
			    	 if (runningTask.get(i).topActivity.getPackageName().contains(strCurrentList[j].subSequence(0, strCurrentList[j].length())))
			    	 {
						Natives.appExit();
					 } 
			    	}
			    } 			    
			    
				List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(100);

		        for(int i=0;i<rs.size();i++)
		        {
			    	for(int j=0;j<strCurrentList.length;j++)
			    	{
			    		if(rs.get(i).service.getPackageName().contains(strCurrentList[j].subSequence(0, strCurrentList[j].length())))
			    		{
							Natives.appExit();
			    		}
			    	}
		        }
			}
		}
    }
}
