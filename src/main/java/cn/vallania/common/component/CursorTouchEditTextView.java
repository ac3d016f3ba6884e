/*
 * An EditText that keeps its own record of cursor visibility and turns the cursor on when a touch
 * begins.
 */
package cn.vallania.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class CursorTouchEditTextView extends EditText {	
	/**
	 * Mirrors the last value passed to setCursorVisible and starts false, so the first ACTION_DOWN
	 * calls setCursorVisible(true) even if the platform already shows a cursor.
	 */
	private boolean mCursorVisible;
	
	public CursorTouchEditTextView(Context context){
		super(context);
	}
	
	public CursorTouchEditTextView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public CursorTouchEditTextView(Context context, AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setCursorVisible(boolean visible) {
		super.setCursorVisible(visible);
		mCursorVisible = visible;
	}

	@Override
	public boolean isCursorVisible(){
		return mCursorVisible;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event){
        // Masking strips the pointer-index bits, so a secondary finger's ACTION_POINTER_DOWN stays
        // distinct and does not match ACTION_DOWN.
        switch(event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN :
			if (!mCursorVisible) {
				setCursorVisible(true);
			}                          
			break;
    }
    	// The event always reaches EditText as well, so focus, selection and typing behave as
    	// usual.
    	return super.onTouchEvent(event);
	}
}
