/*
 * Exercises the settings screen under Robolectric. It is reached the way a user reaches it,
 * through the main screen's settings button, or built directly when a test needs that. Helpers
 * pick times, type into fields, switch to the saved-timers page and tap toolbar items; the results
 * are checked on screen, in the stored timers and settings, and in the screen each action starts.
 * The rate prompt tests count prompts across several launches within one test.
 */
package app.telvalor.chesstimer;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static app.telvalor.chesstimer.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.db.TimerDao;
import app.db.model.Timer;
import app.telvalor.chesstimer.activity.MainActivity;
import app.telvalor.chesstimer.activity.SettingsActivity;
import app.telvalor.chesstimer.utils.TimePickerDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/** The app's way in: the main screen's settings button. */
	private SettingsActivity openSettings() {
		// Each call builds a fresh main and settings screen; the rate prompt tests use repeated
		// calls as repeated launches.
		MainActivity main = startApp();
		press(main, R.id.settings);
		return follow(main, SettingsActivity.class);
	}

	private void menu(SettingsActivity settings, int item) {
		((Toolbar) settings.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
		play(0);
	}

	private void type(SettingsActivity settings, int id, String text) {
		((EditText) settings.findViewById(id)).setText(text);
	}

	/**
	 * Only the minute is set; the hour and second keep what the field showed when the picker
	 * opened.
	 */
	private void pickTime(SettingsActivity settings, int field, int minute) {
		press(settings, field);
		TimePickerDialog picker = (TimePickerDialog) dialog();
		picker.getTimePicker().setCurrentMinute(minute);
		answer(BUTTON_POSITIVE);
	}

	private List<Timer> savedTimers() {
		TimerDao dao = new TimerDao(app());
		dao.open();
		return dao.findAll();
	}

	private void saveTimers(String... names) {
		TimerDao dao = new TimerDao(app());
		dao.open();
		for (int index = 0; index < names.length; ++index) {
			// Row index i gets minute1 i+1, minute2 i+2 and addition 2, so "Two" is 2 and 3
			// minutes, as the list start test expects.
			dao.insert(names[index], "Increment", 0, index + 1, 0, 0, index + 2, 0, 2, 0, 0, 0);
		}
	}

	private ListView timerList(SettingsActivity settings) {
		((ViewPager) settings.findViewById(R.id.viewpager)).setCurrentItem(1);
		play(0);
		return (ListView) settings.findViewById(R.id.clockListView);
	}

	private int rowColor(ListView list, int position) {
		// With no view to reuse, the adapter builds a fresh row, so its background shows the
		// selection state of the moment.
		return ((ColorDrawable) list.getAdapter().getView(position, null, list).getBackground()).getColor();
	}

	private int ratePrompts() {
		int count = 0;
		// The shown-dialog record keeps every dialog of the test, so the count covers all launches
		// made in it.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			count += "Rate this app".equals(String.valueOf(shadowOf(shown).getTitle())) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void quickSettingsStartStoresTheTimerAndOpensTheMainScreenWithIt() {
		// Picking player 1's time copies it to player 2's field, but picking player 2's time
		// leaves player 1's alone. Spinner item 1 is Delay, which changes the addition label. An
		// empty after-moves field is stored as 0.
		SettingsActivity settings = openSettings();
		assertEquals("00:10:00", text(settings, R.id.timerEdit1));
		pickTime(settings, R.id.timerEdit1, 5);
		assertEquals("00:05:00", text(settings, R.id.timerEdit2));
		pickTime(settings, R.id.timerEdit2, 3);
		assertEquals("00:05:00", text(settings, R.id.timerEdit1));
		assertEquals("00:03:00", text(settings, R.id.timerEdit2));
		((Spinner) settings.findViewById(R.id.mode)).setSelection(1);
		play(0);
		assertEquals("Delay (seconds)", text(settings, R.id.additionTime));
		type(settings, R.id.additionTimeEdit, "4");
		type(settings, R.id.afterMovesEdit, "");
		press(settings, R.id.startButtonInQuickSettings);

		Timer start = stored(R.string.start_timer);
		assertEquals("Delay", start.getType());
		assertEquals(4, start.getAdditionTime());
		assertEquals(0, start.getAfterMoves());
		assertEquals(3, stored(R.string.running_timer).getMinute2());
		MainActivity main = follow(settings, MainActivity.class);
		assertEquals("05:00", text(main, R.id.timer1));
		assertEquals("03:00", text(main, R.id.timer2));
	}

	@Test
	public void addItemSavesTheInputsUnderAName() {
		// Text that is not a number in the addition field is saved as 0, and the saved timer also
		// appears in the list page.
		MainActivity main = startApp();
		press(main, R.id.settings);
		// The screen turns first: it is made again and the pager's pages are restored.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().recreate().get();
		type(settings, R.id.additionTimeEdit, "x");
		type(settings, R.id.afterMovesEdit, "2");
		menu(settings, R.id.updateTimerItemMenu);
		((EditText) dialog().findViewById(R.id.timerNameEdit)).setText("Blitz");
		answer(BUTTON_POSITIVE);

		ListView list = timerList(settings);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Blitz", ((Timer) list.getItemAtPosition(0)).getName());
		Timer saved = savedTimers().get(0);
		assertEquals("Blitz", saved.getName());
		assertEquals(10, saved.getMinute1());
		assertEquals(0, saved.getAdditionTime());
		assertEquals(2, saved.getAfterMoves());
	}

	@Test
	public void timerListStartsTheSelectedTimer() {
		// Start with nothing selected shows a notice. Clicking row 1 colors only that row, and
		// Start stores "Two": player 1 gets 2 minutes and player 2 gets 3.
		saveTimers("One", "Two");
		SettingsActivity settings = openSettings();
		ListView list = timerList(settings);
		assertEquals(2, list.getAdapter().getCount());
		press(settings, R.id.startButtonClockList);
		assertEquals("No timer selected", message());

		list.performItemClick(null, 1, 1);
		assertEquals(0xFFFFCC80, rowColor(list, 1));
		assertEquals(Color.WHITE, rowColor(list, 0));
		press(settings, R.id.startButtonClockList);
		assertEquals(2, stored(R.string.start_timer).getMinute1());
		MainActivity main = follow(settings, MainActivity.class);
		assertEquals("02:00", text(main, R.id.timer1));
		assertEquals("03:00", text(main, R.id.timer2));
	}

	@Test
	public void deleteItemRemovesTheSelectedTimer() {
		// On the list page, the same toolbar item shows a delete icon and removes the selected
		// timer, both from the list and from the database. With nothing selected it shows a notice
		// instead.
		saveTimers("One", "Two");
		SettingsActivity settings = openSettings();
		ListView list = timerList(settings);
		Toolbar toolbar = (Toolbar) settings.findViewById(R.id.toolbar);
		assertEquals(R.drawable.baseline_delete_white_18dp, shadowOf(
				toolbar.getMenu().findItem(R.id.updateTimerItemMenu).getIcon()).getCreatedFromResId());
		menu(settings, R.id.updateTimerItemMenu);
		assertEquals("No timer selected", message());

		list.performItemClick(null, 0, 0);
		menu(settings, R.id.updateTimerItemMenu);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Two", ((Timer) list.getItemAtPosition(0)).getName());
		assertEquals(1, savedTimers().size());
		assertEquals("Two", savedTimers().get(0).getName());
	}

	@Test
	public void themeDialogStoresTheChoiceAndTheClocksUseIt() {
		SettingsActivity settings = openSettings();
		menu(settings, R.id.changeTimerThemesMenu);
		assertEquals(0, dialog().getListView().getCheckedItemPosition());
		shadowOf(dialog()).clickOnItem(2);
		answer(BUTTON_POSITIVE);
		assertEquals("Maroon", setting("theme"));

		settings.onBackPressed();
		MainActivity main = follow(settings, MainActivity.class);
		assertEquals(R.drawable.maroon_timer_normal_button_background, background(main, R.id.timer1));
		press(main, R.id.timer1);
		assertEquals(R.drawable.maroon_timer_active_button_background, background(main, R.id.timer2));
		assertEquals(main.getResources().getColor(R.color.defaultTimerButtonTextColor),
				((android.widget.Button) main.findViewById(R.id.timer2)).getCurrentTextColor());
	}

	@Test
	public void ratePromptOnTheSecondLaunchAndNoneAfterRated() {
		openSettings();
		assertEquals(0, ratePrompts());
		assertEquals("0", setting("launch_times"));
		openSettings();
		assertEquals(1, ratePrompts());
		answer(BUTTON_POSITIVE);
		assertEquals("RATED", setting("show_rate"));

		SettingsActivity third = openSettings();
		menu(third, R.id.updateTimerItemMenu);
		answer(BUTTON_POSITIVE);
		assertEquals(1, ratePrompts());
	}

	@Test
	public void ratePromptShowsTwiceAtMostWhenNotRated() {
		for (int launch = 0; launch < 2; ++launch) {
			openSettings();
		}
		answer(BUTTON_NEGATIVE);
		assertNull(setting("show_rate"));
		SettingsActivity third = openSettings();
		assertEquals("2", setting("launch_times"));
		assertEquals(1, ratePrompts());
		for (int save = 0; save < 2; ++save) {
			menu(third, R.id.updateTimerItemMenu);
			answer(BUTTON_POSITIVE);
		}
		assertEquals(2, ratePrompts());
		assertEquals("2", setting("show_rate_times"));
	}

	@Test
	public void backOpensTheMainScreen() {
		// Started without an intent from the main screen; back still finishes the settings screen
		// and starts the main screen.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
		follow(settings, MainActivity.class);
	}
}
