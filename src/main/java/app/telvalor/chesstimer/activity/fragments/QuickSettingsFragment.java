/*
 * Provides the quick-settings page: a mode spinner, two time fields for the two sides, an addition
 * or delay amount, and a move count. When the view is created, it opens a CurrentTimerDao just
 * long enough to prefill the pickers and fields from the stored running-timer row, then closes it.
 * The start button writes the inputs as two identical rows, the start and running timers, after
 * deleting all existing rows, and then launches MainActivity. buildTimerFromInputs gives
 * SettingsActivity the same values as an unsaved Timer. Times are always read from the picker
 * dialogs, not from the text in the fields.
 */
package app.telvalor.chesstimer.activity.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.telvalor.chesstimer.R;
import app.telvalor.chesstimer.activity.MainActivity;
import app.telvalor.chesstimer.utils.TimePicker;
import app.telvalor.chesstimer.utils.TimePickerDialog;
import app.db.CurrentTimerDao;
import app.db.model.Timer;

public class QuickSettingsFragment extends Fragment {
    private EditText mainTimeEdit;
    private EditText secondTimeEdit;
    private EditText additionTimeEdit;
    private EditText afterMovesEdit;
    /**
     * The picker dialogs hold the chosen times; the two time fields only display their getTimeText
     * output.
     */
    private TimePickerDialog mainTimePicker;
    private TimePickerDialog secondTimePicker;
    private Spinner modeSpinner;
    private TextView additionLabel;
    private Button startButton;
    /**
     * Opened in bindViews for the prefill and again inside the start button's click, and closed
     * after each use.
     */
    private CurrentTimerDao timerController;

    /**
     * Creates both picker dialogs at 0:00:00. If a running-timer row exists, it loads that row's
     * first and second times, its mode, and any nonzero addition and move values into the pickers
     * and fields. It must run after bindViews has found the views and opened timerController. A
     * zero addition or move count leaves its field empty, and an empty field parses back to 0.
     */
    private void setupTimePickers() {
        // Init Main Time Picker
        mainTimePicker = new TimePickerDialog(getContext(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {

                    }
                }
                , 0, 0, 0);
        Timer timer = timerController.findByName(getString(R.string.running_timer));
        if (timer != null) {
            mainTimePicker.getTimePicker().setCurrentHour(timer.getHour1());
            mainTimePicker.getTimePicker().setCurrentMinute(timer.getMinute1());
            mainTimePicker.getTimePicker().setCurrentSecond(timer.getSecond1());
            mainTimeEdit.setText(mainTimePicker.getTimeText());

            // Mode matching ignores case; any type not equal to the default type selects position
            // 1, the delay mode.
            if (timer.getType().equalsIgnoreCase(getString(R.string.timer_default_type))) {
                modeSpinner.setSelection(0);
                additionLabel.setText(getString(R.string.addition_time_label));
            } else {
                modeSpinner.setSelection(1);
                additionLabel.setText(getString(R.string.delay_time_label));
            }

            if (timer.getAdditionTime() > 0) {
                additionTimeEdit.setText("" + timer.getAdditionTime());
            }
            if (timer.getAfterMoves() > 0) {
                afterMovesEdit.setText("" + timer.getAfterMoves());
            }

        }
        // Confirming the main time also copies it into the second picker and field, so both sides
        // start equal until the second time is set on its own.
        mainTimePicker.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TimePicker mainPicker = mainTimePicker.getTimePicker();
                        TimePicker secondPicker = secondTimePicker.getTimePicker();
                        mainPicker.clearFocus();
                        mainTimeEdit.setText(mainTimePicker.getTimeText());
                        secondTimeEdit.setText(mainTimePicker.getTimeText());
                        secondPicker.setCurrentHour(mainPicker.getCurrentHour());
                        secondPicker.setCurrentMinute(mainPicker.getCurrentMinute());
                        secondPicker.setCurrentSecond(mainPicker.getCurrentSeconds());
                    }
                });
        mainTimePicker.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        // Tapping a field opens its picker; the field's text changes only through that picker's OK
        // button.
        mainTimeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainTimePicker.show();
            }
        });

        // Init Second Time Picker
        secondTimePicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {

            }
        }, 0, 0, 0);
        if (timer != null) {
            secondTimePicker.getTimePicker().setCurrentHour(timer.getHour2());
            secondTimePicker.getTimePicker().setCurrentMinute(timer.getMinute2());
            secondTimePicker.getTimePicker().setCurrentSecond(timer.getSecond2());
            secondTimeEdit.setText(secondTimePicker.getTimeText());
        }
        // Confirming the second time changes only the second side.
        secondTimePicker.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                TimePicker picker = secondTimePicker.getTimePicker();
                picker.clearFocus();
                secondTimeEdit.setText(secondTimePicker.getTimeText());
            }
        });
        secondTimePicker.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        secondTimeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondTimePicker.show();
            }
        });
    }

    /**
     * Finds every view first, because the setup methods below use them. timerController stays open
     * only while these setup calls run, which is when setupTimePickers reads the stored row.
     */
    private void bindViews(View view) {
        modeSpinner = (Spinner) view.findViewById(R.id.mode);
        mainTimeEdit = (EditText) view.findViewById(R.id.timerEdit1);
        secondTimeEdit = (EditText) view.findViewById(R.id.timerEdit2);
        additionLabel = (TextView) view.findViewById(R.id.additionTime);
        additionTimeEdit = (EditText) view.findViewById(R.id.additionTimeEdit);
        afterMovesEdit = (EditText) view.findViewById(R.id.afterMovesEdit);
        startButton = (Button) view.findViewById(R.id.startButtonInQuickSettings);

        timerController = new CurrentTimerDao(getContext());
        timerController.open();

        setupModeSpinner();
        setupTimePickers();
        setupStartButton();
        timerController.close();
    }

    /**
     * Position 0 labels the extra-time field as addition time and any other position as delay
     * time. Only the label changes here; the type string is chosen when a timer is built.
     */
    private void setupModeSpinner() {
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    additionLabel.setText(R.string.addition_time_label);
                } else {
                    additionLabel.setText(R.string.delay_time_label);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * On start, blank or non-numeric addition and move fields count as 0. All stored rows are
     * deleted, then two rows with the same values are inserted, named start timer and running
     * timer, with both trailing values 0. MainActivity is then started and the host activity
     * finished.
     */
    private void setupStartButton() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePicker mainPicker = mainTimePicker.getTimePicker();
                TimePicker secondPicker = secondTimePicker.getTimePicker();
                String type = modeSpinner.getSelectedItemPosition() == 0 ? getString(R.string.timer_default_type) : getString(R.string.timer_delay_type);

                int addition = 0;
                try {
                    addition = Integer.parseInt(additionTimeEdit.getText().toString());
                } catch (NumberFormatException ignored) {
                }

                int afterMove = 0;
                try {
                    afterMove = Integer.parseInt(afterMovesEdit.getText().toString());
                } catch (NumberFormatException ignored) {
                }

                // Reopened here because bindViews closed the DAO after prefilling.
                timerController.open();
                timerController.deleteAll();
                timerController.insert(getString(R.string.start_timer), type,
                        mainPicker.getCurrentHour(), mainPicker.getCurrentMinute(), mainPicker.getCurrentSeconds(),
                        secondPicker.getCurrentHour(), secondPicker.getCurrentMinute(), secondPicker.getCurrentSeconds(),
                        addition, afterMove, 0, 0
                );

                timerController.insert(getString(R.string.running_timer), type,
                        mainPicker.getCurrentHour(), mainPicker.getCurrentMinute(), mainPicker.getCurrentSeconds(),
                        secondPicker.getCurrentHour(), secondPicker.getCurrentMinute(), secondPicker.getCurrentSeconds(),
                        addition, afterMove, 0, 0
                );
                timerController.close();
                Intent intent = new Intent(getContext(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quick_settings, container, false);
        bindViews(view);

        return view;
    }

    /**
     * Returns a new, unsaved Timer with no name, built from the current inputs using the same
     * parsing and type choice as the start button. It reads the picker dialogs, so onCreateView
     * must have run first; SettingsActivity calls it from its add-timer dialog.
     */
    public Timer buildTimerFromInputs() {
        Timer timer = new Timer();
        TimePicker picker = mainTimePicker.getTimePicker();

        timer.setHour1(picker.getCurrentHour());
        timer.setMinute1(picker.getCurrentMinute());
        timer.setSecond1(picker.getCurrentSeconds());

        picker = secondTimePicker.getTimePicker();
        timer.setHour2(picker.getCurrentHour());
        timer.setMinute2(picker.getCurrentMinute());
        timer.setSecond2(picker.getCurrentSeconds());

        int addition = 0;
        try {
            addition = Integer.parseInt(additionTimeEdit.getText().toString());
        } catch (NumberFormatException ignored) {
        }
        timer.setAdditionTime(addition);

        int afterMoves = 0;
        try {
            afterMoves = Integer.parseInt(afterMovesEdit.getText().toString());
        } catch (NumberFormatException ignored) {
        }

        String type = modeSpinner.getSelectedItemPosition() == 0 ? getString(R.string.timer_default_type) : getString(R.string.timer_delay_type);
        timer.setType(type);
        timer.setAfterMoves(afterMoves);

        return timer;
    }
}
