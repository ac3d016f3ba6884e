/*
 * Builds the settings screen, whose rows log out, clear caches, check for an update and open
 * SettingAbortActivity. The update row sends a GET to "/static/version" through one shared
 * handler. That handler acts only while the loading dialog is showing, so a response that arrives
 * after the user cancels the dialog is ignored. The server version is checked against
 * WineApplication.appVersion with compareVersion, and a newer one opens a dialog that can start
 * UpdateService. As in onCreate, the handler and the dialog's cancel listener must exist before
 * initView wires the rows.
 */
package cn.vallania.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.UpdateService;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineImageButton;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.home.HomeActivity;
import cn.vallania.nim.main.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends WineActivity {

	private Button setting_logout;
	/**
	 * setting_abort opens SettingAbortActivity; setting_clear and setting_update act in place.
	 */
	private RelativeLayout setting_clear,setting_update,setting_abort;
	// Async request.
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private TextView setting_update_version;
	private DialogInterface.OnCancelListener cancelListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.setting_activity_layout);
		initHttpHandler();
		initView();

	}

	private void initHttpHandler() {
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				if (!isExist()) {
					return;
				}
				// Cancelling the loading dialog stops the request through cancelListener, and this
				// check also drops any response that still arrives afterwards.
				if (getmLoadingDialog().isShowing()) {

					hideProgress();
					// The handler is shared, so the request path picks the branch; a response for
					// any other path only hides the progress dialog.
					String requestUrl = getRequestURI().toString();
					try {

						 if (requestUrl.contains("/static/version")) {
							hideProgress();
							// Versions compare part by part as numbers, so the dialog shows only when the
							// server value is after the local one, e.g. "1.10" after "1.9".
							String appVersion = response.getString("version");
							// 与服务器最新的版本比较，查询本地版本是否为最新版本.
							if (compareVersion(appVersion, WineApplication.appVersion) > 0) {
								showDownloadDialog();
							}else{
								
								// Reached when the versions are equal or the server's is older;
								// "1.2" and "1.2.0" count as equal because missing parts read as
								// 0.
								WineUtil.showToast(R.string.setting_about_no_update);
							} 
						}
					} catch (JSONException e) {
						// A response with no "version" key ends here, hiding progress without any
						// toast.
						hideProgress();
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				if (isExist()) {
					doError(errorCode, errorMsg);
					hideProgress();
				}
			}
		};

		cancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				WineHttpService.stop(SettingActivity.this, true);
			}
		};
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}

	private void initView() {
		mTextView.setText("设置");
		mDownButton.setVisibility(View.GONE);

		setting_logout = (WineImageButton) findViewById(R.id.setting_logout);
		setting_logout.setOnClickListener(this);

		setting_update_version=(TextView)findViewById(R.id.setting_update_version);

		setting_clear = (RelativeLayout) findViewById(R.id.setting_clear);
		setting_clear.setOnClickListener(this);
		
		setting_update = (RelativeLayout) findViewById(R.id.setting_update);
		setting_update.setOnClickListener(this);
		setting_abort=(RelativeLayout)findViewById(R.id.setting_abort);
		setting_abort.setOnClickListener(this);

		// The label shows the same local version string that compareVersion checks against.
		setting_update_version.setText(WineApplication.appVersion);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == setting_logout) {
			WineUtil.showDialog(this, R.string.setting_confirm_logout, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Login data is cleared first, then this screen finishes, HomeActivity starts
					// and the NIM account logs out through MainActivity.logout.
					WineUtil.clearLoginInformation();
					finish();
					Intent intent = new Intent(SettingActivity.this, HomeActivity.class);
					startActivity(intent);
					// 退出云信账号
					MainActivity.logout(SettingActivity.this, true);
				}
			});
		} else if (v == setting_clear) {
			// Both cache deletions run on the UI thread inside this click, so progress is shown
			// and hidden within the same call.
			showProgress();
			// With && the preference cache is deleted only when DeleteCaptureCache returns true,
			// and the success toast below is shown whatever the two calls return.
			if(WineUtil.DeleteCaptureCache()&&WineUtil.deletePreferencesCache()){
				
			}
			WineUtil.showToast(R.string.setting_clearcache_success);
			hideProgress();
			
		} else if (v == setting_update) {
			// The result is handled in the "/static/version" branch of onSuccess.
			showProgress();
			WineHttpService.get("/static/version", null, jsonHttpResponseHandler);
		} else if(v == setting_abort){
			Intent intent = new Intent(this, SettingAbortActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Splits both strings on dots and compares them part by part as integers, treating a missing
	 * part as 0, and returns -1, 0 or 1. For example "1.10" against "1.9": the first parts are 1
	 * and 1, then 10 > 9, so the result is 1; "2.0" against "2" gives 0.
	 */
	private static int compareVersion(String a, String b) {
		try {
			String[] x = a.split("\\.");
			String[] y = b.split("\\.");
			for (int i = 0; i < Math.max(x.length, y.length); i++) {
				// trim lets parts with surrounding spaces, such as "1. 2", still parse as numbers.
				int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
				int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
				if (p != q) {
					return p < q ? -1 : 1;
				}
			}
			return 0;
		} catch (NumberFormatException e) {
			// If any part is not a number, for example "1.0b", the strings are compared as plain
			// text, which can return any int, not only -1, 0 or 1.
			return a.compareTo(b);
		}
	}

	/**
	 * A null code shows nothing; every numeric code reaches the default case and shows the
	 * unknown-login-error toast.
	 */
	private void doError(String errorCode, String errorMsg) {
		if (errorCode != null) {
			int error = Integer.parseInt(errorCode);
			switch (error) {
			
			default:
				WineUtil.showToast(R.string.unknow_login_error);
				break;
			}
		}
	}
	
	/**
	 * 下载对话框.
	 */
	private void showDownloadDialog() {
		// A new dialog is built on each call, so repeated update checks can stack dialogs.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("软件升级").setMessage("发现新版本,建议立即更新使用.").setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 启动更新服务.
				Intent updateIntent = new Intent(SettingActivity.this, UpdateService.class);
				// UpdateService receives the app's display name and the fully qualified name of
				// this activity as extras.
				updateIntent.putExtra("app_name", getResources().getString(R.string.app_name));
				// getLocalClassName drops the package prefix, so package "cn.vallania" gives
				// "cn.vallania.setting.SettingActivity".
				updateIntent.putExtra("activity_name", getPackageName() + "." + getLocalClassName());
				startService(updateIntent);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling only closes the dialog; no service is started.
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
