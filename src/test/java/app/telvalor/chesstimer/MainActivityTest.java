/*
 * Drives the main screen as a user would, through Screens: start it, press the clocks and buttons,
 * advance the main looper so the clocks tick, and answer dialogs. Results are checked both on
 * screen and in the stored running timer. Tests that need a particular game seed the database
 * first with storeTimers, giving a type, two clock lengths in seconds, an addition time and an
 * after-moves count.
 */
package app.telvalor.chesstimer;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static app.telvalor.chesstimer.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.db.model.Timer;
import app.telvalor.chesstimer.activity.MainActivity;
import app.telvalor.chesstimer.activity.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Every media player shadow created during a test, so the time-up test can look for the beep
	 * among them.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void listenForPlayers() {
		// Registered before each test, so that players made while the activity starts are caught
		// too.
		ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
	}

	@Test
	public void firstStartStoresTheDefaultsAndShowsThem() {
		// With an empty database, the first start writes an "Increment" running timer of 10
		// minutes a side and the "Orange" theme, and shows both.
		MainActivity main = startApp();
		assertEquals("10:00", text(main, R.id.timer1));
		assertEquals("10:00", text(main, R.id.timer2));
		assertEquals("Moves: 0", text(main, R.id.totalMoveTextView1));
		assertEquals("Moves: 0", text(main, R.id.totalMoveTextView2));
		assertTrue(shown(main, R.id.settings) && shown(main, R.id.reset) && shown(main, R.id.info));
		assertFalse(shown(main, R.id.pause));
		assertEquals(R.drawable.orange_timer_normal_button_background, background(main, R.id.timer1));
		Timer running = stored(R.string.running_timer);
		assertEquals("Increment", running.getType());
		assertEquals(10, running.getMinute1());
		assertEquals(10, running.getMinute2());
		assertEquals("Orange", setting("theme"));
	}

	@Test
	public void incrementIsAddedOnlyAfterTheAfterMovesAndARepeatedPressAddsNoMove() {
		// Trace with addition 5 and after moves 1: player 1's first press makes move 1, which is
		// not past 1, so 10:00 stays, and the repeated press adds no move. Player 2 then runs 1 s
		// to 09:59 and hands back. Player 1 runs 1 s to 09:59, and the second move adds 5 s,
		// giving 10:04.
		storeTimers("Increment", 600, 600, 5, 1);
		MainActivity main = startApp();
		press(main, R.id.timer1);
		press(main, R.id.timer1);
		assertEquals("Moves: 1", text(main, R.id.totalMoveTextView1));
		assertEquals("10:00", text(main, R.id.timer1));
		assertEquals(R.drawable.orange_timer_active_button_background, background(main, R.id.timer2));
		assertEquals(R.drawable.orange_timer_normal_button_background, background(main, R.id.timer1));
		assertTrue(shown(main, R.id.pause) && shown(main, R.id.totalMoveTextView1));
		assertFalse(shown(main, R.id.settings));
		play(1000);
		assertEquals("09:59", text(main, R.id.timer2));

		press(main, R.id.timer2);
		assertEquals("Moves: 1", text(main, R.id.totalMoveTextView2));
		assertEquals(R.drawable.orange_timer_active_button_background, background(main, R.id.timer1));
		play(1000);
		press(main, R.id.timer1);
		// second move of player 1, past "after moves": 5 s added to what was left
		assertEquals("Moves: 2", text(main, R.id.totalMoveTextView1));
		assertEquals("10:04", text(main, R.id.timer1));
	}

	@Test
	public void delayHoldsTheOpponentsClockOnceAfterMovesAreMadeAndAddsNoTime() {
		// Delay 3 s with after moves 1: player 1's second move adds nothing (09:59). Player 2's
		// clock then stays at 09:59 for 2.9 s and drops to 09:58 only once 3.1 s have passed.
		storeTimers("Delay", 600, 600, 3, 1);
		MainActivity main = startApp();
		press(main, R.id.timer1);
		play(1000);
		assertEquals("09:59", text(main, R.id.timer2));
		press(main, R.id.timer2);
		play(1000);
		press(main, R.id.timer1);
		assertEquals("Moves: 2", text(main, R.id.totalMoveTextView1));
		assertEquals("09:59", text(main, R.id.timer1));
		play(2900);
		assertEquals("09:59", text(main, R.id.timer2));
		play(200);
		assertEquals("09:58", text(main, R.id.timer2));
	}

	@Test
	public void timeUpBeepsAndIgnoresPressesUntilAReset() {
		// Player 1 has 1 s; pressing player 2's side starts player 1's clock, and after 1.5 s it
		// runs out. A beep player that has left PREPARED counts as having played.
		storeTimers("Increment", 1, 600, 0, 0);
		MainActivity main = startApp();
		press(main, R.id.timer2);
		play(1500);
		assertEquals(R.drawable.timeup_button_background, background(main, R.id.timer1));
		assertTrue(shown(main, R.id.reset));
		boolean beeped = false;
		for (ShadowMediaPlayer player : players) {
			beeped |= player.getSourceResId() == R.raw.beep && player.getState() != ShadowMediaPlayer.State.PREPARED;
		}
		assertTrue(beeped);

		// After time-up a press neither counts a move nor starts player 2's clock.
		press(main, R.id.timer1);
		play(1000);
		assertEquals("Moves: 0", text(main, R.id.totalMoveTextView1));
		assertEquals("10:00", text(main, R.id.timer2));

		press(main, R.id.reset);
		answer(BUTTON_POSITIVE);
		press(main, R.id.timer1);
		assertEquals("Moves: 1", text(main, R.id.totalMoveTextView1));
	}

	@Test
	public void pauseStoresTheClocksAndTheNextStartShowsThem() {
		MainActivity main = startApp();
		press(main, R.id.timer1);
		play(2000);
		// A busy main thread: the clock moves on 3 s while no tick runs in between.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		// Expected 09:55 is 600 s minus 2 s of ticks minus the 3 s jump, so the shown time follows
		// the elapsed clock rather than the count of ticks. The 2 s after the pause change
		// nothing.
		play(0);
		press(main, R.id.pause);
		play(2000);
		assertEquals("09:55", text(main, R.id.timer2));
		assertTrue(shown(main, R.id.settings));
		Timer running = stored(R.string.running_timer);
		assertEquals(1, running.getTotalMove1());
		assertEquals(55, running.getSecond2());

		// A new activity reads the stored running timer, not the start timer.
		MainActivity again = startApp();
		assertEquals("10:00", text(again, R.id.timer1));
		assertEquals("09:55", text(again, R.id.timer2));
		assertEquals("Moves: 1", text(again, R.id.totalMoveTextView1));
	}

	@Test
	public void resetAsksAndYesPutsTheStartTimerBack() {
		MainActivity main = startApp();
		// Player 1 moves, then player 2 moves, so player 1's clock runs for 2 s to 09:58. "No"
		// keeps that state, and "Yes" puts both clocks and counts back to the start timer.
		press(main, R.id.timer1);
		press(main, R.id.timer2);
		play(2000);
		press(main, R.id.pause);
		press(main, R.id.reset);
		assertEquals("Reset the clocks?",
				((TextView) dialog().findViewById(R.id.confirm_message)).getText().toString());
		answer(BUTTON_NEGATIVE);
		assertEquals("09:58", text(main, R.id.timer1));
		assertEquals("Moves: 1", text(main, R.id.totalMoveTextView2));

		press(main, R.id.reset);
		answer(BUTTON_POSITIVE);
		assertEquals("10:00", text(main, R.id.timer1));
		assertEquals("Moves: 0", text(main, R.id.totalMoveTextView1));
		assertEquals("Moves: 0", text(main, R.id.totalMoveTextView2));
	}

	@Test
	public void infoShowsTheStartTimesMovesAndRules() {
		// 300 s and 3725 s show as 00:05:00 and 01:02:05. An addition of 1 must read "1 second"
		// with no plural, while after moves 2 reads "2 moves".
		storeTimers("Delay", 300, 3725, 1, 2);
		MainActivity main = startApp();
		press(main, R.id.timer1);
		press(main, R.id.pause);
		press(main, R.id.info);
		String info = ((TextView) dialog().findViewById(R.id.infoTextView)).getText().toString();
		assertTrue(info, info.contains("Player 1  -  00:05:00   Moves: 1"));
		assertTrue(info, info.contains("Player 2  -  01:02:05   Moves: 0"));
		assertTrue(info, info.contains("Delay (seconds)  -  1 second\n"));
		assertTrue(info, info.contains("After moves  -  2 moves"));
	}

	@Test
	public void backStoresTheGameAndYesQuitsWithTheStartTimerAsTheRunningOne() {
		// The game is stored as soon as back is pressed, before any answer. Only "Yes" finishes,
		// and then the running timer is overwritten with the start timer: 0 moves and 10:00.
		MainActivity main = startApp();
		press(main, R.id.timer1);
		play(1000);
		main.onBackPressed();
		assertEquals(1, stored(R.string.running_timer).getTotalMove1());
		assertEquals("Quit the app?",
				((TextView) dialog().findViewById(R.id.confirm_message)).getText().toString());
		answer(BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());

		main.onBackPressed();
		answer(BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		Timer running = stored(R.string.running_timer);
		assertEquals(0, running.getTotalMove1());
		assertEquals(10, running.getMinute2());
		assertEquals(0, running.getSecond2());
	}

	@Test
	public void settingsButtonStoresTheGameAndOpensSettings() {
		// The settings button finishes the main screen after storing the paused game, and starts
		// the settings screen.
		MainActivity main = startApp();
		press(main, R.id.timer1);
		play(1000);
		press(main, R.id.pause);
		press(main, R.id.settings);
		assertTrue(main.isFinishing());
		assertEquals(1, stored(R.string.running_timer).getTotalMove1());
		follow(main, SettingsActivity.class);
	}
}
