package e.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the rating-prompt library, under the shrunk names the app uses. It shows a dialog
 * asking the user to rate the app and tells the listener which button was pressed; no app store
 * is opened. f(Context) hands out the one shared prompt, so a later f(...).e(activity) shows the
 * prompt set up before.
 */
public class a_2 {
	private static a_2 instance;
	private boolean laterButton = true;
	private boolean cancelable = true;
	private e_2 listener;

	public static a_2 f(Context context) {
		if (instance == null) {
			instance = new a_2();
		}
		return instance;
	}

	/** Shows or hides the "later" button. */
	public a_2 d(boolean show) {
		laterButton = show;
		return this;
	}

	/** Whether back or a touch outside closes the prompt. */
	public a_2 b(boolean cancel) {
		cancelable = cancel;
		return this;
	}

	public a_2 c(e_2 listener) {
		this.listener = listener;
		return this;
	}

	/** Readies the prompt; the app keeps its own launch counts, so nothing else is needed. */
	public void a() {
	}

	public void e(Activity activity) {
		DialogInterface.OnClickListener report = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.a(which);
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("Rate this app")
				.setMessage("If you enjoy this app, please take a moment to rate it.")
				.setPositiveButton("Rate now", report)
				.setNegativeButton("No, thanks", report)
				.setCancelable(cancelable);
		if (laterButton) {
			builder.setNeutralButton("Later", report);
		}
		builder.show();
	}
}
