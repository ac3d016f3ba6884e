/*
 * Cycles through an array of strings in a TextView. Each string slides up and fades out, then the
 * next slides in from below and fades in. setText(String...) shows the first string at once and,
 * one second later, starts the exit animation set. From then on, the exit and entry sets start
 * each other from their end listeners, and the cycle stops once the view has no window token. Only
 * the exit set has a start delay, so each string rests for five seconds before it leaves. Clicks
 * report the index of the string on screen to an AdapterView.OnItemClickListener.
 */
package cn.vallania.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public class UpMarqueeTextView extends TextView implements View.OnClickListener {

    // 动画持续时间，时间尽量长些
    private static final int ANIMATION_DURATION = 1500;
    // 动画切换延迟
    private static final int ANIMATION_DELAY = 5000;
    // 文本索引
    private int pos;

    /**
     * Refreshed on every draw. Each animator set copies it only when it is first built. If a set
     * is built before the first draw, the value is still 0, and that set only fades without
     * moving.
     */
    private float height;

    private String[] mText;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    private AnimatorSet mAnimatorStartSet;
    private AnimatorSet mAnimatorEndSet;

    public UpMarqueeTextView(Context context) {
        super(context);
    }

    public UpMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        height = getHeight();
    }

    private void initStartAnimation() {
        // Exit: the text moves from its rest position to one full height above it while fading to
        // transparent.
        ObjectAnimator translate = ObjectAnimator.ofFloat(this, "translationY", 0, -height);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        mAnimatorStartSet = new AnimatorSet();
        mAnimatorStartSet.play(translate).with(alpha);
        mAnimatorStartSet.setDuration(ANIMATION_DURATION);
        mAnimatorStartSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Each set starts the other, so the loop ends once the view has left its window.
                if (getWindowToken() == null) return;
                // Wraps the index. With three strings, setText shows index 0 and leaves pos at 1.
                // Later exits show 1 and then 2, leaving pos at 3. The next exit resets pos to 0,
                // shows index 0, and leaves pos at 1.
                if (pos >= mText.length) {
                    pos = 0;
                }
                // The text is swapped while the view is transparent and shifted out, so the change
                // is never seen before the entry set brings it back.
                UpMarqueeTextView.super.setText(mText[pos++]);

                // 动画结束的时候开始第二个动画
                if (mAnimatorEndSet == null) initEndAnimation();
                mAnimatorEndSet.start();
            }
        });
        // The delay also applies to the first run. After setText, the first change therefore comes
        // 1000 + 5000 = 6000 ms later, and each later change comes 5000 ms after the previous
        // entry ends.
        mAnimatorStartSet.setStartDelay(ANIMATION_DELAY);
    }

    private void initEndAnimation() {
        // Entry: the text rises from one height below its rest position back to 0 while fading in.
        ObjectAnimator translate = ObjectAnimator.ofFloat(this, "translationY", height, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        mAnimatorEndSet = new AnimatorSet();
        mAnimatorEndSet.play(translate).with(alpha);
        mAnimatorEndSet.setDuration(ANIMATION_DURATION);
        mAnimatorEndSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getWindowToken() == null) return;
                // 显示在中间停留一段时间再开始第一个动画
                if (mAnimatorStartSet == null) initStartAnimation();
                mAnimatorStartSet.start();
            }
        });
    }

    public void setText(String... text) {
        if (text != null) {
            mText = text;
            pos = 0;

            // After this line pos is 1, so the first exit shows index 1. With a single string, the
            // wrap check shows index 0 again.
            super.setText(text[pos++]);
            // The exit set is built once and then reused by every later call.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAnimatorStartSet == null) initStartAnimation();
                    mAnimatorStartSet.start(); // 开始动画
                }
            }, 1000);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
        // The view registers itself as its own click listener, so clicks go through onClick below.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // pos always points one past the string on screen, because it only advances when the
            // text changes. pos - 1 is therefore the displayed index, passed both as position and
            // as id, with no parent AdapterView.
            mOnItemClickListener.onItemClick(null, this,pos - 1, pos - 1);
        }
    }
}
