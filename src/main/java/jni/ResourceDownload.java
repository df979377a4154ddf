/*
 * Static helpers that fetch a URL over HttpURLConnection and pass the body to native code in
 * chunks, plus lookups for a save directory and for the connected network type. HTTPStartFileRecv
 * reports through native callbacks: Error codes 0 or 1 come before anything else, then FileSize,
 * and after that either Recv for each chunk followed by Finish, or an Error code from 2 to 5
 * naming the step that failed. HTTPStartFileRecvKeyData streams the body through RecvKeyData and
 * reports success only in its boolean result. Both block the calling thread, with 20-second
 * connect and read timeouts.
 */
package jni;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.daldavel.homerunbattle2.MainActivity;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ResourceDownload {
	public static void HTTPStartFileRecv(String strFileName) 
	{
		URL downUri = null;
        try {
            downUri = new URL(strFileName);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Code 0 means the string is not a valid URL, and nothing else is reported afterwards.
            ResourceDownload.Error(0);
            return;
        }
        
        //open connection
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) downUri.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            ResourceDownload.Error(1);
            return;
        }
 

        conn.setConnectTimeout(20000);  
        conn.setReadTimeout(20000);
        conn.setUseCaches(false);    
        // getContentLength sends the request, and it returns -1 when the server gives no length;
        // that value is passed on unchanged.
        ResourceDownload.FileSize(conn.getContentLength());

        //get http response code
        int iResponseCode = 0;
        try {
			iResponseCode = conn.getResponseCode();
		} catch (Exception e) {
			ResourceDownload.Error(2);
			return;
		}
        // Any status other than 200 reports code 3, and Finish is never called.
        if(HttpURLConnection.HTTP_OK != iResponseCode)
        {
            ResourceDownload.Error(3);
            conn.disconnect();
        }
        else
        {
            //start download from network
            InputStream is = null;
            try {
				is = conn.getInputStream();
			} catch (IOException e) {
				ResourceDownload.Error(4);
				conn.disconnect();
				return;
			}
            BufferedInputStream bis = new BufferedInputStream(is);
            int iReaded = 0;
            //send package to c
            byte[] buffer = new byte[64 * 1024];
            try {
                while((iReaded = bis.read(buffer)) != -1 ){
                    ResourceDownload.Recv(buffer, iReaded);
                }
            } catch (IOException e) {
                e.printStackTrace();   
                conn.disconnect();
                ResourceDownload.Error(5);
                return;
            }

            //close
            try {
                is.close();
            } catch (IOException e) {
                // A failed close is only logged, and the download is still reported as finished.
                e.printStackTrace();

            }
            conn.disconnect();
            ResourceDownload.Finish();
        }   
	}
	
	/**
	 * Follows the same steps as HTTPStartFileRecv but makes no Error or FileSize calls. It returns
	 * true only when a 200 response was read to its end, and false for a bad URL, a failed
	 * connection, a status error, a non-200 status or a read error.
	 */
	public static boolean HTTPStartFileRecvKeyData(String strFileName) 
	{
		URL downUri = null;
        try {
            downUri = new URL(strFileName);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
        
        //open connection
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) downUri.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
 

        conn.setConnectTimeout(20000);  
        conn.setReadTimeout(20000);
        conn.setUseCaches(false);    
      
        //get http response code
        int iResponseCode = 0;
        try {
			iResponseCode = conn.getResponseCode();
		} catch (Exception e) {
			return false;
		}
        if(HttpURLConnection.HTTP_OK != iResponseCode)
        {
            conn.disconnect();
        }
        else
        {
            //start download from network
            InputStream is = null;
            try {
				is = conn.getInputStream();
			} catch (IOException e) {
				conn.disconnect();
				return false;
			}
            BufferedInputStream bis = new BufferedInputStream(is);
            int iReaded = 0;
            //send package to c
            byte[] buffer = new byte[20];
            try {
                while((iReaded = bis.read(buffer)) != -1 ){
                	ResourceDownload.RecvKeyData(buffer, iReaded);
                }
            } catch (IOException e) {
                e.printStackTrace();   
                conn.disconnect();
                return false;
            }

            //close
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();

            }
            conn.disconnect();
            return true;
        }  
        return false;
	}
	
	/**
	 * Picks the external storage root or the system data directory based on MainActivity's
	 * m_bIsExternalStorage flag. It appends a fixed subfolder that ends in a slash, so callers can
	 * append a name directly.
	 */
	public static String GetDownloadPath() 
	{
		String g_Savepath = "";
		if(MainActivity.mainactivity.m_bIsExternalStorage == true)
		{
			g_Savepath = Environment.getExternalStorageDirectory().getAbsolutePath();
			g_Savepath += "/Android/data/";
		}
		else
		{
			g_Savepath = Environment.getDataDirectory().getAbsolutePath();
			g_Savepath += "/data/";
		}
        return g_Savepath;
	}	
	
	/**
	 * Tries Wi-Fi, then mobile, then WiMAX, then Ethernet, and stops at the first that is both
	 * available and connected. Wi-Fi and mobile return their ConnectivityManager type constants,
	 * WiMAX and Ethernet both return 2, and -1 means none of them is connected.
	 */
	public static int CheckActiveConnection()
	{
        int retVal=-1;
        NetworkInfo info = null;
        ConnectivityManager manager = (ConnectivityManager) MainActivity.mainactivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        //check wifi
        info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null && info.isAvailable() && info.isConnected()) 
        {
            retVal=ConnectivityManager.TYPE_WIFI;
        } 
        else 
        {
            //check mobile
            info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null && info.isAvailable() && info.isConnected()) 
            {
                retVal=ConnectivityManager.TYPE_MOBILE;
            } 
            else
            {
                //check wimax
                info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
                if (info != null && info.isAvailable() && info.isConnected()) 
                {
                    retVal=2;
                } 
                else
                {
                    //check ethernet
                    info = manager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
                    if (info != null && info.isAvailable() && info.isConnected()) 
                    {
                        retVal=2;
                    } 
                }
            }            
        }
        
        return retVal;
    }
	
	
	
	//native method
	public static native void GetJVE();
	/**
	 * These are implemented in native code and are called on whatever thread runs the download
	 * method.
	 */
	public static native void Error(int iError);
	public static native void FileSize(int iSize);
	public static native void Recv(byte[] buffer, int len);
	public static native void RecvKeyData(byte[] buffer, int len);
	public static native void Finish();
}
