/*
 * An EditText that handles the back key before the input method sees it. It clears the field, then
 * either posts an editview-close TextEvent or, while chatting, hides the soft keyboard through the
 * input method service and calls MainActivity's CloseKeyboard. It reads and sets flags on the
 * shared MainActivity.mainactivity instance, so that instance must exist before a back key reaches
 * this view.
 */
package jni;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.daldavel.homerunbattle2.MainActivity;
import com.daldavel.homerunbattle2.normal.freefull.google.cn.android.common.R;

public class EditTextEx extends EditText
{

	public EditTextEx(Context context) 
	{
		super(context);
		
	}

	public EditTextEx(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only the down action of the back key is handled here; the up action and all other keys
		// get the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) 
		{
			this.setText("");
			if(MainActivity.mainactivity.m_bIsChatting == false)
			{
				MainActivity.AddTextEvent(new TextEvent(TextEvent.EVENT_EDITVIEW_CLOSE,""));
			} else {			
				// If a keyboard close has already begun, this press only clears the text and marks
				// the key as consumed.
				if (MainActivity.mainactivity.m_iKeyboardCloseBegin == false) {
					ImageView imageView = (ImageView) MainActivity.mainactivity.getGameWindow(MainActivity.TEXTINPUT_WINDOW).findViewById(R.id.imageViewTextinput);
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)imageView.getLayoutParams();
					int y = params.topMargin;
					// keep the keyboard open while the input box is shifted or it has only just been opened on small screens
					if(y != 0 || MainActivity.mainactivity.m_iScreenWidth <= 480 && MainActivity.mainactivity.m_iKeyboardOpenBegin + 2000 > System.currentTimeMillis() )
					{
						// This early return skips setting m_bEatBackKey below, so the back press
						// is consumed without being flagged.
						return true;
					}
					InputMethodManager mImm = (InputMethodManager) MainActivity.mainactivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					mImm.hideSoftInputFromWindow(this.getWindowToken(), 0);
					MainActivity.mainactivity.CloseKeyboard();
				}
			}
			MainActivity.mainactivity.m_bEatBackKey = true;
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}

}
