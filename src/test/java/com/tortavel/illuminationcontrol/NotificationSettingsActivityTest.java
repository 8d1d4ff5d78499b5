/*
 * Checks the screen that sets how one kind of notification is shown: which types it offers, which
 * pane each type shows, what it saves, and what its test buttons send. Each test first writes the
 * device type and the stored settings, then opens the screen through an intent whose extras name
 * the settings prefix and two options, and chooses spinner items by position. Stored values are
 * read back under the prefix, for example "sms" plus "ColorPos". The spinner positions depend on
 * which types are offered, so a position and the saved type value can differ. A shadow replaces
 * the light library in one test so the LED colour can be read back.
 */
package com.tortavel.illuminationcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.tortavel.light.Light;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsActivityTest {

    private static NotificationSettingsActivity open(String prefix, boolean includeAndroidLed, boolean forceStop) {
        // The prefix also serves as the display name; includeAndroidLed and forceStopAtUserPresent
        // are the two switches tested below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationSettingsActivity.class)
                .putExtra("configPrefix", prefix).putExtra("displayName", prefix)
                .putExtra("includeAndroidLed", includeAndroidLed).putExtra("forceStopAtUserPresent", forceStop);
        NotificationSettingsActivity activity =
                Robolectric.buildActivity(NotificationSettingsActivity.class, intent).setup().get();
        // Runs the work the spinners posted while the screen was set up, so the first pane is in
        // place before the test goes on.
        Host.idle();
        return activity;
    }

    /**
     * Reads the type labels in spinner order, so a list index is a spinner position.
     */
    private static List<String> types(Activity activity) {
        Spinner spinner = (Spinner) activity.findViewById(R.id.NotificationTypeSpinner);
        List<String> types = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            types.add(spinner.getItemAtPosition(i).toString());
        }
        return types;
    }

    static void selectType(Activity activity, String type) {
        // A label that is not offered gives index -1.
        select(activity, R.id.NotificationTypeSpinner, types(activity).indexOf(type));
    }

    private static void select(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // The spinner reports a new selection through posted work, so the looper is run before the
        // pane or the settings are checked.
        Host.idle();
    }

    private static int saved(String key) {
        // -1 shows a key that was never written.
        return Host.settings().getInt("sms" + key, -1);
    }

    /** A red SMS light blinking 1 s on, 1 s off, of the given type. */
    private static void configureSms(int type) {
        Host.settings().edit().putInt("smsNotificationType", type).putInt("smsColorPos", 0).putInt("smsBlinkPos", 1)
                .putInt("smsAndroidLedColor", 0).putInt("smsAndroidLedBlinkPos", 1).commit();
    }

    @Test
    public void eachTypeShowsItsPaneAndSavesItsValues() {
        // An RGB bar device offers all four types, including the illumination bar.
        Host.settings().edit().putInt("ledNum", IlluminationControlActivity.DEVICE_ILLUMINATION_BAR_RGB).commit();
        NotificationSettingsActivity activity = open("sms", true, false);
        assertEquals(Arrays.asList("Disabled", "Illumination bar", "Android LED", "Camera flash"), types(activity));

        select(activity, R.id.NotificationTypeSpinner, 1);
        // The illumination bar pane uses its own colour spinner; the LED pane's spinner is not in
        // the view tree at all.
        assertNull(activity.findViewById(R.id.LedNotificationColorSpinner));
        select(activity, R.id.NotificationColorSpinner, 2);
        select(activity, R.id.NotificationBlinkSpinner, 3);
        ((CheckBox) activity.findViewById(R.id.NotificationStopCB)).performClick();
        assertEquals(1, saved("NotificationType"));
        assertEquals(2, saved("ColorPos"));
        assertEquals(3, saved("BlinkPos"));
        assertTrue(Host.settings().getBoolean("smsStopAtUserPresent", false));

        select(activity, R.id.NotificationTypeSpinner, 2);
        assertNull(activity.findViewById(R.id.NotificationColorSpinner));
        select(activity, R.id.LedNotificationColorSpinner, 4);
        select(activity, R.id.LedNotificationBlinkSpinner, 1);
        assertEquals(2, saved("NotificationType"));
        assertEquals(4, saved("AndroidLedColor"));
        assertEquals(1, saved("AndroidLedBlinkPos"));

        select(activity, R.id.NotificationTypeSpinner, 3);
        select(activity, R.id.FlashNotificationBlinkSpinner, 5);
        assertEquals(3, saved("NotificationType"));
        assertEquals(5, saved("FlashLedBlinkPos"));

        select(activity, R.id.NotificationTypeSpinner, 0);
        assertEquals(0, saved("NotificationType"));
        // The disabled pane shows only a notice; the flash pane's spinner is gone.
        assertNotNull(Host.withText(activity.getWindow().getDecorView(), activity.getString(R.string.NotificationsDisabled)));
        assertNull(activity.findViewById(R.id.FlashNotificationBlinkSpinner));
    }

    @Test
    public void panesLeftOutShiftTheTypeIndexes() {
        // No illumination bar on other devices: a stored bar type falls back to disabled.
        Host.settings().edit().putInt("ledNum", IlluminationControlActivity.DEVICE_OTHER).commit();
        configureSms(ConfigData.NOTIFICATION_TYPE_ILLUMINATION_BAR);
        NotificationSettingsActivity activity = open("sms", true, false);
        assertEquals(Arrays.asList("Disabled", "Android LED", "Camera flash"), types(activity));
        // Without an illumination bar the list has three entries; the stored bar type is not among
        // them, so the spinner starts on position 0.
        assertEquals(0, ((Spinner) activity.findViewById(R.id.NotificationTypeSpinner)).getSelectedItemPosition());
        select(activity, R.id.NotificationTypeSpinner, 1);
        // Position 1 is now the Android LED, and its type value is saved, not the position.
        assertEquals(ConfigData.NOTIFICATION_TYPE_ANDROID_LED, saved("NotificationType"));

        // Forced stop at user present; no Android LED pane where the row leaves it out.
        Host.settings().edit().putInt("ledNum", IlluminationControlActivity.DEVICE_ILLUMINATION_BAR_WHITE).commit();
        // With includeAndroidLed false the LED pane is left out, and forceStop true locks the stop
        // option.
        activity = open("com.whatsapp", false, true);
        assertEquals(Arrays.asList("Disabled", "Illumination bar", "Camera flash"), types(activity));
        select(activity, R.id.NotificationTypeSpinner, 1);
        CheckBox stop = (CheckBox) activity.findViewById(R.id.NotificationStopCB);
        // The stop box is checked and disabled even though the test never clicked it.
        assertTrue(stop.isChecked());
        assertFalse(stop.isEnabled());
        assertFalse(activity.findViewById(R.id.NotificationColorSpinner).isEnabled());
        select(activity, R.id.NotificationTypeSpinner, 2);
        // Position 2 is the flash in this list; the prefix with dots is used as is in the key.
        assertEquals(ConfigData.NOTIFICATION_TYPE_FLASH, Host.settings().getInt("com.whatsappNotificationType", -1));
        // The forced stop is saved as true under this prefix.
        assertTrue(Host.settings().getBoolean("com.whatsappStopAtUserPresent", false));

        // The status-bar LED mode needs the status bar icon.
        Host.settings().edit().putInt("androidLedMode", GeneralSettingsActivity.ANDROID_LED_MODE_STATUS_BAR)
                .putBoolean("dontShowStatusBarIcon", true).commit();
        // The status bar LED mode with the icon hidden drops the Android LED type, even though the
        // intent asks for it.
        assertEquals(Arrays.asList("Disabled", "Illumination bar", "Camera flash"), types(open("sms", true, false)));
    }

    @Test
    public void illuminationBarTestDarkensButtonLedAndBlinksBar() {
        Host.settings().edit().putInt("ledNum", IlluminationControlActivity.DEVICE_ILLUMINATION_BAR_RGB).commit();
        configureSms(ConfigData.NOTIFICATION_TYPE_ILLUMINATION_BAR);
        NotificationSettingsActivity activity = open("sms", true, false);
        // Drains the intents sent while opening, so only the test button's intents are counted.
        Host.sonyIntents();
        activity.findViewById(R.id.IlluminationBarTestButton).performClick();

        List<Intent> sony = Host.sonyIntents();
        // The button sends two intents: the first sets BUTTON_2 to colour 0, the second pulses the
        // RGB bar.
        assertEquals(2, sony.size());
        assertEquals(Host.SONY + "extra.value.BUTTON_2", Host.extra(sony.get(0), "LED_ID"));
        assertEquals("0", Host.extra(sony.get(0), "LED_COLOR"));
        assertEquals(Host.SONY + "action.START_LED_PULSE", sony.get(1).getAction());
        assertEquals(Host.SONY + "extra.value.BUTTON_RGB", Host.extra(sony.get(1), "LED_ID"));
        // Colour position 0 comes out as 0xFFFF0000, sent as its decimal int value.
        assertEquals(String.valueOf(0xFFFF0000), Host.extra(sony.get(1), "LED_COLOR"));
        // Blink position 1 in configureSms leads to two pulses.
        assertEquals("2", Host.extra(sony.get(1), "LED_NO_OF_PULSES"));
    }

    @Test
    public void androidLedTestDirectlyThenByStatusBarNotification() {
        configureSms(ConfigData.NOTIFICATION_TYPE_ANDROID_LED);
        NotificationSettingsActivity activity = open("sms", true, false);
        activity.findViewById(R.id.AndroidLedTestButton).performClick();
        // Outside status bar mode the test sets the LED directly and logs colour, on and off
        // times; the stored blink position 1 gives 1000 ms on and 1000 ms off.
        assertTrue(ShadowLog.getLogsForTag(IlluminationControlActivity.LOGTAG).stream().anyMatch(
                item -> item.msg.equals("Test LED (direct access) - color:ffff0000, on:1000, off:1000")));
        // No log under the light library's tag appears in this sandbox.
        assertTrue(ShadowLog.getLogsForTag("Light").isEmpty());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.TestAndroidLedInfo), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        // The positive button dismisses the info dialog once the looper has run.
        assertFalse(dialog.isShowing());

        Host.settings().edit().putInt("androidLedMode", GeneralSettingsActivity.ANDROID_LED_MODE_STATUS_BAR).commit();
        activity = open("sms", true, false);
        activity.findViewById(R.id.AndroidLedTestButton).performClick();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // In status bar mode the LED is lit by a notification with id 1, carrying colour, timing
        // and the show-lights flag.
        Notification led = shadowOf(manager).getNotification(1);
        assertEquals(0xFFFF0000, led.ledARGB);
        assertEquals(1000, led.ledOnMS);
        assertTrue((led.flags & Notification.FLAG_SHOW_LIGHTS) != 0);
        // The notification's tap intent carries 12 as its notificationType extra.
        assertEquals(12, shadowOf(led.contentIntent).getSavedIntent().getIntExtra("notificationType", 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        // Confirming the dialog cancels the test notification.
        assertNull(shadowOf(manager).getNotification(1));
    }

    /**
     * Keeps the colour that the LED was set to last, in place of the light library. Robolectric
     * skips loadLibrary in instrumented classes, so the other tests' sandbox keeps the library.
     */
    @Implements(Light.class)
    public static class ShadowLight {
        /**
         * Static, so it outlives the call; the last colour given to setLight, and 0 after the LED
         * is turned off.
         */
        static int sColor;

        @Implementation
        protected static void setLight(int color, int onMs, int offMs, int ledIndex) {
            sColor = color;
        }
    }

    @Test
    @Config(instrumentedPackages = "com.tortavel.light", shadows = ShadowLight.class)
    public void androidLedTestEndsWhenItsDialogIsDismissed() {
        configureSms(ConfigData.NOTIFICATION_TYPE_ANDROID_LED);
        open("sms", true, false).findViewById(R.id.AndroidLedTestButton).performClick();
        assertEquals(0xFFFF0000, ShadowLight.sColor);
        // Cancelling the dialog, not only its button, ends the test and sets the colour to 0.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        Host.idle();
        assertEquals(0, ShadowLight.sColor);

        Host.settings().edit().putInt("androidLedMode", GeneralSettingsActivity.ANDROID_LED_MODE_STATUS_BAR).commit();
        Activity activity = open("sms", true, false);
        activity.findViewById(R.id.AndroidLedTestButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        Host.idle();
        // In status bar mode cancelling the dialog removes notification 1 as well.
        assertNull(shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
    }

    @Test
    public void flashTestBlinksTheCameraFlash() throws InterruptedException {
        configureSms(ConfigData.NOTIFICATION_TYPE_FLASH);
        NotificationSettingsActivity activity = open("sms", true, false);
        // Read before the click, as Host.flash needs, so this object follows the modes the test
        // thread sets.
        Camera.Parameters flash = Host.flash();
        activity.findViewById(R.id.FlashTestButton).performClick();
        // The blink runs on another thread, so the test polls for up to 8 seconds each for the
        // torch to go on and then off.
        Host.awaitTorchOnThenOff(flash);
    }
}
