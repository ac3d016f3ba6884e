/*
 * Lets the user change the account password: it checks three text fields locally, posts SHA1
 * encodings of the old and new passwords, and on a SUCCESS reply clears the stored login and opens
 * the login screen. The loading dialog is shared state: it is shown before the request, a success
 * reply is only acted on while it is still showing, and cancelling it calls WineHttpService.stop
 * for this activity. Server error codes become toasts through doError. The nested MyHandler
 * repeats the same reply handling for replies that arrive as Messages.
 */
package cn.vallania.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.vallania.R;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineFlexibleScrollView;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.common.http.WineResponse;
import cn.vallania.login.LoginActivity;

import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends WineActivity {

    private EditText mOldPasswordEditText,mNewPasswordEditText,mConfrimPasswordEditText;
    private Button mChangePasswordButton;
    private WineFlexibleScrollView mScrollView;
    private WineJsonHttpResponseHandler jsonHttpResponseHandler;
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * Filled from the three fields on each click, so changePassword encodes the values that passed
     * validation.
     */
    private String mOldPassword,mNewPassword,mConfirmPassword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.setting_changepasswordactivity_layout);
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.Wine_activity);
        linearLayout.setBackgroundColor(Color.LTGRAY);

        initHttpHandler();
        initView();
    }

    private void initHttpHandler(){
        // Built once in onCreate and reused for every request; each callback returns early when
        // isExist() is false.
        this.jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                if(!isExist()){
                    return;
                }
                // A reply is acted on only while the loading dialog is still up; if it was
                // cancelled, the late reply produces no toast and no navigation.
                if (getmLoadingDialog().isShowing()) {
                    hideProgress();
                    try {
                        String msg = response.getString("msg");
                        // Only the exact string SUCCESS counts; any other msg, or a reply with no
                        // msg key (getString throws JSONException), shows the failure toast.
                        if (msg != null&& msg.equals("SUCCESS")) {
                            WineUtil.showToast(R.string.setting_selfinfo_changepassword_success);
                            // Login data is cleared first, then the login screen is started and
                            // this activity finished so Back does not return here.
                            WineUtil.clearLoginInformation();
                            Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            WineUtil.showToast(R.string.setting_selfinfo_changepassword_fail);
                        }
                    } catch (JSONException e) {
                        WineUtil.showToast(R.string.setting_selfinfo_changepassword_fail);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, e, errorResponse);
                if(!isExist()){
                    return;
                }
                // errorCode and errorMsg are the handler's own fields, read after super.onFailure
                // has run; the dialog is hidden after the toast.
                doError(errorCode, errorMsg);
                hideProgress();
            }
        };

        // Cancelling the loading dialog makes the same WineHttpService.stop call that onDestroy
        // makes.
        this.cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                WineHttpService.stop(ChangePasswordActivity.this, true);
            }
        };
        getmLoadingDialog().setOnCancelListener(cancelListener);
    }

    private void initView() {
        // mMenuButton, mDownButton and mTextView are inherited from WineActivity and belong to the
        // layout set by baseSetContentView.
        this.mMenuButton.setText("");
        mDownButton.setVisibility(View.GONE);
        this.mTextView.setText(R.string.setting_selfinfo_changepassword);

        this.mChangePasswordButton = (Button)findViewById(R.id.setting_selfinfo_changepassword);
        this.mScrollView = (WineFlexibleScrollView)findViewById(R.id.setting_selfinfo_changepassword_scrollview);
        this.mOldPasswordEditText = (EditText)findViewById(R.id.setting_selfinfo_oldpassword_edittext);
        this.mNewPasswordEditText = (EditText)findViewById(R.id.setting_selfinfo_newpassword_edittext);
        this.mConfrimPasswordEditText = (EditText)findViewById(R.id.setting_selfinfo_confirmpassword_edittext);

        // The minimum height comes from the screen height reported by the application object, less
        // a fixed amount scaled by its density.
        mScrollView.setMinimumHeight((int)(mWineApplication.getHeight()- (69*mWineApplication.getDensity())));


        // The activity is the click listener itself; onClick picks out the change button by
        // identity.
        this.mChangePasswordButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first so the base class sees every click; only the change button is
        // handled below.
        if (v == this.mChangePasswordButton) {
            this.mOldPassword = mOldPasswordEditText.getText().toString();
            this.mNewPassword = mNewPasswordEditText.getText().toString();
            this.mConfirmPassword = mConfrimPasswordEditText.getText().toString();
            // Each value must be 4 to 20 characters of any kind except line breaks, since '.' does
            // not match line terminators: "abc" fails, "abcd" passes. All three lengths are
            // checked before equality, so a too-short confirm field gets the invalid toast, not
            // the mismatch one.
            if (!Pattern.matches("^.{4,20}$", mOldPassword)||!Pattern.matches("^.{4,20}$", mNewPassword)||!Pattern.matches("^.{4,20}$", mConfirmPassword)){
                WineUtil.showToast(ChangePasswordActivity.this, R.string.password_invalid);
            }else if(!mNewPassword.equals(mConfirmPassword)){
                WineUtil.showToast(ChangePasswordActivity.this, R.string.password_different);
            } else {
                changePassword();
            }
        }

    }

    private void changePassword() {
        // The dialog is shown before posting, because the success callback acts only while it is
        // showing.
        showProgress();
        RequestParams params = new RequestParams();
        // Only the SHA1 encodings of the old and new passwords are sent; the confirm value is used
        // only for the local match.
        params.add("oldPasswd", WineUtil.encode("SHA1", mOldPassword));
        params.add("newPasswd", WineUtil.encode("SHA1", mNewPassword));

        WineHttpService.post("/setting/v1/changepasswd", params, jsonHttpResponseHandler);
    }

    /**
     * Maps a server error code to a toast. A null code shows nothing; any other code must be a
     * decimal integer string for parseInt, and a code outside the listed cases shows the generic
     * unknown-error message.
     */
    public void doError(String errorCode, String errorMsg) {
        if(errorCode == null) {
            return ;
        }
        switch (Integer.parseInt(errorCode)){
            case 20101: {
                WineUtil.showToast(R.string.user_is_not_exist);
                break;
            }
            case 20102: {
                WineUtil.showToast(R.string.realname_is_illegal);
                break;
            }
            case 20103: {
                WineUtil.showToast(R.string.idcard_is_illegal);
                break;
            }
            case 20104: {
                WineUtil.showToast(R.string.address_is_illegal);
                break;
            }
            case 20105: {
                WineUtil.showToast(R.string.captcha_is_illegal);
                break;
            }
            case 20106: {
                WineUtil.showToast(R.string.telephone_is_illegal);
                break;
            }
            case 20107: {
                WineUtil.showToast(R.string.username_is_illegal);
                break;
            }
            case 20108: {
                WineUtil.showToast(R.string.passwd_is_illegal);
                break;
            }
            case 20109: {
                WineUtil.showToast(R.string.captcha_is_error);
                break;
            }
            case 20110: {
                WineUtil.showToast(R.string.user_is_exist);
                break;
            }
            case 20111: {
                WineUtil.showToast(R.string.login_failed);
                break;
            }
            case 20112: {
                WineUtil.showToast(R.string.login_error);
                break;
            }
            case 20113: {
                WineUtil.showToast(R.string.logout_error);
                break;
            }
            case 20114: {
                WineUtil.showToast(R.string.telephone_exist);
                break;
            }
            case 20115: {
                WineUtil.showToast(R.string.old_passwd_error);
                break;
            }
            case 20116: {
                WineUtil.showToast(R.string.telephone_is_not_register);
                break;
            }
            case 20117: {
                WineUtil.showToast(R.string.new_passwd_error);
                break;
            }
            case 20118: {
                WineUtil.showToast(R.string.telephone_is_not_consistent);
                break;
            }
            default: {
                WineUtil.showToast(R.string.unknow_login_error);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops this activity's requests before the base class tears the activity down.
        WineHttpService.stop(this, true);
        super.onDestroy();
    }

    /**
     * Static and holding the activity only through a WeakReference, so a queued Message does not
     * keep a finished activity alive; it ignores messages once the activity is gone or when what
     * is not the change-password code.
     */
    static class MyHandler extends Handler {
        WeakReference<ChangePasswordActivity> mActivity;

        MyHandler(ChangePasswordActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            ChangePasswordActivity theActivity = mActivity.get();
            // 1541: change-password response
            if (theActivity == null || message.what != cn.vallania.common.MessageCode.CHANGE_PASSWORD) {
                return;
            }
            WineResponse response = (WineResponse)message.obj;
            // Three outcomes: an error reply goes to doError, a finished reply with the dialog
            // still up is parsed the same way as onSuccess, and anything else is treated as
            // cancelled or failed.
            if(response.isError()) {
                theActivity.doError(response.getErrorCode(), response.getErrorMsg());
                theActivity.hideProgress();
            }
            else if (response.isFinished()&& theActivity.getmLoadingDialog().isShowing()) {
                String body = response.getContent();

                theActivity.hideProgress();
                try {
                    // Malformed body text or a missing msg key lands in the catch and shows the
                    // failure toast.
                    JSONObject returnMsg = new JSONObject(body);
                    String msg = returnMsg.getString("msg");
                    if (msg != null&& msg.equals("SUCCESS")) {
                        WineUtil.showToast(R.string.setting_selfinfo_changepassword_success);
                        WineUtil.clearLoginInformation();
                        Intent intent = new Intent(theActivity, LoginActivity.class);
                        theActivity.startActivity(intent);
                        theActivity.finish();
                    } else {
                        WineUtil.showToast(R.string.setting_selfinfo_changepassword_fail);
                    }
                } catch (JSONException e) {
                    WineUtil.showToast(R.string.setting_selfinfo_changepassword_fail);
                }
            }
            else {
                // A closed dialog is taken as a cancel and shows only the cancel toast; with the
                // dialog still up it is hidden and the failure toast shown.
                if(!theActivity.getmLoadingDialog().isShowing()) {
                    WineUtil.showToast(R.string.cancel);
                } else {
                    theActivity.hideProgress();
                    WineUtil.showToast(R.string.setting_selfinfo_changepassword_fail);
                }
            }
        }
    }

}
