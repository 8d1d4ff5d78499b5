/*
 * Robolectric tests for GeneralSettingsActivity. The screen's spinners and checkboxes are driven
 * directly, and the tests check the saved preferences, the warning dialogs, the reopened state and
 * the intensity test light through Host's collected illumination intents.
 */
package com.tortavel.illuminationcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsActivityTest {

    @After
    public void tearDown() {
        // Saving copies a setting into this static field, so it is reset for the next test.
        IlluminationControlActivity.sUseJellyBeanLedBarFix = false;
    }

    /**
     * Opens the screen and picks the device and intensity positions. The looper is idled around
     * the picks so queued work settles.
     */
    private static GeneralSettingsActivity openWithDevice(int device, int intensity) {
        GeneralSettingsActivity activity = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
        Host.idle();
        ((Spinner) activity.findViewById(R.id.DeviceSpinner)).setSelection(device);
        ((Spinner) activity.findViewById(R.id.IntensitySpinner)).setSelection(intensity);
        Host.idle();
        return activity;
    }

    @Test
    public void savesEveryControlAndWarns() {
        GeneralSettingsActivity activity = openWithDevice(1, 3);
        ((Spinner) activity.findViewById(R.id.TimeoutSpinner)).setSelection(4);
        ((Spinner) activity.findViewById(R.id.AndroidLedModeSpinner)).setSelection(2);
        Host.idle();
        ((CheckBox) activity.findViewById(R.id.QuickStopEnabledCB)).performClick();
        // Turning on quick stop shows its warning.
        assertEquals(activity.getString(R.string.QuickStopWarning),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        for (int id : new int[] {R.id.ScreenOnNoBlinkEnabledCB, R.id.DontShowStatusBarIconCB,
                R.id.JellyBeanLedBarFixCB, R.id.StatusBarDebugInfoCB}) {
            ((CheckBox) activity.findViewById(id)).performClick();
        }
        // The screen-on-no-blink warning is still the latest dialog after the other three
        // checkboxes.
        assertEquals(activity.getString(R.string.ScreenOnNoBlinkWarning),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        SharedPreferences settings = Host.settings();
        // The device spinner position is saved as ledNum.
        assertEquals(1, settings.getInt("ledNum", -1));
        assertEquals(3, settings.getInt("intensityIndex", -1));
        assertEquals(4, settings.getInt("timeoutIndex", -1));
        assertEquals(2, settings.getInt("androidLedMode", -1));
        for (String key : new String[] {"quickStopEnabled", "screenOnNoBlink", "dontShowStatusBarIcon",
                "useJellyBeanLedBarFix", "enableStatusBarDebugInfo"}) {
            assertTrue(key, settings.getBoolean(key, false));
        }
        assertTrue(IlluminationControlActivity.sUseJellyBeanLedBarFix);
        // Saving starts BackgroundService, so the service reloads the settings.
        assertTrue(Host.startedClasses().contains(".BackgroundService"));
    }

    @Test
    public void reopeningShowsAndKeepsSavedSettings() {
        Host.settings().edit().putInt("ledNum", 1).putInt("intensityIndex", 3).putInt("timeoutIndex", 4)
                .putInt("androidLedMode", 1).putBoolean("quickStopEnabled", true).commit();
        GeneralSettingsActivity activity = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
        Host.idle();

        int[] spinners = {R.id.DeviceSpinner, R.id.IntensitySpinner, R.id.TimeoutSpinner, R.id.AndroidLedModeSpinner};
        String[] keys = {"ledNum", "intensityIndex", "timeoutIndex", "androidLedMode"};
        int[] saved = {1, 3, 4, 1};
        for (int i = 0; i < keys.length; i++) {
            // Each spinner shows the saved value, and opening the screen does not overwrite it.
            assertEquals(keys[i], saved[i], ((Spinner) activity.findViewById(spinners[i])).getSelectedItemPosition());
            assertEquals(keys[i], saved[i], Host.settings().getInt(keys[i], -1));
        }
        assertTrue(((CheckBox) activity.findViewById(R.id.QuickStopEnabledCB)).isChecked());
        assertTrue(Host.settings().getBoolean("quickStopEnabled", false));
    }

    @Test
    public void intensityTestLightsSelectedLedWhileButtonLedIsDark() {
        GeneralSettingsActivity activity = openWithDevice(1, 3);
        // Clears earlier intents, so only those sent by the test button count.
        Host.sonyIntents();
        Host.withText(activity.getWindow().getDecorView(), activity.getString(R.string.TestIntensity)).performClick();

        List<Intent> sony = Host.sonyIntents();
        // The button LED is darkened first with color 0, then the RGB LED is lit for 5000 ms.
        assertEquals(2, sony.size());
        assertEquals(Host.SONY + "extra.value.BUTTON_2", Host.extra(sony.get(0), "LED_ID"));
        assertEquals("0", Host.extra(sony.get(0), "LED_COLOR"));
        assertEquals(Host.SONY + "extra.value.BUTTON_RGB", Host.extra(sony.get(1), "LED_ID"));
        assertEquals(String.valueOf(0xFF222222), Host.extra(sony.get(1), "LED_COLOR"));
        assertEquals("5000", Host.extra(sony.get(1), "LED_ON_TIME"));
    }
}
