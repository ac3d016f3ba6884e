/*
 * Registers a new account: it reads the phone number, password and invite id from the launching
 * Intent, asks for a six-digit SMS code and posts everything to "/reg/tel". One response handler
 * serves every request and tells them apart by the request URL; a "/smsvalid/reg" resend only
 * shows the server's message. A successful registration saves the login data, logs into the
 * messaging service, opens the home screen and closes this screen and the registration screen.
 * isRegister is set to true in onCreate, which selects the registration branches, and failures go
 * through doError to turn numeric server codes into messages.
 */
package cn.vallania.login;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.home.HomeActivity;
import cn.vallania.nim.login.LoginHelper;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CaptchaActivity extends WineActivity{

	private EditText mCaptchaEditText;
	private Button   mRegisterButton;
	private Button   mRegetButton;
	private String   mTelephone;
	private String   mPassword;
	private String   mCaptcha;
	private CountDownButton mCountDownButton;
	/**
	 * Selects between registration and the telephone-change branches, both for the password
	 * field's visibility and for what the two buttons send; onCreate sets it to true.
	 */
	private boolean  isRegister;
	
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;

	private EditText mPwdEditText;

	private RelativeLayout pwdLayout;

	/**
	 * Taken from the Intent and sent unchanged as "inviteid" with the registration request.
	 */
	private String inviteid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		baseSetContentView(R.layout.login_captchaactivity_layout);
		Intent intent = getIntent();
		inviteid = intent.getStringExtra("inviteid");
		mPassword = intent.getStringExtra("password");
		mTelephone = intent.getStringExtra("telephone");
		// Must be set before initView, which reads it to decide whether the password field is
		// shown.
		isRegister = true;
		// Builds the shared handler and the dialog cancel listener before the buttons are wired,
		// so every click that sends a request finds a handler ready.
		initHttpHandler();
		initView();
	}
	
	private void initHttpHandler() {
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {	
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,	JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Responses are handled only while the activity still exists and the loading
				// dialog is showing, so a reply that arrives after the dialog was cancelled is
				// dropped.
				if (isExist()) {
					if (getmLoadingDialog().isShowing()) {
						hideProgress();
						// The request URL is the only way to tell which request this response
						// answers, since every request shares this handler.
						String url = getRequestURI().toString();
						if (url.contains("/smsvalid/reg")) {
							try {
								// Both outcomes show the server's "mess" text; only a missing key
								// falls back to the fixed send-failure message.
								if("1".equals(response.getString("res"))){
									WineUtil.showToast(response.getString("mess"));
								}else{
									WineUtil.showToast(response.getString("mess"));
								}
							} catch (JSONException e) {
								WineUtil.showToast(R.string.captcha_send_fail);
								e.printStackTrace();
							}
						}else if(url.contains("/reg/tel")){
							try {
								// A "res" of "1" means the account was created, and doRegSuccess
								// takes over from here.
								if("1".equals(response.getString("res"))){
									doRegSuccess(response);							
								}else{
									WineUtil.showToast(response.getString("mess"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
				
			@Override
			public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				if (isExist()) {
					// The error toast comes first, then the progress dialog is hidden whatever
					// code was returned.
					doError(errorCode, errorMsg);
					hideProgress();
				}						
			}						
			
		};
		// Cancelling the loading dialog stops this activity's pending requests.
		cancelListener = new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				WineHttpService.stop(CaptchaActivity.this, true);
			}
		};
		this.getmLoadingDialog().setOnCancelListener(cancelListener);
	}
	
	private void initView() {
		
		mMenuButton.setText("");
		mDownButton.setVisibility(View.GONE);
		mTextView.setText(R.string.captcha_title);
		
		mRegetButton = (Button)findViewById(R.id.captcha_reget_button);
		mRegisterButton = (Button)findViewById(R.id.captcha_ok_button);
		mCaptchaEditText = (EditText)findViewById(R.id.captcha_edittext);
		mPwdEditText = (EditText)findViewById(R.id.captcha_pwd_edittext);
		pwdLayout = (RelativeLayout) findViewById(R.id.captcha_contain_pwd);
		TextView captcha_hint = (TextView)findViewById(R.id.captcha_hint);
		
		captcha_hint.setText("您的手机 " + mTelephone);
		
		if(isRegister){
			mPwdEditText.setVisibility(View.GONE);
			pwdLayout.setVisibility(View.GONE);
		}else{
			mPwdEditText.setVisibility(View.VISIBLE);
			pwdLayout.setVisibility(View.VISIBLE);
		}
		
		mRegisterButton.setOnClickListener(this);
		mRegetButton.setOnClickListener(this);
		 // The resend countdown is attached to the resend button and starts as soon as the screen
		 // is built.
		 mCountDownButton = new CountDownButton();
		mCountDownButton.init(this,mRegetButton);
		mCountDownButton.start();
		
		((LinearLayout)findViewById(R.id.Wine_activity)).setBackgroundColor(Color.LTGRAY);
	}	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == mRegisterButton){
			mCaptcha = mCaptchaEditText.getText().toString();
			// The code must be non-empty and exactly six characters long, so "12345" gets
			// captcha_invalid; the characters themselves are not checked.
			if(mCaptcha.isEmpty()){
				WineUtil.showToast(this, R.string.captcha_empty);
				return;
			}else if(mCaptcha.length() != 6){
				WineUtil.showToast(this,R.string.captcha_invalid);
				return;
			}
			if(isRegister){
				register();
			}else{
				changeTelephone();
			}
		}
		if(v == mRegetButton){
			if(isRegister){
				togetCheckCode();
				// This replaces the cancel listener installed in initHttpHandler for the rest of
				// the activity's life, so it also covers a registration request sent later.
				this.getmLoadingDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						// cancelling the dialog no longer stops the requests
					}
				});
			}else{
				// The success handler has no branch for this URL, so its reply only hides the
				// progress dialog.
				showProgress();
				RequestParams params = new RequestParams();
				params.add("telephone", mTelephone);
				WineHttpService.get("/setting/v1/phonecaptcha",
						params, jsonHttpResponseHandler);
			}
		}
	}
	
	private void togetCheckCode(){
		showProgress();
		RequestParams params = new RequestParams();
		params.add("tel", mTelephone);
		WineHttpService.post(
				"/smsvalid/reg", params,jsonHttpResponseHandler);
	}
	
	private void changeTelephone() {
	// 新的手机和密码和修改功能
		String pwd = mPwdEditText.getText().toString();
		if(pwd.isEmpty()){
			WineUtil.showToast(this, R.string.password_empty);
		}else{
			// The password is hashed with SHA1 through WineUtil.encode before sending, whereas
			// register sends mPassword exactly as it came from the Intent.
			pwd = WineUtil.encode("SHA1",pwd);
			showProgress();
			RequestParams params = new RequestParams();
			params.add("telephone", mTelephone);			
			params.add("captcha", mCaptcha);	
			params.add("passwd", pwd);	
			WineHttpService.post(
					"/setting/v1/linkphone", 
					params, jsonHttpResponseHandler);	
		}	
	}
		
	
	private void register(){
		showProgress();
		RequestParams params = new RequestParams();
		params.add("tel", mTelephone);
		params.add("password", mPassword);
		params.add("code", mCaptcha);
		params.add("inviteid", inviteid);
		WineHttpService.post2("/reg/tel",params, jsonHttpResponseHandler);
	}
	
	/**
	 * 错误提示信息
	 * @param errorCode
	 * @param errorMsg
	 */
	 public void doError(String errorCode,String errorMsg) {
	        if (errorCode != null) {
	            int error = Integer.parseInt(errorCode);
	            switch (error) {
	              
	                case 20110:
	                	WineUtil.showToast(R.string.user_is_exist); 
	                  break;
	          
	                case 20105:
	                	WineUtil.showToast(R.string.captcha_is_illegal);
	                	break;
	                	
	                case 20107:
	                	WineUtil.showToast(R.string.username_is_illegal);
	                	break;
	                	
	                case 20108:
	                	WineUtil.showToast(R.string.passwd_is_illegal);
	                	break;
	                    
	                case 20109:
	                	WineUtil.showToast(R.string.captcha_is_error);
	                    break;
	                case 20112:
	                	WineUtil.showToast(R.string.login_error);
	                    break;
	                case 20106:
	                	WineUtil.showToast(R.string.telephone_is_illegal); 
	                    break;
	                case 20101:
	                	WineUtil.showToast(R.string.user_is_not_exist); 
	                    break;
	                case 20121:
	                	WineUtil.showToast(R.string.telephone_pwd_is_wrong); 
	                    break;
	                case 20118:
	                	WineUtil.showToast(R.string.telephone_is_not_consistent);
	                	break;
	           
	                default:
	                	WineUtil.showToast(R.string.unknow_login_error);
	                	break;
	            }
	        }
	    }
	
		
		@Override
		protected void onDestroy() {
			// Stops this activity's outstanding requests before the activity is torn down.
			WineHttpService.stop(this, true);
			super.onDestroy();
		}
	
		/**
		 * optString gives "" for a missing id or token, and ispartners is true only when the field
		 * equals 1. The saved login data and the messaging login both use these values, then the
		 * home screen is started.
		 */
		private void doRegSuccess(JSONObject msg) throws JSONException {
			WineUtil.showToast(msg.optString("mess"));
			//登录云信
			final String id = msg.optString("id");
			final String token = msg.optString("token");
			boolean ispartners = msg.optInt("ispartners")==1;
			WineUtil.saveLoginInformation(id,mTelephone, mPassword, token, ispartners);
			LoginHelper.loginNim(id, token);
			Intent intent = new Intent(CaptchaActivity.this, 
					HomeActivity.class);
			startActivity(intent);
			// Expects RegisterActivity.instance to point at the registration screen that opened
			// this one, so that both screens close together.
			RegisterActivity.instance.finish(false);
			finish(false);
	  }
	
}
