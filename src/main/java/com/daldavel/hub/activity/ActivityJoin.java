/*
 * Drives a sign-up screen in two server steps. clickBtnJoinConfirm reads the email, password,
 * nickname and checked age button, then starts AsyncTaskForCheckJoin. That task validates each
 * field locally, asks the auth service whether the email and nickname are free, and on success
 * shows a confirm dialog. AsyncTaskForJoin repeats the validation, submits the account with an MD5
 * hash of the password, records the new login locally and opens ActivityJoinAdditional, whose
 * return closes this screen with RESULT_OK. Both tasks report back as a string array whose first
 * two slots hold an error code and a message.
 */
package com.daldavel.hub.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daldavel.hub.api.CSHub;
import com.daldavel.hub.api.CSHubType.HubEventType;
import com.daldavel.hub.api.resource.LocalStorage;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.api.ui.ViewChanger;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.internal.UIAssistance;
import com.daldavel.hub.rosemary.RosemaryWSAuth;
import com.daldavel.hub.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityJoin extends HubActivity {

	/**
	 * Request code for ActivityJoinAdditional; onActivityResult switches on it.
	 */
	public static final int CODE_ADDITIONAL_JOIN_FINISHED = 0;

	EditText emailEdit;
	EditText passwordEdit;
	EditText usernameEdit;
	RadioButton ageUnderRadio;
	RadioGroup ageRadioGroup;
	TextView policyText;


	/**
	 * Kept so that a running check can be cancelled before a new one starts, and from its progress
	 * dialog.
	 */
	AsyncTaskForCheckJoin checkJoinTask = null;
	AsyncTaskForJoin joinTask = null;

	@Override
	void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void clickBtnJoinConfirm(View v) {
		// The button stays disabled until the check task finishes or is cancelled, which blocks a
		// double submission.
		v.setEnabled(false);

		RadioButton currentRadioButton = null;
		String age_level = "-1";
		// With no button checked, the checked id is -1, the lookup returns null and the age level
		// stays "-1".
		currentRadioButton = (RadioButton) findViewById(ageRadioGroup
				.getCheckedRadioButtonId());

		// setting age level
		if (currentRadioButton != null) {
			// The level is the checked button's tag text, used as is.
			age_level = currentRadioButton.getTag().toString();

			if (age_level.equals("0")) {
				age_level = "0";
			} else if (age_level.equals("1")) {
				age_level = "1";
			}
		} else {
			age_level = "-1";
		}

		// Values go in the order email, password, nickname, age, and both tasks read them back by
		// index 0 to 3.
		doJoinWithBasicInfo(v, emailEdit.getText().toString(),
				passwordEdit.getText().toString(), usernameEdit.getText()
						.toString(), age_level);

	}

	@Override
	public void clickNavigationBack(View v) {
		onBackPressed();
	}

	public void clickPolicy(View v) {
		// Disabling clicks stops a second dialog from opening; the view is handed to
		// PolicyDismissListener below.
		v.setClickable(false);

		ViewChanger inflatedView = (ViewChanger) getLayoutInflater().inflate(
				Resource.R("R.layout.hub_dialog_policy"), null);

		// Child 0 shows while the page loads; PolicyWebViewClient switches to child 1 when loading
		// finishes.
		inflatedView.setDisplayedChild(0);
		WebView wv = (WebView) inflatedView
				.findViewById(Resource.R("R.id.hub_policy_webview"));
		wv.getSettings().setJavaScriptEnabled(false);
		wv.setWebViewClient(new PolicyWebViewClient());

		String lang_cod = CSHubInternal.getInstance().getMainActivity()
				.getResources().getConfiguration().locale.getLanguage();
		// An empty language code falls back to "en" for the terms page.
		if (lang_cod.equals("")) {
			lang_cod = "en";
		}

		String hub_policy_url = "https://terms.example/viewterms.c2s?lang="
				+ lang_cod;
		wv.loadUrl(hub_policy_url);

		new AlertDialog.Builder(this)
				.setTitle(
						getString(Resource
								.R("R.string.HUB_JOIN_MODAL_POLICY_SUBJECT")))
				.setPositiveButton(
						getString(Resource
								.R("R.string.HUB_JOIN_MODAL_POLICY_CLOSE")),
						new PolicyCloseListener(this)).setView(inflatedView)
				.show()
				.setOnDismissListener(new PolicyDismissListener(this, v));
	}

	/**
	 * Always returns null; results arrive later through the task's onPostExecute.
	 */
	public Boolean doJoinWithBasicInfo(View v, String id, String pw,
			String nn, String al) {

		// cancel when working.
		if (checkJoinTask != null
				&& checkJoinTask.getStatus() == AsyncTask.Status.RUNNING) {
			// A running check is cancelled first, so only the newest submission reports back.
			checkJoinTask.cancel(true);
		}

		checkJoinTask = new AsyncTaskForCheckJoin(v);
		String[] joinInfo = { id, pw, nn, al };
		checkJoinTask.execute(joinInfo);

		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CODE_ADDITIONAL_JOIN_FINISHED:
			// Both branches report RESULT_OK, so any return from the additional step finishes this
			// screen as a success.
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK, data);
				finish();
			} else {
				setResult(Activity.RESULT_OK, data);
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Backing out posts the cancel event, then finishes with RESULT_CANCELED.
		HubConstant.postHandlerForEventCallback(HubEventType.HubEventType_LoginRegisterCancel);

		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies to the inflated layout.
		setTheme(Resource.R("R.style.HubTheme"));
		super.onCreate(savedInstanceState);

		setContentView(Resource.R("R.layout.hub_activity_join"));

		policyText = (TextView) findViewById(Resource.R("R.id.policyText"));
		policyText.setPaintFlags(policyText.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);

		emailEdit = (EditText) findViewById(Resource.R("R.id.editText_email"));
		passwordEdit = (EditText) findViewById(Resource
				.R("R.id.editText_password"));
		passwordEdit
				.setTransformationMethod(new PasswordTransformationMethod());
		usernameEdit = (EditText) findViewById(Resource
				.R("R.id.editText_username"));

		ageRadioGroup = (RadioGroup) findViewById(Resource
				.R("R.id.radioBtnGroup"));

		ageUnderRadio = (RadioButton) findViewById(Resource
				.R("R.id.age_under"));
		ageUnderRadio.setOnCheckedChangeListener(new AgeCheckedListener(this));

		// Posts the begin event on each creation; a back press posts the matching cancel event.
		HubConstant.postHandlerForEventCallback(HubEventType.HubEventType_LoginRegisterBegin);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is routed through onBackPressed and consumed, so the cancel event is posted on this
		// path too.
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Checks a sign-up locally and against the server without creating an account; doInBackground
	 * returns {code, message, "0", "0"} and catches every HubException itself.
	 */
	public class AsyncTaskForCheckJoin extends
			AsyncTask<String, Integer, String[]> {

		View v = null;

		String[] joinInfo = null;

		public AsyncTaskForCheckJoin(View v) {
			this.v = v;
		}

		@Override
		protected String[] doInBackground(String... params) {
			String[] retVal = { "0", "0", "0", "0" };
			// Kept so that onPostExecute can fill the confirm dialog with the nickname and email.
			this.joinInfo = params;

			String hubId = params[0];
			String hubPw = params[1];
			String nickName = params[2];
			String ageLevel = params[3];

			try {
				// Validators run in the order email, password, username, age; the first code other
				// than NO_ERROR is thrown as it is.
				String ret = HubException.getErrorCodeWithEmail(hubId);
				if (ret.equals(HubException.NO_ERROR)) {
					ret = HubException.getErrorCodeWithPassword(hubPw);
					if (ret.equals(HubException.NO_ERROR)) {
						ret = HubException.getErrorCodeWithUsername(nickName);
						if (ret.equals(HubException.NO_ERROR)) {
							ret = HubException.getErrorCodeWithAge(ageLevel);
							if (ret.equals(HubException.NO_ERROR)) {
								// A nickname equal to the password is rejected with code 99999
								// before any network call.
								if (nickName.equals(hubPw)) {
									throw new HubException(
											"99999",
											getResources()
													.getString(
															Resource.R("R.string.HUB_ERRORMSG_JOIN_HUBID_EQUAL_PASSWORD")));
								} else {
									HashMap<String, String> authRetVal = new HashMap<String, String>();
									RosemaryWSAuth wsAuth = new RosemaryWSAuth();
									authRetVal = wsAuth
											.getStatusExistEmail(hubId);

									// Only result "100" from the email check lets the nickname
									// check run; any other outcome becomes an error.
									if (authRetVal.containsKey("result")
											&& authRetVal.get("result").equals(
													"100")) {
										authRetVal.clear();
										authRetVal = wsAuth
												.getStatusExistNickName(nickName);

										if (authRetVal.containsKey("result")
												&& authRetVal.get("result")
														.equals("100")) {
											// Only this path sets both slots to NO_ERROR, which
											// onPostExecute needs before it shows the confirm
											// dialog.
											retVal[0] = HubException.NO_ERROR;
											retVal[1] = HubException.NO_ERROR;
										} else {
											// The message is element 1 of the list Util builds
											// from resultmsg with the "|" token; without resultmsg
											// the raw result code is thrown, or 99999 if there is
											// no result either.
											if (authRetVal
													.containsKey("resultmsg"))
												throw new HubException(
														"99999",
														Util
																.stringToArrayListByToken(
																		authRetVal
																				.get("resultmsg"),
																		"|")
																.get(1));
											else if (authRetVal
													.containsKey("result"))
												throw new HubException(
														authRetVal
																.get("result"));
											else
												throw new HubException(
														"99999",
														authRetVal
																.get("result"));
										}
									} else {
										if (authRetVal.containsKey("resultmsg"))
											throw new HubException(
													"99999",
													Util
															.stringToArrayListByToken(
																	authRetVal
																			.get("resultmsg"),
																	"|").get(1));
										else if (authRetVal
												.containsKey("result"))
											throw new HubException(
													authRetVal
															.get("result"));
										else
											throw new HubException("99999",
													authRetVal
															.get("result"));
									}
								}
							} else {
								throw new HubException(ret);
							}
						} else {
							throw new HubException(ret);
						}
					} else {
						throw new HubException(ret);
					}
				} else {
					throw new HubException(ret);
				}

			} catch (HubException he) {
				// Any HubException from validation or the server lands here, so the array always
				// carries a code and a message.
				retVal[0] = he.getErrorCode();
				retVal[1] = he.getErrorMessage();
			}
			return retVal;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Re-enables the submit button, since onPostExecute does not run after cancellation.
			this.v.setEnabled(true);
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);

			UIAssistance.dismissProgressDialog();

			this.v.setEnabled(true);

			String errorCode = result[0], errorMessage = result[1];

			// Success needs both slots equal to NO_ERROR; otherwise the message slot is shown as a
			// toast.
			if (!errorCode.equals(HubException.NO_ERROR)) {
				UIAssistance.showToast(ActivityJoin.this.getApplicationContext(), errorMessage);
			} else if (!errorMessage.equals(HubException.NO_ERROR)) {
				UIAssistance.showToast(ActivityJoin.this.getApplicationContext(), errorMessage);
			} else {
				LayoutInflater factory = getLayoutInflater();

				final View textEntryView = factory.inflate(
						Resource.R("R.layout.hub_dialog_join_complete"), null);

				TextView tv_username = (TextView) textEntryView
						.findViewById(Resource
								.R("R.id.textView_policy_username"));
				TextView tv_email = (TextView) textEntryView
						.findViewById(Resource.R("R.id.textView_policy_email"));

				tv_username.setText(joinInfo[2]);
				tv_email.setText(joinInfo[0]);

				new AlertDialog.Builder(ActivityJoin.this)
						.setTitle(
								getString(Resource
										.R("R.string.HUB_JOIN_MODAL_CONFIRM_SUBJECT")))
						.setNegativeButton(
								getString(Resource
										.R("R.string.HUB_JOIN_MODAL_CONFIRM_CANCEL")),
								new JoinCancelListener(this))
						.setPositiveButton(
								getString(Resource
										.R("R.string.HUB_JOIN_MODAL_CONFIRM_CONFIRM")),
								new JoinConfirmListener(this)).setView(textEntryView)
						.show();
			}
		}

		@Override
		protected void onPreExecute() {
			// A cancelable dialog: cancelling it cancels checkJoinTask, which is this task while
			// it runs.
			ProgressDialog pd = ProgressDialog.show(
					ActivityJoin.this,
					"",
					getResources()
							.getString(
									Resource.R("R.string.HUB_NETWORK_LOADING")),
					true, true, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							checkJoinTask.cancel(true);
						}
					});

			UIAssistance.showProgressDialog(pd);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Creates the account: it repeats the four local checks, calls setJoin, and maps the result
	 * code into the same {code, message} array.
	 */
	public class AsyncTaskForJoin extends AsyncTask<String, Integer, String[]> {

		View v = null;
		String[] joinInfo = null;

		public AsyncTaskForJoin(View v) {
			this.v = v;
		}

		@Override
		protected String[] doInBackground(String... params) {
			String[] retVal = { "0", "0", "0", "0" };
			this.joinInfo = params;

			String hubId = params[0];
			String hubPw = params[1];
			String nickName = params[2];
			String ageLevel = params[3];

			try {
				String ret = HubException.getErrorCodeWithEmail(hubId);
				if (ret.equals(HubException.NO_ERROR)) {
					ret = HubException.getErrorCodeWithPassword(hubPw);
					if (ret.equals(HubException.NO_ERROR)) {
						ret = HubException.getErrorCodeWithUsername(nickName);
						if (ret.equals(HubException.NO_ERROR)) {
							ret = HubException.getErrorCodeWithAge(ageLevel);
							if (ret.equals(HubException.NO_ERROR)) {

								HashMap<String, Object> authRetVal = new HashMap<String, Object>();
								RosemaryWSAuth wsAuth = new RosemaryWSAuth();
								// Arguments are nickname, email, the MD5 hash of the password
								// bytes, and the age level, so the plain password is not passed.
								authRetVal = wsAuth.setJoin(joinInfo[2],
										joinInfo[0],
										Util.getMD5Hash(joinInfo[1].getBytes()),
										joinInfo[3]);

								if (authRetVal.containsKey("result")) {
									// Code 220 carries lists under errorcode and errormsg; their
									// first entries become the error code and message.
									if ((authRetVal.get("result"))
											.equals("220")) {
										ArrayList<String> errorCodeList = null;
										ArrayList<String> errorMsgList = null;

										try {
											errorCodeList = (ArrayList<String>) authRetVal
													.get("errorcode");
											errorMsgList = (ArrayList<String>) authRetVal
													.get("errormsg");

											throw new HubException(
													errorCodeList
															.get(0),
													Util
															.stringToArrayListByToken(
																	errorMsgList
																			.get(0),
																	"|").get(1));
										} catch (NullPointerException npe) {
											// Missing lists surface as a NullPointerException and
											// are reported as code 220 with "Failed".
											throw new HubException("220",
													"Failed");
										}
									} else if (authRetVal.containsKey("result") && authRetVal.containsKey("resultmsg") && authRetVal.get("result").equals("210")) {
										ArrayList<String> resultMsgList = null;
										String errorMsg = "";
										
										resultMsgList = Util.stringToArrayListByToken(
												(String) authRetVal.get("resultmsg"),"|");
										
										errorMsg = resultMsgList.get(1);
										
										// Code 210 is reported with element 1 of the resultmsg
										// token list as its message.
										retVal[0] = (String)authRetVal.get("result");
										retVal[1] = errorMsg;
										
									} else if ((authRetVal.get("result"))
											.equals("110")) {
										// For 110 the code slot is NO_ERROR but the message is
										// "Server Error", so onPostExecute still shows a toast and
										// does not continue.
										retVal[0] = HubException.NO_ERROR;
										retVal[1] = "Server Error";

									} else if ((authRetVal.get("result"))
											.equals("100")) {
										// Code 100 means success: the temporary username is
										// cleared, the nickname is saved as the last login id,
										// HubConstant keeps the credentials, the complete event is
										// posted and CSHub receives the email (params[0]) as its
										// last login id.
										retVal[0] = HubException.NO_ERROR;
										retVal[1] = HubException.NO_ERROR;

										// clear username
										LocalStorage
												.removeDataValueWithKey(
														getApplicationContext(),
														LocalStorage.KEY_JOIN_TMP_USERNAME);

										// store complete join for login
										LocalStorage
												.setDataValueWithKey(
														getApplicationContext(),
														LocalStorage.KEY_LAST_LOGIN_ID,
														nickName);

										HubConstant.setJoinTempPassword(hubPw);
										HubConstant.setJoinTempEmail(hubId);
										HubConstant
												.setJoinTempUsername(nickName);

										HubConstant.postHandlerForEventCallback(HubEventType.HubEventType_LoginRegisterComplete);

										// apply CSHub api delegate : lastlogin
										// id
										CSHub.setLastLoginID(params[0]);
									} else {
										// Any other result code is thrown as a bare HubException
										// code.
										throw new HubException((String) authRetVal.get("result"));
									}

								} else {
									// Without a result key, a type of "error" supplies errorcode
									// and errormsg; otherwise the code is 99999 with an empty
									// message.
									String errorCode = "99999";
									String errorMsg = "";

									if (authRetVal.containsKey("type")) {
										if ((authRetVal.get("type"))
												.equals("error")) {
											errorCode = (String) authRetVal
													.get("errorcode");
											errorMsg = (String) authRetVal
													.get("errormsg");
											throw new HubException(errorCode,
													errorMsg);
										}
									}

									throw new HubException(errorCode, errorMsg);
								}

							} else {
								throw new HubException(ret);
							}
						} else {
							throw new HubException(ret);
						}
					} else {
						throw new HubException(ret);
					}
				} else {
					throw new HubException(ret);
				}

			} catch (HubException he) {
				retVal[0] = he.getErrorCode();
				retVal[1] = he.getErrorMessage();
			}
			return retVal;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);

			UIAssistance.dismissProgressDialog();

			// The view is re-enabled here, while this task's onCancelled leaves it as it is.
			this.v.setEnabled(true);

			String errorCode = result[0], errorMessage = result[1];

			if (!errorCode.equals(HubException.NO_ERROR)) {
				UIAssistance.showToast(ActivityJoin.this.getApplicationContext(), errorMessage);
			} else if (!errorMessage.equals(HubException.NO_ERROR)) {
				UIAssistance.showToast(ActivityJoin.this.getApplicationContext(), errorMessage);
			} else {
				// On success the join info goes to ActivityJoinAdditional, whose result
				// onActivityResult handles under CODE_ADDITIONAL_JOIN_FINISHED.
				Intent i = new Intent(ActivityJoin.this,
						ActivityJoinAdditional.class);
				i.putExtra("joinInfo", joinInfo);
				startActivityForResult(i, CODE_ADDITIONAL_JOIN_FINISHED);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Unlike the check task's dialog, this one is not cancelable, so the account request
			// cannot be abandoned from the dialog.
			ProgressDialog pd = ProgressDialog.show(
					ActivityJoin.this,
					"",
					getResources().getString(
							Resource.R("R.string.HUB_NETWORK_LOADING")), true,
					false, null);
			UIAssistance.showProgressDialog(pd);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

	}

	private class PolicyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps taps on links from loading other pages in this WebView.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			CSHubInternal.log("mj", "PolicyWebViewClient onPageStarted");
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			// After logging, it swaps to the loaded page; this relies on the WebView's direct
			// parent being the ViewChanger.
			CSHubInternal.log("mj", "PolicyWebViewClient onPageFinished");

			((ViewChanger) view.getParent()).setDisplayedChild(1);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			// Errors are only logged here.
			CSHubInternal.log("mj",
					"PolicyWebViewClient onReceivedError with errorCode : "
							+ errorCode);
		}

	}

}
