/*
 * Turns events into light on the configured LED. SMS and battery broadcasts arrive through a
 * receiver registered in onCreate. Other events arrive as onStartCommand intents, and their
 * notificationType extra picks the case. Events that should light go through handleEvent, which
 * records the event text and passes the prefix's ConfigData to lightConfig. lightConfig keeps what
 * it lit in mShownConfig, mShownLedNum and mShownLedMode, so that stopLight can undo exactly that
 * light, whether the timeout runnable, a call that stops ringing or user presence calls it.
 * Settings are read from the preferences on each use, and every start refreshes the status bar
 * icon and the widgets.
 */
package com.tortavel.illuminationcontrol;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.tortavel.illuminationcontrol.IlluminationControlActivity.BlinkData;
import com.tortavel.light.Light;

import java.util.Calendar;

/**
 * Lights the configured LED for SMS, calls, app notifications and the battery. Every screen starts
 * it after saving, so each start reloads the settings; the extra "notificationType" tells it what
 * happened.
 */
public class BackgroundService extends Service {

	/** Light time in ms for each position of R.array.TimeoutList. */
	static final int[] LIGHT_TIMES_MS = { 30000, 60000, 300000, 900000, 1800000, 3600000 };
	/** The id ConfigDataGui.testLedWithNotification posts its test notification with. */
	static final int TEST_LED_NOTIFICATION_ID = 1;
	/**
	 * Ids for the ongoing status bar icon and for the Android LED notification. They differ from
	 * each other and from TEST_LED_NOTIFICATION_ID, so posting one never replaces another.
	 */
	static final int STATUS_BAR_ICON_ID = 2;
	static final int LED_NOTIFICATION_ID = 3;
	/**
	 * The raw action string of the system SMS broadcast. It is used both in the receiver's filter
	 * and to tell an SMS apart in mEventReceiver.
	 */
	static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	/**
	 * Opened in onCreate and read again on each event, so saved changes apply to the next event
	 * without restarting the service.
	 */
	SharedPreferences mSettings;
	NotificationManager mNotificationManager;
	TelephonyManager mTelephonyManager;
	/**
	 * Registered for call state in onCreate and switched to LISTEN_NONE in onDestroy.
	 */
	MyPhoneStateListener mPhoneStateListener;
	UserPresentReceiver mUserPresentReceiver = new UserPresentReceiver();
	/**
	 * Bound to the main looper, so mStopLight and the posted key-light runnable run on the same
	 * thread as onStartCommand and the receivers, one after another.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());

	// The light now shown, and the LED and Android LED mode it was lit with.
	ConfigData mShownConfig;
	/**
	 * mShownLedMode is set only when an Android LED config is lit, and stopLight reads it only for
	 * such a config.
	 */
	int mShownLedNum;
	int mShownLedMode;

	/**
	 * The last seen full-and-plugged state. It lets mEventReceiver light only on the change from
	 * false to true.
	 */
	boolean mBatteryFull = false;
	/**
	 * Text of the last handled event, used as notification text. It stays empty until the first
	 * event.
	 */
	String mLastEvent = "";

	/**
	 * Receives SMS, battery-low and battery-changed broadcasts. The final else handles
	 * ACTION_BATTERY_CHANGED, which is the only other action in its filter.
	 */
	BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (SMS_RECEIVED.equals(intent.getAction())) {
				handleEvent("sms", getString(R.string.SMS));
			} else if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
				handleEvent("batteryEmpty", getString(R.string.BatteryEmpty));
			} else {
				// Battery changes are broadcast often: light only when the battery becomes full.
				boolean full = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0) == BatteryManager.BATTERY_STATUS_FULL
						&& intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
				// isInitialStickyBroadcast is true for the battery state delivered at
				// registration. Without that check, starting the service while the phone is
				// charged and full would light at once.
				boolean becameFull = full && !mBatteryFull && !isInitialStickyBroadcast();
				// Stored even when nothing lights. A full battery seen at registration is
				// therefore remembered, and the next identical broadcast stays dark. The light
				// comes again only after a broadcast that is not full.
				mBatteryFull = full;
				if (!becameFull) {
					return;
				}
				handleEvent("batteryFull", getString(R.string.BatteryFull));
			}
			// Reached only after an event was handled, so the debug text names the new event.
			updateStatusBarIcon();
		}
	};

	/**
	 * Posted only by lightConfig for Android LED lights. The illumination bar gets its light time
	 * through illuminate instead.
	 */
	Runnable mStopLight = new Runnable() {
		@Override
		public void run() {
			stopLight();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IlluminationControlActivity.fileLog("BackgroundService onCreate");
		mSettings = getSharedPreferences("IlluminationControlSettings", MODE_PRIVATE);
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		mPhoneStateListener = new MyPhoneStateListener(this);
		// Call state changes go to MyPhoneStateListener for as long as the service lives.
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		// Screen on and off reach only a receiver registered at run time.
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(mUserPresentReceiver, screenFilter);

		IntentFilter eventFilter = new IntentFilter(SMS_RECEIVED);
		eventFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		eventFilter.addAction(Intent.ACTION_BATTERY_LOW);
		// Registering for ACTION_BATTERY_CHANGED delivers the current sticky state at once.
		// mEventReceiver records it but does not light for it.
		registerReceiver(mEventReceiver, eventFilter);
	}

	@Override
	public void onDestroy() {
		// Undoes each registration from onCreate, so no listener or receiver outlives the service.
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		unregisterReceiver(mUserPresentReceiver);
		unregisterReceiver(mEventReceiver);
		// Removes the ongoing icon, which would otherwise stay after the service is gone.
		mNotificationManager.cancel(STATUS_BAR_ICON_ID);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Copied into the static field at each start, so a saved change takes effect on the next
		// start.
		IlluminationControlActivity.sUseJellyBeanLedBarFix = mSettings.getBoolean("useJellyBeanLedBarFix",
				GeneralSettingsActivity.getJellyBeanLedBarFixDefaultValue());
		// The intent is null when the system restarts the service.
		int notificationType = intent == null ? 0 : intent.getIntExtra("notificationType", 0);
		IlluminationControlActivity.fileLog("BackgroundService onStartCommand " + notificationType);
		// The switch only dispatches. A type with no case, such as 0 from a plain start or a
		// restart, only refreshes the icon and the widgets below.
		switch (notificationType) {
		case 1:
			handleEvent("missedCalls", getString(R.string.MissedCalls) + " " + intent.getStringExtra("number"));
			break;
		case 10:
			if (intent.getBooleanExtra("ringing", false)) {
				handleEvent("incomingCalls", getString(R.string.IncomingCalls) + " " + intent.getStringExtra("number"));
			} else if (mShownConfig != null && mShownConfig.configPrefix().equals("incomingCalls")) {
				stopLight();
			}
			break;
		case 7:
			// NotificationService puts the package name as a CharSequence.
			String packageId = String.valueOf(intent.getCharSequenceExtra("appNotificationPackage"));
			handleEvent(packageId, getString(R.string.AppSettingsHeadline) + " " + packageId);
			break;
		case 4:
			// Stops only a light whose own config asks to stop at user presence.
			stopAtUserPresent();
			break;
		case 5:
			if (mSettings.getBoolean("quickStopEnabled", false)) {
				stopAtUserPresent();
			}
			if (mSettings.getBoolean("keyLightAlwaysOn", false)) {
				// Steady white until the screen goes off. Posted, so that it comes after the stop
				// above, which stopAfterDelay also posts.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						int color = IlluminationControlActivity.getColorFromPosition(IlluminationControlActivity.sWhitePos,
								mSettings.getInt("intensityIndex", 6));
						IlluminationControlActivity.illuminate(BackgroundService.this, color, Integer.MAX_VALUE, null, getLedNum());
					}
				});
			}
			break;
		case 6:
			if (mSettings.getBoolean("keyLightAlwaysOn", false)) {
				// A delay of 0 turns the key light off at once.
				IlluminationControlActivity.stopAfterDelay(this, getLedNum(), 0);
			}
			break;
		case 9:
			// Holds the new value: it is true when illumination was enabled before this start.
			boolean disabled = !mSettings.getBoolean("tempDisableIllumination", false);
			mSettings.edit().putBoolean("tempDisableIllumination", disabled).commit();
			// The toast names the state just entered.
			Toast.makeText(this, disabled ? R.string.WidgetDisabled : R.string.WidgetEnabled, Toast.LENGTH_SHORT).show();
			break;
		case 12:
			// Removes the notification posted with TEST_LED_NOTIFICATION_ID.
			mNotificationManager.cancel(TEST_LED_NOTIFICATION_ID);
			break;
		}
		updateStatusBarIcon();
		// Runs after the switch, so a widget shows a flipped tempDisableIllumination at once.
		updateWidgets();
		// START_STICKY makes the system restart a killed service with a null intent, which the
		// type lookup above turns into 0.
		return START_STICKY;
	}

	private void handleEvent(String configPrefix, String description) {
		IlluminationControlActivity.fileLog("BackgroundService event: " + description);
		// Set before lightConfig, so the LED notification in status bar mode and the debug text
		// show this event.
		mLastEvent = description;
		lightConfig(ConfigData.getConfigData(this, configPrefix));
	}

	private int getLedNum() {
		// Falls back to the device default when no LED was ever saved.
		return mSettings.getInt("ledNum", IlluminationControlActivity.getDefaultLedNumForDevice());
	}

	/**
	 * Lights one config as the general settings say, unless illumination is temporarily disabled,
	 * it is night, the screen is on with screen-on-no-blink set, or the config is disabled.
	 */
	void lightConfig(ConfigData config) {
		// The cheap preference checks come first. A disabled config is checked last, and any
		// failed check leaves mShownConfig untouched.
		if (mSettings.getBoolean("tempDisableIllumination", false) || isNightTime()
				|| (mSettings.getBoolean("screenOnNoBlink", false) && isScreenOn()) || !config.isEnabled()) {
			return;
		}
		int ledNum = getLedNum();
		int intensity = mSettings.getInt("intensityIndex", 6);
		// timeoutIndex picks from LIGHT_TIMES_MS: index 0 gives 30000 ms and index 3 gives 900000
		// ms, which is 15 minutes.
		int lightTime = LIGHT_TIMES_MS[mSettings.getInt("timeoutIndex", 0)];
		switch (config.notificationType) {
		case ConfigData.NOTIFICATION_TYPE_ILLUMINATION_BAR:
			IlluminationControlActivity.illuminate(this,
					IlluminationControlActivity.getColorFromPosition(config.illuminationColor, intensity), lightTime,
					IlluminationControlActivity.getBlinkTimeFromPosition(config.blinkPos), ledNum);
			break;
		case ConfigData.NOTIFICATION_TYPE_ANDROID_LED:
			// Captured when the light is lit, so stopLight undoes it with the mode actually used
			// even if the setting changes in between.
			mShownLedMode = mSettings.getInt("androidLedMode", GeneralSettingsActivity.ANDROID_LED_MODE_NORMAL);
			int color = IlluminationControlActivity.getColorFromPosition(config.androidLedColor, intensity);
			BlinkData blinkData = IlluminationControlActivity.getBlinkTimeFromPosition(config.androidLedBlinkPos);
			if (mShownLedMode == GeneralSettingsActivity.ANDROID_LED_MODE_STATUS_BAR) {
				// In status bar mode the system drives the LED from the notification's light
				// fields. stopLight cancels the notification to end the light.
				Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.illumination_icon)
						.setContentTitle(getString(R.string.app_name)).setContentText(mLastEvent).build();
				notification.ledARGB = color;
				notification.ledOnMS = blinkData.onTime;
				notification.ledOffMS = blinkData.offTime;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				mNotificationManager.notify(LED_NOTIFICATION_ID, notification);
			} else {
				int ledIndex = getLedIndex(mShownLedMode);
				IlluminationControlActivity.fileLog("BackgroundService Android LED " + ledIndex + " - color:"
						+ Integer.toHexString(color) + ", on:" + blinkData.onTime + ", off:" + blinkData.offTime);
				Light.setLight(color, blinkData.onTime, blinkData.offTime, ledIndex);
			}
			// Removed first, so a newer light gets the full time and an older pending stop cannot
			// cut it short.
			mHandler.removeCallbacks(mStopLight);
			mHandler.postDelayed(mStopLight, lightTime);
			break;
		case ConfigData.NOTIFICATION_TYPE_FLASH:
			// Only the constructor runs here; no reference to the flash is kept.
			new FlashDemo(IlluminationControlActivity.getBlinkTimeFromPosition(config.flashLedBlinkPos));
			break;
		}
		// Recorded for every config that passed the checks, flash included. For flash, stopLight
		// only clears the field.
		mShownConfig = config;
		mShownLedNum = ledNum;
	}

	private static int getLedIndex(int androidLedMode) {
		// Attention mode uses the attention light, and any other mode uses the notifications
		// light.
		return androidLedMode == GeneralSettingsActivity.ANDROID_LED_MODE_ATTENTION
				? Light.LIGHT_INDEX_ATTENTION : Light.LIGHT_INDEX_NOTIFICATIONS;
	}

	/** Undoes what lit the light now shown. */
	void stopLight() {
		// Nothing is shown, so there is nothing to undo. This also makes a second stop, such as a
		// late mStopLight, return here.
		if (mShownConfig == null) {
			return;
		}
		// Cancels any pending timeout, so it cannot fire later against a newer light.
		mHandler.removeCallbacks(mStopLight);
		if (mShownConfig.notificationType == ConfigData.NOTIFICATION_TYPE_ILLUMINATION_BAR) {
			IlluminationControlActivity.stopAfterDelay(this, mShownLedNum, 0);
		} else if (mShownConfig.notificationType == ConfigData.NOTIFICATION_TYPE_ANDROID_LED) {
			if (mShownLedMode == GeneralSettingsActivity.ANDROID_LED_MODE_STATUS_BAR) {
				mNotificationManager.cancel(LED_NOTIFICATION_ID);
			} else {
				IlluminationControlActivity.fileLog("BackgroundService Android LED " + getLedIndex(mShownLedMode) + " off");
				// Color 0 darkens the same light index that lightConfig lit, because both derive
				// it from mShownLedMode.
				Light.setLight(0, 1, 0, getLedIndex(mShownLedMode));
			}
		}
		// Cleared last, so the next stop call returns early.
		mShownConfig = null;
	}

	private void stopAtUserPresent() {
		if (mShownConfig != null && mShownConfig.stopAtUserPresent) {
			stopLight();
		}
	}

	/**
	 * Equal from and to times mean no night window. A window whose end is before its start
	 * crosses midnight.
	 */
	boolean isNightTime() {
		// Times are minutes after midnight. For example, 22:30 gives 22*60+30 = 1350.
		int from = mSettings.getInt("nightModeFromHour", 0) * 60 + mSettings.getInt("nightModeFromMinute", 0);
		int to = mSettings.getInt("nightModeToHour", 0) * 60 + mSettings.getInt("nightModeToMinute", 0);
		Calendar now = Calendar.getInstance();
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// A plain window, for example 08:00 to 12:00, is 480 to 720: minute 600 is night and
		// minute 720 is not. With equal ends the range is empty, so it is never night.
		if (from <= to) {
			return from <= minute && minute < to;
		}
		// A window across midnight, for example 22:00 to 06:00, is 1320 to 360: minute 1350 and
		// minute 100 are night, while minute 720 is not.
		return minute >= from || minute < to;
	}

	@SuppressWarnings("deprecation")
	private boolean isScreenOn() {
		// Uses the deprecated PowerManager.isScreenOn, hence the suppression.
		return ((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn();
	}

	private void updateStatusBarIcon() {
		// Cancels rather than skipping, so an icon posted before the setting changed goes away.
		if (mSettings.getBoolean("dontShowStatusBarIcon", false)) {
			mNotificationManager.cancel(STATUS_BAR_ICON_ID);
			return;
		}
		Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.illumination_icon)
				.setContentTitle(getString(R.string.app_name)).setOngoing(true);
		if (mSettings.getBoolean("enableStatusBarDebugInfo", false)) {
			// Without debug info the icon shows only the app name.
			builder.setContentText(mLastEvent);
		}
		mNotificationManager.notify(STATUS_BAR_ICON_ID, builder.build());
	}

	private void updateWidgets() {
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		int[] widgetIds = manager.getAppWidgetIds(new ComponentName(this, IlluminationWidgetProvider.class));
		// Calls the provider's onUpdate directly with every widget id, so all widgets are redrawn
		// from the current settings.
		new IlluminationWidgetProvider().onUpdate(this, manager, widgetIds);
	}
}
