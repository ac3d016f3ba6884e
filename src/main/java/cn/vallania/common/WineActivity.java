/*
 * Base activity for the app's screens. onCreate inflates wine_layout, wires the header buttons and
 * builds a spinner loading dialog. A subclass then calls baseSetContentView to place its own
 * layout under the header and bind its views. showProgress and hideProgress drive the shared
 * dialog, and every start or finish slides screens horizontally. onDestroy stops HTTP work tied to
 * this activity, and resume and pause are reported to MobclickAgent.
 */
package cn.vallania.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.barcode2.CaptureActivity;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.home.HomeActivity;
import cn.vallania.login.LoginActivity;

import com.umeng.analytics.MobclickAgent;

public class WineActivity extends FragmentActivity implements View.OnClickListener {
	protected RelativeLayout mTitleLayout;
	protected FrameLayout mFrameLayout;
	protected TextView mTextView;
	protected LinearLayout mContentLayout;
	protected Button mMenuButton;
	protected Button mRightTextButton;
	protected Button mDownButton;
	protected Button callButton;
	/**
	 * The setter swaps the dialog that showProgress and hideProgress act on. The spinner image and
	 * the text view still belong to the dialog built in initDialog.
	 */
	public Dialog getmLoadingDialog() {
		return mLoadingDialog;
	}

	public void setmLoadingDialog(Dialog mLoadingDialog) {
		this.mLoadingDialog = mLoadingDialog;
	}

	protected ProgressDialog mProgressDialog;
	protected View mView;
	protected WineApplication mWineApplication;
	private Dialog mLoadingDialog;
	private ImageView mProgressImageView;
	protected TextView mLoadingTextView;
	private Animation mLoadingAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature can only be requested before setContentView, so this call comes first.
		requestWindowFeature(1);
		setContentView(R.layout.wine_layout);
		mFrameLayout = (FrameLayout) findViewById(R.id.Wine_frame_layout);
		mContentLayout = (LinearLayout) findViewById(R.id.Wine_content);
		// Runs after setContentView because it looks up views inside wine_layout.
		initHeaderView();
		mView = findViewById(R.id.Wine_activity);
		mWineApplication = (WineApplication) getApplication();
		initDialog();
	}

	/**
	 * Call only after super.onCreate, which sets mContentLayout. Binding follows inflation so
	 * ButterKnife can find the newly added views.
	 */
	public void baseSetContentView(int layoutResId) {
		getLayoutInflater().inflate(layoutResId, mContentLayout);
		ButterKnife.bind(this);
	}

	private void initHeaderView() {
		mTitleLayout = (RelativeLayout) findViewById(R.id.Wine_header);
		mMenuButton = (Button) findViewById(R.id.menu);
		mDownButton = (Button) findViewById(R.id.down);
		callButton = (Button) findViewById(R.id.phone_call);
		mRightTextButton=(Button) findViewById(R.id.wine_right_text_button);
		mMenuButton.setOnClickListener(this);
		mDownButton.setOnClickListener(this);
		mTextView = (TextView) findViewById(R.id.title);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.loading));
		mProgressDialog.setCancelable(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	private void initDialog() {
		mLoadingDialog = new Dialog(this);
		mLoadingDialog.requestWindowFeature(1);
		mLoadingDialog.setContentView(R.layout.wine_loading_dialog_layout);
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mProgressImageView = (ImageView) mLoadingDialog
				.findViewById(R.id.dialog_progress);
		mLoadingTextView = (TextView) mLoadingDialog
				.findViewById(R.id.dialog_text);
		mLoadingAnim = AnimationUtils.loadAnimation(this,
				R.anim.progress_rotate);
	}

	/**
	 * Restarts the rotation from its start on every call, but calls show only while the dialog is
	 * hidden.
	 */
	public void showProgress() {
		if (mLoadingAnim != null) {
			mProgressImageView.clearAnimation();
			mProgressImageView.startAnimation(mLoadingAnim);
		}
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	/**
	 * Unlike the no-argument form, this sets and reveals the text line and calls show even when
	 * the dialog is already visible.
	 */
	public void showProgress(String text) {
		if (mLoadingAnim != null) {
			mProgressImageView.clearAnimation();
			mProgressImageView.startAnimation(mLoadingAnim);
		}
		mLoadingTextView.setText(text);
		mLoadingTextView.setVisibility(View.VISIBLE);
		mLoadingDialog.show();
	}

	public void hideProgress() {
		mLoadingDialog.dismiss();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// The down button closes the screen only while its label equals the done string. Any other
		// label leaves the click with no effect.
		case R.id.down: {
			if (((Button) v).getText().equals(getString(R.string.done))) {
				finish();
			}
		}
			break;
		case R.id.menu:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Every start from this activity slides the new screen in from the right and the current one
	 * out to the left.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.new_dync_in_from_right,
				R.anim.new_dync_out_to_left);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.new_dync_in_from_right,
				R.anim.new_dync_out_to_left);
	}

	/**
	 * HomeActivity, LoginActivity and CaptureActivity close with the default transition, and every
	 * other subclass slides out to the right.
	 */
	public void finish() {
		if (this instanceof HomeActivity || this instanceof LoginActivity
				|| this instanceof CaptureActivity) {
			super.finish();
		} else {
			super.finish();
			overridePendingTransition(R.anim.new_dync_in_from_left,
					R.anim.new_dync_out_to_right);
		}
	}

	/**
	 * Lets the caller pick the slide exit directly, with no class check.
	 */
	public void finish(boolean anim) {
		if (anim) {
			super.finish();
			overridePendingTransition(R.anim.new_dync_in_from_left,
					R.anim.new_dync_out_to_right);
		} else {
			super.finish();
		}

	}

	/**
	 * If the spinner animation has started, it is restarted after a configuration change so the
	 * rotation keeps running.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mLoadingAnim != null && mProgressImageView != null
				&& mLoadingAnim.hasStarted()) {
			mProgressImageView.clearAnimation();
			mProgressImageView.startAnimation(mLoadingAnim);
		}
	}

	protected void onDestroy() {
		// HTTP work for this activity is stopped before teardown, and the gc call only requests a
		// collection.
		WineHttpService.stop(this, true);
		System.gc();
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so the analytics library can time each visit to
		// the screen.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
