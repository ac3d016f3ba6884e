/*
 * Sends free-text feedback: the submit button reads the text field, rejects empty text or text
 * over 500 characters with a toast, and otherwise posts it as the content parameter and shows the
 * loading dialog. The reply handler acts only while that dialog is still showing, clears the field
 * on a SUCCESS msg and shows a failure toast otherwise. Cancelling the dialog calls
 * WineHttpService.stop for this activity, and server errors go through doError.
 */
package cn.vallania.setting;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.vallania.R;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineImageButton;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends WineActivity {
    private EditText mFeedbackEditText;
    private WineImageButton mSubmitButton;
    private WineJsonHttpResponseHandler jsonHttpResponseHandler;
    private DialogInterface.OnCancelListener cancelListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.setting_feedback_layout);
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.Wine_activity);
        linearLayout.setBackgroundColor(Color.LTGRAY);

        initHttpHandler();
        initView();
    }

    private void initHttpHandler(){
        // Built once in onCreate and reused for every submit; each callback returns early once
        // isExist() is false.
        this.jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                if(!isExist()){
                    return;
                }

                // A reply arriving after the dialog was cancelled is ignored, so the text is
                // neither cleared nor reported.
                if (getmLoadingDialog().isShowing()) {

                    hideProgress();
                    try {
                        String msg = response.getString("msg");
                        if (msg != null && msg.equals("SUCCESS")) {
                            WineUtil.showToast(R.string.setting_feedback_submit_success);
                            // The field is emptied only on success, so after a failed submit the
                            // user's text stays for another try.
                            mFeedbackEditText.setText("");
                        } else {
                            WineUtil.showToast(R.string.setting_feedback_submit_fail);
                        }
                    } catch (JSONException e) {
                        WineUtil.showToast(R.string.setting_feedback_submit_fail);
                        e.printStackTrace();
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
                // has run.
                doError(errorCode, errorMsg);
                hideProgress();
            }
        };

        this.cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                WineHttpService.stop(FeedbackActivity.this, true);
            }
        };
        getmLoadingDialog().setOnCancelListener(cancelListener);

    }

    private void initView() {
        this.mTextView.setText("意见反馈");
        this.mMenuButton.setText("");
        mDownButton.setVisibility(View.GONE);
        this.mSubmitButton = (WineImageButton)findViewById(R.id.feedback_button);
        this.mFeedbackEditText = (EditText)findViewById(R.id.feedback_content);

        // The activity is the click listener; onClick picks out the submit button by identity.
        this.mSubmitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == this.mSubmitButton) {
            String feedbackContent = this.mFeedbackEditText.getText().toString();
            // Length counts characters, so text made only of spaces passes this check and is sent.
            if (feedbackContent.length() <= 0) {
                WineUtil.showToast(R.string.feedback_no_content);
                return ;
            }
            // Exactly 500 characters is accepted; 501 shows the too-long toast and nothing is
            // sent.
            if (feedbackContent.length() > 500) {
                WineUtil.showToast(R.string.feedback_too_long);
            } else {
                RequestParams params = new RequestParams();
                params.add("content",feedbackContent);
                WineHttpService.post("/setting/v1/feedback", params, jsonHttpResponseHandler);
                // The dialog is shown right after posting; the success path only acts while it is
                // showing.
                showProgress();
            }
        }
    }

    /**
     * A null code shows nothing; any other code must parse as an integer, and every parsed value
     * shows the generic unknown-error toast.
     */
    private void doError(String errorCode, String errorMsg) {
        if(errorCode == null) {
            return ;
        }
        switch (Integer.parseInt(errorCode)){
            default :
                WineUtil.showToast(R.string.unknow_login_error);
        }
    }
}
