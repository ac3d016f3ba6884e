/*
 * Drives phone-number registration: the user fills in telephone, password, confirmation and an
 * optional invite code, and the fields are checked on focus loss and again on the register click.
 * A valid form posts the number to /smsvalid/reg to request an SMS code. One shared JSON handler
 * receives every response, and a reply with res "1" opens CaptchaActivity carrying the password,
 * telephone and invite id. The registerStop flag ties the checks together: the first failing check
 * sets it, which silences later toasts and blocks the request. Pending requests are stopped when
 * the loading dialog is cancelled or the activity is destroyed.
 */
package cn.vallania.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.home.HomeActivity;
import cn.vallania.nim.login.LoginHelper;

import com.loopj.android.http.RequestParams;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends WineActivity implements
		View.OnFocusChangeListener {

	/**
	 * Assigned only in gotoCaptchaActivity; being static, it is reachable without holding a
	 * reference to this activity.
	 */
	public static RegisterActivity instance = null;
	private EditText mInviteidEditText;
	private EditText mCheckCodeEditText;
	private EditText mPasswordEditText;
	private EditText mConfirmPasswordEditText;
	private EditText mTelephoneEditText;
	private Button mCheckCodeButton;
	private Button mRegisterButton;
	private ImageView mPasswordImageView;
	private ImageView mConfirmPasswordImageView;
	private ImageView mTelephoneImageView;
	private String inviteid;
	private String mCheckCode;
	private String mPassword;
	private String mConfirmPassword;
	private String mTelephone;
	/**
	 * True once a check has failed in the current register attempt; later checks then skip their
	 * toast so only the first error is shown, and postreg is not reached.
	 */
	private boolean registerStop = false;
	/**
	 * One handler serves every request this screen posts, and onSuccess tells them apart by
	 * request URL.
	 */
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.login_registeractivity_layout);
		initHttpHandler();
		initView();
	}

	private void initHttpHandler() {
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(
				RegisterActivity.this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				String url = getRequestURI().toString();
				if (isExist()) {
					// A captcha-settings response is handled only while the loading dialog is
					// still showing; any other URL is always handled, which includes hiding the
					// progress dialog.
					if (RegisterActivity.this.getmLoadingDialog().isShowing()
							|| !url.contains("/setting/v1/captcha")) {
						RegisterActivity.this.hideProgress();
						if (url.contains("/smsvalid/reg")) {
							try {
								// On res "1" the flow moves on to CaptchaActivity; the server's
								// mess text is toasted in both cases.
								if ("1".equals(response.getString("res"))) {
									RegisterActivity.this.gotoCaptchaActivity();
								}
								WineUtil.showToast(response.getString("mess"));
								
							} catch (JSONException e) {
								// A missing res or mess key lands here, because getString throws
								// JSONException for an absent key.
								WineUtil.showToast(R.string.captcha_send_fail);
								e.printStackTrace();
							}

						}
					}
				}
			}
		
			@Override
			public void onFailure(int statusCode, Throwable e,
					JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				if (isExist()) {
					// Server error codes are mapped to messages in doError before the progress
					// dialog is hidden.
					RegisterActivity.this.doError(errorCode, errorMsg);
					RegisterActivity.this.hideProgress();
				}
			}
		};
		// Cancelling the loading dialog stops this activity's pending requests, so no response
		// arrives for an abandoned action.
		cancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				WineHttpService.stop(RegisterActivity.this, true);
			}
		};
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}

	/**
	 * Expects mess, id, token and ispartners in the reply. optString yields "" and optInt yields 0
	 * for a missing key, so a missing ispartners means not a partner. It saves the login, calls
	 * LoginHelper.loginNim, then opens HomeActivity and finishes so that back does not return
	 * here.
	 */
	@SuppressWarnings("unused")
	private void doRegSuccess(JSONObject msg) throws JSONException {

		WineUtil.showToast(msg.getString("mess"));
		String id = msg.optString("id");
		String token = msg.optString("token");
		boolean isPartners = msg.optInt("ispartners") == 1 ? true
				: false;	
		WineUtil.saveLoginInformation(id, mTelephone, mPassword, token, isPartners);		
		LoginHelper.loginNim(id, token);
		Intent intent = new Intent(RegisterActivity.this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	private void initView() {
		mDownButton.setVisibility(View.GONE);
		mTextView.setText(R.string.register_title);
		mCheckCodeButton = (Button) findViewById(R.id.register_check_code_bt);
		mRegisterButton = (Button) findViewById(R.id.register_register_button);
		mCheckCodeEditText = (EditText) findViewById(R.id.register_username_edittext);
		mPasswordEditText = (EditText) findViewById(R.id.register_password_edittext);
		mConfirmPasswordEditText = (EditText) findViewById(R.id.register_confirmpassword_edittext);
		mTelephoneEditText = (EditText) findViewById(R.id.register_telephone_edittext);
		mInviteidEditText = (EditText) findViewById(R.id.register_inviteid_edittext);
		mPasswordImageView = (ImageView) findViewById(R.id.register_password_checkimage);
		mConfirmPasswordImageView = (ImageView) findViewById(R.id.register_confirmpassword_checkimage);
		mTelephoneImageView = (ImageView) findViewById(R.id.register_telephone_checkimage);
		mCheckCodeButton.setOnClickListener(this);
		mRegisterButton.setOnClickListener(this);
		mPasswordEditText.setOnFocusChangeListener(this);
		mConfirmPasswordEditText.setOnFocusChangeListener(this);
		mTelephoneEditText.setOnFocusChangeListener(this);
		// Prefilled with whatever WineUtil.getPhoneNumber returns.
		mTelephoneEditText.setText(WineUtil.getPhoneNumber());
	}
	@Override
	protected void onResume() {
		super.onResume();
		registerStop=true;
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mRegisterButton) {
			// Reset first so this attempt starts clean; a true value left from an earlier attempt
			// or from onResume would otherwise silence every toast and block postreg.
			registerStop = false;			
			mCheckCode = mCheckCodeEditText.getText().toString();
			mPassword = mPasswordEditText.getText().toString();
			mConfirmPassword = mConfirmPasswordEditText.getText().toString();
			mTelephone = mTelephoneEditText.getText().toString();
			// An empty password or telephone shows one generic toast and sets registerStop.
			// register() then still updates all icons, but it shows no second toast and sends
			// nothing.
			if (mPassword.isEmpty() || mTelephone.isEmpty()) {
				WineUtil.showToast(this, R.string.register_empty);
				if (mPasswordEditText.getText().toString().isEmpty()) {
					mPasswordImageView.setImageResource(R.drawable.check_wrong);
				}
				if (mTelephone.isEmpty()) {
					mTelephoneImageView.setImageResource(R.drawable.check_wrong);
				}
				registerStop = true;
			} else {
				registerStop = false;
			}
			inviteid = mInviteidEditText.getText().toString();
			register();
		} else if (v == mCheckCodeButton) {
			// The check-code path rejects only an empty telephone; the number's format is not
			// checked before posting.
			mCheckCode = mCheckCodeEditText.getText().toString();
			mPassword = mPasswordEditText.getText().toString();
			mConfirmPassword = mConfirmPasswordEditText.getText().toString();
			mTelephone = mTelephoneEditText.getText().toString();
			if(mTelephone.isEmpty()){
				mTelephoneImageView.setImageResource(R.drawable.check_wrong);
			} else {
				togetCheckCode();
			}
		}
	}

	private void register() {
		// The password must be 4 to 20 characters of any kind except line breaks: "abc" fails and
		// "abcd" passes. It is read from the field directly rather than from mPassword.
		if (!Pattern.matches("^.{4,20}$",
				mPasswordEditText.getText().toString())) {
			if (!registerStop) {
				WineUtil.showToast(this, R.string.password_invalid);
			}
			mPasswordImageView.setImageResource(R.drawable.check_wrong);
			registerStop = true;
		} else {
			mPasswordImageView.setImageResource(R.drawable.check_right);
		}
		// The confirmation must equal the password exactly, including case.
		if (!mConfirmPasswordEditText.getText().toString()
				.equals(mPasswordEditText.getText().toString())) {
			if (!registerStop) {
				WineUtil.showToast(this, R.string.confirmpassword_invalid);
			}
			mConfirmPasswordImageView.setImageResource(R.drawable.check_wrong);
			registerStop = true;
		} else {
			mConfirmPasswordImageView.setImageResource(R.drawable.check_right);
		}
		// The telephone must be 11 digits starting with 13, 15, 17 or 18: "13812345678" passes and
		// "14812345678" fails. It uses the mTelephone value captured in onClick.
		if (!Pattern.matches("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$", mTelephone)) {
			if (!registerStop) {
				WineUtil.showToast(this, R.string.telephone_invalid);
			}
			mTelephoneImageView.setImageResource(R.drawable.check_wrong);
			registerStop = true;
		} else {
			mTelephoneImageView.setImageResource(R.drawable.check_right);
		}
		// All three checks run even after a failure so every icon gets updated; the request is
		// sent only if none failed.
		if (!registerStop) {
			registerStop = false;
			postreg();
		}
	}

	// Without an invite code, ask the user first whether to skip it
	private void postreg() {
		// Only an exactly empty string triggers the prompt; an invite code made of spaces goes
		// straight to the code request.
		if ("".equals(inviteid)) {
			showDialog(
					RegisterActivity.this,
					" 输入邀请码，有礼品免费送。您想放弃吗?");
		} else {
			togetCheckCode();
		}
	}

	private void togetCheckCode() {
		// The progress dialog shown here is hidden by the shared handler when the reply or an
		// error arrives. Only the telephone is sent.
		showProgress();
		RequestParams params = new RequestParams();
		params.add("tel", mTelephone);
		WineHttpService.post("/smsvalid/reg", params,
				jsonHttpResponseHandler);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The listener is attached only to the three EditTexts in initView, so the cast holds.
		String temp = ((EditText) v).getText().toString();
		if (v == mPasswordEditText) {
			if (!hasFocus) {
				if (!Pattern.matches("^.{4,20}$", temp)) {
					mPasswordImageView.setImageResource(R.drawable.check_wrong);
					WineUtil.showToast(R.string.password_invalid);

				} else {
					mPasswordImageView.setImageResource(R.drawable.check_right);
					// Only a valid value is cached; register() reads the fields again anyway.
					mPassword = temp;
					// A match marks the confirm field right here. A mismatch is flagged when
					// the confirm field itself loses focus or register is clicked.
					if (temp.equals(mConfirmPasswordEditText.getText()
							.toString())) {
						mConfirmPasswordImageView
								.setImageResource(R.drawable.check_right);
					}
				}

			}
		} else if (v == mConfirmPasswordEditText) {
			if (!hasFocus) {
				if (!temp.equals(mPasswordEditText.getText().toString())) {
					mConfirmPasswordImageView
							.setImageResource(R.drawable.check_wrong);
					WineUtil.showToast(R.string.confirmpassword_invalid);

				} else {
					mConfirmPasswordImageView
							.setImageResource(R.drawable.check_right);

				}
			}
		} else if (v == mTelephoneEditText) {
			if (!hasFocus) {
				if (!Pattern.matches("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$", temp)) {
					mTelephoneImageView
							.setImageResource(R.drawable.check_wrong);
					WineUtil.showToast(R.string.telephone_invalid);
				} else {
					mTelephoneImageView
							.setImageResource(R.drawable.check_right);
					mTelephone = temp;
				}
			}
		}
	}

	/**
	 * A null errorCode shows nothing. Otherwise it is parsed as an int: "20114" shows
	 * telephone_exist and "20106" shows telephone_is_illegal, and both mark the phone icon wrong.
	 * Any other code gets the generic error toast.
	 */
	public void doError(String errorCode, String errorMsg) {
		if (errorCode != null) {
			int error = Integer.parseInt(errorCode);
			switch (error) {
			case 20106:
				WineUtil.showToast(R.string.telephone_is_illegal);
				mTelephoneImageView.setImageResource(R.drawable.check_wrong);
				break;
			case 20114:
				WineUtil.showToast(R.string.telephone_exist);
				mTelephoneImageView.setImageResource(R.drawable.check_wrong);
				break;
			default:
				WineUtil.showToast(R.string.unknow_login_error);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pending requests are stopped before the activity is torn down.
		WineHttpService.stop(RegisterActivity.this, true);
		super.onDestroy();
	}

	/**
	 * ok dismisses the dialog and moves focus to the invite field so a code can be typed. cancel
	 * dismisses it and proceeds without a code by requesting the SMS code. Touches outside the
	 * dialog do not close it.
	 */
	public void showDialog(Context context, String Title) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.login_captcha_dialog_layout);
		dialog.setCanceledOnTouchOutside(false);
		TextView textview = (TextView) dialog.findViewById(R.id.dialog_title);
		Button ok = (Button) dialog.findViewById(R.id.dialog_ok);
		Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
		textview.setText(Title);

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mInviteidEditText.requestFocus();
			}
		});
		dialog.show();
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				togetCheckCode();
			}
		});
	}

	/**
	 * Publishes this activity through instance, then opens CaptchaActivity with password,
	 * telephone and inviteid as extras. It does not finish, so this screen stays beneath
	 * CaptchaActivity.
	 */
	public void gotoCaptchaActivity() {
		instance=this;
		Intent intent = new Intent(this,CaptchaActivity.class);
		intent.putExtra("password", mPassword);
		intent.putExtra("telephone",mTelephone);	
		intent.putExtra("inviteid", inviteid);
		startActivity(intent);		
		}
}
