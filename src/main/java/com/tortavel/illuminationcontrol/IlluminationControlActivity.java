/*
 * Builds the settings screen and holds the static helpers that turn a chosen colour, intensity and
 * blink pattern into an LED request. onCreate inflates the main layout, starts two background
 * services and fills the general and phone sections with summary views. onResume refreshes those
 * views and rebuilds the app section from a fixed default list plus the apps gathered by UserApps.
 * illuminate sends output one of two ways, chosen by sUseJellyBeanLedBarFix: an intent to an
 * illumination service, or a direct Light.setLight call. On some models it also queues a stop
 * through stopAfterDelay, and static fields such as sStopAfterDelayId are shared by every such
 * call in the process.
 */
package com.tortavel.illuminationcontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavel.light.Light;

import java.util.ArrayList;

public class IlluminationControlActivity extends Activity {
	
	/**
	 * Device kinds returned by getDefaultLedNumForDevice and passed around as ledNum; only
	 * DEVICE_ILLUMINATION_BAR_RGB changes the LED id picked in getLedIdFromNumber, and the other
	 * two values are treated alike there.
	 */
	public static final int DEVICE_ILLUMINATION_BAR_WHITE = 0;
	public static final int DEVICE_ILLUMINATION_BAR_RGB = 1;
	public static final int DEVICE_OTHER = 2;
	
	static final String LOGTAG = "IlluminationBarNotification";
	/**
	 * Colour position whose red, green and blue channels are all set by getColorFromPosition, so
	 * it gives a grey or white of the chosen intensity.
	 */
	public static final int sWhitePos = 6;
	public static int testBlinkCounter = 0;
	
	/**
	 * When true, illuminate and the delayed stop drive the LED through Light instead of sending
	 * intents, and needsActiveStop reports true on every model.
	 */
	public static boolean sUseJellyBeanLedBarFix = false;
	/**
	 * Checked on every onResume; while it stays true the accessibility prompt is shown again each
	 * time the activity comes back to the front.
	 */
	public static boolean sAccessibilityIsMissing = true;
	
	// Used by stopAfterDelay
	public static int sStopAfterDelayId = 0;
	
	View mMainView;
	LinearLayout.LayoutParams mLayoutParams;
		
	BooleanItemSummary mAlwaysOnSummary;
	GeneralSettingsSummary mGeneralSettingsSummary; 
	BooleanItemSummary mTempDisable;
	NightModeSummary mNightModeSummary;
	SelectThemeColorSummary mSelectThemeColorSummary;
	FlashLightController mFlashLightController;
	/**
	 * Kept so refreshGUI can call update on each phone item; the list order matches the order the
	 * items are added below.
	 */
	ArrayList<ConfigItemSummary> mPhoneConfigs;
	/**
	 * Emptied and refilled by addAppNotifications on every resume, so it only ever holds the rows
	 * currently on screen.
	 */
	ArrayList<ConfigItemSummary> mAppConfigs;
	
	/**
	 * A field initialiser, so the default app list is built once per activity instance, before
	 * onCreate runs.
	 */
	ArrayList<AppNotificationData> mAppNotificationDatas = getDefaultApps();
	
	/**
	 * One instance is shared with FlashLightController and switched off in onDestroy.
	 */
	FlashManager mFlashManager = new FlashManager();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Light.initLib();

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMainView = inflater.inflate(R.layout.main, null);
        setContentView(mMainView);  
				        
        fileLog("onCreate");
        
        mGeneralSettingsSummary = new GeneralSettingsSummary(this);
        // The preference key passed for the temporary-disable item, tempDisableIllumination, is
        // the same key the widget provider reads to choose its on or off image.
        mAlwaysOnSummary = new BooleanItemSummary(this,
        		getString(R.string.EnableKeyLight), "keyLightAlwaysOn");
        mTempDisable = new BooleanItemSummary(this,
        		getString(R.string.TempDisable), "tempDisableIllumination");
        mTempDisable.setEnableText(R.string.TempDisableOn);
        mTempDisable.setDisableText(R.string.TempDisableOff);
        mNightModeSummary = new NightModeSummary(this);
        mSelectThemeColorSummary = new SelectThemeColorSummary(this);
        mFlashLightController = new FlashLightController(this, mFlashManager);
        mPhoneConfigs = new ArrayList<ConfigItemSummary>();
        mAppConfigs = new ArrayList<ConfigItemSummary>();
        
        // Runs on each onCreate; starting an already running service delivers another start
        // request to it rather than creating a second instance.
        startBackgroundService();
        
        // Shared by every row: full width, height fitted to content, with a 1-pixel top margin
        // that leaves a thin gap between rows.
        mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.setMargins(0, 1, 0, 0);
        
        LinearLayout general = (LinearLayout) mMainView.findViewById(R.id.GeneralSettings);
        general.addView(getHeadlineView(getString(R.string.GeneralHeadline)), mLayoutParams);
        
        general.addView(mGeneralSettingsSummary, mLayoutParams);
        general.addView(mAlwaysOnSummary, mLayoutParams);
        general.addView(mTempDisable, mLayoutParams);
        general.addView(mNightModeSummary, mLayoutParams);
        general.addView(mSelectThemeColorSummary, mLayoutParams);
        general.addView(mFlashLightController, mLayoutParams);
        
        // Each phone item is both added to the layout and recorded in mPhoneConfigs so refreshGUI
        // can update it later; only the incoming-calls item passes false as its last flag.
        LinearLayout phone = (LinearLayout) mMainView.findViewById(R.id.PhoneNotifications);
        phone.addView(getHeadlineView(getString(R.string.PhoneSettingsHeadline)), mLayoutParams);
        ConfigItemSummary smsConfig = new ConfigItemSummary(this, getString(R.string.SMS), "sms", false, true);
        mPhoneConfigs.add(smsConfig);
        phone.addView(smsConfig, mLayoutParams);
        ConfigItemSummary missedCallsConfig = new ConfigItemSummary(this, 
        		getString(R.string.MissedCalls), "missedCalls", false, true);
        phone.addView(missedCallsConfig, mLayoutParams);
        mPhoneConfigs.add(missedCallsConfig);
        ConfigItemSummary incomingCallsConfig = new ConfigItemSummary(this, 
        		getString(R.string.IncomingCalls), "incomingCalls", false, false);
        phone.addView(incomingCallsConfig, mLayoutParams);
        mPhoneConfigs.add(incomingCallsConfig);
        // PersonalNotificationsSummary is a ConfigItemSummary, so it is stored and refreshed with
        // the other phone items.
        ConfigItemSummary personalConfig = new PersonalNotificationsSummary(this, false);
        phone.addView(personalConfig, mLayoutParams);
        mPhoneConfigs.add(personalConfig);
        ConfigItemSummary chargeFullConfig = new ConfigItemSummary(this, getString(R.string.BatteryFull), "batteryFull", false, true);
        phone.addView(chargeFullConfig, mLayoutParams);
        mPhoneConfigs.add(chargeFullConfig);
        ConfigItemSummary batteryEmptyConfig = new ConfigItemSummary(this, getString(R.string.BatteryEmpty), "batteryEmpty", false, true);
        phone.addView(batteryEmptyConfig, mLayoutParams);
        mPhoneConfigs.add(batteryEmptyConfig);
        
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Because this runs on every return to the screen, the app section is rebuilt from a new
    	// UserApps each time, including after the add-apps screen closes.
    	refreshGUI();
        if (sAccessibilityIsMissing) {
            getAccessibilityDialog().show();
        }
    }
    
    @Override
    public void onDestroy() {
    	// Switches the flash off before the activity is torn down.
    	mFlashManager.off();
    	super.onDestroy();
    }
        
    private void refreshGUI() {
    	mNightModeSummary.update();
    	mSelectThemeColorSummary.update();
    	for (ConfigItemSummary configItem : mPhoneConfigs) {
    		configItem.update();
    	}
    	addAppNotifications();
    }

    /**
     * Clears the layout and mAppConfigs first so repeated resumes do not stack rows, then adds the
     * headline, the default apps and the user's apps in that order; a package present in both
     * lists gets two rows.
     */
    private void addAppNotifications() {
    	LinearLayout apps = (LinearLayout) mMainView.findViewById(R.id.AppNotifications);
    	apps.removeAllViews();
    	mAppConfigs.clear();
    	apps.addView(getHeadlineView(getString(R.string.AppSettingsHeadline)), mLayoutParams);
    	for (AppNotificationData app : mAppNotificationDatas) {
    		ConfigItemSummary cfg = new ConfigItemSummary(this, app.displayName, app.packageId, true, true);
    		apps.addView(cfg, mLayoutParams);
    		mAppConfigs.add(cfg);
    	}
    	UserApps userApps = new UserApps(this);
    	for (AppNotificationData app : userApps.mUserApps) {
    		ConfigItemSummary cfg = new ConfigItemSummary(this, app.displayName, app.packageId, true, true);
    		apps.addView(cfg, mLayoutParams);
    		mAppConfigs.add(cfg);
    	}
    }
    
	private void startBackgroundService() {
		startService(new Intent(this, BackgroundService.class));
		startService(new Intent(this, NotificationService.class));
	}
	
    /**
     * Not cancelable, so back does not dismiss it; Yes opens the system accessibility settings
     * screen, and No only closes the dialog.
     */
    AlertDialog getAccessibilityDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.AccessibilityQuestion)
               .setCancelable(false)
               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id) {
                	   startActivity(new Intent( "android.settings.ACCESSIBILITY_SETTINGS" ));
                   }
               })
               .setNegativeButton("No", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                   }
               });
        return builder.create();
    }
	
	/**
	 * Dark grey bar with centred white text that heads each section.
	 */
	private TextView getHeadlineView(String headlineText) {
		TextView headline = new TextView(this);
		headline.setGravity(Gravity.CENTER);
		headline.setText(headlineText);
		headline.setBackgroundColor(Color.DKGRAY);
		headline.setTextColor(Color.WHITE);
		return headline;
	}

	public void helpButtonClicked(View view) {
		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);
	}
	
	public void purchaseButtonClicked(View view) {
		Intent browserIntent = new Intent("android.intent.action.VIEW", 
			    Uri.parse("market://details?id=com.tortavel.illuminationbarpro"));
		startActivity(browserIntent);
	}
	
	public void addMoreAppsButtonClicked(View view) {
		Intent intent = new Intent(this, AddAppsActivity.class);
		startActivity(intent);
	}
	
	/**
	 * DEVICE_ILLUMINATION_BAR_RGB selects the RGB button LED. Any other value selects BUTTON_2.
	 * The model checks below run afterwards and override that choice, so the last matching check
	 * wins.
	 */
	static String getLedIdFromNumber(int ledNum) {
		String ret;
		if (ledNum == DEVICE_ILLUMINATION_BAR_RGB) {
			ret = "com.sonyericsson.illumination.intent.extra.value.BUTTON_RGB";
		} else {
			 ret ="com.sonyericsson.illumination.intent.extra.value.BUTTON_2";
		}
		if (Build.MODEL.contains("ST26")) {
			ret = "com.sonyericsson.illumination.intent.extra.value.BUTTON_2";
		}
		// Uses the same model and SDK test as needsActiveStop, so every model matched here also
		// gets a scheduled stop after lighting.
		if (Build.MODEL.contains("LT22") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			ret = "com.sonyericsson.illumination.intent.extra.value.BUTTONS";
		}
		return ret;
	}	
	
	/**
	 * True on those models at Jelly Bean or later, or on any model while the Light path is on;
	 * illuminate then schedules an explicit stop.
	 */
	private static boolean needsActiveStop() {
		return (Build.MODEL.contains("LT22") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) || sUseJellyBeanLedBarFix;
	}
	
	/**
	 * Two full blink cycles, never less than 5000 ms. Example: 150 on and 150 off gives 600,
	 * raised to 5000; 2000 on and 5000 off gives 14000.
	 */
	static int getTestBlinkTime(BlinkData blinkData) {
		int onTime = (blinkData.onTime + blinkData.offTime) * 2;
		if (onTime < 5000) onTime = 5000;
		return onTime;
	}
	
	/**
	 * The flag chooses the output path, and onTime doubles as the delay of the active stop.
	 * Example: with onTime 5000 and the Light path on, setLight runs now and a stop is posted to
	 * run 5000 ms later.
	 */
	public static void illuminate(ContextWrapper context, int color, int onTime, BlinkData blinkData, int ledNum) {
		if (sUseJellyBeanLedBarFix) {
			illuminateWithLightLib(context, color, onTime, blinkData, ledNum);
		} else {
			illuminateWithIlluminationLib(context, color, onTime, blinkData, ledNum);
		}
		if (needsActiveStop()) {
			stopAfterDelay(context, ledNum, onTime);
		}
	}
	
	private static void illuminateWithIlluminationLib(ContextWrapper context, int color, int onTime, BlinkData blinkData, int ledNum) {
		Intent led;
		// An offTime of 0 means steady light, so a pattern from position 0 or from an unknown
		// position takes the plain START_LED branch.
		if (blinkData != null && blinkData.offTime != 0) {
			led = new Intent("com.sonyericsson.illumination.intent.action.START_LED_PULSE");
			// Whole cycles that fit into onTime, rounded down. Example: onTime 5000 with 500 on
			// and 500 off gives 5 pulses; onTime 1000 with 2000 on and 5000 off gives 0.
			int nPulses = onTime / (blinkData.offTime + blinkData.onTime);
			led.putExtra("com.sonyericsson.illumination.intent.extra.LED_NO_OF_PULSES", nPulses);
			led.putExtra("com.sonyericsson.illumination.intent.extra.LED_PULSE_ON_TIME", blinkData.onTime);
			led.putExtra("com.sonyericsson.illumination.intent.extra.LED_PULSE_OFF_TIME", blinkData.offTime);
		} else {
			led = new Intent("com.sonyericsson.illumination.intent.action.START_LED");
			led.putExtra("com.sonyericsson.illumination.intent.extra.LED_ON_TIME", onTime);
		}
		// The package name and LED id are sent with both actions; the same pair is put into the
		// STOP_LED intent in stopAfterDelay.
		led.putExtra("com.sonyericsson.illumination.intent.extra.PACKAGE_NAME", "com.tortavel.illuminationcontrol");
		led.putExtra("com.sonyericsson.illumination.intent.extra.LED_ID", getLedIdFromNumber(ledNum));
		led.putExtra("com.sonyericsson.illumination.intent.extra.LED_COLOR", color);	
		context.startService(led);
	}

	/**
	 * For a blinking pattern onTime is dropped and only the on and off lengths reach
	 * Light.setLight; for steady light onTime becomes onMs with offMs 0. ledNum is not used on
	 * this path.
	 */
	private static void illuminateWithLightLib(ContextWrapper context, int color, int onTime, BlinkData blinkData, int ledNum) {
		int onMs;
		int offMs = 0;
		if (blinkData != null && blinkData.offTime != 0) {
			onMs = blinkData.onTime;
			offMs = blinkData.offTime;
		} else {
			onMs = onTime;
		}
		Light.setLight(color, onMs, offMs);
	}
		
	/**
	 * Returns an opaque ARGB colour. 0xFF000000 is alpha 0xFF with no colour set. Positions 0–2
	 * set one channel (red, green, blue). Positions 3–5 set two channels, and position 6 sets all
	 * three. Example: position 3 with intensity index 2 (0x11) gives 0xFF111100. An unknown
	 * position returns -1, which is 0xFFFFFFFF, opaque white at full intensity.
	 */
	static int getColorFromPosition(int position, int intensityIndex) {
		int ret = -1;
		int baseIntensity = getBaseIntensity(intensityIndex);
		switch (position) {
		case 0:
			// Multiplying by 0x10000 places the intensity in the red byte, by 0x100 in green, and
			// by 1 in blue; since intensity never exceeds 0xFF, the sums never carry into a
			// neighbouring byte.
			ret = 0xFF000000 + baseIntensity * 0x10000;
			break;
		case 1:
			ret = 0xFF000000 + baseIntensity * 0x100;
			break;
		case 2:
			ret = 0xFF000000 + baseIntensity;
			break;
		case 3:
			ret = 0xFF000000 + baseIntensity * 0x10000 + baseIntensity * 0x100;
			break;
		case 4:
			ret = 0xFF000000 + baseIntensity * 0x100 + baseIntensity;
			break;
		case 5:
			ret = 0xFF000000 + baseIntensity * 0x10000 + baseIntensity;
			break;
		case 6:
			ret = 0xFF000000 + baseIntensity * 0x10000 + baseIntensity * 0x100 + baseIntensity;
			break;
		}
		return ret;
	}
	
	/**
	 * Index 0 to 5 picks a level from 0x04 up to 0x8F; any other index, including 6 or a negative
	 * value, keeps the full 0xFF.
	 */
	static int getBaseIntensity(int intensityIndex) {
		int baseIntensity = 0xFF;
		switch (intensityIndex) {
		case 0:
			baseIntensity = 0x04;
			break;
		case 1:
			baseIntensity = 0x08;
			break;
		case 2:
			baseIntensity = 0x11;
			break;
		case 3:
			baseIntensity = 0x22;
			break;
		case 4:
			baseIntensity = 0x4F;
			break;
		case 5:
			baseIntensity = 0x8F;
			break;
		}
		return baseIntensity;
	}
	
	/**
	 * Method for devices that needs that lights are stopped actively, instead of stopping after onTime.
	 */
	public static void stopAfterDelay(
			final ContextWrapper context, final int ledNum, int delay) {
		// Give each stop --ID-- so that only the latest in the list is run.
		sStopAfterDelayId++;
		// Bound to the main looper so the stop can be posted from a service or from any thread
		// that has no looper of its own.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			// Captured when the runnable is created, right after the increment. Example: two calls
			// a second apart get ids 1 and 2; when the first fires the counter is already 2, so it
			// does nothing and only the second stop runs.
			int mStopId = sStopAfterDelayId;
			@Override
			public void run() {
				// Only the stop in the latest list will execute.
				if (mStopId == sStopAfterDelayId) {
					// The flag is read when the stop fires, not when it was scheduled, so toggling
					// it in between changes which path is used to stop.
					if (sUseJellyBeanLedBarFix) {
						Light.setLight(0, 0, 0);
					} else {
						Intent led = new Intent("com.sonyericsson.illumination.intent.action.STOP_LED");
						led.putExtra("com.sonyericsson.illumination.intent.extra.PACKAGE_NAME", "com.tortavel.illuminationcontrol");
						led.putExtra("com.sonyericsson.illumination.intent.extra.LED_ID", getLedIdFromNumber(ledNum));
						context.startService(led);
					}
				}
			}
		}, delay);		
	}
	
	/**
	 * Lengths in milliseconds of one blink's lit and dark phases; an offTime of 0 is treated as
	 * steady light by both illuminate paths.
	 */
	public static class BlinkData {
		int onTime = 0;
		int offTime = 0;
		public BlinkData(int _ontime, int _offTime) {
			onTime = _ontime;
			offTime = _offTime;
		}
	}
	
	/**
	 * Position 0 and any unknown position give 1 ms on and 0 off, which callers treat as steady
	 * light; position 9 stays lit 100000 ms with 300 ms gaps. Never returns null.
	 */
	static BlinkData getBlinkTimeFromPosition(int position) {
		BlinkData data = null;
		switch (position) {
		case 0:
			data = new BlinkData(1, 0);
			break;
		case 1:
			data = new BlinkData(1000, 1000);
			break;
		case 2:
			data = new BlinkData(500, 500);
			break;
		case 3:
			data = new BlinkData(150, 150);
			break;
		case 4:
			data = new BlinkData(2000, 2000);
			break;
		case 5:
			data = new BlinkData(2000, 5000);
			break;
		case 6:
			data = new BlinkData(2000, 10000);
			break;
		case 7:
			data = new BlinkData(2000, 30000);
			break;
		case 8:
			data = new BlinkData(2000, 60000);
			break;
		case 9:
			data = new BlinkData(100000, 300);
			break;
		default:
			data = new BlinkData(1, 0);
		}
		return data;
	}
	
	/**
	 * Models are matched by substring, group by group in order, so the first matching group
	 * decides; a model matching none stays DEVICE_OTHER.
	 */
	static int getDefaultLedNumForDevice() {
		int defaultLedNum = DEVICE_OTHER;
		if (Build.MODEL.contains("ST25") || Build.MODEL.contains("ST26") ||
				Build.MODEL.contains("C530") || Build.MODEL.contains("C210")) {
			defaultLedNum = DEVICE_ILLUMINATION_BAR_RGB;
		} else if (Build.MODEL.contains("LT26") || Build.MODEL.contains("LT22")) {
			defaultLedNum = DEVICE_ILLUMINATION_BAR_WHITE;
		} else if (Build.MODEL.contains("C650") || Build.MODEL.contains("C550")) {
			defaultLedNum = DEVICE_ILLUMINATION_BAR_RGB;
		} else if (Build.MODEL.contains("MT27") || Build.MODEL.contains("LT28") ||
				Build.MODEL.contains("ST27") ||
				Build.MODEL.contains("C190") || Build.MODEL.contains("C200")) {
			defaultLedNum = DEVICE_ILLUMINATION_BAR_WHITE;
		}		
		return defaultLedNum;
	}
	
    /**
     * Writes to logcat under LOGTAG only; the message is cast, so it must be a String at run time.
     */
    static void fileLog(CharSequence message) {
        Log.d(LOGTAG, (String) message);
    }
    
	static ArrayList<AppNotificationData> getDefaultApps() {
		ArrayList<AppNotificationData> defaultApps = new ArrayList<AppNotificationData>();
		defaultApps.add(new AppNotificationData("com.android.calendar", "Calendar"));
		defaultApps.add(new AppNotificationData("com.android.email", "Email"));
		defaultApps.add(new AppNotificationData("com.facebook.katana", "Facebook"));
		defaultApps.add(new AppNotificationData("com.google.android.gm", "Gmail"));
		defaultApps.add(new AppNotificationData("com.google.android.apps.plus", "Google+"));
		defaultApps.add(new AppNotificationData("com.google.android.gsf", "Google Talk"));
		defaultApps.add(new AppNotificationData("com.google.android.talk", "Google Hangout"));
		defaultApps.add(new AppNotificationData("com.twitter.android", "Twitter"));
		defaultApps.add(new AppNotificationData("com.whatsapp", "WhatsApp"));
		return defaultApps;
	}
	
	/**
	 * Reads every contact and, for those reporting a phone number, adds one ContactDetails per
	 * number, so a contact with two numbers appears twice and contacts without numbers are left
	 * out. An exception skips the rest of that contact, and numbers already added from it stay in
	 * the list.
	 */
	static ArrayList<ContactDetails> getContacts(Context context) {
        ArrayList<ContactDetails> contacts = new ArrayList<ContactDetails>();
        Cursor contactsCursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        while (contactsCursor.moveToNext()) {
            try {
                String contactId = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                int hasPhone = contactsCursor.getInt(contactsCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                if (hasPhone > 0) {
                    Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                    while (phones.moveToNext()) {
                        String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String label = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
                        int contactType = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                        // getTypeLabel turns the numeric phone type into a display label, using
                        // the custom label text when the type is the custom one.
                        String type = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), contactType, label);
                        ContactDetails vo = new ContactDetails(phoneNumber, name, type);
                        contacts.add(vo);
                    }
                    phones.close();
                }
            } catch (Exception e) {
                // Contacts that cannot be read are skipped.
            }
        }
        contactsCursor.close();
		return contacts;
	}

}
