package app.telvalor.chesstimer.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog holding one TimePicker. Its OK button reports the picked time to the listener, unless
 * the caller puts another button in its place.
 */
public class TimePickerDialog extends AlertDialog {
	private final TimePicker timePicker;

	public interface OnTimeSetListener {
		void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
	}

	public TimePickerDialog(Context context, final OnTimeSetListener listener, int hour, int minute,
			int seconds) {
		super(context);
		timePicker = new TimePicker(context);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		timePicker.setCurrentSecond(seconds);
		setView(timePicker);
		// A caller's setButton with BUTTON_POSITIVE replaces this listener.
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without this, a number still being typed into a picker would not be
						// read.
						timePicker.clearFocus();
						listener.onTimeSet(timePicker, timePicker.getCurrentHour(),
								timePicker.getCurrentMinute(), timePicker.getCurrentSeconds());
					}
				});
	}

	public TimePicker getTimePicker() {
		return timePicker;
	}

	/**
	 * The picked time as hh:mm:ss, for example 00:10:00.
	 */
	public String getTimeText() {
		// Two digits per part: hour 0, minute 5, second 0 gives 00:05:00.
		return String.format("%02d:%02d:%02d", timePicker.getCurrentHour(),
				timePicker.getCurrentMinute(), timePicker.getCurrentSeconds());
	}
}
