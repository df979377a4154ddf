/*
 * Robolectric tests of the game's overlay windows: sign-up, login, text input with its keyboard
 * types and chat bar, and the progress spinner. The engine side is driven through Natives calls,
 * with the main looper idled so the windows update. Results are read from two places: the engine
 * call log, and MainActivity's text-event queue, which next() drains one event at a time.
 */
package com.daldavel.homerunbattle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.daldavel.homerunbattle2.normal.freefull.google.cn.android.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import jni.Natives;
import jni.TextEvent;

@RunWith(RobolectricTestRunner.class)
public class WindowsTest {
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	/**
	 * One event is taken from the queue per call, written as type:data, or "none" when the queue
	 * is empty.
	 */
	private static String next() {
		TextEvent e = MainActivity.GetTextEvent();
		return e == null ? "none" : e.m_iEventType + ":" + e.m_kData;
	}

	@Test
	public void signUpWindowShowsItsThreeButtonsThenHides() throws Exception {
		MainActivity a = GameRun.start();
		RelativeLayout w = a.getGameWindow(MainActivity.SIGN_UP_WINDOW);
		assertFalse(MainActivity.isShowGameWindow(w));
		Natives.showSignUp(true);
		idleMainLooper();
		assertTrue(MainActivity.isShowGameWindow(w));
		w.findViewById(R.id.imageButtonSignUpLogin).performClick();
		w.findViewById(R.id.imageButtonSignUpSignup).performClick();
		w.findViewById(R.id.imageButtonSignUpGuest).performClick();
		assertTrue(GameRun.log(), GameRun.log().endsWith("SignUpWindowLogin()\nSignUpWindowSignUp()\n"));
		assertEquals("5:", next());
		Natives.showSignUp(false);
		idleMainLooper();
		assertFalse(MainActivity.isShowGameWindow(w));
		// Hiding the window removes the buttons' listeners.
		assertFalse(w.findViewById(R.id.imageButtonSignUpGuest).hasOnClickListeners());
	}

	/** Shown with the e-mail filled in; logs in only with both fields filled; forgot, close, back. */
	@Test
	public void loginWindowSendsOnlyCompleteLogins() throws Exception {
		MainActivity a = GameRun.start();
		RelativeLayout w = a.getGameWindow(MainActivity.LOGIN_WINDOW);
		Natives.showLogIn(true, "me@example.com");
		idleMainLooper();
		assertTrue(MainActivity.isShowGameWindow(w));
		EditText email = (EditText) w.findViewById(R.id.editTextEmail), password = (EditText) w.findViewById(R.id.editTextPassword);
		assertEquals("me@example.com", email.getText().toString());
		w.findViewById(R.id.imageButtonLogin).performClick();
		email.setText("");
		password.setText("secret");
		w.findViewById(R.id.imageButtonLogin).performClick();
		email.setText("me@example.com");
		w.findViewById(R.id.imageButtonLogin).performClick();
		w.findViewById(R.id.imageButtonForgot).performClick();
		w.findViewById(R.id.imageButtonClose).performClick();
		// Back in the password field sets m_bEatBackKey and logs an exit with true, while the
		// close button logs false.
		password.onKeyPreIme(KeyEvent.KEYCODE_BACK, BACK);
		assertTrue(a.m_bEatBackKey);
		// The log ends right after nativeInit with exactly these calls, proving the two incomplete
		// logins logged nothing.
		assertTrue(GameRun.log(), GameRun.log().endsWith("nativeInit(len=1, len=1, null, len=3, " + MainActivity.class.getName() + ")\n"
				+ "LogInWindowLogIn(me@example.com, secret)\nLogInWindowForgot()\nLogInWindowExit(false)\nLogInWindowExit(true)\n"));
		Natives.showLogIn(false, null);
		idleMainLooper();
		assertFalse(MainActivity.isShowGameWindow(w));
	}

	@Test
	public void textInputSubmitsTextThenCloses() throws Exception {
		MainActivity a = GameRun.start();
		RelativeLayout w = a.getGameWindow(MainActivity.TEXTINPUT_WINDOW);
		Natives.CreateKeyboardBox(0, 0, 200, 30, Natives.KEYBOARD_NICKNAME_REG, false);
		idleMainLooper();
		assertTrue(MainActivity.isShowGameWindow(w));
		// Showing the box queues text event 1.
		assertEquals(1, MainActivity.GetTextEvent().m_iEventType);
		EditText field = (EditText) w.findViewById(R.id.textinputview);
		assertEquals("5,0", field.getHint().toString());
		field.setText("Ace");
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Two done actions leave exactly 2:Ace followed by 3: in the queue.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("2:Ace", next());
		assertEquals("3:", next());
		field.setText("typo");
		// Back empties the field and queues event 3 with no text.
		field.onKeyPreIme(KeyEvent.KEYCODE_BACK, BACK);
		assertEquals("", field.getText().toString());
		assertEquals("3:", next());
		Natives.RemoveKeyboardBox();
		idleMainLooper();
		assertFalse(MainActivity.isShowGameWindow(w));
	}

	/** Each keyboard type's hint (GetTextString(5, n)), keyboard, action key; only type 6 chats. */
	@Test
	public void keyboardTypesPickHintKeyboardAndAction() throws Exception {
		MainActivity a = GameRun.start();
		EditText field = (EditText) a.findViewById(R.id.textinputview);
		// Types 4 and 5 share the hint 5,3, and only those two use the number keyboard.
		String[] hints = {"5,0", "5,1", "5,2", "5,3", "5,3", "5,4"};
		for (int type = 1; type <= 6; type++) {
			Natives.CreateKeyboardBox(0, 0, 200, 30, type, false);
			idleMainLooper();
			assertEquals(hints[type - 1], field.getHint().toString());
			assertEquals(type == 4 || type == 5 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT, field.getInputType());
			// The mask keeps only the action bits of the IME options.
			assertEquals(type == 6 ? EditorInfo.IME_ACTION_SEND : EditorInfo.IME_ACTION_DONE, field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
			assertEquals(type == 6, a.m_bIsChatting);
		}
	}

	/** Chat: the bar's height goes out as event 6, an empty send is dropped, a send moves the bar down, a tap lifts it. */
	@Test
	public void chatSendsOnlyTextAndMovesTheBarDown() throws Exception {
		final MainActivity a = GameRun.start();
		Natives.CreateKeyboardBox(0, 0, 200, 30, Natives.KEYBOARD_CHATTING, false);
		idleMainLooper();
		EditText field = (EditText) a.findViewById(R.id.textinputview);
		final MarginLayoutParams bar = (MarginLayoutParams) a.findViewById(R.id.imageViewTextinput).getLayoutParams();
		assertEquals(1, MainActivity.GetTextEvent().m_iEventType);
		// The bar height is scaled to a 320-pixel-high screen with integer division. For example,
		// a 60-pixel bar on a 480-pixel screen gives 320 * 60 / 480 = 40, so the event reads
		// "6:40".
		assertEquals("6:" + 320 * bar.height / a.m_iScreenHeight, next());
		field.onEditorAction(EditorInfo.IME_ACTION_SEND);
		field.setText("hi");
		field.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals("2:hi", next());
		// The empty send queued nothing, so only "2:hi" was waiting.
		assertEquals("none", next());
		// The bar moves only after m_iKeyboardCloseBegin turns false.
		GameRun.waitFor(new Callable<Boolean>() {
			public Boolean call() { return !a.m_iKeyboardCloseBegin; }
		});
		// After a send, the bar sits at the bottom, with its top margin equal to the screen height
		// minus the bar height.
		assertEquals(a.m_iScreenHeight - bar.height, bar.topMargin);
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		// A tap on the field brings the bar back to the top.
		assertEquals(0, ((MarginLayoutParams) a.findViewById(R.id.imageViewTextinput).getLayoutParams()).topMargin);
	}

	/** Centre or bottom-right: the rules of one show do not stay for the next. */
	@Test
	public void progressShowsCentredOrBottomRight() throws Exception {
		MainActivity a = GameRun.start();
		RelativeLayout w = a.getGameWindow(MainActivity.PROGRESS_WINDOW);
		Natives.CreateProgress(true);
		idleMainLooper();
		assertTrue(MainActivity.isShowGameWindow(w));
		int[] rules = ((RelativeLayout.LayoutParams) w.findViewById(R.id.progressView).getLayoutParams()).getRules();
		assertTrue(rules[RelativeLayout.CENTER_IN_PARENT] != 0 && rules[RelativeLayout.ALIGN_PARENT_RIGHT] == 0);
		Natives.CreateProgress(false);
		idleMainLooper();
		rules = ((RelativeLayout.LayoutParams) w.findViewById(R.id.progressView).getLayoutParams()).getRules();
		// No centring rule is left over from the first show: the progress view is placed by right
		// and bottom rules only.
		assertTrue(rules[RelativeLayout.CENTER_IN_PARENT] == 0 && rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0 && rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0);
		Natives.RemoveProgress();
		idleMainLooper();
		assertFalse(MainActivity.isShowGameWindow(w));
	}
}
