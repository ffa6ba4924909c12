/*
 * Shows the saved timers in a list, tracks one selected timer, and starts a game with it. The rows
 * come from the host SettingsActivity's open TimerDao, so this fragment works only inside that
 * activity. The activity in turn uses getSelectedTimer and getTimerAdapter to delete rows and to
 * append new ones.
 */
package app.telvalor.chesstimer.activity.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.telvalor.chesstimer.R;
import app.telvalor.chesstimer.activity.MainActivity;
import app.telvalor.chesstimer.activity.SettingsActivity;
import app.telvalor.chesstimer.utils.AppUtils;
import app.db.CurrentTimerDao;
import app.db.model.Timer;
import app.ui.TimerAdapter;

import java.util.List;

public class TimerListFragment extends Fragment {
    private ListView timerListView;
    /**
     * The last clicked row; null until a row is clicked.
     */
    private Timer selectedTimer;
    private CurrentTimerDao timerController;
    private TimerAdapter timerAdapter;

    private Button startButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.timer_list, container, false);
        startButton = (Button) view.findViewById(R.id.startButtonClockList);
        // With a selection, it replaces all current-timer rows with two copies of the selected
        // timer, named start timer and running timer, then opens MainActivity and finishes the
        // host. Without a selection, it shows a notice.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedTimer != null) {
                    timerController = new CurrentTimerDao(getContext());
                    timerController.open();
                    timerController.deleteAll();
                    timerController.insert(
                            getString(R.string.start_timer),
                            selectedTimer.getType(),
                            selectedTimer.getHour1(),
                            selectedTimer.getMinute1(),
                            selectedTimer.getSecond1(),
                            selectedTimer.getHour2(),
                            selectedTimer.getMinute2(),
                            selectedTimer.getSecond2(),
                            selectedTimer.getAdditionTime(),
                            selectedTimer.getAfterMoves(),
                            0, 0
                    );
                    timerController.insert(
                            getString(R.string.running_timer),
                            selectedTimer.getType(),
                            selectedTimer.getHour1(),
                            selectedTimer.getMinute1(),
                            selectedTimer.getSecond1(),
                            selectedTimer.getHour2(),
                            selectedTimer.getMinute2(),
                            selectedTimer.getSecond2(),
                            selectedTimer.getAdditionTime(),
                            selectedTimer.getAfterMoves(),
                            0, 0
                    );
                    timerController.close();
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    AppUtils.showNotifyDialog(getActivity(), getString(R.string.no_timer_selected));
                }
            }
        });

        timerListView = (ListView) view.findViewById(R.id.clockListView);
        // The cast requires the host to be SettingsActivity, with its DAO already open.
        List<Timer> list = ((SettingsActivity) getActivity()).getClockManager().findAll();
        timerAdapter = new TimerAdapter((Activity) getContext(), list);
        timerListView.setAdapter(timerAdapter);
        // Every row's selected flag is cleared before the clicked row's is set, so after each
        // click only that row is marked. notifyDataSetChanged then redraws the marks.
        timerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               for (int index = 0; index < timerListView.getCount(); ++index) {
                   Timer t = (Timer) timerListView.getItemAtPosition(index);
                   t.setSelected(false);
               }
                selectedTimer = (Timer) timerListView.getItemAtPosition(i);
                selectedTimer.setSelected(true);
                timerAdapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    public Timer getSelectedTimer() {
        return selectedTimer;
    }

    public TimerAdapter getTimerAdapter() {
        return timerAdapter;
    }
}
