/*
 * Checks how ConfigData builds a notification's settings from stored preferences: its defaults,
 * per-key overrides and the conversion of an old enabled flag. It also checks that the colour,
 * blink, timeout, device and LED-mode tables in code agree with the string arrays their spinners
 * show. Each test writes preferences through Host.settings() and then reads a fresh ConfigData.
 */
package com.tortavel.illuminationcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Robolectric's application, used by every test for ConfigData lookups and resources.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void configDataDefaultsAndLedlessColour() {
        // With nothing stored, "sms" is disabled, uses colour position 6 for both the bar and the
        // Android LED, has blink position 0 and keeps blinking when the user is present.
        ConfigData config = ConfigData.getConfigData(mContext, "sms");
        assertFalse(config.isEnabled());
        assertEquals(6, config.illuminationColor);
        assertEquals(6, config.androidLedColor);
        assertEquals(0, config.blinkPos);
        assertFalse(config.stopAtUserPresent);

        Host.settings().edit().putInt("smsColorPos", 2).commit();
        assertEquals(2, ConfigData.getConfigData(mContext, "sms").illuminationColor);
        // Selecting the white illumination bar device forces the colour back to position 6 even
        // though smsColorPos still holds 2.
        Host.settings().edit().putInt("ledNum", IlluminationControlActivity.DEVICE_ILLUMINATION_BAR_WHITE).commit();
        assertEquals(6, ConfigData.getConfigData(mContext, "sms").illuminationColor);
    }

    @Test
    public void oldEnabledKeyBecomesIlluminationBarOnce() {
        // Only the old smsEnabled key is set; reading the config turns it into notification type
        // 1, keeps blink position 4, removes the old key and starts the background service.
        Host.settings().edit().putBoolean("smsEnabled", true).putInt("smsBlinkPos", 4).commit();
        ConfigData config = ConfigData.getConfigData(mContext, "sms");
        assertEquals(ConfigData.NOTIFICATION_TYPE_ILLUMINATION_BAR, config.notificationType);
        assertEquals(4, config.blinkPos);
        assertEquals(1, Host.settings().getInt("smsNotificationType", 0));
        assertEquals(4, Host.settings().getInt("smsBlinkPos", 0));
        assertFalse(Host.settings().contains("smsEnabled"));
        assertTrue(Host.startedClasses().contains(".BackgroundService"));
    }

    @Test
    public void colourAndBlinkTablesMatchTheirSpinners() {
        Resources res = mContext.getResources();
        String[] colors = res.getStringArray(R.array.Colors);
        assertEquals(7, colors.length);
        assertEquals("White", colors[IlluminationControlActivity.sWhitePos]);
        // Colour position and intensity index combine, e.g. position 0 at intensity 6 gives opaque
        // pure red and position 6 at the highest intensity gives opaque white.
        assertEquals(0xFFFF0000, IlluminationControlActivity.getColorFromPosition(0, 6));
        assertEquals(0xFF111100, IlluminationControlActivity.getColorFromPosition(3, 2));
        assertEquals(0xFF040004, IlluminationControlActivity.getColorFromPosition(5, 0));
        assertEquals(0xFFFFFFFF, IlluminationControlActivity.getColorFromPosition(6, res.getStringArray(R.array.IntensityList).length - 1));

        // Ten blink rates exist, so position 10 is past the table and yields an off time of 0, the
        // same as position 0.
        assertEquals(10, res.getStringArray(R.array.BlinkRate).length);
        assertEquals(0, IlluminationControlActivity.getBlinkTimeFromPosition(0).offTime);
        assertEquals(5000, IlluminationControlActivity.getBlinkTimeFromPosition(5).offTime);
        assertEquals(300, IlluminationControlActivity.getBlinkTimeFromPosition(9).offTime);
        assertEquals(0, IlluminationControlActivity.getBlinkTimeFromPosition(10).offTime);
        // The test blink time is derived from the blink settings: 5000 ms for position 2 and 14000
        // ms for position 5.
        assertEquals(5000, IlluminationControlActivity.getTestBlinkTime(IlluminationControlActivity.getBlinkTimeFromPosition(2)));
        assertEquals(14000, IlluminationControlActivity.getTestBlinkTime(IlluminationControlActivity.getBlinkTimeFromPosition(5)));

        assertEquals(BackgroundService.LIGHT_TIMES_MS.length, res.getStringArray(R.array.TimeoutList).length);
        // DEVICE_OTHER and ANDROID_LED_MODE_STATUS_BAR must be the last index of their arrays,
        // hence the +1.
        assertEquals(IlluminationControlActivity.DEVICE_OTHER + 1, res.getStringArray(R.array.Devices).length);
        assertEquals(GeneralSettingsActivity.ANDROID_LED_MODE_STATUS_BAR + 1, res.getStringArray(R.array.AndroidLedModeList).length);
    }
}
