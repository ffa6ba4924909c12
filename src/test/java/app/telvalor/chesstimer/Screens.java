/*
 * What the tests do as user and host, shared by the screen tests through static import. Time moves
 * only when play advances the paused main looper, so every press and answer is followed by play(0)
 * to run the work it posted. The database helpers open, use and close their own DAO on each call.
 */
package app.telvalor.chesstimer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import app.db.CurrentTimerDao;
import app.db.SettingsDao;
import app.db.model.Timer;
import app.telvalor.chesstimer.activity.MainActivity;

/**
 * What the tests do as a user and as the host: start the app, follow the screens it opens, press,
 * let the clock run, answer dialogs, and read the database.
 */
final class Screens {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Sounds are registered first, since Robolectric's media player plays only sources it has been
	 * told about.
	 */
	static MainActivity startApp() {
		AppStart.registerSounds(app());
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Starts the screen that the given one started, with its intent. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// Robolectric hands back each started intent once, so a second follow for the same start
		// finds nothing.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	static void play(long millis) {
		// Runs main-looper tasks due within the given time while moving the clock on. With 0, only
		// the tasks already due are run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void press(Activity activity, int id) {
		activity.findViewById(id).performClick();
		play(0);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static int background(Activity activity, int id) {
		// Compares drawables by the resource they were made from, so tests can tell the theme and
		// state backgrounds apart.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	static void answer(int button) {
		dialog().getButton(button).performClick();
		play(0);
	}

	/** Stores a timer as the settings' Start does: as the start and the running timer. */
	static void storeTimers(String type, int seconds1, int seconds2, int addition, int afterMoves) {
		CurrentTimerDao dao = new CurrentTimerDao(app());
		dao.open();
		// Old rows are cleared, so the two rows written below are the only ones that name lookups
		// can find.
		dao.deleteAll();
		for (int name : new int[] { R.string.start_timer, R.string.running_timer }) {
			// Seconds are split the same way for both players: 600 gives 0 h, 10 min, 0 s. The
			// last two zeros are the move counts.
			dao.insert(app().getString(name), type, seconds1 / 3600, seconds1 / 60 % 60, seconds1 % 60,
					seconds2 / 3600, seconds2 / 60 % 60, seconds2 % 60, addition, afterMoves, 0, 0);
		}
		dao.close();
	}

	static Timer stored(int name) {
		CurrentTimerDao dao = new CurrentTimerDao(app());
		dao.open();
		Timer timer = dao.findByName(app().getString(name));
		dao.close();
		return timer;
	}

	static String setting(String name) {
		SettingsDao dao = new SettingsDao(app());
		dao.open();
		app.db.model.Setting setting = dao.findByName(name);
		dao.close();
		// Null when no row of that name exists, as before the first start writes the theme.
		return setting == null ? null : setting.getValue();
	}
}
