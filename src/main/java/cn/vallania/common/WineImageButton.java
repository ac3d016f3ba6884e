/*
 * A Button whose background darkens while pressed. One static touch listener, shared by every
 * instance, applies a translucent black filter (alpha 0x33) on press and sets color 0 on release
 * or cancel. Because the listener always returns false, normal click handling still runs.
 */
package cn.vallania.common;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class WineImageButton extends Button 
{
	public WineImageButton(Context context) 
	{
		super(context);
		init();
	}
	
	public WineImageButton(Context context, AttributeSet attrs) 
	{
		// When attributes are given, the platform image-button style is used as the default.
		super(context, attrs, android.R.attr.imageButtonStyle);
		init();
	}
	
	public WineImageButton(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init();
	}
	
	private void init()
	{
		setOnTouchListener(touchListener);
	}
	
	private static final OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			// A non-clickable button gets no tint.
			if (!v.isClickable())
				return false;
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.getBackground().setColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);
				// Setting the same drawable again makes the view pick up the changed filter.
				v.setBackgroundDrawable(v.getBackground());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				v.getBackground().setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
				v.setBackgroundDrawable(v.getBackground());
				break;
			}
			return false;
		}
	};
}
