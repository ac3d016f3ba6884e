/*
 * Keeps the picked value only in the five wheels. The year wheel holds an offset from mMinYear,
 * and month, hour and minute hold their zero-based values. The day wheel holds the day minus one.
 * The constructor parses the opening text and places the wheels. Only then does it hook the year
 * and month wheels to onChanged, whose updateDays rebuilds the day wheel. OK reads the wheels back
 * through getDateTime.
 */
package cn.vallania.common.component.datetime;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.component.datetime.widget.OnWheelChangedListener;
import cn.vallania.common.component.datetime.widget.WheelAdapter;
import cn.vallania.common.component.datetime.widget.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Popup with five wheels (year, month, day, hour, minute) for picking a date and time. It opens on
 * the given text, read as "yyyy-MM-dd HH:mm" (now if it is empty or other text); the OK button
 * hands the picked value in that form, with the given view, to the OnDateTimeChangedListener.
 */
public class SelectDateTime extends PopupWindow implements OnWheelChangedListener {
	/**
	 * Used both to parse the opening text and to format the result, so the two always match.
	 */
	private static final String FORMAT = "yyyy-MM-dd HH:mm";
	/** Years offered before and after the opening year. */
	private static final int YEAR_SPAN = 10;

	/**
	 * Handed back untouched with the result, so one listener can tell which field opened the
	 * popup.
	 */
	private View mView;
	private OnDateTimeChangedListener mListener;
	/**
	 * Year shown at index 0 of the year wheel; any year is mMinYear plus the wheel index.
	 */
	private int mMinYear;
	private WheelView mYearWheel;
	private WheelView mMonthWheel;
	private WheelView mDayWheel;
	private WheelView mHourWheel;
	private WheelView mMinuteWheel;
	/**
	 * Kept because the day adapter is rebuilt on every year or month change.
	 */
	private String mDayFormat;

	public SelectDateTime(Activity context, View view, String datetime, String title) {
		super(context);
		mView = view;
		View content = LayoutInflater.from(context).inflate(R.layout.select_date_time_layout, null);
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A background lets a touch outside the popup dismiss it.
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		setOutsideTouchable(true);

		((TextView) content.findViewById(R.id.select_date_time_title)).setText(title);
		mYearWheel = (WheelView) content.findViewById(R.id.select_date_time_year);
		mMonthWheel = (WheelView) content.findViewById(R.id.select_date_time_month);
		mDayWheel = (WheelView) content.findViewById(R.id.select_date_time_day);
		mHourWheel = (WheelView) content.findViewById(R.id.select_date_time_hour);
		mMinuteWheel = (WheelView) content.findViewById(R.id.select_date_time_minute);

		Calendar calendar = Calendar.getInstance();
		try {
			// Locale.CHINA fixes the digits the pattern reads and writes, whatever the device
			// locale.
			calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(datetime));
		} catch (ParseException e) {
			// No time set yet: open on now.
		}
		// An opening year Y gives mMinYear Y-10 and a year wheel from Y-10 to Y+10: 21 items, with
		// Y at index 10.
		mMinYear = calendar.get(Calendar.YEAR) - YEAR_SPAN;
		mDayFormat = context.getString(R.string.select_date_time_day_format);
		mYearWheel.setAdapter(new NumericWheelAdapter(mMinYear, mMinYear + 2 * YEAR_SPAN,
				context.getString(R.string.select_date_time_year_format)));
		mMonthWheel.setAdapter(new NumericWheelAdapter(1, 12,
				context.getString(R.string.select_date_time_month_format)));
		mHourWheel.setAdapter(new NumericWheelAdapter(0, 23,
				context.getString(R.string.select_date_time_hour_format)));
		mMinuteWheel.setAdapter(new NumericWheelAdapter(0, 59,
				context.getString(R.string.select_date_time_minute_format)));
		mYearWheel.setCurrentItem(calendar.get(Calendar.YEAR) - mMinYear);
		// Calendar.MONTH counts from 0, which matches the wheel, where index 0 shows 1.
		mMonthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
		// Must run before the day is set: until then the day wheel has no adapter, and
		// setCurrentItem on it returns without doing anything.
		updateDays();
		mDayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		mHourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		mMinuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
		// Added after the initial positioning, so the setCurrentItem calls above do not re-run
		// updateDays, which has already been called once.
		mYearWheel.addChangingListener(this);
		mMonthWheel.addChangingListener(this);

		content.findViewById(R.id.select_date_time_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onDateTimeChanged(mView, getDateTime());
				}
				dismiss();
			}
		});
		content.findViewById(R.id.select_date_time_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
		mListener = listener;
	}

	/**
	 * A new year or month changes the number of days offered.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		updateDays();
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear() leaves no leftover time fields, so the Calendar is the first of the picked
		// month. getActualMaximum then gives, for example, 29 for February of a leap year and 28
		// otherwise.
		calendar.set(mMinYear + mYearWheel.getCurrentItem(), mMonthWheel.getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// WheelView.setAdapter clamps the current day, so the 31st becomes the 30th on a switch to
		// a 30-day month (index 30 to 29).
		mDayWheel.setAdapter(new NumericWheelAdapter(1, days, mDayFormat));
	}

	private String getDateTime() {
		Calendar calendar = Calendar.getInstance();
		// Clearing first makes seconds and milliseconds zero, so only the five wheel values reach
		// the result.
		calendar.clear();
		calendar.set(mMinYear + mYearWheel.getCurrentItem(), mMonthWheel.getCurrentItem(),
				mDayWheel.getCurrentItem() + 1, mHourWheel.getCurrentItem(),
				mMinuteWheel.getCurrentItem());
		return new SimpleDateFormat(FORMAT, Locale.CHINA).format(calendar.getTime());
	}

	/**
	 * The numbers min to max, each written with the format.
	 */
	private static class NumericWheelAdapter implements WheelAdapter {
		private int min;
		private int max;
		private String format;

		NumericWheelAdapter(int min, int max, String format) {
			this.min = min;
			this.max = max;
			this.format = format;
		}

		@Override
		public int getMaximumLength() {
			// Width is measured on the last item, the largest number; for 0 to 59 that is item 59.
			return getItem(getItemsCount() - 1).length();
		}

		@Override
		public String getItem(int index) {
			return String.format(format, min + index);
		}

		@Override
		public int getItemsCount() {
			// Both ends are included, so 0 to 59 gives 60 items.
			return max - min + 1;
		}
	}
}
