package cn.vallania.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the login screen. It reports every size change, such as the soft keyboard
 * opening or closing, to its OnResizeListener.
 */
public class LoginRelativeLayout extends RelativeLayout {
    private OnResizeListener mListener;

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh);
    }

    public LoginRelativeLayout(Context context) {
        super(context);
    }

    public LoginRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            mListener.OnResize(w, h, oldw, oldh);
        }
    }
}
