package com.tortavel.illuminationcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsActivityTest {

    @Test
    public void savesEveryControl() {
        GeneralSettingsActivity activity = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
        Host.idle();
        ((Spinner) activity.findViewById(R.id.DeviceSpinner)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.IntensitySpinner)).setSelection(3);
        ((Spinner) activity.findViewById(R.id.TimeoutSpinner)).setSelection(4);
        ((Spinner) activity.findViewById(R.id.AndroidLedModeSpinner)).setSelection(2);
        Host.idle();
        for (int id : new int[] {R.id.QuickStopEnabledCB, R.id.ScreenOnNoBlinkEnabledCB, R.id.DontShowStatusBarIconCB,
                R.id.JellyBeanLedBarFixCB, R.id.StatusBarDebugInfoCB}) {
            ((CheckBox) activity.findViewById(id)).performClick();
        }

        SharedPreferences settings = Host.settings();
        assertEquals(1, settings.getInt("ledNum", -1));
        assertEquals(3, settings.getInt("intensityIndex", -1));
        assertEquals(4, settings.getInt("timeoutIndex", -1));
        assertEquals(2, settings.getInt("androidLedMode", -1));
        for (String key : new String[] {"quickStopEnabled", "screenOnNoBlink", "dontShowStatusBarIcon",
                "useJellyBeanLedBarFix", "enableStatusBarDebugInfo"}) {
            assertTrue(key, settings.getBoolean(key, false));
        }
        assertTrue(IlluminationControlActivity.sUseJellyBeanLedBarFix);
        assertTrue(Host.startedClasses().contains(".BackgroundService"));
        assertEquals(activity.getString(R.string.ScreenOnNoBlinkWarning),
                ShadowAlertDialog.getLatestAlertDialog() == null ? null
                        : org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
