/*
 * Hosts two swipeable tabs, quick settings and a saved-timer list, and routes the toolbar actions
 * between them. onCreate builds the pager, then opens the TimerDao and SettingsDao that both tab
 * actions write through. It then bumps a stored launch counter, which together with a stored rated
 * flag and a prompt counter decides when the rating dialog appears. The update item adds a timer
 * built from the quick-settings inputs when page 0 is showing and deletes the list's selected
 * timer otherwise; a second item edits the stored theme name. Both DAOs stay open until onDestroy.
 */
package app.telvalor.chesstimer.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.telvalor.chesstimer.R;
import app.telvalor.chesstimer.activity.fragments.QuickSettingsFragment;
import app.telvalor.chesstimer.activity.fragments.TimerListFragment;
import app.telvalor.chesstimer.utils.AppUtils;
import app.db.SettingsDao;
import app.db.TimerDao;
import app.db.model.Setting;
import app.db.model.Timer;

import com.google.android.material.tabs.TabLayout;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Theme index picked in the theme dialog: the radio listener updates it and the OK button
     * reads it.
     */
    private int themeIndex = 0;
    /**
     * Both fragment fields are first set in setupPager and reassigned by
     * SettingsPagerAdapter.instantiateItem, so they track the pages actually displayed.
     */
    private QuickSettingsFragment quickSettingsFragment;
    private TimerListFragment timerListFragment;
    private TimerDao timerDao;
    private SettingsDao settingsStore;
    /**
     * Captured in onCreateOptionsMenu so onPageSelected can swap the toolbar icon.
     */
    private Menu menu;
    /**
     * Set by updateLaunchCount: 0 on the first run, then one more on each onCreate, capped at
     * 10000.
     */
    private int launchCount;
    private boolean rated;

    /**
     * Returns how many times promptForRating has shown the dialog. No stored row gives 0. A row
     * whose value isn't an integer gives 10, which is at or above promptForRating's limit of 2, so
     * the dialog is then not shown.
     */
    private int getRatePromptCount() {
        Setting setting = settingsStore.findByName(AppUtils.showRateTimesKey);
        if (setting == null)
            return 0;

        int count = 10;
        try {
            count = Integer.parseInt(setting.getValue());
        } catch (NumberFormatException ignored) {
        }

        return count;
    }

    /**
     * The app counts as rated only when the stored value equals "RATED" exactly, as written by the
     * dialog's positive button; a missing row means not rated.
     */
    private void loadRatedState() {
        Setting setting = settingsStore.findByName(AppUtils.showRateKey);
        rated = setting != null && setting.getValue().equals("RATED");
    }

    /**
     * Increments the persisted launch counter once per onCreate. With no stored row it writes 0
     * and leaves launchCount at 0. Otherwise it adds one to the stored number, treating an
     * unparsable value as 0, and caps the result at 10000. Example: stored "3" becomes 4, and
     * stored "abc" becomes 1.
     */
    private void updateLaunchCount() {
        Setting setting = settingsStore.findByName(AppUtils.launchTimesKey);
        int count = 0;

        if (setting == null) {
            settingsStore.insert(AppUtils.launchTimesKey, "" + (launchCount = 0));
            return;
        }

        try {
            count = Integer.parseInt(setting.getValue());
        } catch (NumberFormatException ignored) {
        }

        launchCount = Math.min(10000, count + 1);
        // The row is replaced by a delete followed by an insert, the same pattern every stored
        // setting in this class uses.
        settingsStore.delete(setting);
        settingsStore.insert(AppUtils.launchTimesKey, String.valueOf(launchCount));
    }

    /**
     * Page order matters: onPageSelected and onOptionsItemSelected treat index 0 as quick settings
     * and index 1 as the timer list. The fragment fields are assigned here, so this must run
     * before anything uses them; after a rotation the adapter points them at the restored pages.
     */
    private void setupPager(ViewPager viewPager) {
        SettingsPagerAdapter adapter = new SettingsPagerAdapter(getSupportFragmentManager());
        adapter.addPage(quickSettingsFragment = new QuickSettingsFragment(), this.getString(R.string.quick_settings_tab));
        adapter.addPage(timerListFragment = new TimerListFragment(), this.getString(R.string.timer_list_tab));

        viewPager.setAdapter(adapter);
    }

    /**
     * Shows the rating dialog unless the user has already rated or the dialog has already been
     * shown twice. Each showing stores promptCount + 1: a count of 0 shows the dialog and stores
     * 1, a count of 1 shows it and stores 2, and from then on nothing appears.
     */
    private void promptForRating() {
        if (rated) {
            return;
        }

        int promptCount = getRatePromptCount();
        if (promptCount < 2) {
            AppRate rateDialog = AppRate.with(this);
            rateDialog.setShowLaterButton(false);
            rateDialog.setDebug(false);
            rateDialog.setOnClickButtonListener(new OnClickButtonListener() {
                @Override
                public void onClickButton(int which) {
                    Log.d(MainActivity.class.getName(), Integer.toString(which));
                    // Only the positive (rate) button marks the app as rated. Any other button
                    // lets the prompt appear again until the count reaches 2.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        settingsStore.delete(settingsStore.findByName(AppUtils.showRateKey));
                        settingsStore.insert(AppUtils.showRateKey, "RATED");
                    }
                }
            });
            rateDialog.monitor();
            AppRate.with(this).showRateDialog(this);
            // The counter is bumped right after the dialog is shown, whichever button the user
            // later presses.
            settingsStore.delete(settingsStore.findByName(AppUtils.showRateTimesKey));
            settingsStore.insert(AppUtils.showRateTimesKey, String.valueOf(promptCount + 1));
        }
    }

    /**
     * Builds, but does not show, a non-cancelable dialog asking for a timer name. OK copies the
     * current quick-settings inputs via buildTimerFromInputs, persists them under the typed name
     * through timerDao, and appends the returned Timer to the list page's adapter so it appears
     * without reloading. Both fragment fields must point at live pages when OK is pressed.
     */
    public Dialog createAddTimerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.input_dialog, null);
        builder.setView(view);
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditText editText = (EditText) view.findViewById(R.id.timerNameEdit);
                        String name = editText.getText().toString();
                        Timer currentInputTimer = quickSettingsFragment.buildTimerFromInputs();

                        Timer newTimer = timerDao.insert(name, currentInputTimer.getType(),
                                currentInputTimer.getHour1(), currentInputTimer.getMinute1(),
                                currentInputTimer.getSecond1(), currentInputTimer.getHour2(),
                                currentInputTimer.getMinute2(), currentInputTimer.getSecond2(),
                                currentInputTimer.getAdditionTime(), currentInputTimer.getAfterMoves(), 0 , 0);

                        timerListFragment.getTimerAdapter().add(newTimer);

                        // From the third launch on (launchCount 2 or more), saving a timer is the
                        // second trigger for the rating prompt, besides onCreate's launchCount ==
                        // 1 check on the second launch.
                        if (launchCount > 1) {
                            promptForRating();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setTitle(getString(R.string.add_timer_title))
        ;

        return builder.create();
    }

    /**
     * Builds a single-choice dialog over the theme_list array, preselecting the index that
     * AppUtils.indexOfIgnoreCase returns. themeIndex is reset to that index on each build, so a
     * pick left over from an earlier dialog isn't saved. OK stores the chosen theme's name under
     * the R.string.theme key only when the choice changed and lies in 0 to 2.
     */
    public Dialog createThemeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final CharSequence[] themes = getResources().getStringArray(R.array.theme_list);
        final int checkedItem = AppUtils.indexOfIgnoreCase(AppUtils.themeKey, themes);
        themeIndex = checkedItem;

        builder.setTitle(getString(R.string.select_clock_theme_dialog_title))  // define title of Dialog
                .setSingleChoiceItems(themes, checkedItem,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                themeIndex = which;
                            }
                        }
                )
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (checkedItem != themeIndex && themeIndex < 3 && themeIndex >= 0) {
                            settingsStore.delete(settingsStore.findByName(getString(R.string.theme)));
                            settingsStore.insert(getString(R.string.theme), themes[themeIndex].toString());
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
        ;

        return builder.create();
    }

    public TimerDao getClockManager() {
        return timerDao;
    }

    /**
     * Back returns to MainActivity by starting it and finishing this activity, rather than by
     * leaving the back stack to do so.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * The pager is set up before the DAOs are opened. TimerListFragment reads timerDao through
     * getClockManager while building its view, so that DAO must be open by then. The launch
     * counter is updated before the rated flag is read and the launchCount == 1 check runs; the
     * first launch stores 0, so this check fires on the second launch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("Settings Activity", "" + position);
                // Uses the menu saved in onCreateOptionsMenu. Page 1 shows a delete icon and any
                // other page an add icon, matching what onOptionsItemSelected does for the same
                // item.
                MenuItem item = menu.findItem(R.id.updateTimerItemMenu);
                if (position == 1) {
                    item.setIcon(getResources().getDrawable(R.drawable.baseline_delete_white_18dp));
                } else {
                    item.setIcon(getResources().getDrawable(R.drawable.baseline_add_to_white_18dp));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tabs take their labels from SettingsPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // Kept open for the activity's lifetime: the list page loads its rows through
        // getClockManager, and the add and delete actions write through it.
        timerDao = new TimerDao(this);
        timerDao.open();

        settingsStore = new SettingsDao(this);
        settingsStore.open();

        updateLaunchCount();
        loadRatedState();
        if (launchCount == 1) {
            promptForRating();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the DAOs opened in onCreate before the superclass teardown.
        timerDao.close();
        settingsStore.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Saved for onPageSelected's icon swap.
        this.menu = menu;

        return true;
    }

    /**
     * The update item opens the add dialog on page 0; on the other page it removes the selected
     * timer from both the adapter and the database, or shows a notice when nothing is selected.
     * The list adapter is notified in every branch of that item. Returns true for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.updateTimerItemMenu) {
            if (viewPager.getCurrentItem() == 0) {
                createAddTimerDialog().show();
            } else {
                Timer selectedTimer = timerListFragment.getSelectedTimer();
                if (selectedTimer != null) {
                    timerListFragment.getTimerAdapter().remove(selectedTimer);
                    timerDao.delete(selectedTimer);
                } else {
                    AppUtils.showNotifyDialog(this, getString(R.string.no_timer_selected));
                }
            }
            timerListFragment.getTimerAdapter().notifyDataSetChanged();
        } else if (item.getItemId() == R.id.changeTimerThemesMenu) {
            createThemeDialog().show();
        }

        return true;
    }

    /**
     * Keeps pages and titles in two parallel lists filled by addPage before the adapter is
     * attached, so index i in one matches index i in the other.
     */
    class SettingsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SettingsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Whatever fragment the superclass returns for a position is written back to the
         * activity's fields: position 0 as QuickSettingsFragment and any other position as
         * TimerListFragment. This matches only the two pages that setupPager adds.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                quickSettingsFragment = (QuickSettingsFragment) fragment;
            } else {
                timerListFragment = (TimerListFragment) fragment;
            }
            return fragment;
        }

        public void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
