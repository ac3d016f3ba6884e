/*
 * The pull-to-refresh header view. It inflates a container that starts at zero height, and the
 * owning list grows or shrinks it through setVisiableHeight. setState switches among normal, ready
 * and refreshing. It flips the arrow with two rotate animations, swaps the hint text, and shows
 * the progress bar only while refreshing. Each transition depends on the previous mState, which
 * setState updates last.
 */
package cn.vallania.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.vallania.R;

public class HListViewHead extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;
	
	/**
	 * Length in milliseconds of each arrow flip.
	 */
	private final int ROTATE_ANIM_DURATION = 180;
	
	private LinearLayout mContainer = null;
	private ImageView mArrowImageView = null;
	private TextView mHintTextView = null;
	private ProgressBar mProgressBar = null;
	
	private Animation mRotateUpAnimation = null;
	private Animation mRotateDownAnimation = null;
	
	private int mState = STATE_NORMAL;
	
	public HListViewHead(Context context) {
		super(context);
		initView(context);
	}
	
	public HListViewHead(Context context,AttributeSet attrs) {
		super(context,attrs);
		initView(context);
	}
	
	private void initView(Context context){
		// A height of 0 keeps the header hidden until setVisiableHeight makes it taller.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.capture_history_head, null);
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);
		
		mArrowImageView = (ImageView)findViewById(R.id.h_listView_header_arrow);
		
		mHintTextView = (TextView)findViewById(R.id.h_listView_header_hint_textView);
		mProgressBar = (ProgressBar)findViewById(R.id.h_listView_header_progressbar);
		
		// Turns the arrow 180 degrees about its own centre; setFillAfter keeps it at the end
		// angle, so it stays flipped after the animation ends.
		mRotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateUpAnimation.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnimation.setFillAfter(true);
		mRotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateDownAnimation.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnimation.setFillAfter(true);
	}
	
	public void setState(int state) {
		// Repeated calls with the same state return here, so animations are not restarted on every
		// move event.
		if (state == mState) {
			return;
		}
		
		// Arrow and progress bar swap visibility: refreshing hides the arrow and clears its
		// animation, and every other state hides the progress bar.
		if (state == STATE_REFRESHING) {
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}
		
		switch(state){
		case STATE_NORMAL:
			// Going from ready back to normal rotates the arrow back; coming from refreshing, the
			// animation was cleared, so there is nothing to rotate back.
			if (mState == STATE_READY) {
				mArrowImageView.startAnimation(mRotateDownAnimation);
			}
			if (mState == STATE_REFRESHING) {
				mArrowImageView.clearAnimation();
			}
			mHintTextView.setText(R.string.h_listView_header_hint_normal);
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mRotateUpAnimation);
				mHintTextView.setText(R.string.h_listView_header_hint_ready);
			}
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.h_listView_header_hint_loading);
			break;
		default:
		}
		// Set only after the switch, because the cases above compare against the previous state.
		mState = state;
	}
	
	public void setVisiableHeight(int height) {
		// Negative heights are clamped, e.g. a drag that would give -5 gives 0.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Reads the laid-out height, so a change made by setVisiableHeight shows here only after
		// the next layout pass.
		return mContainer.getHeight();
	}
}
