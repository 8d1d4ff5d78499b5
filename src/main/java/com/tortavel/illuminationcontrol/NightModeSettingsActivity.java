/*
 * Lets the user pick the start and end of a night mode window as hour and minute, stored as four
 * ints in the IlluminationControlSettings preferences. onCreate looks up both buttons before
 * calling loadSettings, because loadSettings ends in setTexts, which writes both button labels.
 * Each time picker callback and the reset handler use the same order: update the fields, refresh
 * the labels, then saveSettings, which commits the four keys and starts BackgroundService.
 */
package com.tortavel.illuminationcontrol;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class NightModeSettingsActivity extends Activity {
    View mSettingsView;
    /**
     * Window fields hold an hour from 0 to 23 and a minute from 0 to 59, as the time picker
     * reports them; all four start at 0, matching the preference defaults.
     */
    int mFromHour = 0;
    int mFromMinute = 0;
    int mToHour = 0;
    int mToMinute = 0;
    Button mFromButton = null;
    Button mToButton = null;
    TimePickerDialog mFromTimePicker = null;
    TimePickerDialog mToTimePicker = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSettingsView = inflater.inflate(R.layout.nightmode_settings, null);
        setContentView(mSettingsView);

        mFromButton = (Button) mSettingsView.findViewById(R.id.NightModeFrom);
        mToButton = (Button) mSettingsView.findViewById(R.id.NightModeTo);

        loadSettings();
    }

    /**
     * commit() writes synchronously, so the four values are stored before the service start is
     * requested; the keys must stay identical to those read in loadSettings and NightModeSummary.
     */
    void saveSettings() {
        SharedPreferences settings = getSharedPreferences(
                "IlluminationControlSettings",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("nightModeFromHour", mFromHour);
        editor.putInt("nightModeFromMinute", mFromMinute);
        editor.putInt("nightModeToHour", mToHour);
        editor.putInt("nightModeToMinute", mToMinute);
        editor.commit();

        startBackgroundService();
    }

    private void startBackgroundService() {
        Intent intent = new Intent(this, BackgroundService.class);
        startService(intent);
    }

    void loadSettings() {
        SharedPreferences settings = getSharedPreferences(
                "IlluminationControlSettings",
                MODE_PRIVATE);
        // Missing keys read as 0, so a fresh install has both start and end at midnight.
        mFromHour = settings.getInt("nightModeFromHour", 0);
        mFromMinute = settings.getInt("nightModeFromMinute", 0);
        mToHour = settings.getInt("nightModeToHour", 0);
        mToMinute = settings.getInt("nightModeToMinute", 0);

        setTexts();
    }

    private void setTexts() {
        DateFormat formater = DateFormat.getTimeInstance(DateFormat.SHORT);
        // The calendar starts at the current date and time, and only the hour and minute are
        // overwritten; the short locale format then shows just the time, so hour 22 and minute 30
        // become "22:30" or "10:30 PM". The same instance is reused for the second label.
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, mFromHour);
        cal.set(Calendar.MINUTE, mFromMinute);
        mFromButton.setText(formater.format(cal.getTime()));
        cal.set(Calendar.HOUR_OF_DAY, mToHour);
        cal.set(Calendar.MINUTE, mToMinute);
        mToButton.setText(formater.format(cal.getTime()));
    }

    public void onFromButtonClicked(View v) {
        // The dialog opens at the stored start time and uses 24-hour mode when the system setting
        // asks for it; the fields change only when the user confirms a time.
        new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hour, int min) {
                        mFromHour = hour;
                        mFromMinute = min;
                        setTexts();
                        saveSettings();
                    }
                }, mFromHour, mFromMinute, android.text.format.DateFormat.is24HourFormat
                (this)).show();
    }

    public void onToButtonClicked(View v) {
        new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hour, int min) {
                        mToHour = hour;
                        mToMinute = min;
                        setTexts();
                        saveSettings();
                    }
                }, mToHour, mToMinute, android.text.format.DateFormat.is24HourFormat(this)).show();
    }

    public void onResetButtonClicked(View v) {
        // Equal start and end times are the state that NightModeSummary shows as disabled.
        mFromHour = mFromMinute = mToHour = mToMinute = 0;
        setTexts();
        saveSettings();
    }
}
