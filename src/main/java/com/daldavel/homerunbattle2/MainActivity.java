/*
 * Hosts the game's single Android activity. It loads the native library, sets up the OpenGL
 * surface, sensors, audio and wrapper modules, and forwards lifecycle and key events to them and
 * to the native side. Four overlay windows (sign-up, login, text input and progress) are inflated
 * over the GL view at creation. They are then driven by messages to m_kHandler, whose what field
 * combines one window bit with a show or close bit. Button clicks call Natives directly, while
 * text-input results are pushed onto the shared static s_kTextQueue, which consumers drain with
 * GetTextEvent under the same lock. The static mainactivity reference is set in onCreate and is
 * read by the listeners and static helpers, so they must only run after that.
 */
package com.daldavel.homerunbattle2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldavel.homerunbattle2.normal.freefull.google.cn.android.common.R;
import com.daldavel.hub.activity.HubConstant;
import com.daldavel.wrapper.GyroManager;
import com.daldavel.wrapper.WrapperActivity;
import com.daldavel.wrapper.WrapperDirtyRenderer;
import com.daldavel.wrapper.WrapperProtection;
import com.daldavel.wrapper.WrapperStatistics;

import java.io.File;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

import jni.KeyboardBoxDesc;
import jni.Natives;
import jni.ProgressDesc;
import jni.TextEvent;

public class MainActivity extends WrapperActivity {
	
	// C++ Library
	static {
		// Runs once when the class is initialized, so the native library is loaded before any
		// Natives call made from this class.
		System.loadLibrary("game");
	}
	//---------------
	// Window Define
	public static final int SIGN_UP_WINDOW		= 1;
	/**
	 * Window selectors are single bits in the low nibble, so WINDOW_MASK can extract exactly one
	 * of them from a message code.
	 */
	public static final int LOGIN_WINDOW		= 2;
	public static final int TEXTINPUT_WINDOW	= 4;
	public static final int PROGRESS_WINDOW		= 8;
	//---------------
	// Action Define
	public static final int SHOW_WINDOW			= 256;
	/**
	 * Action codes sit in bits 8 and 9, above the window bits, so one int carries both parts.
	 */
	public static final int CLOSE_WINDOW		= 512;

	/**
	 * Example: msg.what 0x104 gives window 0x104 & 0xF = 4 (text input) and action 0x104 & 0x300 =
	 * 256 (show).
	 */
	public static final int WINDOW_MASK			= 0x000F;
	public static final int WINDOW_ACTION_MASK	= 0x300;
	
	// 내 어플리케이션의 기본 액티비티.
	public static MainActivity mainactivity 			 = null;
	/**
	 * Static FIFO shared between the UI listeners that produce events and whatever polls
	 * GetTextEvent; every access goes through synchronized on the queue itself.
	 */
	public static Queue<TextEvent> s_kTextQueue = new LinkedList<TextEvent>();
	
	/**
	 * Stored in landscape order by onCreate, so width is always the larger side.
	 */
	public int	 m_iScreenWidth;
	public int	 m_iScreenHeight;
	/**
	 * Computed at the start of onCreate and passed to Natives.OnCreated.
	 */
	public boolean m_bIsExternalStorage;
	
	public static final int DEVICE_TYPE_BASE = 1;
	
	public static final int DEVICE_TYPE_GALAXY_NOTE	= 2;
	
	public static final int DEVICE_TYPE_VEGA_LTE 	= 4;
	public static final int DEVICE_TYPE_GALAXY_S2 	= 8;
	
	public static final int DEVICE_TYPE_GALAXY_TAB 	= 16;
	public static final int DEVICE_TYPE_BASE_TABLET = 8;
	
	/**
	 * Evaluates to 1|2|4|8 = 15, a mask covering the phone types.
	 */
	public static final int DEVICE_TYPE_SMART_PHONE = DEVICE_TYPE_BASE | DEVICE_TYPE_GALAXY_NOTE | DEVICE_TYPE_VEGA_LTE | DEVICE_TYPE_GALAXY_S2;
	/**
	 * Evaluates to 16|8 = 24.
	 */
	public static final int DEVICE_TYPE_TABLET 		= DEVICE_TYPE_GALAXY_TAB  | DEVICE_TYPE_BASE_TABLET;
	//---------------
	// Device define
	public int m_iDeviceType = DEVICE_TYPE_BASE;
	//---------------
	// Scale define
	public float  m_fFontScale = 1.0f;
	// set when the sign-up button was pressed, so the next back/menu key release is swallowed
	public boolean m_bEatBackKey = false;
	
	/**
	 * Created once, so enableGameWindowEvent attaches and detaches the same instances each time.
	 */
	public TouchListner_SignUp_Login m_kTouchListner_SignUp_Login = new TouchListner_SignUp_Login();
	public TouchListner_SignUp_SignUp m_kTouchListner_SignUp_SignUp = new TouchListner_SignUp_SignUp();
	public TouchListner_SignUp_GuestPlay m_kTouchListner_SignUp_GuestPlay = new TouchListner_SignUp_GuestPlay();
	public CLLoginExit m_kCLLoginExit = new CLLoginExit();
	public CLLoginLogin m_kCLLoginLogin = new CLLoginLogin();
	public CLLoginForgot m_kCLLoginForgit = new CLLoginForgot();

	/**
	 * The -1 is passed to the native app-store lookups in onCreate and to Natives.OnCreated.
	 */
	public int GetSelectedAppStore()
	{
		return -1;
	}
	// Inapp 과 구성..
	public void InApp_onCreate(){}
	/**
	 * Takes the shared in-app purchase instance; onCreate calls this before InApp_onCreate.
	 */
	public void InApp_onCreate_createInAppPurchase(){ wrapperInAppPurchase = com.daldavel.wrapper.WrapperInAppPurchase.getInstance(); }
	//-------------
	// hub - login button
	public class TouchListner_SignUp_Login implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			Natives.SignUpWindowLogin();
		}
	}
	// hub - signup button
	public class TouchListner_SignUp_SignUp implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			// Set before the native call so that the next back or menu key release is consumed in
			// onKeyUp instead of forwarded.
			m_bEatBackKey = true;
			Natives.SignUpWindowSignUp();
		}
	}
	
	// hub - guest play button
	public class TouchListner_SignUp_GuestPlay implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			// Queued rather than sent to native code directly; the empty string is the event
			// payload.
			AddTextEvent(new TextEvent(TextEvent.EVENT_HUB_GUEST_PLAY, ""));
		}
	}
	
	public class CLLoginExit implements View.OnClickListener        
    {
        // LoginExit_btn
        
        @Override
        public void onClick(View v) 
        {
            Natives.LogInWindowExit(false);
        }
    };
	
	public class CLLoginLogin implements View.OnClickListener        
    {
        
        @Override
        public void onClick(View v) 
        {            
            // Looks the fields up through the static activity, so this only works once onCreate
            // has set mainactivity.
            EditText kEmail = (EditText)mainactivity.findViewById(R.id.editTextEmail);
            EditText kPassword = (EditText)mainactivity.findViewById(R.id.editTextPassword);
            
            String strEmail = kEmail.getText().toString();
            String strPassword = kPassword.getText().toString();
            
            // A login is sent only when both fields are non-empty; otherwise the click does
            // nothing.
            if ((strEmail != null && strEmail.length() != 0)
                && (strPassword != null && strPassword.length() != 0))
            {
                Natives.LogInWindowLogIn(strEmail, strPassword);
            } 
        }
    };
    
    public class CLLoginForgot implements View.OnClickListener        
    {
        // ID / PW Forgot
        
        @Override
        public void onClick(View v) 
        {
            Natives.LogInWindowForgot();
        }
    };
	
    // swallows every key while the dialog is shown
    protected DialogInterface.OnKeyListener DialogKeyListener	= new DialogInterface.OnKeyListener()
    {		 
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
	    {
			// Consuming every key, back included, means the dialog cannot be dismissed from the
			// keyboard.
			return true;
	    }	    	    	
	};
	
	/**
	 * Original layout params of the progress view, captured on the first show so later shows can
	 * start from clean params.
	 */
	public	RelativeLayout.LayoutParams	m_kLayoutBackup = null;
	
	public int		m_iFirstMargin   = 0;

	/**
	 * Shared by the text input field, which is wired up in InitializeAdditionalWindows.
	 */
	public TextViewEditorActionListener m_kTextViewEditorActionListener = new TextViewEditorActionListener();
	public TextViewTouchListener m_kTextViewTouchListener = new TextViewTouchListener();

	// hub - text ime action listener
	public class TextViewEditorActionListener implements TextView.OnEditorActionListener
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			// A hardware Enter arrives with an event and possibly an unlisted action id, so it is
			// checked separately.
			boolean bClick = false;
			if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
			{
				bClick = true;
			}

			// Any of these IME actions counts as a submit; other action ids fall through and
			// return false.
			if (bClick || actionId == EditorInfo.IME_NULL || EditorInfo.IME_ACTION_DONE == actionId || EditorInfo.IME_ACTION_GO == actionId || EditorInfo.IME_ACTION_NONE == actionId 
			|| EditorInfo.IME_ACTION_SEARCH == actionId || EditorInfo.IME_ACTION_SEND == actionId)
			{
				EditText et = (EditText) mainactivity.findViewById(R.id.textinputview);

				// Outside chat, empty text closes the box with EVENT_EDITVIEW_CLOSE, and non-empty
				// text is sent and the keyboard hidden.
				if (m_bIsChatting == false)
				{
					if (et.getText().toString().length() >= 1)
					{
						AddTextEvent(new TextEvent(TextEvent.EVENT_EDITVIEW_ADDED, et.getText().toString()));
						InputMethodManager mImm = (InputMethodManager) mainactivity.getSystemService(Context.INPUT_METHOD_SERVICE);
						mImm.hideSoftInputFromWindow(et.getWindowToken(), 0);
					} else
					{
						AddTextEvent(new TextEvent(TextEvent.EVENT_EDITVIEW_CLOSE, ""));
					}
				} else
				{	// 여러번 엔터키가 눌릴 수 있다.. 따라서 String이 있을때만 메세지를 보내줘야 한다.
					// In chat the keyboard is always hidden and the box moved down through
					// CloseKeyboard, whether or not text was sent.
					if (et.getText().toString().length() >= 1)
					{
						AddTextEvent(new TextEvent(TextEvent.EVENT_EDITVIEW_ADDED, et.getText().toString()));
					}

					InputMethodManager mImm = (InputMethodManager) mainactivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					mImm.hideSoftInputFromWindow(et.getWindowToken(), 0);
					
					// 보낸후 키보드 내리기
					CloseKeyboard();
				}
				
				// Cleared after every submit so repeated Enter presses do not resend the same
				// text.
				et.setText("");
			} else
			{
				// Unhandled actions are left to the default editor behavior.
				return false;
			}

			return true;
		}
	}
	
	public class TextViewTouchListener implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Tapping the field while chatting moves the input image back to the top, undoing the
			// repositioning done by CloseKeyboard.
			if (true == m_bIsChatting && event.getAction() == MotionEvent.ACTION_UP)
			{
				RelativeLayout kTarget = getGameWindow(TEXTINPUT_WINDOW);

				ImageView viewImage = (ImageView) kTarget.findViewById(R.id.imageViewTextinput);
				MarginLayoutParams kLayoutParams = (MarginLayoutParams) viewImage.getLayoutParams();
				if (kLayoutParams.topMargin != 0)
				{
					kLayoutParams.topMargin = 0;
					viewImage.setLayoutParams(kLayoutParams);
				}
			}
			
			// Returning false lets the EditText still handle the touch for focus and cursor
			// placement.
			return false;
			
		}
		
	}
	
	/**
	 * Time in milliseconds when the text input window was last shown.
	 */
	public long m_iKeyboardOpenBegin = 0;
	/**
	 * True from a CloseKeyboard call until its delayed repositioning has run on the UI thread.
	 */
	public boolean m_iKeyboardCloseBegin = false;
	/**
	 * Reset to false on every text-input show and set to true only for the chatting keyboard type.
	 */
	public boolean m_bIsChatting = false;
	
	/**
	 * Created during activity construction, so it is bound to the UI thread's looper and all
	 * window changes below run there.
	 */
	public Handler m_kHandler          = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			// A code with no single known window bit, such as 3 or 12, maps to null and the
			// message is dropped.
			RelativeLayout kTarget = getGameWindow(msg.what & MainActivity.WINDOW_MASK);
			
			if (kTarget != null)
			{
				switch (msg.what & MainActivity.WINDOW_MASK)
				{
				case PROGRESS_WINDOW:    ProcessWindowEvent_Progress(msg.what & MainActivity.WINDOW_ACTION_MASK, kTarget, msg);    break;
				case TEXTINPUT_WINDOW:   ProcessWindowEvent_TextInput(msg.what & MainActivity.WINDOW_ACTION_MASK, kTarget, msg);  	break;
				case SIGN_UP_WINDOW:     ProcessWindowEvent_SigUp(msg.what & MainActivity.WINDOW_ACTION_MASK, kTarget, msg);     	break;
				case LOGIN_WINDOW:     	 ProcessWindowEvent_Login(msg.what & MainActivity.WINDOW_ACTION_MASK, kTarget, msg);       	break;
				default:
					Log.e("error", "error");
					break;
				}
			}
		}
	};	
	
	/**
	 * Only this handler reads msg.obj as a ProgressDesc, and only for the show action.
	 */
	public void ProcessWindowEvent_Progress(int iAction, RelativeLayout kTarget, Message msg)
	{
		switch (iAction)
		{
		case CLOSE_WINDOW:
			showGameWindow(kTarget, false);
			break;
		case SHOW_WINDOW:
		{
			// icon progress dialog
			ProgressDesc kDesc = (ProgressDesc) msg.obj;
			
			View et = kTarget.findViewById(R.id.progressView);
			// Captured once; later shows would otherwise read the params set by the previous show.
			if (m_kLayoutBackup == null)
			{
				m_kLayoutBackup = (RelativeLayout.LayoutParams)et.getLayoutParams();
			}
			
			// Copies only size and margins from the backup, so alignment rules from an earlier
			// show do not accumulate.
			RelativeLayout.LayoutParams kParams = new RelativeLayout.LayoutParams((MarginLayoutParams)m_kLayoutBackup);
			
			// bCenter false anchors the view to the bottom-right corner; true centers it.
			if (false == kDesc.bCenter)
			{  // right bottom
				kParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				kParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			} else
			{  // center
				kParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			}
			  
			et.setLayoutParams(kParams);
			
			showGameWindow(kTarget, true);
			break;
		}
		default:
			Log.e("MainActivity", "invalid msg call.");
			break;
		}
	}
	
	/**
	 * Show expects msg.obj to be a KeyboardBoxDesc; close hides the keyboard before hiding the
	 * window.
	 */
	public void ProcessWindowEvent_TextInput(int iAction, RelativeLayout kTarget, Message msg)
	{
		switch (iAction)
		{
			case CLOSE_WINDOW:
			{
				EditText textField = (EditText)kTarget.findViewById(R.id.textinputview);
				InputMethodManager mImm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				mImm.hideSoftInputFromWindow(textField.getWindowToken(), 0);
				
				showGameWindow(kTarget, false);
			}break;
			case SHOW_WINDOW:
			{
				KeyboardBoxDesc kDesc = (KeyboardBoxDesc)msg.obj;
				
				ImageView viewImage = (ImageView)kTarget.findViewById(R.id.imageViewTextinput);
				MarginLayoutParams kLayoutParams = (MarginLayoutParams)viewImage.getLayoutParams();
				// Resets any bottom offset left by CloseKeyboard so the box opens at the top.
				kLayoutParams.topMargin = 0;
				viewImage.setLayoutParams(kLayoutParams);
				
				EditText textField = (EditText)kTarget.findViewById(R.id.textinputview);
				
				// 이전 정보를 모두 지운다.
				textField.setHint("");			
				// Cleared here and set again only in the chatting case below, so the flag never
				// carries over from a previous box.
				m_bIsChatting = false;
				
				// Hint text comes from the native text table, indices 0 to 4 by keyboard type;
				// both password types share index 3.
				switch (kDesc.iKeyboardType)
				{
				case Natives.KEYBOARD_NICKNAME_REG:
					textField.setHint((String)Natives.GetTextString(Natives.TEXT_TYPE_KEYBOARD, 0));
					break;
				case Natives.KEYBOARD_NICKNAME_EDIT:
					textField.setHint((String)Natives.GetTextString(Natives.TEXT_TYPE_KEYBOARD, 1));
					break;
				case Natives.KEYBOARD_RIVAL_REG:
					textField.setHint((String)Natives.GetTextString(Natives.TEXT_TYPE_KEYBOARD, 2));
					break;
				case Natives.KEYBOARD_ROOMCREATE_PASSWORD:
				case Natives.KEYBOARD_ROOMJOIN_PASSWORD:
					textField.setHint((String)Natives.GetTextString(Natives.TEXT_TYPE_KEYBOARD, 3));
					break;
				case Natives.KEYBOARD_CHATTING:
					textField.setHint((String)Natives.GetTextString(Natives.TEXT_TYPE_KEYBOARD, 4));
					mainactivity.m_bIsChatting = true;
					break;
				}
				
				// Password boxes take digits only; the other known types accept free text.
				switch (kDesc.iKeyboardType)
				{
				case Natives.KEYBOARD_NICKNAME_REG:
				case Natives.KEYBOARD_NICKNAME_EDIT:
				case Natives.KEYBOARD_RIVAL_REG:
				case Natives.KEYBOARD_CHATTING:
					textField.setInputType(InputType.TYPE_CLASS_TEXT);
					break;
				case Natives.KEYBOARD_ROOMCREATE_PASSWORD:
				case Natives.KEYBOARD_ROOMJOIN_PASSWORD:
					textField.setInputType(InputType.TYPE_CLASS_NUMBER);
					break;
				}
				
				// NO_EXTRACT_UI keeps the IME from opening its full-screen editor; the action key
				// is shown as Send for chat and Done otherwise.
				if (kDesc.iKeyboardType == Natives.KEYBOARD_CHATTING)
				{
					textField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEND);
				}
				else
				{
					textField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
				}
				
				textField.setText("");
				
				// The field is made visible and focused before showSoftInput, since the keyboard
				// only opens for a focused view.
				showGameWindow(kTarget, true);
				textField.requestFocus();
				
				InputMethodManager mImm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				mImm.showSoftInput(textField, 0);
				
				// The window layout itself is the event payload.
				AddTextEvent(new TextEvent(TextEvent.EVENT_EDITVIEW_SHOW, kTarget));
				
				if (Natives.KEYBOARD_CHATTING == kDesc.iKeyboardType)
				{
					// Integer math scales the box height to a 320-unit screen height, e.g. height
					// 96 on a 720 pixel screen gives 30720 / 720 = 42.
					AddTextEvent(new TextEvent(TextEvent.EVENT_EDITVIEW_HEIGHT, 320 * kLayoutParams.height / MainActivity.mainactivity.m_iScreenHeight));
				}
				
				// Recorded after the keyboard request as the opening time.
				m_iKeyboardOpenBegin = System.currentTimeMillis();
				
			}break;
		}
	}
	
	public void ProcessWindowEvent_SigUp(int iAction, RelativeLayout kTarget, Message msg)
	{
		switch (iAction)
		{
			case SHOW_WINDOW:
			case CLOSE_WINDOW:
			{
				// Showing and enabling go together, so the buttons have listeners only while the
				// window is visible.
				showGameWindow(kTarget, iAction == SHOW_WINDOW);
				enableGameWindowEvent(kTarget, iAction == SHOW_WINDOW);
				
			}break;
			default:
				Log.e("MainActivity", "invalid msg call.");
				break;
		}
	}
	
	
	/**
	 * Close hides the keyboard for both fields and removes button listeners before hiding the
	 * window.
	 */
	public void ProcessWindowEvent_Login(int iAction, RelativeLayout kTarget, Message msg)
	{
		switch (iAction)
		{
		case CLOSE_WINDOW:
		{

			EditText etEmail = (EditText)kTarget.findViewById(R.id.editTextEmail);
	        EditText etPassword = (EditText)kTarget.findViewById(R.id.editTextPassword);
	        
	        InputMethodManager mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	        
	        mImm.hideSoftInputFromWindow(etEmail.getWindowToken(), 0);
	        mImm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
	        
	        enableGameWindowEvent(kTarget, false);
	        showGameWindow(kTarget, false);
			
		}break;
		case SHOW_WINDOW:
		{
			showGameWindow(kTarget, true);

			// The password is cleared on every show, while the email is kept unless a new one is
			// supplied.
			EditText et = (EditText)kTarget.findViewById(R.id.editTextPassword);
		       
	        et.setText("");
		    
	        EditText etEmail = (EditText)kTarget.findViewById(R.id.editTextEmail);
	        
	        // msg.obj, when present and non-empty, is a String that pre-fills the email field.
	        if (msg.obj != null && ((String)msg.obj).length() > 0)
	        {
	        	etEmail.setText((String)msg.obj);
	        }
	        
	        enableGameWindowEvent(kTarget, true);

	        // Focus goes to the email field, and the keyboard is requested for it afterwards.
	        etEmail.requestFocus();

	        InputMethodManager mImm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        mImm.showSoftInput(etEmail, 0);
			
		}break;
		default:
			Log.e("MainActivity", "invalid msg call.");
			break;
		}
	}
	
	/**
	 * Uses the current date in the Korean locale: returns true for any earlier year or for January
	 * of the hard-coded year, false after that.
	 */
	public static boolean OTACheck()
	{
		Calendar cal = Calendar.getInstance(Locale.KOREA);
		int iYear = cal.get(Calendar.YEAR);
		if (iYear == 2012)
		{
			int iMonth = cal.get(Calendar.MONTH);
			return (iMonth == Calendar.JANUARY);
		}
		return (iYear <= 2012);
	}

	/**
	 * Order matters here: mainactivity must be set before the hub and listeners use it,
	 * setContentView must precede every findViewById, and the overlay windows are built after the
	 * native OnCreated call.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// External Storage 가용가능 여부 판단.
		 m_bIsExternalStorage = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		// AppID is resolved from the native app-store table before super.onCreate runs.
		AppID = Natives.GetAppStoreAID(GetSelectedAppStore());
		
		super.onCreate(savedInstanceState);
		
		Display screen = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
	    
	    try
	    {
	    	// load the AsyncTask class early
	    	Class.forName("android.os.AsyncTask");
	    } catch (ClassNotFoundException e)
	    {
	    	e.printStackTrace();
	    }
		
		m_iScreenWidth  = screen.getWidth();
		m_iScreenHeight = screen.getHeight();
		
		// always treat the screen as landscape
		if (m_iScreenWidth < m_iScreenHeight)
		{
			// Swaps to landscape order, e.g. 720x1280 becomes width 1280, height 720.
			int iSwap = m_iScreenHeight;
			m_iScreenHeight = m_iScreenWidth;
			m_iScreenWidth 	= iSwap;
		}
		
		// The native pixel buffer is 1024*256 = 262144 ints on screens wider than 1024, else
		// 512*256 = 131072.
		if (m_iScreenWidth > 1024)
		{
			Natives.pixels = new int[1024 * 256];
		} else
		{
			Natives.pixels = new int[512 * 256];
		}
		
		// A fixed list of model strings selects a device type; every other device falls through to
		// the density and resolution checks.
		if ((Build.MODEL.equals("GT-I9220")) ||
			(Build.MODEL.equals("SHV-E160S")) ||
			(Build.MODEL.equals("SHV-E160L")) ||
				(Build.MODEL.equals("SHV-E160K")))
		{
			// GT/NOTE SETTING
			m_iDeviceType = DEVICE_TYPE_GALAXY_NOTE;
		}
		else if ((Build.MODEL.equals("SHV-E120S")) ||
			(Build.MODEL.equals("SHV-E120L")) ||
			(Build.MODEL.equals("SHV-E120K")))
		{
			m_iDeviceType 	= DEVICE_TYPE_GALAXY_S2;
		}
		else if ((Build.MODEL.equals("IM-A800S")) ||
				 (Build.MODEL.equals("IM-A810K")) ||
				 (Build.MODEL.equals("IM-A820L")))
		{
			m_iDeviceType = DEVICE_TYPE_VEGA_LTE;
		} 
		else
		{
			// Only devices at density exactly 1.0 are checked: 1280x800 becomes type 16, while
			// 1280x752 or 1920x1080 become 24; anything else stays at the base type.
			final float fScale = getResources().getDisplayMetrics().density;
			if (fScale == 1.0f)
			{
				if ((m_iScreenWidth == 1280 && m_iScreenHeight == 800))
				{
					m_iDeviceType = DEVICE_TYPE_GALAXY_TAB;
				} 
				else if ((m_iScreenWidth == 1280 && m_iScreenHeight == 752)||
						 (m_iScreenWidth == 1920 && m_iScreenHeight == 1080))
				{
					m_iDeviceType = DEVICE_TYPE_TABLET;
					
				}
			}  
		}
		
		// Scales fonts to the landscape height, e.g. height 720 gives 2 * 720 / 640 = 2.25, and
		// height 480 gives 1.5.
		m_fFontScale = 2.0f * m_iScreenHeight / 640.0f;
		
		// Set before the hub init and module loading that receive it.
		mainactivity = this;

		// hub - initialize
		HubConstant.HubInitializeJNI(mainactivity);
		
        // hub - set hub appid
		HubConstant.APPID = Natives.GetAppStoreID(GetSelectedAppStore());
				
		wrapperData.setPackageName(getPackageName());
		wrapperData.setUserDir("/data/data/");
		setContentView(R.layout.main);
		
		// Requires the main layout to be set first, so the lookup can succeed.
		wrapperView	= (GLSurfaceView) findViewById(R.id.glsurfaceview);					// 서피스 뷰를 먼저 받아온다.
		
		wrapperRenderer = new WrapperDirtyRenderer(wrapperView, mainactivity);			// 랜더러에게 서피스 뷰와 메인 액티비티를 넘겨준다.
		wrapperEventHandler.initialize(IsMultiTouch);									// 이벤트 핸들러 초기화.
		wrapperJinterface.initialize(mainactivity, wrapperView, wrapperRenderer);
		wrapperProtection = new WrapperProtection(mainactivity);
		mModuleManager.setExitAppIfCracked(isExitAppIfCracked);
		mModuleManager.load(mainactivity, wrapperView);
		mModuleManager.onActivityCreated();
		
		WrapperStatistics.setContext(mainactivity);

		InApp_onCreate_createInAppPurchase();

		// Keeps the screen on while this activity's window is showing.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		sensorManager = (SensorManager) mainactivity.getSystemService(Context.SENSOR_SERVICE);	// Sensor 매니저 설정
		accelerometer_sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);		// Sensor 형태 설정. (가속도)
		
		// The rotation-aware GyroManager constructor is used only on API level 8 and above, where
		// Display.getRotation is available.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			WindowManager kWindowManager	= (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		    Display       kDisplay			= kWindowManager.getDefaultDisplay();
		    
		    gyroManager = new GyroManager(this.getResources().getConfiguration().orientation, kDisplay.getRotation());
		} else
		{
			gyroManager = new GyroManager();
		}
		

		soundManager.setActivity(mainactivity);
		
        audioManager = (AudioManager)mainactivity.getSystemService(Context.AUDIO_SERVICE);
    	// Music stream volume as it was at start-up; setVolumeControlStream makes hardware volume
    	// keys adjust the music stream.
    	previousMediaVolInGame = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	mainactivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);						// Setting 부분에서 볼륨을 조정할 경우 MUSIC 을 조절하게 된다.
    	
		// 인앱결제 OnCreate
		InApp_onCreate();
		
		Natives.OnCreated(m_iScreenWidth, m_iScreenHeight, GetSelectedAppStore(), m_bIsExternalStorage);
		
		wrapperData.setAppRunning(true);									// 어플리케이션이 실행중임을 정해준다.
	    
	    
	    PackageManager packManager = mainactivity.getPackageManager();
	    try
	    {
	        // If the package lookup fails, the stack trace is printed and the APK path is left
	        // unset.
	        ApplicationInfo appInfo = packManager.getApplicationInfo(wrapperData.getPackageName(), 0);
	        wrapperData.setApkFilePath(appInfo.sourceDir);					// 어플리케이션의 설치장소를 가져옴
	    } catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	    
	    // Remove Resource
	    removeFileRecursive(wrapperData.getUserDir() + wrapperData.getPackageName() + "/C2S_Res/");
	    // Together with the previous line, deletes leftover resource folders under the internal
	    // user directory and on external storage.
	    removeFileRecursive("/sdcard/Android/data/" + wrapperData.getPackageName() + "/files/SE/");
		
		wrapperData.setAssetManager(mainactivity.getAssets());
		
		// Inflates and hides the overlay windows; it needs the main layout already set.
		InitializeAdditionalWindows();
		
		InitializeSecurityModule();
		
		Natives.PrepareCustomData();
	}
	
	/**
	 * A directory path ends in "/", and each child's path is given one too, so files in nested
	 * folders are found. A directory is deleted only after its children.
	 */
	private void removeFileRecursive(String path)
	{
		File thisfile = new File(path);
		// Missing paths are ignored, so calling this on an absent folder is harmless.
		if(thisfile.exists()) 
		{
			if(thisfile.isDirectory())
			{
				// list() can return null, e.g. on an I/O error, in which case only the delete
				// below is attempted.
				String[] childfiles = thisfile.list();
				
				if(childfiles != null)
				{
					for(int i =0;i<childfiles.length;i++) 
					{
						// Children are removed first because a directory can only be deleted once
						// it is empty.
						removeFileRecursive(path + childfiles[i] + "/");
					}
				}
			}
			
			thisfile.delete();
		}
	}
	
	public boolean IsDebuggable()
	{
		PackageManager pm = getPackageManager();
		boolean bDebuggable = false;
		try 
		{
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
	    
			// Reads the debuggable flag from the manifest; returns false when the package lookup
			// fails.
			bDebuggable = (0 != (pi.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		return bDebuggable;
	}
	
	public void InitializeSecurityModule()
	{
	}
	
	//---------------------------------------------------------------------------------------------------------//
	//	life cycle																							//
	//---------------------------------------------------------------------------------------------------------//
	@Override
	public void onStart()
	{
  		// The in-app purchase instance is null-checked before onStart is called on it.
  		super.onStart();
  		
  		mModuleManager.onActivityStarted();
  		
		if(wrapperInAppPurchase != null)
		{
			wrapperInAppPurchase.onStart();
		}
	}
	
	@Override
	protected void onPause()
 	{
		super.onPause();
		
		mModuleManager.onActivityPaused();

		wrapperData.setAppRunning(false);
		
		// Holds incoming input events and clears pointer counts so no touch stays pressed across
		// the pause.
		wrapperEventHandler.setHoldEvent(true);
		
		isGoingtostartActivity = true;

		wrapperEventHandler.ResetPointCount();
		
		wrapperInAppPurchase.onPause();
		// After 400 ms a background thread records the in-game music volume and stops sensor
		// updates to gyroManager.
		Thread delayedThread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(400);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				previousMediaVolInGame = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				sensorManager.unregisterListener(gyroManager);
			}
		};
		delayedThread.start();
		
		wrapperRenderer.onPause();
 	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		mModuleManager.onActivityResumed();

		wrapperRenderer.onResume();
		
		wrapperData.setAppRunning(true);
   
		// After 450 ms a background thread records the volume and re-registers gyroManager for
		// accelerometer events at the fastest rate, so sensor input resumes only after that delay.
		Thread delayedThread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(450);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				previousMediaVolOutOfGame = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				sensorManager.registerListener(gyroManager, accelerometer_sensor, SensorManager.SENSOR_DELAY_FASTEST);
			}
		};
		delayedThread.start();
		
		gyroManager.onResume();
		wrapperEventHandler.ResetPointCount();
		wrapperInAppPurchase.onResume();
		
		isGoingtostartActivity = false;
		
		// Input events are released only after the renderer, pointer counts and purchase module
		// have resumed.
		wrapperEventHandler.setHoldEvent(false);

		Natives.checkBlockInstallList();
	}
	
	@Override
	protected void onStop()
	{	
		super.onStop();
		
		mModuleManager.onActivityStopped();
		
		WrapperStatistics.FlurryEnd();
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		
		mModuleManager.onActivityRestarted();
	}
	
	@Override
	public void onDestroy()
	{	
		// The native service is stopped first, before the activity and modules are torn down.
		Natives.stopService();
		
		super.onDestroy();
		
		mModuleManager.onActivityDestroyed();
		mModuleManager.destroy();
		
		soundManager.StopAll(true);
		
		// exit the process shortly after destruction
		Thread delayedThread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(450);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				
				// Ends the whole process 450 ms after destruction, so any state left in static
				// fields does not survive to a later launch.
				System.exit(0);
			}
		};
		delayedThread.start();
		
		// Runs on the UI thread right away, normally well before the exit thread wakes.
		if(wrapperInAppPurchase != null)
		{
			wrapperInAppPurchase.onDestroy();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
 	    switch (id) 
 	    {	    				
 	    // Id 119 builds a non-cancelable alert asking the user to uninstall a named tool, with
 	    // resMsg as its message.
 	    case 119:
 	    		dialog = new AlertDialog.Builder(this)
	    			.setIcon(com.feelingk.lguiab.R.drawable.icon)
	    			.setTitle("Game Guardian is installed. Please uninstall Game Guardian.")    					    			    			    			    			    			    			
	    			.setMessage(resMsg)    			
	    			.setCancelable(false)
	    			.setOnKeyListener(DialogKeyListener)
	    			.create();
	    				    				    			
	    		// close the activity after the message has been shown
	    		Thread delayedThread = new Thread() 
	    		{				    		
		    		public void run() 
		    		{		    			
		    			try 
		    			{
		    				// The dialog stays up for 4 seconds before the activity is finished.
		    				Thread.sleep(4000);
		    			} catch (Exception e) 
		    			{
		    				e.printStackTrace();
		    			}

		    			mainactivity.finish();
		    		}	 
	    		};
	    		delayedThread.start();
		    					    			    			
	                break;
	    }
 	    	  		    
 	    return dialog;
	}
	
	//---------------------------------------------------------------------------------------------------------//
	//	Key Event																							//
	//---------------------------------------------------------------------------------------------------------//
	@Override
	public void runInAppPurchase(int itemNumber, String itemID, String TID, int byMarket)
	{
		// itemID is passed as both the item id and item name; a refused request is reported as
		// EVENT_APPSTORE_ERROR carrying that id.
		if (!wrapperInAppPurchase.requestPayment(AppID, "", itemID, itemID, TID))
			AddTextEvent(new TextEvent(TextEvent.EVENT_APPSTORE_ERROR, itemID));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{		
		// Volume keys are not forwarded to the game and fall through to super, which adjusts the
		// music stream.
		if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP)
		{	// 볼륨키는 일단 예외
			wrapperEventHandler.getKeyDown(keyCode);
		}
		
		// Back is consumed here so the activity is never finished by the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{	// 뒤로가기 버튼은 일단 예외 처리
			return true;
		}
    	
    	return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		
		if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP)
		{	// 볼륨키는 일단 예외
			// Menu and back both close any open purchase view before the game sees the key.
			boolean bBackKey =  (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK);
			
			if (bBackKey)
			{
				wrapperInAppPurchase.RemoveView();
			}
			
			// The first back or menu release after the sign-up button is swallowed and the flag
			// cleared; later releases are forwarded.
			if (m_bEatBackKey && bBackKey)
			{
				m_bEatBackKey = false;
			}
			else
	    	{
				wrapperEventHandler.getKeyUp(keyCode);
			}
		}
    		
		return super.onKeyUp(keyCode, event);
	}
	
	//---------------------------------------------------------------------------------------------------------//
	//	GUI																									//
	//---------------------------------------------------------------------------------------------------------//
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		    super.onWindowFocusChanged(hasFocus);
		    
		    mModuleManager.onWindowFocusChanged(hasFocus);
		    
            // Every time focus is gained, the renderer's in-app purchase step runs.
            if ( hasFocus )
            {
	            	wrapperRenderer.InappPurchase();
            }
            
            // FOCUS_CHANGED becomes true on the first focus change, whether focus was gained or
            // lost, and stays true.
            if ( !FOCUS_CHANGED )
            {
            	FOCUS_CHANGED = true;
            }
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    mModuleManager.onActivityResult(requestCode, resultCode, data);
	    
	    
	}
	
	
	
	// 로그인 기타 등등 창들의 생성
	public void InitializeAdditionalWindows()
	{
		// All four overlays are inflated into the main RelativeLayout, so they draw on top of the
		// GL surface.
		RelativeLayout kCurrentLayout = (RelativeLayout)findViewById(R.id.main);
		
		View.inflate(this, R.layout.hublogin,  kCurrentLayout);
			
		View.inflate(this, R.layout.hubsignup, kCurrentLayout); 	
		
		View.inflate(this, R.layout.textinput, kCurrentLayout);	
		
		// Progress Window
		View.inflate(this,R.layout.progress, kCurrentLayout);
		
		
		// Every overlay starts hidden, and the handler shows it on request.
		showGameWindow(getGameWindow(SIGN_UP_WINDOW), false);
		
		RelativeLayout kTarget = getGameWindow(LOGIN_WINDOW);
		showGameWindow(kTarget, false);
		RelativeLayout.LayoutParams kLayoutParams = (RelativeLayout.LayoutParams)kTarget.getLayoutParams();
		
		// Moves the login window up by 150 pixels on screens at most 480 wide, otherwise by 278.
		kLayoutParams.topMargin = (m_iScreenWidth  <= 480) ? -150 : -278;
		kTarget.setLayoutParams(kLayoutParams);
		kTarget.requestLayout();
		
		kTarget = getGameWindow(TEXTINPUT_WINDOW);
		showGameWindow(kTarget, false);
		
		showGameWindow(getGameWindow(PROGRESS_WINDOW), false);
		
		EditText textField = (EditText)kTarget.findViewById(R.id.textinputview);
		
		textField.setTypeface(Typeface.create((String) null, Typeface.NORMAL));
		// Single-line mode makes Enter trigger the editor action listener instead of inserting a
		// newline.
		textField.setSingleLine();		 
		textField.setOnEditorActionListener(m_kTextViewEditorActionListener);
		
		textField.setOnTouchListener(m_kTextViewTouchListener);
		
		InputFilter[] iaf = new InputFilter[1];
        // Input is capped at 128 characters.
        iaf[0] = new InputFilter.LengthFilter(128);
        textField.setFilters(iaf);
			
	}
	
	/**
	 * Accepts only a single window bit; any other value, including combined bits, returns null.
	 */
	public RelativeLayout getGameWindow(int iSelector)
	{
		int iID = 0;
		
		switch (iSelector)
		{
		case PROGRESS_WINDOW:
		{
			iID = R.id.progress;
		}break;
		case TEXTINPUT_WINDOW:
		{
			iID = R.id.textinput;
		}break;
		case SIGN_UP_WINDOW:
		{
			iID = R.id.hubsignup;
		}break;
		case LOGIN_WINDOW:
		{
			iID = R.id.hublogin;
		}break;
		default:
		{
			return null;
		}
		}
		
		return (RelativeLayout)findViewById(iID);
	}
	
	
	public static void showGameWindow(RelativeLayout kCurrentLayout, boolean bShow)
	{
		// GONE rather than INVISIBLE, so a hidden window takes no layout space.
		kCurrentLayout.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}
	
	public static void enableGameWindowEvent(RelativeLayout kCurrentLayout, boolean bEnable)
    {
        ImageButton kLogin  = null;
        ImageButton kForgot = null; 
        ImageButton kClose  = null;  
        ImageButton kSignUpLogin  = null; 
        ImageButton kSignUpSignUp = null;
        ImageButton kGuestPlay = null;
        
        // Dispatches on the layout's view id; text input and progress windows have no buttons
        // here, so the call does nothing for them.
        switch (kCurrentLayout.getId())
        {   
        case R.id.hubsignup:                            			
        	kSignUpLogin  = (ImageButton)kCurrentLayout.findViewById(R.id.imageButtonSignUpLogin);
        	kSignUpSignUp = (ImageButton)kCurrentLayout.findViewById(R.id.imageButtonSignUpSignup);            
        	kGuestPlay = (ImageButton)kCurrentLayout.findViewById(R.id.imageButtonSignUpGuest);
        	
            if (bEnable)
            {
            	kSignUpLogin.setOnClickListener(mainactivity.m_kTouchListner_SignUp_Login);
            	kSignUpSignUp.setOnClickListener(mainactivity.m_kTouchListner_SignUp_SignUp);
            	kGuestPlay.setOnClickListener(mainactivity.m_kTouchListner_SignUp_GuestPlay);
            } else
            {
            	// Setting null detaches the listeners, so taps on a closed window do nothing.
            	kSignUpLogin.setOnClickListener(null);
            	kSignUpSignUp.setOnClickListener(null);
            	kGuestPlay.setOnClickListener(null);
            }
            
        	break;            
        case R.id.hublogin:      
        	
        	kLogin  = (ImageButton)kCurrentLayout.findViewById(R.id.imageButtonLogin);
            kForgot = (ImageButton)kCurrentLayout.findViewById(R.id.imageButtonForgot);            
            kClose  = (ImageButton)kCurrentLayout.findViewById(R.id.imageButtonClose);
            
            if (bEnable)
            {
            	kLogin.setOnClickListener(mainactivity.m_kCLLoginLogin);
            	kForgot.setOnClickListener(mainactivity.m_kCLLoginForgit);
            	kClose.setOnClickListener(mainactivity.m_kCLLoginExit);
            } else
            {
            	kLogin.setOnClickListener(null);
            	kForgot.setOnClickListener(null);
            	kClose.setOnClickListener(null);
            }
            break;         
        default:
        	break;
        }
    }
	
	public void CloseKeyboard()
	{
		// Marks a repositioning in progress until the delayed UI-thread step below clears it.
		m_iKeyboardCloseBegin = true;
		
		// after a short delay, move the text input image to the bottom of the screen
		Thread delayThread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// Waits 600 ms on screens at most 480 wide, otherwise 300 ms, before moving
					// the box.
					Thread.sleep((m_iScreenWidth  <= 480) ? 600 : 300);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				
				// Layout changes must run on the UI thread, so the work is posted back from this
				// background thread.
				runOnUiThread(new Runnable()
		    	{
		    		@Override
		    		public void run()
		    		{
		    			RelativeLayout kTarget = getGameWindow(TEXTINPUT_WINDOW);
		    			
		    			ImageView viewImage = (ImageView)kTarget.findViewById(R.id.imageViewTextinput);
		    			MarginLayoutParams kLayoutParams = (MarginLayoutParams)viewImage.getLayoutParams();
		    			
		    			// Puts the image at the bottom, e.g. screen height 720 and image height 96
		    			// give topMargin 624, or 576 when Natives.IsGT() adds a 48 pixel offset.
		    			kLayoutParams.topMargin = m_iScreenHeight - kLayoutParams.height - (Natives.IsGT() ? 48 : 0);
		    			viewImage.setLayoutParams(kLayoutParams);
		    			m_iKeyboardCloseBegin = false;
		    		}
		    	});
			}
		};
		
		delayThread.start();
		
	}
	
	public static boolean isShowGameWindow(RelativeLayout kCurrentLayout)
	{
		// Only VISIBLE counts; both GONE and INVISIBLE return false.
		return kCurrentLayout.getVisibility() == View.VISIBLE;
	}
	
	// ---------------------------------------------------------------------------------------------------------//
	// Add
	// ---------------------------------------------------------------------------------------------------------//
	public static TextEvent GetTextEvent()
	{
		// Returns null when the queue is empty, as Queue.poll does.
		synchronized (s_kTextQueue)
		{
			return s_kTextQueue.poll();
		}
	}
	
	public static void AddTextEvent(TextEvent kData)
	{
		synchronized (s_kTextQueue)
		{
			// LinkedList accepts any element, null included, so offer always succeeds here.
			s_kTextQueue.offer(kData);
		}
	}
}
