package app.telvalor.chesstimer.utils;

import android.app.Activity;
import android.app.AlertDialog;

import app.telvalor.chesstimer.R;

/**
 * Values and dialogs shared by the screens.
 */
public class AppUtils {
	/**
	 * Name of the current clock theme, set by MainActivity when it loads the theme setting.
	 */
	public static String themeKey;

	// names of rows in the settings table
	public static final String launchTimesKey = "launch_times";
	/**
	 * show_rate holds "RATED" once the rate prompt is accepted; show_rate_times counts the prompts
	 * shown.
	 */
	public static final String showRateKey = "show_rate";
	public static final String showRateTimesKey = "show_rate_times";

	/**
	 * Returns the index of the entry equal to value ignoring case, or -1 when none is.
	 */
	public static int indexOfIgnoreCase(String value, CharSequence[] entries) {
		// A null value matches nothing, since equalsIgnoreCase(null) is false; a null entry
		// throws.
		for (int index = 0; index < entries.length; ++index) {
			if (entries[index].toString().equalsIgnoreCase(value)) {
				return index;
			}
		}
		return -1;
	}

	public static void showNotifyDialog(Activity activity, String message) {
		// OK has no listener, so it only closes the dialog.
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(activity.getString(R.string.ok), null)
				.show();
	}
}
