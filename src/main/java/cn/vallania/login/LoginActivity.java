/*
 * Lets the user sign in with a username and password, or signs in at once with credentials saved
 * from an earlier session. The entered values are checked, then posted to the server, and one
 * shared JSON response handler routes each reply by its request URL. On success the login is
 * stored, the NIM session is opened and the home screen is started; on failure an error message is
 * shown. The layout's resize events pass through a Handler so the forgot-password link can be
 * hidden while the screen is smaller.
 */
package cn.vallania.login;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.MessageCode;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.home.HomeActivity;
import cn.vallania.nim.login.LoginHelper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

import org.jivesoftware.smack.AccountManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoginActivity : includes functions of login.
 * 
 */
@SuppressLint("NewApi")
public class LoginActivity extends WineActivity {
    private static final int BIGGER = 0;
    /**
     * BIGGER and SMALLER are the values carried in arg1 of a RESIZE message and read by
     * changeLayout.
     */
    private static final int SMALLER = 1;// Layout state : bigger or smaller
    private DialogInterface.OnCancelListener cancelListener;
    private WineJsonHttpResponseHandler jsonHttpResponseHandler;
    public AsyncHttpClient mHttpc = new AsyncHttpClient();
    public static LoginActivity instance;

    private String msg;
    private int count = 0;
    /**
     * Set by the password watcher on any edit. It tells onClick whether to re-read the password
     * field or keep the saved password held in mPassword.
     */
    private boolean passwordChange = false;
    /**
     * Read from the launching intent. When true, Back and the menu button lead to HomeActivity
     * rather than simply closing this screen.
     */
    private boolean isLogout = false;
    private TextView mLoginPhone, mForgetTextView;
    private String mUserName, mPassword;
    private EditText mUserNameEditText;
    private EditText mPasswordEditText;
    private Button mUserNameClearButton, mPasswordClearButton;
    private LoginRelativeLayout mLoginLayout;
    private Button mLoginButton;
    /**
     * Set to true in each onResume, so the first focus on the password field after resuming clears
     * it once.
     */
    private boolean firstInput;// classify first input
    private LinearLayout mLayout;// login layout
    private String token;
    /**
     * Created with the activity itself, but MyHandler holds it only weakly.
     */
    private MyHandler handler = new MyHandler(this);
    private String mJid;
    private ImageView LoginUserNameImageSina;
    
    static {
        try {
            // Loads the Smack ReconnectionManager class so that its static initializer runs when
            // this class is first used. A failure is only printed and the activity still loads.
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AccountManager accountManager;

    /**
     * create method
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.login_activity_layout);
        // Defaults to false when the intent has no "isLogout" extra.
        isLogout=getIntent().getBooleanExtra("isLogout", false);
        mLayout = (LinearLayout) findViewById(R.id.Wine_activity);
        mLayout.setBackgroundColor(Color.WHITE);
        // Must run before initView, because initView may call login() at once with saved
        // credentials, and that needs the response handler and the dialog's cancel listener.
        initHttpHandler();
        initView();
       
    }

    /**
     * Initialize http request
     */
    private void initHttpHandler() {
        // One handler serves every request from this screen, so onSuccess tells the replies apart
        // by substrings of the request URI.
        jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                String url = getRequestURI().toString();
                // A reply is handled only while the loading dialog is still showing. If the user
                // has cancelled the dialog, the cancel listener has stopped the requests and any
                // late reply is ignored.
                if(isExist() && LoginActivity.this.getmLoadingDialog().isShowing()) {
                    LoginActivity.this.hideProgress();
                    if (url.contains("/login/normal") || url.contains("/login/customerservice")) {
                        try {
                            // Only a "res" value of exactly "1" counts as success. Any other value
                            // shows the server's "mess" text, and a missing key throws and is only
                            // printed.
                            if ("1".equals(response.getString("res"))) {
                                // login success
                                LoginActivity.this.loginSuccess(response);
                            } else {
                                // login unsuccess
                                WineUtil.showToast(response.getString("mess"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains("/openlogin/weibo")) {
                        try {
                            if ("1".equals(response.getString("res"))) {
                                LoginActivity.this.loginSuccess(response);
                            } else {
                                WineUtil.showToast(response.getString("mess"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (url.contains("/login/bind")) {
                        // Bind replies are logged and their message is shown as a toast; "res" is
                        // not checked here.
                        Log.e("nCustomerBindURL", response.toString());
                        try {
                            WineUtil.showToast(response.getString("mess"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                // The superclass call fills errorCode and errorMsg, which doError then turns into
                // a toast.
                super.onFailure(statusCode, e, errorResponse);
                if(isExist()) {
                    LoginActivity.this.doError(errorCode, errorMsg);
                    LoginActivity.this.hideProgress();
                }
            }
        };
        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the loading dialog stops this activity's pending requests.
                WineHttpService.stop(LoginActivity.this, true);
            }
        };
        getmLoadingDialog().setOnCancelListener(cancelListener);
    }

    /**
     * login success
     * 
     * @param msg message
     * @throws JSONException
     */
    private void loginSuccess(JSONObject msg) throws JSONException {
        // optString and optInt give "" or 0 for missing keys, so a reply with "res" = "1" but no
        // "id" still goes on with an empty id.
        WineUtil.showToast(msg.optString("mess"));
        String id = msg.optString("id");
        String token = msg.optString("token");
        // Only an "ispartners" value of 1 marks a partner; 0, a missing key or any other number
        // gives false.
        boolean isPartner = (msg.optInt("ispartners") == 1 ? true : false);
        // Saves mUserName and mPassword as they stood when login() was called, so an auto-login
        // saves the same stored values again.
        WineUtil.saveLoginInformation(id, mUserName, mPassword, token, isPartner);
        LoginHelper.loginNim(id, token);
        startActivity(new Intent(this, HomeActivity.class));
    }

    /**
     * Initialize all the components in the screen
     */
    private void initView() {
        mDownButton.setVisibility(View.GONE);
        mRightTextButton.setText(getString(R.string.register_title));
        mRightTextButton.setVisibility(View.VISIBLE);
        mTextView.setText(R.string.login_title);
        if(isLogout){
            // The click listener is replaced only on the logout path; otherwise the menu button
            // keeps whatever listener the base activity gave it.
            mMenuButton.setOnClickListener(
                    new View.OnClickListener(){
                         @Override
                         public void onClick(View v) {
                             Intent intent = new Intent();
                             intent.setClass(LoginActivity.this, HomeActivity.class);
                             startActivity(intent);
                            }
                         }
                    );
            }
        mLoginLayout = (LoginRelativeLayout) findViewById(R.id.login_layout);
        mLoginButton = (Button) findViewById(R.id.login_button);
        mLoginPhone = (TextView) findViewById(R.id.login_phone_button);
        mForgetTextView = (TextView) findViewById(R.id.login_forgetpassword);
        mUserNameEditText = (EditText) findViewById(R.id.login_username_edittext);
        mPasswordEditText = (EditText) findViewById(R.id.login_password_edittext);
        mUserNameClearButton = (Button) findViewById(R.id.login_username_clearbutton);
        mPasswordClearButton = (Button) findViewById(R.id.login_password_clearbutton);
        mLoginButton.setOnClickListener(this);
        mLoginPhone.setOnClickListener(this);
        mForgetTextView.setOnClickListener(this);
        mUserNameClearButton.setOnClickListener(this);
        mPasswordClearButton.setOnClickListener(this);
        mRightTextButton.setOnClickListener(this);
        LoginUserNameImageSina = (ImageView) findViewById(R.id.LoginUserNameImageSina);
        LoginUserNameImageSina.setOnClickListener(this);

        
        mPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On the first focus after onResume, the field is cleared. That clearing fires the
                // password watcher, so passwordChange becomes true and onClick will read the newly
                // typed password.
                if (hasFocus && firstInput) {
                    ((EditText) v).setText("");
                    firstInput = false;
                }
            }
        });

        mUserName = WineApplication.getString("username", null);
        mPassword = WineApplication.getString("password", null);
        // Auto-login needs both a saved username and a saved password. The password field is
        // filled with a fixed string while the real saved password stays in mPassword.
        if (mUserName != null && mPassword != null) {
            mUserNameEditText.setText(mUserName);
            // The watchers are attached only after this, so this setText does not set
            // passwordChange, and a later login click still sends the saved mPassword.
            mPasswordEditText.setText("0000000000");
            mUserNameClearButton.setVisibility(View.VISIBLE);
            mPasswordClearButton.setVisibility(View.VISIBLE);
            login();
        } else {
            // With no saved login, the username is prefilled from WineUtil.getPhoneNumber().
            mUserNameEditText.setText(WineUtil.getPhoneNumber());
        }

        mUserNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mUserNameClearButton.setVisibility(View.VISIBLE);
                } else {
                    mUserNameClearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mPasswordClearButton.setVisibility(View.VISIBLE);
                } else {
                    mPasswordClearButton.setVisibility(View.GONE);
                }
                // Any edit sets passwordChange, including a clear by the clear button or the focus
                // listener, and nothing in this screen resets it.
                passwordChange = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mLoginLayout.setOnResizeListener(new LoginRelativeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                count++;
                // The second resize callback is skipped. For example, calls one and three send
                // messages, while call two, with count equal to 2, sends nothing.
                if (count != 2) {
                    int change = BIGGER;
                    // A drop in height counts as SMALLER; an equal or larger height counts as
                    // BIGGER.
                    if (h < oldh) {
                        change = SMALLER;
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = MessageCode.RESIZE;
                    msg.arg1 = change;
                    msg.sendToTarget();
                }
            }
        });
    }

    /**
     * Resume the activity
     */
    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so returning from another screen clears
        // the password field again on its next focus.
        firstInput = true;// classify first input
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the forgot-password screen. A resultCode of 0 is RESULT_CANCELED, and
        // a "success" extra in its data clears the password field.
        if (requestCode == 0 && resultCode == 0 && data != null) {
            if (data.getBooleanExtra("success", false)) {
                mPasswordEditText.setText("");
            }
        } else if (resultCode == RESULT_OK) { 
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Event of click
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mLoginButton) {
            mUserName = mUserNameEditText.getText().toString();
            // The saved password is kept unless the field was edited or nothing was saved, so an
            // auto-filled form logs in with the stored value.
            if (passwordChange || mPassword == null) {
                mPassword = mPasswordEditText.getText().toString();
            }
            // The checks run in order and only the first failure is shown. The length checks apply
            // to the field text, not to mPassword.
            if (mUserName.isEmpty()) {
                WineUtil.showToast(this,R.string.username_empty);
            } else if (mPasswordEditText.getText().toString().isEmpty()) {
                WineUtil.showToast(this,R.string.password_empty);
            } else if (!Pattern.matches("^[a-zA-Z_0-9]{3,32}$", mUserName)) {
                WineUtil.showToast(this,R.string.username_invalid);
            } else if (!Pattern.matches("^.{4,20}$", mPasswordEditText.getText().toString())) {
                WineUtil.showToast(this,R.string.password_invalid);
            } else {
                login();
            }
        } else if (v == mRightTextButton) {
            Intent intent = new Intent(this, RegisterActivity.class);
            // Keeps a static reference to this activity before the registration screen is opened.
            instance = this;
            startActivity(intent);
        } else if (v == mForgetTextView) {
            Intent intent = new Intent(this, ForgetPasswordActivity.class);
            startActivityForResult(intent, 0);
        } else if (v == mUserNameClearButton) {
            // Setting the field to empty also hides the clear button through the text watcher.
            mUserNameEditText.setText(R.string.empty);
        } else if (v == mPasswordClearButton) {
            mPasswordEditText.setText(R.string.empty);
        } else if (v == LoginUserNameImageSina) {
        }
    }

    /**
     * Login
     */
    private void login() {
        // Shows the dialog first, because onSuccess handles a reply only while that dialog is
        // showing.
        showProgress();
        RequestParams params = new RequestParams();
        params.add("loginname", mUserName);
        params.add("password", mPassword);
        // The server's reply reaches the "/login/normal" branch of the shared handler.
        WineHttpService.post2("/login/normal", params, jsonHttpResponseHandler);
    }

    /**
     * Change layout
     */
    private void changeLayout(int n) {
        // Values other than BIGGER or SMALLER are ignored.
        switch (n) {
            case BIGGER:
                mForgetTextView.setVisibility(View.VISIBLE);
                break;
            case SMALLER:
                mForgetTextView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * handler message
     */
    static class MyHandler extends Handler {
        /**
         * The weak reference means queued messages do not keep a destroyed activity alive; once it
         * has been collected, messages are dropped.
         */
        WeakReference<LoginActivity> mActivity;

        MyHandler(LoginActivity activity) {
            mActivity = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            LoginActivity theActivity = mActivity.get();
            if (theActivity == null) {
                return;
            }
            switch (message.what) {
                case MessageCode.RESIZE:
                    theActivity.changeLayout(message.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and closes the screen. On the logout path it first opens
        // HomeActivity; every other key goes to the superclass.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isLogout){
                Intent intent = new Intent();
                intent.setClass(this, HomeActivity.class);
                startActivity(intent);
                finish();
            }else{
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Show alter information according to the different error
     * 
     * @param errorCode server error code
     * @param errorMsg server error message
     */
    public void doError(String errorCode, String errorMsg) {
        // A null code shows nothing at all.
        if (errorCode != null) {
            // Each known server code maps to its own string resource, and any other parsed number
            // shows the generic unknown-login-error text.
            int error = Integer.parseInt(errorCode);
            switch (error) {
                case 20107:
                    WineUtil.showToast(R.string.username_is_illegal);
                    break;
                case 20108:
                    WineUtil.showToast(R.string.passwd_is_illegal);
                    break;
                case 20111:
                    WineUtil.showToast(R.string.login_failed);
                    break;
                case 20112:
                    WineUtil.showToast(R.string.login_error);
                    break;
                default:
                    WineUtil.showToast(R.string.unknow_login_error);
                    break;
            }
        }
      
    }

    @Override
    protected void onDestroy() {
        // Stops this activity's outstanding requests before teardown, so no reply is delivered to
        // a destroyed screen.
        WineHttpService.stop(this, true);
        super.onDestroy();
    }

    /**
     * @param uid
     * @param access_token 
     */
    private void loginSinaWeibo(String uid,String access_token){
        // Uses the same dialog and handler as login(). The reply is routed by the
        // "/openlogin/weibo" branch and, on success, follows the same loginSuccess path.
        showProgress();
        RequestParams params = new RequestParams();
        params.add("uid", uid);
        params.add("access_token", access_token);
        WineHttpService.post("/openlogin/weibo", params, jsonHttpResponseHandler);
    }
    

}
