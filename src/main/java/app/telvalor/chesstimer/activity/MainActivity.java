/*
 * Runs a two-player chess clock: pressing one player's button stops that player's countdown and
 * starts the opponent's. Each press also counts a move and applies either a per-move increment or
 * a delay before the opponent's clock starts. The button handlers, the CountDownTimer callbacks
 * and saveState share the remaining times, move counts and settings held in fields. The game in
 * progress is kept in CurrentTimerDao as a row under the running-timer name; it is loaded when the
 * screen is created and rewritten on pause, back press and finish. A separate start-timer row
 * holds the configured starting values, which reset and quit use.
 */
package app.telvalor.chesstimer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.telvalor.chesstimer.R;
import app.telvalor.chesstimer.utils.AdManager;
import app.telvalor.chesstimer.utils.AppUtils;

import app.db.CurrentTimerDao;
import app.db.SettingsDao;
import app.db.model.Setting;
import app.db.model.Timer;

import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {

	/**
	 * Each side has its own tick and warning player, so one side's sound never has to wait for the
	 * other's; all five players are released in onDestroy.
	 */
	private MediaPlayer player1Tick, player2Tick, player1Warning, player2Warning,
			timeUpBeep; // sound
	// warnings

	private int time1Millis, time2Millis; // remaining time
	/**
	 * Button 1 belongs to player 1: pressing it starts player 2's countdown, whose time left is
	 * then written on button 2.
	 */
	Button timerButton1, timerButton2; // counting buttons

	ImageButton pauseButton, resetButton, settingsButton,
			infoButton; // pause, reset and setting buttons

	private TextView moveCount1, moveCount2; // moves counting

	/**
	 * Quitting through the dialog sets this to false so the next saveState call, such as the one
	 * onPause makes, writes nothing and only sets it back to true; otherwise the fresh row just
	 * stored would be overwritten with the finished game.
	 */
	private boolean savePending; // avoid save state when no actions are
	// performed

	private CountDownTimer timer1Countdown, timer2Countdown, delay1Timer,
			delay2Timer;

	/**
	 * Once a countdown's onFinish sets this, both timer buttons do nothing until the reset dialog
	 * clears it.
	 */
	private boolean timeUp; // check if time runs out
	/**
	 * Compared, ignoring case, with the timer_default_type string: a match means increment mode,
	 * any other value means delay mode.
	 */
	private String timerType; // increment or delay
	/**
	 * incrementSeconds is the bonus in increment mode and the wait length in delay mode;
	 * afterMoves is the move count from which either one applies.
	 */
	private int incrementSeconds = 0, afterMoves = 0;

	private int moves1 = 0, moves2 = 0;

	/**
	 * How often the running clock is updated; each tick stores the time that is left.
	 */
	private int tickInterval = 50; // milliseconds
	/**
	 * At or below this many milliseconds left for the pressing player, a press plays the warning
	 * beep instead of the tick.
	 */
	private int warningThreshold = 10000; // milliseconds

	/**
	 * Drawable resource ids chosen from the theme in applyButtonColors; highlightButtons and
	 * resetButtonStyles use them, so applyButtonColors must run before any press.
	 */
	private int activeButtonBackground, normalButtonBackground;

	SettingsDao themeStore;
	/**
	 * Opened and closed around each use; loadStartTimer closes it as well, so a caller that goes
	 * on using the store must open it again.
	 */
	CurrentTimerDao timerStore;

	// set action listeners for buttons
	private void setListeners() {
		// button 1 click event
		timerButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startFirstTimer();
			}
		});

		// button 2 click event
		timerButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startSecondTimer();
			}
		});


		pauseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pausing is done by saveState, which cancels every timer and brings back the
				// setup controls.
				saveState();
			}
		});

		settingsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i("InterstitialAd", "settings click");
				// Settings open only after the interstitial is dismissed.
				AdManager.getInstance().showInterstitial(new AdManager.OnAdDismissedListener() {
					@Override
					public void onAdDismissed() {
						openSettings();
					}
				}, AdManager.getAdIntervalSeconds());
			}
		});

		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showResetDialog();
			}
		});

		infoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showInfoDialog();
			}
		});
	}

	// initiate
	private void initViews() {
		player1Tick = MediaPlayer.create(this, R.raw.clock_ticking);
		player2Tick = MediaPlayer.create(this, R.raw.clock_ticking);

		player1Warning = MediaPlayer.create(this, R.raw.warn_beep);
		player2Warning = MediaPlayer.create(this, R.raw.warn_beep);

		timeUpBeep = MediaPlayer.create(this, R.raw.beep);

		timerButton1 = (Button) findViewById(R.id.timer1);
		timerButton2 = (Button) findViewById(R.id.timer2);

		pauseButton = (ImageButton) findViewById(R.id.pause);
		settingsButton = (ImageButton) findViewById(R.id.settings);
		resetButton = (ImageButton) findViewById(R.id.reset);
		infoButton = (ImageButton) findViewById(R.id.info);

		moveCount1 = (TextView) findViewById(R.id.totalMoveTextView1);
		moveCount2 = (TextView) findViewById(R.id.totalMoveTextView2);

		timeUp = false;

		savePending = true;

		// Order matters here: loadTheme sets AppUtils.themeKey, which applyButtonColors later
		// reads, and loadRunningTimer fills the time and move fields before onCreate writes them
		// onto the buttons.
		AdManager.getInstance().init(this);

		loadTheme();

		loadRunningTimer();
	}

	private void loadTheme() {

		themeStore = new SettingsDao(this);
		themeStore.open();
		String defTheme = getString(R.string.theme);
		// On first run no theme setting exists, so default_theme is stored under the theme name
		// and later starts find it.
		Setting settings = themeStore.findByName(defTheme);
		if (settings == null) {
			defTheme = getString(R.string.default_theme);
			settings = new Setting(getString(R.string.theme), defTheme);
			themeStore.insert(settings.getName(),
					settings.getValue());
		}

		// themeKey is a class-level field on AppUtils; highlightButtons and applyButtonColors
		// compare it with theme names.
		AppUtils.themeKey = settings.getValue();

		themeStore.close();

	}

	private void loadRunningTimer() {

		timerStore = new CurrentTimerDao(this);
		timerStore.open();

		String timerName = getString(R.string.running_timer);
		Timer currentTimer = timerStore.findByName(timerName);
		// With no running row yet, a start row of 0:10:00 per side, no increment, no after-moves
		// and zero moves is inserted, and a copy is stored under the running-timer name so
		// saveState finds a row to replace.
		if (currentTimer == null) {
			currentTimer = timerStore.insert(getString(R.string.start_timer),
					getString(R.string.timer_default_type), 0, 10, 0, 0, 10, 0,
					0, 0, 0, 0);
			// save current timer
			timerStore.insert(timerName, currentTimer
							.getType(), currentTimer.getHour1(),
					currentTimer.getMinute1(), currentTimer.getSecond1(),
					currentTimer.getHour2(), currentTimer.getMinute2(),
					currentTimer.getSecond2(), currentTimer.getAdditionTime(),
					currentTimer.getAfterMoves(), 0, 0);
		}

		timerStore.close();

		// Converts hours, minutes and seconds to milliseconds: the default 0:10:00 gives 600
		// seconds, then 600000 ms.
		time1Millis = (3600 * currentTimer.getHour1())
				+ (60 * currentTimer.getMinute1())
				+ currentTimer.getSecond1();
		time1Millis = time1Millis * 1000;

		time2Millis = (3600 * currentTimer.getHour2())
				+ (60 * currentTimer.getMinute2())
				+ currentTimer.getSecond2();
		time2Millis = time2Millis * 1000;

		// saveState writes the stored row's type, increment and after-moves back, not these
		// fields.
		timerType = currentTimer.getType();
		incrementSeconds = currentTimer.getAdditionTime();
		afterMoves = currentTimer.getAfterMoves();

		moves1 = currentTimer.getTotalMove1();
		moves2 = currentTimer.getTotalMove2();
	}

	private void showQuitDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View customView = getLayoutInflater().inflate(
				R.layout.dialog_confirm, null);
		builder.setView(customView);
		TextView quitText = (TextView) customView.findViewById(R.id.confirm_message);
		quitText.setText(getString(R.string.quit_app));

		builder.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					// Replaces the running row with the start-timer values and zero moves, so the
					// next launch begins a fresh game.
					public void onClick(DialogInterface dialog, int id) {
						// reset time
						// update database
						timerStore.open();
						timerStore.delete(
								timerStore.findByName(getString(R.string.running_timer)));
						Timer startTimer = loadStartTimer();

						// loadStartTimer closed the store, so it is reopened before the insert.
						timerStore.open();
						timerStore.insert(
								getString(R.string.running_timer),
								startTimer.getType(),
								startTimer.getHour1(),
								startTimer.getMinute1(),
								startTimer.getSecond1(),
								startTimer.getHour2(),
								startTimer.getMinute2(),
								startTimer.getSecond2(),
								startTimer.getAdditionTime(),
								startTimer.getAfterMoves(),
								0,
								0);

						timerStore.close();

						savePending = false;

						// show ad
						AdManager.getInstance().showInterstitial(new AdManager.OnAdDismissedListener() {
							// super.finish skips this class's finish override, so no save runs
							// here; the ad manager is released once the screen closes.
							@Override
							public void onAdDismissed() {
								// done and quit
								MainActivity.super.finish();
								AdManager.getInstance().release();
							}
						}, 10L);
					}
				});

		builder.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Log.i("CHESSTIMER", "Cancel reset timer");
						// The game stays paused, since onBackPressed already cancelled the timers
						// before showing this dialog.
						dialog.cancel();
						clearNativeAd(customView);
					}
				});

		// The native ad goes in before the dialog is shown; each button takes it out again through
		// clearNativeAd.
		attachNativeAd(customView);

		// dialog should stop user interactions
		builder.setCancelable(false);

		builder.create().show();
	}

	/**
	 * Destroys AdManager's current native ad and empties the dialog's ad container.
	 */
	private void clearNativeAd(View dialogView) {

		// remove dialog native ad
		AdManager.getInstance().destroyNativeAd();

		ScrollView adSc = (ScrollView) dialogView.findViewById(R.id.native_ad_scroll);
		adSc.removeAllViews();
	}

	private void showResetDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View customView = getLayoutInflater().inflate(
				R.layout.dialog_confirm, null);
		builder.setView(customView);

		builder.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					// Restores both clocks and move counts from the start row in memory only; the
					// database gets them the next time saveState runs.
					public void onClick(DialogInterface dialog, int id) {
						// reset time
						timeUp = false;
						// Also replaces a time-up background with the normal one and brings back
						// the setup controls.
						resetButtonStyles();

						// read from database
						Timer startTimer = loadStartTimer();
						time1Millis = (3600 * startTimer
								.getHour1())
								+ (60 * startTimer
								.getMinute1())
								+ startTimer.getSecond1();
						time1Millis = time1Millis * 1000;

						time2Millis = (3600 * startTimer
								.getHour2()) + (60 * startTimer.getMinute2())
								+ startTimer.getSecond2();

						time2Millis = time2Millis * 1000;

						// set the button text
						timerButton1.setText(formatTime(time1Millis));
						timerButton2.setText(formatTime(time2Millis));

						// reset moves
						moves1 = 0;
						moves2 = 0;

						moveCount1.setText(formatMoves(moves1));
						moveCount2.setText(formatMoves(moves1));

						clearNativeAd(customView);
					}
				});

		builder.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Log.i("CHESSTIMER", "Cancel reset timer");
						dialog.cancel();
						clearNativeAd(customView);
					}
				});

		attachNativeAd(customView);

		// dialog should stop user interactions
		builder.setCancelable(false);

		builder.create().show();
	}

	private void openSettings() {


		// open settings window
		Intent settingsIntent = new Intent(MainActivity.this, SettingsActivity.class);
		startActivity(settingsIntent);
		// This class's finish runs saveState first, so the game in progress is stored before
		// settings open.
		finish();
	}

	/**
	 * true shows the in-game controls (pause and move counts) and hides settings, reset and info;
	 * false does the reverse. INVISIBLE keeps a view's layout space, GONE frees it.
	 */
	private void setControlsVisible(boolean isVisible) {

		if (isVisible) {

			pauseButton.setVisibility(View.VISIBLE);
			moveCount1.setVisibility(View.VISIBLE);
			moveCount2.setVisibility(View.VISIBLE);

			settingsButton.setVisibility(View.INVISIBLE);
			resetButton.setVisibility(View.INVISIBLE);
			infoButton.setVisibility(View.GONE);

		} else {

			pauseButton.setVisibility(View.GONE);
			moveCount1.setVisibility(View.INVISIBLE);
			moveCount2.setVisibility(View.INVISIBLE);

			settingsButton.setVisibility(View.VISIBLE);
			resetButton.setVisibility(View.VISIBLE);
			infoButton.setVisibility(View.VISIBLE);
		}
	}

	// load start timer and return the values contained
	private Timer loadStartTimer() {

		timerStore.open();
		String timerName = getString(R.string.start_timer);
		Timer startTimer = timerStore.findByName(timerName);
		// Inserts the 0:10:00 default start row when none exists; the store is left closed on
		// return.
		if (startTimer == null) {
			startTimer = timerStore.insert(
					timerName,
					getString(R.string.timer_default_type),
					0, 10, 0,
					0, 10, 0,
					0, 0, 0, 0);
		}

		timerStore.close();

		return startTimer;
	}

	private void showInfoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.information_dialog_title));

		View customView = getLayoutInflater().inflate(R.layout.dialog_info, null);

		builder.setView(customView);

		Timer startTimer = loadStartTimer();

		// set datas
		StringBuilder infoText = new StringBuilder();

		// Shows the configured start times, not the time left, next to the current move counts.
		infoText.append(getString(R.string.player1_label) + "  -  ")
				.append(String.format(
						"%02d",
						startTimer
								.getHour1())
						+ ":"
						+ String.format(
						"%02d",
						startTimer
								.getMinute1())
						+ ":"
						+ String.format(
						"%02d",
						startTimer
								.getSecond1()))
				.append("   " + formatMoves(moves1))
				.append("\n----------------------------------")
				.append("\n")
				.append(getString(R.string.player2_label) + "  -  ")
				.append(String.format(
						"%02d",
						startTimer
								.getHour2())
						+ ":"
						+ String.format(
						"%02d",
						startTimer
								.getMinute2())
						+ ":"
						+ String.format(
						"%02d",
						startTimer
								.getSecond2()))
				.append("   " + formatMoves(moves2))
				.append("\n----------------------------------")
				.append("\n")
				.append((timerType
						.equalsIgnoreCase(getString(R.string.timer_default_type)) ? getString(R.string.addition_time_label)
						: getString(R.string.delay_time_label))
						+ "  -  ");

		// The label above follows the in-memory timerType while the seconds come from the start
		// row; only exactly 1 takes the singular word, so 0 and 2 get the plural.
		String secStr = getString(startTimer
				.getAdditionTime() == 1 ? R.string.second
				: R.string.seconds);
		infoText.append(
				startTimer.getAdditionTime() + " " + secStr)
				.append("\n----------------------------------")
				.append("\n")
				.append(getString(R.string.after_moves) + "  -  "
						+ startTimer.getAfterMoves())
				.append((" " + getString(R.string.moves)
						.toLowerCase()));

		TextView infoTextView = (TextView) customView.findViewById(R.id.infoTextView);
		infoTextView.setText(infoText.toString());

		builder.setCancelable(false).setPositiveButton(
				getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	private void attachNativeAd(View view) {

		// Does nothing without a native ad view. addView throws IllegalStateException if that view
		// still has another parent; any failure is only logged and the dialog shows without the
		// ad.
		if (AdManager.getInstance().getNativeAdView() != null) {

			try {
				ScrollView adContainer = (ScrollView) view.findViewById(R.id.native_ad_scroll);
				adContainer.removeAllViews();
				adContainer.addView(AdManager.getInstance().getNativeAdView());
				adContainer.setVisibility(View.VISIBLE);

			} catch (IllegalStateException ise) {
				Log.e("Exception", ise.getMessage());
			} catch (Exception e) {
				Log.e("Exception", e.getMessage());
			}
		}
	}

	// after pressing first button - start second button counter
	private void startFirstTimer() {

		// Player 1 ends a turn: player 1's clock stops and player 2's starts. Pressing again while
		// player 2's clock runs only replays the sound, since timer2Countdown is then not null.
		if (!timeUp) {

			if (time1Millis > warningThreshold) {
				player1Tick.start();
			}else {
				player1Warning.start();
			}
			if (timer2Countdown == null) {
				// countdown timer object not yet instantiated

				Log.i("MYACTIVITY", time2Millis + "");
				highlightButtons(1);

				// Starts from player 2's stored time and ticks every tickInterval ms;
				// updateButtonText(1, ...) writes each value onto button 2.
				timer2Countdown = new CountDownTimer(time2Millis, tickInterval) {

					public void onTick(long millisUntilFinished) {

						updateButtonText(1, millisUntilFinished);

						// Each tick stores the time left, also when ticks were skipped. The next
						// turn builds a new CountDownTimer from this value, so it must stay in step
						// with what is shown.
						time2Millis = (int) millisUntilFinished;
					}

					// At zero, all timers stop, button 2 shows the time-up background and timeUp
					// blocks further presses; the setup controls return so reset can be reached.
					public void onFinish() {

						// notify time out
						timeUpBeep.start();
						cancelTimers();
						timerButton2.setBackground(getResources()
								.getDrawable(
										R.drawable.timeup_button_background));

						timeUp = true;

						setControlsVisible(false);

					}
				};

				// Delay mode waits once moves1, counted before this move is added, has reached
				// afterMoves. Example: with afterMoves 2 the first two moves start the clock at
				// once and the third waits incrementSeconds.
				if (timerType
						.equalsIgnoreCase(getString(R.string.timer_default_type))
						|| (moves1 < afterMoves)) {
					timer2Countdown.start();
				} else {
					// start the delay klock first
					if (delay2Timer == null) {
						// The empty onTick leaves the display still during the wait. If player 2
						// presses before it ends, startSecondTimer cancels it and player 2's clock
						// does not run that turn.
						delay2Timer = new CountDownTimer(
								incrementSeconds * 1000, tickInterval) {
							@Override
							public void onTick(long millisUntilFinished) {

							}

							@Override
							public void onFinish() {
								timer2Countdown.start();
							}
						}.start();
					} else
						delay2Timer.start();
				}

				// Counts a move only while moves1 is not ahead of moves2. Example: after a pause
				// with moves1 1 and moves2 0, resuming with button 1 leaves moves1 at 1.
				if (moves1 - moves2 < 1)
					moves1++;

				// Increment mode adds the bonus once moves1 exceeds afterMoves: with afterMoves 2
				// and 5 seconds, the third move adds 5000 ms to time1Millis.
				if (moves1 > afterMoves
						&& timerType
						.equalsIgnoreCase(getString(R.string.timer_default_type))) {
					time1Millis += incrementSeconds * 1000;

					timerButton1.setText(formatTime(time1Millis));
				}

				moveCount1.setText(formatMoves(moves1));

			}

			// The fields are nulled so player 2's next press builds fresh timers from the stored
			// times.
			if (timer1Countdown != null) {
				timer1Countdown.cancel();
				timer1Countdown = null;
			}
			if (delay1Timer != null) {
				delay1Timer.cancel();
				delay1Timer = null;
			}
		}
	}

	// after pressing second button - start first button counter
	private void startSecondTimer() {

		// Same steps as startFirstTimer with the players swapped: a press on button 2 stops player
		// 2's clock and starts player 1's.
		if (!timeUp) {

			if (time2Millis > warningThreshold) {
				player2Tick.start();

			}else {
				player2Warning.start();
			}


			if (timer1Countdown == null) {
				// countdown timer object not yet instantiated
				Log.i("MYACTIVITY", time1Millis + "");
				highlightButtons(2);

				timer1Countdown = new CountDownTimer(time1Millis,
						tickInterval) {

					public void onTick(long millisUntilFinished) {

						updateButtonText(2, millisUntilFinished);

						// Storing the time left keeps time1Millis matching the display so a later
						// turn resumes from it.
						time1Millis = (int) millisUntilFinished;
					}

					public void onFinish() {

						// notify time out
						timeUpBeep.start();
						cancelTimers();
						timerButton1.setBackground(getResources()
								.getDrawable(
										R.drawable.timeup_button_background));

						timeUp = true;
						setControlsVisible(false);

					}
				};

				if (timerType
						.equalsIgnoreCase(getString(R.string.timer_default_type))
						|| (moves2 < afterMoves)) {
					timer1Countdown.start();
				} else {
					// start the delay klock first
					if (delay1Timer == null) {
						delay1Timer = new CountDownTimer(
								incrementSeconds * 1000, tickInterval) {
							@Override
							public void onTick(long millisUntilFinished) {

							}

							@Override
							public void onFinish() {
								timer1Countdown.start();
							}
						}.start();
					} else
						delay1Timer.start();
				}

				if (moves2 - moves1 < 1)
					moves2++;

				if (moves2 > afterMoves
						&& timerType
						.equalsIgnoreCase(getString(R.string.timer_default_type))) {
					time2Millis += incrementSeconds * 1000;

					timerButton2.setText(formatTime(time2Millis));
				}

				moveCount2.setText(formatMoves(moves2));

			}

			if (timer2Countdown != null) {
				timer2Countdown.cancel();
				timer2Countdown = null;
			}
			if (delay2Timer != null) {
				delay2Timer.cancel();
				delay2Timer = null;
			}
		}
	}

	private void resetButtonStyles() {

		// set colors to normal
		timerButton1.setTextColor(getResources()
				.getColor(R.color.defaultTimerButtonTextColor));
		timerButton1.setBackground(getResources().getDrawable(
				normalButtonBackground));

		timerButton2.setTextColor(getResources()
				.getColor(R.color.defaultTimerButtonTextColor));
		timerButton2.setBackground(getResources().getDrawable(
				normalButtonBackground));

		setControlsVisible(false);
	}

	// highlight active button - reset the other
	private void highlightButtons(int playerNum) {
		// playerNum names the player who just pressed, so 1 highlights button 2, whose clock now
		// runs. Under the Maroon theme the active text colour is left unchanged.
		if (playerNum == 1) {

			timerButton2.setBackground(getResources().getDrawable(
					activeButtonBackground));

			if (!AppUtils.themeKey.equalsIgnoreCase("Maroon"))
				timerButton2.setTextColor(Color.WHITE);

			// reset other button layout
			timerButton1.setTextColor(getResources()
					.getColor(R.color.defaultTimerButtonTextColor));
			timerButton1.setBackground(getResources().getDrawable(
					normalButtonBackground));
		} else {

			timerButton1.setBackground(getResources().getDrawable(
					activeButtonBackground));

			if (!AppUtils.themeKey.equalsIgnoreCase("Maroon"))
				timerButton1.setTextColor(Color.WHITE);

			// reset other button layout
			timerButton2.setTextColor(getResources()
					.getColor(R.color.defaultTimerButtonTextColor));
			timerButton2.setBackground(getResources().getDrawable(
					normalButtonBackground));
		}

		setControlsVisible(true);
	}

	// update buttons text - in number format
	private void updateButtonText(int playerNum, long millisLeft) {

		String display = formatTime(millisLeft);

		// As in highlightButtons, playerNum 1 means player 2's clock is running, so button 2 gets
		// the text.
		if (playerNum == 1) {
			timerButton2.setText(display);
		} else {
			timerButton1.setText(display);
		}
	}

	// cancel active timers and delay timers (if any)
	private void cancelTimers() {
		// Nulling each field matters: the start methods build a new countdown only when its field
		// is null.
		if (timer1Countdown != null) {
			timer1Countdown.cancel();
			timer1Countdown = null;
		}
		if (timer2Countdown != null) {
			timer2Countdown.cancel();
			timer2Countdown = null;
		}
		if (delay1Timer != null) {
			delay1Timer.cancel();
			delay1Timer = null;
		}
		if (delay2Timer != null) {
			delay2Timer.cancel();
			delay2Timer = null;
		}
	}

	private void applyButtonColors() {
		// Any theme key other than Blue or Maroon, compared ignoring case, falls back to the
		// orange drawables.
		if (AppUtils.themeKey.equalsIgnoreCase("Blue")) {
			activeButtonBackground = R.drawable.blue_timer_active_button_background;
			normalButtonBackground = R.drawable.blue_timer_normal_button_background;
		} else if (AppUtils.themeKey.equalsIgnoreCase("Maroon")) {
			activeButtonBackground = R.drawable.maroon_timer_active_button_background;
			normalButtonBackground = R.drawable.maroon_timer_normal_button_background;
		} else {
			// default is orange
			activeButtonBackground = R.drawable.orange_timer_active_button_background;
			normalButtonBackground = R.drawable.orange_timer_normal_button_background;
		}

		timerButton1.setBackground(getResources().getDrawable(normalButtonBackground));
		timerButton2.setBackground(getResources().getDrawable(normalButtonBackground));
	}


	// method to format time - in hours, minutes and seconds format
	private String formatTime(long millisUntilFinished) {
		// Splits milliseconds into whole hours, minutes within the hour and seconds within the
		// minute, dropping partial seconds. Example: 3725000 ms gives 1 h, 62 - 60 = 2 min and
		// 3725 - 3720 = 5 s.
		long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
		long minutes = (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS
				.toMinutes(TimeUnit.MILLISECONDS
						.toHours(millisUntilFinished)));
		long timeSeconds = (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES
				.toSeconds(TimeUnit.MILLISECONDS
						.toMinutes(millisUntilFinished)));

		// The hour field is shown only from one hour up; below that ms_format is used.
		if (hours > 0) {
			return String.format(getString(R.string.hms_format), hours, minutes, timeSeconds);
		}

		return String.format(getString(R.string.ms_format), minutes, timeSeconds);
	}

	private String formatMoves(int moves) {
		String moveFormatted = getString(R.string.moves) + ": ";
		moveFormatted += String.valueOf(moves);
		return moveFormatted;
	}

	private void saveState() {
		// With savePending false this call writes nothing and only sets it back to true.
		if (savePending) {

			// Cancelling the timers is what stops the clocks; time1Millis and time2Millis keep the
			// values the last onTick stored.
			cancelTimers();
			resetButtonStyles();

			// get the current timer
			timerStore.open();
			// Type, increment and after-moves are read from the stored running row; these locals
			// hide the timerType and afterMoves fields. The row must exist, which loadRunningTimer
			// sees to.
			Timer currentTimer = timerStore
					.findByName(getString(R.string.running_timer));
			// get the value for timer name, type, moves and interval
			String timerName = getString(R.string.running_timer);
			String timerType = currentTimer.getType();
			int increment = currentTimer.getAdditionTime();
			int afterMoves = currentTimer.getAfterMoves();
			// timer one
			int hours1 = (time1Millis / 1000) / 3600;
			int minutes1 = ((time1Millis / 1000) / 60) % 60;
			int seconds1 = (time1Millis / 1000) % 60;
			// timer two
			int hours2 = (time2Millis / 1000) / 3600;
			int minutes2 = ((time2Millis / 1000) / 60) % 60;
			int seconds2 = (time2Millis / 1000) % 60;

			// update database
			timerStore.delete(
					timerStore.findByName(getString(R.string.running_timer)));

			// The running row is replaced by deleting it and inserting a new one under the same
			// name.
			timerStore.insert(timerName, timerType,
					hours1, minutes1, seconds1,
					hours2, minutes2, seconds2,
					increment, afterMoves, moves1, moves2);
			timerStore.close();

		} else {
			savePending = true;
		}
	}

	/**
	 * openSettings closes through here and so saves; the quit dialog calls super.finish directly
	 * instead.
	 */
	@Override
	public void finish() {
		saveState();
		super.finish();
	}

	/**
	 * Saving first also stops the clocks, so the game stays paused while the quit dialog is open
	 * and after No is chosen.
	 */
	@Override
	public void onBackPressed() {

		Log.i("InterstitialAd", "Back click");
		saveState();
		showQuitDialog();

	}

	/**
	 * setTheme comes before super.onCreate so the style applies; the screen is kept on for the
	 * game, and initViews must precede setListeners and applyButtonColors, which use the views and
	 * theme key it sets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main);

		initViews();
		setListeners();

		// set timer button text
		timerButton1.setText(formatTime(time1Millis));
		timerButton2.setText(formatTime(time2Millis));

		moveCount1.setText(formatMoves(moves1));
		moveCount2.setText(formatMoves(moves2));

		applyButtonColors();
	}

	/**
	 * Releases the five sound players and the ad manager.
	 */
	@Override
	protected void onDestroy() {
		player1Tick.release();
		player2Tick.release();
		player1Warning.release();
		player2Warning.release();
		timeUpBeep.release();
		AdManager.getInstance().release();
		super.onDestroy();
	}

	/**
	 * Leaving the screen saves the game and, through cancelTimers in saveState, stops the clocks.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		saveState();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
