/*
 * Abstract base for framework fragments shown inside a WineActivity. onCreateView inflates the
 * layout from getFlagmentLayout into mLeak, refreshes the weak activity reference, builds the
 * loading dialog, and only then calls initContent. That order lets subclasses use mLeak and
 * showProgress there. The instance is retained across configuration changes, and onDestroy stops
 * the activity's HTTP work if the activity is still reachable.
 */
package cn.vallania.common;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.vallania.R;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;

import java.lang.ref.WeakReference;

@TargetApi(11)
public abstract class WineFragment extends Fragment {
	/**
	 * Held weakly so the retained fragment does not keep the activity alive.
	 */
	protected WeakReference<WineActivity> mActivity;
	private Dialog mLoadingDialog;
	private ImageView mProgressImageView;
	private Animation mLoadingAnim;
	protected View mLeak;
	protected WineJsonHttpResponseHandler jsonHttpResponseHandler;

	public WineFragment(WineActivity activity) {
		mActivity = new WeakReference<WineActivity>(activity);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this object, and so its fields, across activity recreation.
		setRetainInstance(true);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLeak = inflater.inflate(getFlagmentLayout(), null);
		// Refreshed on each view creation, so after recreation the reference points at the new
		// activity.
		if (getActivity() instanceof WineActivity) {
			mActivity = new WeakReference<WineActivity>((WineActivity) getActivity());
		}
		initDialog();
		initContent();
		return mLeak;
	}

	public void onDestroyView() {
		super.onDestroyView();
		// Released so the retained fragment does not hold the old view tree.
		mLeak = null;
	}

	public Dialog getmLoadingDialog() {
		return mLoadingDialog;
	}

	public void setmLoadingDialog(Dialog mLoadingDialog) {
		this.mLoadingDialog = mLoadingDialog;
	}

	private void initDialog() {
		// If the activity has already been collected, no dialog is built and the fields keep their
		// earlier values.
		if (mActivity.get() != null) {
			mLoadingDialog = new Dialog(mActivity.get());
			mLoadingDialog.requestWindowFeature(1);
			mLoadingDialog.setContentView(R.layout.wine_loading_dialog_layout);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mProgressImageView = (ImageView) mLoadingDialog
					.findViewById(R.id.dialog_progress);
			mLoadingAnim = AnimationUtils.loadAnimation(mActivity.get(),
					R.anim.progress_rotate);
		}
	}

	protected void showProgress() {
		if (mLoadingAnim != null) {
			mProgressImageView.clearAnimation();
			mProgressImageView.startAnimation(mLoadingAnim);
		}
		mLoadingDialog.show();
	}

	protected void hideProgress() {
		mLoadingDialog.dismiss();
	}

	public void onDestroy() {
		if (mActivity.get() != null)
			WineHttpService.stop(mActivity.get(), true);
		super.onDestroy();
	}

	/**
	 * Called after mLeak and the dialog are set up.
	 */
	public abstract void initContent();

	public abstract int getFlagmentLayout();
}
