/*
 * Shows a screen with a title, a text view and a button, and fills the text view from a GET to
 * "/static/about". initHttpHandler builds the response handler and a cancel listener on the
 * loading dialog, then initView shows progress and sends the request through that handler. On
 * success, the "about" string goes into the text view with '|' turned into newlines. On failure, a
 * toast is chosen from the error code. The button opens HomeActivity.
 */
package cn.vallania.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineImageButton;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.home.HomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingAbortActivity extends WineActivity {

	private TextView aborttext;;
	private Button setting_gohome;
	// Async request.
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;

	/**
	 * Attached to the loading dialog, so cancelling the dialog stops the requests tied to this
	 * activity.
	 */
	private DialogInterface.OnCancelListener cancelListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.setting_abort_activity_layout);
		// This must run before initView, which passes jsonHttpResponseHandler to the GET; in the
		// other order the request would get a null handler.
		initHttpHandler();
		initView();
	}

	private void initView() {
		mTextView.setText("关于我们");
		mDownButton.setVisibility(View.GONE);

		aborttext = (TextView) findViewById(R.id.aborttext);
		setting_gohome = (WineImageButton) findViewById(R.id.setting_gohome);
		setting_gohome.setOnClickListener(this);

			// The progress dialog stays up until onSuccess or onFailure hides it, and they do so
			// only while isExist() is true.
			showProgress();
			WineHttpService.get("/static/about",null, jsonHttpResponseHandler);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == setting_gohome) {
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
		}
	}

	private void initHttpHandler() {
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// When isExist() is false the response is dropped without touching the views or
				// the progress dialog.
				if (!isExist()) {
					return;
				}
				hideProgress();
				String res;
				try {
					res = response.getString("res");
					// Any "res" other than "1" shows the server's "mess" text instead; a missing
					// key throws JSONException, which is printed and leaves the text unchanged.
					if ("1".equals(res)) {
						String s=response.getString("about");
						
						Log.e("setabort",s);
					// The server separates lines with '|'.
					String ss=s.replaceAll("[|]","\n");
					Log.e("setabort",ss);
						
						aborttext.setText(ss);

					} else {
						WineUtil.showToast(response.getString("mess"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				if (isExist()) {
					// errorCode and errorMsg are handler fields read after super.onFailure has
					// run.
					doError(errorCode, errorMsg);
					hideProgress();
				}

			}
		};

		cancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				WineHttpService.stop(SettingAbortActivity.this, true);
			}
		};
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}

	/**
	 * A null code shows nothing, 20119 shows the reload hint, and any other number shows the
	 * generic IO toast; a non-numeric code makes Integer.parseInt throw NumberFormatException.
	 */
	public void doError(String errorCode, String errorMsg) {
		if (errorCode != null) {
			int error = Integer.parseInt(errorCode);
			switch (error) {
			case 20119:
				WineUtil.showToast(R.string.reload_hint);
				break;
			default:
				WineUtil.showToast(R.string.other_io_exception);
				break;
			}
		}
	}
}
