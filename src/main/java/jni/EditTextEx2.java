/*
 * An EditText that treats back or menu, pressed while its input method is up, as a request to
 * leave the log-in window. It reports this to native code and flags the key as consumed.
 */
package jni;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.daldavel.homerunbattle2.MainActivity;

public class EditTextEx2 extends EditText
{

	public EditTextEx2(Context context) 
	{
		super(context);
		
	}

	public EditTextEx2(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Both keys are consumed on their down action, so the input method never receives them.
		if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)) 
		{
			Natives.LogInWindowExit(true);
			MainActivity.mainactivity.m_bEatBackKey = true;
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}

}
