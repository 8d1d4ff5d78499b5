/*
 * Robolectric tests for BackgroundService. Each test creates the service without starting it, so
 * its receivers are live for broadcasts. Events arrive either through real broadcasts, phone-state
 * and accessibility events, or through direct starts. Light output is checked through the
 * illumination intents collected by Host, log lines, the shadow notification manager and toasts.
 * Intents that the app starts for the service are passed back by hand, so the whole path from
 * source to light is covered.
 */
package com.tortavel.illuminationcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
    private Application mApp;
    private ServiceController<BackgroundService> mController;
    private NotificationManager mNotificationManager;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mNotificationManager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // The listener's static state carries over between tests, so it is reset here.
        MyPhoneStateListener.sState = 0;
        // RGB illumination bar, full intensity, 30 s light time.
        Host.settings().edit().putInt("ledNum", 1).commit();
        // The sms config is a red bar pulsing at blink position 1 that every test starts from.
        configure("sms", ConfigData.NOTIFICATION_TYPE_ILLUMINATION_BAR, 1);
        // Only onCreate runs, which registers the receivers without a first onStartCommand.
        mController = Robolectric.buildService(BackgroundService.class).create();
    }

    @After
    public void tearDown() {
        // onStartCommand copies a setting into this static field, so it is reset to keep later
        // tests independent.
        IlluminationControlActivity.sUseJellyBeanLedBarFix = false;
    }

    /** Red light, 1 s on and 1 s off. */
    private static void configure(String prefix, int type, int blinkPos) {
        // Writes every key ConfigData might read for this prefix, so one call fits both the bar
        // and the Android LED types.
        Host.settings().edit().putInt(prefix + "NotificationType", type).putInt(prefix + "ColorPos", 0)
                .putInt(prefix + "BlinkPos", blinkPos).putInt(prefix + "AndroidLedColor", 0)
                .putInt(prefix + "AndroidLedBlinkPos", blinkPos).commit();
    }

    private Intent event(int type) {
        return new Intent(mApp, BackgroundService.class).putExtra("notificationType", type);
    }

    private void start(Intent intent) {
        // Passes the intent to onStartCommand as the system would for a start.
        mController.withIntent(intent).startCommand(0, 0);
    }

    /** Delivers the service intents the app started since the last call, as the system would. */
    private void deliverStartedIntents() {
        Host.idle();
        // Only intents aimed at BackgroundService are replayed; starts of other components are
        // ignored.
        for (Intent startedIntent : Host.startedServices()) {
            if (startedIntent.getComponent() != null
                    && startedIntent.getComponent().getClassName().equals(BackgroundService.class.getName())) {
                start(startedIntent);
            }
        }
    }

    private static String actions(List<Intent> intents) {
        StringBuilder actions = new StringBuilder();
        for (Intent intent : intents) {
            // Keeps the text after the last dot, so ".../action.START_LED_PULSE" becomes
            // "START_LED_PULSE". An empty list gives "".
            actions.append(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1)).append(' ');
        }
        return actions.toString().trim();
    }

    private static boolean logged(String message) {
        // Matches whole messages only, under the app's log tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(IlluminationControlActivity.LOGTAG)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    private void sendBroadcast(Intent intent) {
        mApp.sendBroadcast(intent);
        // Idles the main looper, so the registered receivers run before the call returns.
        Host.idle();
    }

    private boolean smsLights() {
        // The first result is dropped, so only intents sent for this SMS count.
        Host.sonyIntents();
        sendBroadcast(new Intent(BackgroundService.SMS_RECEIVED));
        return !Host.sonyIntents().isEmpty();
    }

    @Test
    public void missedCallFromCallListenerLightsConfiguredBar() {
        configure("missedCalls", ConfigData.NOTIFICATION_TYPE_ILLUMINATION_BAR, 1);
        TelephonyManager telephony = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing carries the number; the later idle state does not.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        // Android gives the number with ringing only.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        // Lets the delayed work after the call ends run before the started intents are delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        deliverStartedIntents();
        assertTrue(logged("BackgroundService event: " + mApp.getString(R.string.MissedCalls) + " 5551234"));

        List<Intent> sony = Host.sonyIntents();
        Intent pulse = sony.get(sony.size() - 1);
        assertEquals(Host.SONY + "action.START_LED_PULSE", pulse.getAction());
        assertEquals(Host.SONY + "extra.value.BUTTON_RGB", Host.extra(pulse, "LED_ID"));
        assertEquals(String.valueOf(0xFFFF0000), Host.extra(pulse, "LED_COLOR"));
        // 15 pulses is the 30000 ms light time divided into 1 s on and 1 s off.
        assertEquals("15", Host.extra(pulse, "LED_NO_OF_PULSES"));
        assertEquals("1000", Host.extra(pulse, "LED_PULSE_ON_TIME"));
    }

    @Test
    public void incomingCallLightsWhileRingingOnly() {
        // Blink position 0 gives a steady light: START_LED rather than a pulse.
        configure("incomingCalls", ConfigData.NOTIFICATION_TYPE_ILLUMINATION_BAR, 0);
        start(event(10).putExtra("number", "5551234").putExtra("ringing", true));
        List<Intent> lit = Host.sonyIntents();
        assertEquals("START_LED", actions(lit));
        // 30000 is LIGHT_TIMES_MS[0], since no timeoutIndex is saved.
        assertEquals("30000", Host.extra(lit.get(0), "LED_ON_TIME"));

        // The shown config is the incoming-call one, so the call stopping ends the light.
        start(event(10).putExtra("number", "").putExtra("ringing", false));
        assertEquals("STOP_LED", actions(Host.sonyIntents()));
    }

    @Test
    public void appNotificationLightsConfigOfItsPackage() {
        configure("com.whatsapp", ConfigData.NOTIFICATION_TYPE_ILLUMINATION_BAR, 1);
        NotificationService notificationService = Robolectric.buildService(NotificationService.class).create().get();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName("com.whatsapp");
        event.setParcelableData(new Notification());
        // The accessibility event carries a Notification, so NotificationService starts the
        // service for the package.
        notificationService.onAccessibilityEvent(event);
        deliverStartedIntents();
        assertEquals("START_LED_PULSE", actions(Host.sonyIntents()));

        event.setPackageName("com.twitter.android");
        notificationService.onAccessibilityEvent(event);
        deliverStartedIntents();
        // A package with no saved settings lights nothing.
        assertEquals("", actions(Host.sonyIntents()));
    }

    @Test
    public void smsAndBatteryBroadcastsLightTheirConfigsOncePerChange() {
        configure("batteryFull", ConfigData.NOTIFICATION_TYPE_ILLUMINATION_BAR, 0);
        configure("batteryEmpty", ConfigData.NOTIFICATION_TYPE_ILLUMINATION_BAR, 2);
        assertTrue(smsLights());

        Intent full = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS,
                BatteryManager.BATTERY_STATUS_FULL).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
        // A test broadcast is not sticky, so the change from not full to full lights.
        sendBroadcast(full);
        assertEquals("START_LED", actions(Host.sonyIntents()));
        // The same state again is no change, so nothing lights.
        sendBroadcast(full);
        assertEquals("", actions(Host.sonyIntents()));

        sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        List<Intent> low = Host.sonyIntents();
        // Blink position 2 pulses with 500 ms on.
        assertEquals("500", Host.extra(low.get(0), "LED_PULSE_ON_TIME"));
    }

    @Test
    public void userPresentStopsTheLightOnlyWhenItsConfigSaysSo() {
        assertTrue(smsLights());
        // Without smsStopAtUserPresent, user presence leaves the light on.
        sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        deliverStartedIntents();
        assertEquals("", actions(Host.sonyIntents()));

        Host.settings().edit().putBoolean("smsStopAtUserPresent", true).commit();
        assertTrue(smsLights());
        sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        deliverStartedIntents();
        assertEquals("STOP_LED", actions(Host.sonyIntents()));
    }

    @Test
    public void screenOnQuickStopsAndKeepsKeyLightUntilScreenOff() {
        Host.settings().edit().putBoolean("smsStopAtUserPresent", true).putBoolean("quickStopEnabled", true)
                .putBoolean("keyLightAlwaysOn", true).commit();
        assertTrue(smsLights());
        sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        deliverStartedIntents();
        List<Intent> screenOn = Host.sonyIntents();
        // The stop comes first because the key-light start is posted after it.
        assertEquals("STOP_LED START_LED", actions(screenOn));
        assertEquals(String.valueOf(0xFFFFFFFF), Host.extra(screenOn.get(1), "LED_COLOR"));
        // White at full intensity with Integer.MAX_VALUE as light time, so it lasts until the
        // screen goes off.
        assertEquals(String.valueOf(Integer.MAX_VALUE), Host.extra(screenOn.get(1), "LED_ON_TIME"));

        sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        deliverStartedIntents();
        assertEquals("STOP_LED", actions(Host.sonyIntents()));
    }

    @Test
    public void widgetClickFlipsTemporaryDisable() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(mApp));
        int widgetId = widgets.createWidget(IlluminationWidgetProvider.class, R.layout.widget_layout);
        ImageView icon = (ImageView) widgets.getViewFor(widgetId).findViewById(R.id.update);
        // The widget icon click starts the service, and the toggle runs once the started intent is
        // delivered.
        icon.performClick();
        deliverStartedIntents();
        assertTrue(Host.settings().getBoolean("tempDisableIllumination", false));
        assertEquals(mApp.getString(R.string.WidgetDisabled), ShadowToast.getTextOfLatestToast());
        icon = (ImageView) widgets.getViewFor(widgetId).findViewById(R.id.update);
        // The icon is redrawn because each start updates the widgets.
        assertEquals(R.drawable.widget_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertFalse(smsLights());

        // A second toggle enables illumination again.
        start(event(9));
        assertEquals(mApp.getString(R.string.WidgetEnabled), ShadowToast.getTextOfLatestToast());
        assertTrue(smsLights());
    }

    @Test
    public void tappedTestNotificationIsCancelled() {
        // Id 1 is TEST_LED_NOTIFICATION_ID.
        mNotificationManager.notify(1, new Notification());
        start(event(12));
        assertNull(shadowOf(mNotificationManager).getNotification(1));
    }

    @Test
    public void nothingLightsWhenDisabledOrScreenOnWithNoBlink() {
        Host.settings().edit().putBoolean("tempDisableIllumination", true).commit();
        assertFalse(smsLights());
        Host.settings().edit().putBoolean("tempDisableIllumination", false).putBoolean("screenOnNoBlink", true).commit();
        // The Robolectric screen counts as on, so screen-on-no-blink blocks the light.
        assertFalse(smsLights());
        PowerManager power = (PowerManager) mApp.getSystemService(Context.POWER_SERVICE);
        // Once the screen counts as off, the same settings let the SMS light.
        shadowOf(power).setIsInteractive(false);
        assertTrue(smsLights());
        configure("sms", ConfigData.NOTIFICATION_TYPE_DISABLED, 0);
        assertFalse(smsLights());
    }

    private boolean smsLightsInWindow(int fromHour, int toHour) {
        // Only hours are set; the minutes stay at their default of 0.
        Host.settings().edit().putInt("nightModeFromHour", fromHour).putInt("nightModeToHour", toHour).commit();
        return smsLights();
    }

    @Test
    public void nightWindowInsideOutsideAndAcrossMidnight() {
        TimeZone saved = TimeZone.getDefault();
        // A zone in which it is now 12:00:30.
        long dayMs = 24 * 3600 * 1000L;
        // Offset that turns the current UTC time into 12:00:30 local time. The 30 s keeps the
        // minute at 12:00 while the checks run.
        long offset = ((12 * 3600 + 30) * 1000L - System.currentTimeMillis() % dayMs + dayMs) % dayMs;
        // An offset over half a day is shifted down by one day, to stay within plus or minus 12
        // hours.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > dayMs / 2 ? offset - dayMs : offset), "noon"));
        try {
            // Equal ends mean no night, so the light is on.
            assertTrue(smsLightsInWindow(12, 12));
            // 12:00 lies inside 11:00 to 13:00, so it is dark.
            assertFalse(smsLightsInWindow(11, 13));
            assertTrue(smsLightsInWindow(13, 14));
            // A window from 22:00 to 13:00 crosses midnight and covers 12:00.
            assertFalse(smsLightsInWindow(22, 13));
            // 12:00 lies outside the window from 22:00 to 06:00.
            assertTrue(smsLightsInWindow(22, 6));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void androidLedModeAndFlashChooseTheLight() throws InterruptedException {
        configure("sms", ConfigData.NOTIFICATION_TYPE_ANDROID_LED, 1);
        // The Android LED goes through the light library, so no illumination intents are sent.
        assertFalse(smsLights());
        assertTrue(logged("BackgroundService Android LED 4 - color:ffff0000, on:1000, off:1000"));
        // The 30 s light time lets the posted mStopLight switch the LED off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(logged("BackgroundService Android LED 4 off"));

        Host.settings().edit().putInt("androidLedMode", GeneralSettingsActivity.ANDROID_LED_MODE_ATTENTION).commit();
        smsLights();
        assertTrue(logged("BackgroundService Android LED 5 - color:ffff0000, on:1000, off:1000"));

        Host.settings().edit().putInt("androidLedMode", GeneralSettingsActivity.ANDROID_LED_MODE_STATUS_BAR).commit();
        smsLights();
        Notification led = shadowOf(mNotificationManager).getNotification(BackgroundService.LED_NOTIFICATION_ID);
        assertEquals(0xFFFF0000, led.ledARGB);
        assertEquals(1000, led.ledOffMS);
        assertTrue((led.flags & Notification.FLAG_SHOW_LIGHTS) != 0);
        // After 29 s the notification still lights; the last second reaches the 30 s timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertNotNull(shadowOf(mNotificationManager).getNotification(BackgroundService.LED_NOTIFICATION_ID));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(mNotificationManager).getNotification(BackgroundService.LED_NOTIFICATION_ID));

        configure("sms", ConfigData.NOTIFICATION_TYPE_FLASH, 0);
        Camera.Parameters flash = Host.flash();
        smsLights();
        // Waits until the flash torch turns on and then off again.
        Host.awaitTorchOnThenOff(flash);
    }

    @Test
    public void statusBarIconFollowsSettingsAndNamesLastEvent() {
        // A start without notificationType still posts the ongoing icon.
        start(new Intent(mApp, BackgroundService.class));
        Notification icon = shadowOf(mNotificationManager).getNotification(BackgroundService.STATUS_BAR_ICON_ID);
        assertEquals(R.drawable.illumination_icon, icon.getSmallIcon().getResId());
        assertTrue((icon.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        Host.settings().edit().putBoolean("enableStatusBarDebugInfo", true).commit();
        // With debug info on, the icon text names the last event.
        start(event(1).putExtra("number", "5551234"));
        icon = shadowOf(mNotificationManager).getNotification(BackgroundService.STATUS_BAR_ICON_ID);
        assertEquals(mApp.getString(R.string.MissedCalls) + " 5551234",
                shadowOf(icon).getContentText().toString());

        Host.settings().edit().putBoolean("dontShowStatusBarIcon", true).commit();
        start(new Intent(mApp, BackgroundService.class));
        assertNull(shadowOf(mNotificationManager).getNotification(BackgroundService.STATUS_BAR_ICON_ID));
    }

    @Test
    public void startReloadsJellyBeanLedBarFix() {
        // onStartCommand copies this setting into the static field.
        Host.settings().edit().putBoolean("useJellyBeanLedBarFix", true).commit();
        start(new Intent(mApp, BackgroundService.class));
        assertTrue(IlluminationControlActivity.sUseJellyBeanLedBarFix);
        // The fix drives the bar through the light library instead of the illumination intents.
        assertFalse(smsLights());
    }
}
