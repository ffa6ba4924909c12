package app.telvalor.chesstimer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The app's start, with Robolectric as its Android host: launches the manifest's launcher activity
 * as Android would and prints what its screen shows. Run by the README's start command; Surefire's
 * default test run does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/**
	 * The host's part: Robolectric's media player plays only the sounds it has been told about.
	 */
	public static void registerSounds(Context context) {
		// Each sound is registered as 500 ms long and ready with no prepare delay.
		for (int sound : new int[] { R.raw.clock_ticking, R.raw.warn_beep, R.raw.beep }) {
			// Keyed by the resource URI built from the package name and the numeric raw id.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
					+ context.getPackageName() + "/" + sound), new ShadowMediaPlayer.MediaInfo(500, 0));
		}
	}

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		registerSounds(context);
		// The launcher is read from the manifest, so a change of launcher activity is followed.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		System.out.println(activity.getClass().getSimpleName() + " shows:");
		System.out.println("  " + text(activity, R.id.timer1) + "   (" + text(activity, R.id.totalMoveTextView1) + ")");
		System.out.println("  " + text(activity, R.id.timer2) + "   (" + text(activity, R.id.totalMoveTextView2) + ")");
		StringBuilder controls = new StringBuilder("  controls shown:");
		int[] ids = { R.id.pause, R.id.settings, R.id.reset, R.id.info };
		for (int id : ids) {
			// Only visible controls are listed; invisible and gone ones are left out.
			if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
				controls.append(' ').append(activity.getResources().getResourceEntryName(id));
			}
		}
		System.out.println(controls);
	}

	private static CharSequence text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText();
	}
}
