/*
 * Drives the main screen of the app inside Robolectric and checks what it shows, starts and
 * stores. Each test opens the activity through setup(), clicks rows or buttons found by their
 * resource titles, and then reads back the started activities, the started services, dialogs,
 * toasts and the shared settings through the Host helpers. Started intents are kept in queues, and
 * reading one removes it, so a test drains a queue before it checks the intents caused by a single
 * click. Some tests change the stored settings while the screen is open, or build the follow-up
 * activity by hand, and then pause and resume the main screen to see its rows refreshed.
 */
package com.tortavel.illuminationcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IlluminationControlActivityTest {

    @After
    public void tearDown() {
        // The flag is static, so its value carries over into the next test; the first test
        // connects the notification service, after which opening the screen shows no new dialog,
        // and setting the flag back to true restores the state in which the screen asks about
        // accessibility.
        IlluminationControlActivity.sAccessibilityIsMissing = true;
    }

    private static ActivityController<IlluminationControlActivity> open() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // rows and its first dialog exist as soon as this returns.
        return Robolectric.buildActivity(IlluminationControlActivity.class).setup();
    }

    private static View screen(IlluminationControlActivity activity) {
        // The decor view is the window's root, so a text search from here covers the whole screen
        // but not the separate windows of dialogs.
        return activity.getWindow().getDecorView();
    }

    /**
     * Finds the row by its translated title; Host.row takes the parent of the first matching text
     * view, so a missing title fails with a NullPointerException, not a clean assertion.
     */
    private static ConfigItemSummary row(IlluminationControlActivity activity, int title) {
        return Host.row(screen(activity), activity.getString(title));
    }

    private static void click(IlluminationControlActivity activity, int text) {
        // Clicks the first view in a depth-first walk whose text equals the resource string, so a
        // button and a row with the same text would match the first one reached.
        Host.withText(screen(activity), activity.getString(text)).performClick();
    }

    /**
     * Takes one intent off the activity's queue of started activities: for an explicit intent it
     * gives the short class name, for example ".AddAppsActivity", otherwise the action and the
     * data joined by a space, and null when nothing was started.
     */
    private static String nextStarted(IlluminationControlActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() != null
                ? intent.getComponent().getShortClassName() : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void showsRowsStartsServicesAndAsksForAccessibilityUntilConnected() {
        // The service is built before the screen opens so the test can later call
        // onServiceConnected on this same instance.
        NotificationService notificationService = Robolectric.buildService(NotificationService.class).create().get();
        IlluminationControlActivity activity = open().get();
        assertEquals(activity.getString(R.string.Disabled), row(activity, R.string.SMS).mConfigInfo.getText().toString());
        assertEquals(activity.getString(R.string.Disabled), row(activity, R.string.BatteryEmpty).mConfigInfo.getText().toString());
        // The WhatsApp row's title is a literal, not a resource string, so it is looked up by that
        // text.
        assertEquals("Disabled", Host.row(screen(activity), "WhatsApp").mConfigInfo.getText().toString());
        // containsAll because opening may start other services too, and the order is not checked;
        // this call also drains the queue.
        assertTrue(Host.startedClasses().containsAll(Arrays.asList(".BackgroundService", ".NotificationService")));

        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(question.isShowing());
        assertEquals(activity.getString(R.string.AccessibilityQuestion), shadowOf(question).getMessage().toString());
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        // Host.idle runs the work posted by the button click before the queue of started
        // activities is read.
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        notificationService.onServiceConnected();
        // Counting the shown dialogs before and after a second opening proves that, once
        // connected, no new accessibility question appears.
        int shown = ShadowDialog.getShownDialogs().size();
        open();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void buttonsOpenHelpAddAppsAndStoreWhilePersonalNotificationsStayLocked() {
        IlluminationControlActivity activity = open().get();
        click(activity, R.string.AddMoreApps);
        assertEquals(".AddAppsActivity", nextStarted(activity));
        click(activity, R.string.PurchasePro);
        // A view intent with no component comes back as its action and the market URL.
        assertEquals("android.intent.action.VIEW market://details?id=com.tortavel.illuminationbarpro", nextStarted(activity));

        ConfigItemSummary personal = row(activity, R.string.PersonalNotifications);
        // In this build the personal row starts nothing and shows the pro-only text in its summary
        // instead.
        personal.performClick();
        assertNull(nextStarted(activity));
        assertEquals(activity.getString(R.string.PersonalNotificationsOnlyPro), personal.mConfigInfo.getText().toString());

        click(activity, R.string.Help);
        Intent help = shadowOf(activity).getNextStartedActivity();
        // The help intent is passed on so HelpActivity is built with the same extras the main
        // screen put in it.
        HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        String text = ((TextView) helpActivity.findViewById(R.id.HelpTextView)).getText().toString();
        assertTrue(text.contains("Night mode: no light between the two times."));
        // The help text contains a known sentence but no paragraph tag, so the markup is rendered
        // rather than shown as text.
        assertFalse(text.contains("<p>"));
    }

    @Test
    public void toggleRowsFlipTheirSetting() {
        IlluminationControlActivity activity = open().get();
        // Drains the services started by opening the screen, so that get(0) below sees the service
        // the click started.
        Host.startedClasses();
        ConfigItemSummary keyLight = row(activity, R.string.EnableKeyLight);
        keyLight.performClick();
        assertTrue(Host.settings().getBoolean("keyLightAlwaysOn", false));
        assertEquals(activity.getString(R.string.Enabled), keyLight.mConfigInfo.getText().toString());
        // The toast joins the row's title and its new state with a blank line.
        assertEquals(activity.getString(R.string.EnableKeyLight) + "\n\n" + activity.getString(R.string.Enabled),
                ShadowToast.getTextOfLatestToast());
        assertEquals(".BackgroundService", Host.startedClasses().get(0));

        ConfigItemSummary tempDisable = row(activity, R.string.TempDisable);
        tempDisable.performClick();
        assertTrue(Host.settings().getBoolean("tempDisableIllumination", false));
        assertEquals(activity.getString(R.string.TempDisableOn), tempDisable.mConfigInfo.getText().toString());
        tempDisable.performClick();
        // The default true makes this check fail unless the key really holds false after the
        // second click.
        assertFalse(Host.settings().getBoolean("tempDisableIllumination", true));
        assertEquals(activity.getString(R.string.TempDisableOff), tempDisable.mConfigInfo.getText().toString());
    }

    @Test
    public void themeColorRowOpensOnlyOnRgbDevice() {
        IlluminationControlActivity activity = open().get();
        // The device type is written after the screen opened, so the click reads the stored value
        // at click time; the white bar starts nothing.
        Host.settings().edit().putInt("ledNum", IlluminationControlActivity.DEVICE_ILLUMINATION_BAR_WHITE).commit();
        row(activity, R.string.SetThemeColor).performClick();
        assertNull(nextStarted(activity));
        Host.settings().edit().putInt("ledNum", IlluminationControlActivity.DEVICE_ILLUMINATION_BAR_RGB).commit();
        row(activity, R.string.SetThemeColor).performClick();
        assertEquals(".SelectThemeColorActivity", nextStarted(activity));
    }

    @Test
    public void flashlightRowSwitchesTorchOnAndOff() {
        // Read before the screen opens: Host.flash holds the parameters that every opening of the
        // camera shares, so the activity's later changes show here.
        Camera.Parameters flash = Host.flash();
        ActivityController<IlluminationControlActivity> controller = open();
        ConfigItemSummary flashlight = row(controller.get(), R.string.Flashlight);
        flashlight.performClick();
        // The torch is set in the click itself, with no looper idling needed.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flash.getFlashMode());
        assertEquals(controller.get().getString(R.string.CameraLightOn), flashlight.mConfigInfo.getText().toString());
        flashlight.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flash.getFlashMode());
        assertEquals(controller.get().getString(R.string.CameraLightOff), flashlight.mConfigInfo.getText().toString());

        flashlight.performClick();
        // The torch is left on here, so the check below shows that tearing down the screen turns
        // the flash off.
        controller.pause().stop().destroy();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flash.getFlashMode());
    }

    @Test
    public void configRowOpensItsSettingsAndShowsChosenTypeOnReturn() {
        ActivityController<IlluminationControlActivity> controller = open();
        ConfigItemSummary sms = row(controller.get(), R.string.SMS);
        sms.performClick();
        Intent settings = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("sms", settings.getStringExtra("configPrefix"));
        // The main screen passes the row's prefix and asks for the Android LED type to be offered.
        assertTrue(settings.getBooleanExtra("includeAndroidLed", false));

        NotificationSettingsActivity activity = Robolectric.buildActivity(NotificationSettingsActivity.class, settings).setup().get();
        NotificationSettingsActivityTest.selectType(activity, activity.getString(R.string.AndroidLed));
        // The choice reaches the main screen only through the stored settings; pausing and
        // resuming makes it reread them and update the SMS row.
        controller.pause().resume();
        assertEquals(activity.getString(R.string.AndroidLed), sms.mConfigInfo.getText().toString());
    }
}
