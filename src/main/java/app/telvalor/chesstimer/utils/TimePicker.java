package app.telvalor.chesstimer.utils;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Picks hours, minutes and seconds with one number picker each. A value still being typed into a
 * picker is committed when the picker loses focus, so clearFocus() commits it.
 */
public class TimePicker extends LinearLayout {
	private final NumberPicker hourPicker, minutePicker, secondPicker;

	public TimePicker(Context context) {
		super(context);
		// Ranges are 0..23 hours, 0..59 minutes and 0..59 seconds.
		hourPicker = addPicker(23);
		minutePicker = addPicker(59);
		secondPicker = addPicker(59);
	}

	private NumberPicker addPicker(int maxValue) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setMinValue(0);
		picker.setMaxValue(maxValue);
		// Zero width with weight 1 splits the row equally among the three pickers.
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	public void setCurrentHour(int hour) {
		hourPicker.setValue(hour);
	}

	public void setCurrentMinute(int minute) {
		minutePicker.setValue(minute);
	}

	public void setCurrentSecond(int second) {
		secondPicker.setValue(second);
	}

	public int getCurrentHour() {
		return hourPicker.getValue();
	}

	public int getCurrentMinute() {
		return minutePicker.getValue();
	}

	public int getCurrentSeconds() {
		return secondPicker.getValue();
	}
}
