/*
 * Resets a forgotten password in two steps. The code button checks the typed phone number and
 * posts it to "/login/findpass/sendcode". The confirm button checks the code and the new password,
 * then posts the phone number, code and password to "/login/findpass/submit". One handler serves
 * both requests, tells them apart by URL and shows the server's message, while failures go through
 * doError to turn numeric codes into messages.
 */
package cn.vallania.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;

import com.loopj.android.http.RequestParams;

import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends WineActivity{

	private EditText mTelephoneEditText;
	private Button   mFetchButton;
	/**
	 * Filled only when a code is requested, so submit sends the last number that passed the check,
	 * or null if no code was requested on this screen.
	 */
	private String   mTelephone;
	
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;
	private EditText mCodeEditText;
	private EditText mPasswordEditText;
	private TextView login_btcode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.login_forgetactivity_layout);
		initHttpHandler();
		initView();
	}
	
	private void initHttpHandler() {
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {	
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,	JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (isExist()) {
					// A response is acted on only while the loading dialog is still showing, so a
					// reply that arrives after the dialog was cancelled is ignored.
					if (getmLoadingDialog().isShowing()) {
						hideProgress();
						String url = getRequestURI().toString();
						if (url.contains("/login/findpass/sendcode")) {
							try {
								// Success and failure both just show the server's "mess" text, and
								// the screen stays open after a successful reset.
								if("1".equals(response.getString("res"))){
									WineUtil.showToast(response.getString("mess"));
								}else{
									WineUtil.showToast(response.getString("mess"));
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else if(url.contains("/login/findpass/submit")){
							try {
								if("1".equals(response.getString("res"))){
									WineUtil.showToast(response.getString("mess"));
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
					// Shows the mapped error message, then hides the progress dialog.
					doError(errorCode, errorMsg);
					hideProgress();
				}						
			}						
			
		};
		// Cancelling the loading dialog stops this activity's pending requests.
		cancelListener = new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				WineHttpService.stop(ForgetPasswordActivity.this, true);
			}
		};
		this.getmLoadingDialog().setOnCancelListener(cancelListener);
	}
	
	private void initView() {
		
		mMenuButton.setText(R.string.back);
		mDownButton.setVisibility(View.GONE);
		mTextView.setText("找回密码");
		
		
		mTelephoneEditText = (EditText)findViewById(R.id.login_telephoneedittext);
		mCodeEditText = (EditText) findViewById(R.id.login_code);
		mPasswordEditText = (EditText) findViewById(R.id.login_password);
		mFetchButton = (Button)findViewById(R.id.find_ok_button);
		login_btcode = (TextView) findViewById(R.id.login_btcode);
		
		mFetchButton.setOnClickListener(this);
		login_btcode.setOnClickListener(this);
	}	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == mFetchButton){
			String smCode = mCodeEditText.getText().toString();
			String spwd = mPasswordEditText.getText().toString();
			if("".equals(smCode)){
				WineUtil.showToast("验证码不能为空。");
				return;
			}
			// The new password must be 4 to 20 characters of any kind except line breaks: "abc" is
			// rejected and "abcd" passes.
			if("".equals(spwd)||!Pattern.matches("^.{4,20}$", spwd)){
				WineUtil.showToast("密码输入不正确，请重新输入。");
				return;
			}
			
			postPassword();
		} else if (v==login_btcode) {
			mTelephone = mTelephoneEditText.getText().toString();
			// Accepts exactly 11 digits starting with 13, 15, 17 or 18, so "13012345678" passes
			// and "14012345678" is rejected.
			if (!Pattern.matches("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$", mTelephone)) {
				WineUtil.showToast(this, R.string.telephone_invalid);
				return;
			}
			findPassword();
			
		}
	}
	
	//找回密码发送验证码
	private void findPassword(){
		showProgress();
		RequestParams params = new RequestParams();
		params.add("tel", mTelephone);
		WineHttpService.post(
				"/login/findpass/sendcode", params,jsonHttpResponseHandler);
	}
	
	// 找回密码提交
	private void postPassword(){
		showProgress();
		RequestParams params = new RequestParams();
		params.add("tel", mTelephone);
		params.add("code", mCodeEditText.getText().toString());
		// The password is sent as typed, with no hashing.
		params.add("pass", mPasswordEditText.getText().toString());
		WineHttpService.post(
				"/login/findpass/submit",	params,jsonHttpResponseHandler);
	}
	
	
	 /**
	  * Parses errorCode as an int and shows the message for each listed code, for example 20116
	  * gives telephone_is_not_register; a null code shows nothing, and any unlisted number shows
	  * the generic login error.
	  */
	 public void doError(String errorCode,String errorMsg) {
	        if (errorCode != null) {
	            int error = Integer.parseInt(errorCode);
	            switch (error) {
	               
	                case 20101:
	                	WineUtil.showToast(R.string.user_is_not_exist); 
	                    break;
	                case 20103:
	                	WineUtil.showToast(R.string.idcard_is_illegal); 
	                    break;
	                case 20105:
	                	WineUtil.showToast(R.string.captcha_is_illegal);
	                	break;
	                	
	                case 20116:
	                	WineUtil.showToast(R.string.telephone_is_not_register);
	                	break;
	                case 20117:
	                	WineUtil.showToast(R.string.new_passwd_error);
	                	break;
	                default:
	                	WineUtil.showToast(R.string.unknow_login_error);
	                	break;
	            }
	        }
	    }
}
