/*
 * Checks that the night mode times are picked, saved, shown and reset. The test opens the main
 * screen, clicks its night mode row and checks which activity is started, then builds that
 * settings activity itself, since Robolectric does not launch started activities. Times are chosen
 * through the time picker dialogs, read back from the shared settings and from the buttons, and
 * the main screen is paused and resumed so its summary rereads them.
 */
package com.tortavel.illuminationcontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NightModeSettingsActivityTest {

    /**
     * The click opens a time picker, which is the latest dialog; pressing its positive button is
     * what commits the chosen time.
     */
    private static void pick(Button button, int hour, int minute) {
        button.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Formats the time in the default locale's short style, as the activity shows it, so the
     * checks hold in any locale.
     */
    private static String time(int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(cal.getTime());
    }

    @Test
    public void fromToAndResetAreSavedAndSummarized() {
        ActivityController<IlluminationControlActivity> main =
                Robolectric.buildActivity(IlluminationControlActivity.class).setup();
        // The search is limited to the general settings section.
        ConfigItemSummary summary = Host.row(main.get().findViewById(R.id.GeneralSettings),
                main.get().getString(R.string.NightMode));
        summary.performClick();
        assertEquals(NightModeSettingsActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

        NightModeSettingsActivity activity = Robolectric.buildActivity(NightModeSettingsActivity.class).setup().get();
        Button from = (Button) activity.findViewById(R.id.NightModeFrom);
        Button to = (Button) activity.findViewById(R.id.NightModeTo);
        pick(from, 22, 30);
        pick(to, 6, 15);
        assertEquals(22, Host.settings().getInt("nightModeFromHour", -1));
        assertEquals(30, Host.settings().getInt("nightModeFromMinute", -1));
        assertEquals(6, Host.settings().getInt("nightModeToHour", -1));
        assertEquals(15, Host.settings().getInt("nightModeToMinute", -1));
        assertEquals(time(6, 15), to.getText().toString());
        main.pause().resume();
        // The summary shows the start and end times joined by a dash.
        assertEquals(time(22, 30) + " - " + time(6, 15), summary.mConfigInfo.getText().toString());

        Host.withText(activity.getWindow().getDecorView(), activity.getString(R.string.Reset)).performClick();
        // Reset writes zero to the stored hour and minute keys rather than removing them, since -1
        // would show a missing key.
        assertEquals(0, Host.settings().getInt("nightModeFromHour", -1));
        assertEquals(0, Host.settings().getInt("nightModeToMinute", -1));
        assertEquals(time(0, 0), from.getText().toString());
        main.pause().resume();
        // With both times at midnight the summary reads as disabled.
        assertEquals(activity.getString(R.string.Disabled), summary.mConfigInfo.getText().toString());
    }
}
