/*
 * Lazily builds one Canvas per instance over a single static ARGB bitmap that all instances share.
 * The bitmap is 2048 by 128 on screens wider than 1024 pixels and 1024 by 64 otherwise.
 */
package jni;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.daldavel.homerunbattle2.MainActivity;

public class TextCanvas
{
	public static Bitmap s_kBitmapCach = null;
	public Canvas mCanvas = null;
	public void Create(int iWidth, int iHeight)
	{
		if(mCanvas == null)
		{
			if(s_kBitmapCach == null)
			{
				Bitmap.Config config = Bitmap.Config.ARGB_8888;
				if(MainActivity.mainactivity.m_iScreenWidth > 1024)
					s_kBitmapCach = Bitmap.createBitmap(2048, 128, config);
				else
					s_kBitmapCach = Bitmap.createBitmap(1024, 64, config);
			}
			// Clears every pixel to transparent before a new canvas is attached.
			s_kBitmapCach.eraseColor(Color.TRANSPARENT);
			mCanvas = new Canvas(s_kBitmapCach);
		}
		
	}
}
