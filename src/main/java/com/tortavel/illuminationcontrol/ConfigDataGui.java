/*
 * Builds a notification settings panel for one stored config and keeps that config in step with
 * it. The panel has a type spinner listing Disabled plus whichever of the illumination bar,
 * Android LED and camera flash panes this device and the caller allow, and one inflated settings
 * pane for each included type. The constructor reads global preferences first, since they decide
 * which panes exist. It then inflates the panes, records each one's spinner position, fills the
 * adapter and loads the stored values into the widgets. Listener callbacks write each change into
 * the shared ConfigData and save it at once. Test buttons light the chosen output with the current
 * colour and blink settings.
 */
package com.tortavel.illuminationcontrol;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tortavel.illuminationcontrol.IlluminationControlActivity.BlinkData;
import com.tortavel.light.Light;

import java.util.ArrayList;

public class ConfigDataGui implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener  {

    /**
     * Shared config object; every widget change is written into it and then saved through its
     * save().
     */
    ConfigData	mConfigData;
    /**
     * When true, the stop checkbox is disabled and loadGlobalSettings forces stopAtUserPresent on.
     */
    boolean mForceStopAtUserPresent = false;
    /**
     * These three flags start true and are only ever cleared, by the constructor and
     * loadGlobalSettings, before any pane is built; they decide which panes and spinner entries
     * exist.
     */
    boolean mIncludeIlluminationBarConfig = true;
    boolean mIncludeAndroidLedConfig = true;
    boolean mIncludeFlashConfig = true;

    
    View	mIlluminationBarSettingsLayout;
    View	mAndroidLedSettingsLayout;
    View	mFlashSettingsLayout;
    /**
     * Read from global preferences; it picks the illumination bar device and is the target passed
     * to illuminate() in tests.
     */
    int		mLedNum = 0;
    /**
     * Intensity preference index, passed together with a colour position to getColorFromPosition.
     */
    int		mIndensityIndex = 0;
    int		mAndroidLedMode = 0;
    /**
     * Labels for the type spinner in adapter order: Disabled at index 0, then each included type
     * in the order illumination bar, Android LED, flash.
     */
    ArrayList<CharSequence> mNotificationTypeStrings = new ArrayList<CharSequence>();
    /**
     * Spinner positions of the included types, or -1 when a type is excluded. Example: with the
     * illumination bar excluded the list is Disabled, Android LED, flash, so these three fields
     * are -1, 1 and 2.
     */
    int mIlluminationIndex = -1;
    int mAndroiLedIndex = -1;
    int mFlashIndex = -1;
    
    ContextWrapper mContext;
    LinearLayout 	mLayoutContainer;
    CheckBox		mNotificationStopCB;
    Spinner			mNotificationTypeSpinner;
    Spinner			mLedNotificationColorSpinner;
    Spinner			mLedNotificationBlinkSpinner;
    Spinner			mFlashNotificationBlinkSpinner;
    Spinner			mIlluminationBarColorSpinner;
    Spinner			mIlluminationBarBlinkSpinner;
    Button			mIlluminationBarTestButton;
    Button			mAndroidLedTestButton;
    Button			mFlashTestButton;
    TextView        mNotificationsDisabledView;

    /**
     * Returns false when the lower-cased manufacturer name contains the checked string; the
     * constructor then leaves the Android LED pane out.
     */
    private boolean androidLedSupported(){
	    if ( Build.MANUFACTURER.toLowerCase().contains("samsung") )
	    	return false;
	    
	    return true;
    }

    /**
     * Placeholder that fills the container while Disabled is selected in the type spinner.
     */
    private TextView getNotificationDisabledView(){
        TextView text = new TextView(mContext);
        text.setText(R.string.NotificationsDisabled);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(25);
        return text;
    }
    
    /**
     * Inflates the illumination bar pane and wires its checkbox, spinners and test button to this
     * object. mLedNum must already be loaded, because on the white bar device the colour spinner
     * is disabled.
     */
    private void loadIlluminationBarView(LayoutInflater inflator)
    {
    	mIlluminationBarSettingsLayout = inflator.inflate(R.layout.illumination_bar_settings, null);

		mNotificationStopCB = (CheckBox) mIlluminationBarSettingsLayout.findViewById(R.id.NotificationStopCB);
		mNotificationStopCB.setOnCheckedChangeListener(this);

		mIlluminationBarBlinkSpinner = (Spinner) mIlluminationBarSettingsLayout.findViewById(R.id.NotificationBlinkSpinner);
        mIlluminationBarBlinkSpinner.setOnItemSelectedListener(this);

		mIlluminationBarColorSpinner = (Spinner) mIlluminationBarSettingsLayout.findViewById(R.id.NotificationColorSpinner);
        mIlluminationBarColorSpinner.setOnItemSelectedListener(this);
        
        mIlluminationBarTestButton = (Button) mIlluminationBarSettingsLayout.findViewById(R.id.IlluminationBarTestButton);
        mIlluminationBarTestButton.setOnClickListener(this);
        
		if ( mLedNum == IlluminationControlActivity.DEVICE_ILLUMINATION_BAR_WHITE )
			mIlluminationBarColorSpinner.setEnabled(false);
    }
    /**
     * Inflates the flash pane, which has only a blink spinner and a test button.
     */
    private void loadFlashView(LayoutInflater inflator)
    {
		mFlashSettingsLayout = inflator.inflate(R.layout.flash_notification_settings, null);
		
		mFlashNotificationBlinkSpinner = (Spinner) mFlashSettingsLayout.findViewById(R.id.FlashNotificationBlinkSpinner);
		mFlashNotificationBlinkSpinner.setOnItemSelectedListener(this);
		
		mFlashTestButton = (Button) mFlashSettingsLayout.findViewById(R.id.FlashTestButton);
		mFlashTestButton.setOnClickListener(this);
    }
    
    /**
     * Inflates the Android LED pane the same way, including the colour lock on the white bar
     * device.
     */
    private void loadAndroidLedView(LayoutInflater inflator)
    {
		mAndroidLedSettingsLayout = inflator.inflate(R.layout.statusbar_led_settings, null);

		mLedNotificationBlinkSpinner = (Spinner) mAndroidLedSettingsLayout.findViewById(R.id.LedNotificationBlinkSpinner);
		mLedNotificationBlinkSpinner.setOnItemSelectedListener(this);
		
		mLedNotificationColorSpinner = (Spinner) mAndroidLedSettingsLayout.findViewById(R.id.LedNotificationColorSpinner);
		mLedNotificationColorSpinner.setOnItemSelectedListener(this);

		mAndroidLedTestButton = (Button) mAndroidLedSettingsLayout.findViewById(R.id.AndroidLedTestButton);
		mAndroidLedTestButton.setOnClickListener(this);
		
		if ( mLedNum == IlluminationControlActivity.DEVICE_ILLUMINATION_BAR_WHITE )
			mLedNotificationColorSpinner.setEnabled(false);
    }

    /**
     * Copies stored values into the widgets of the included panes only, because widgets of
     * excluded panes were never inflated and are null. It must run after the type spinner's
     * adapter is filled, since the type index depends on the recorded positions.
     */
    void loadSettings() {

	    if ( mIncludeIlluminationBarConfig ){
	        mNotificationStopCB.setEnabled(!mForceStopAtUserPresent);
	        mNotificationStopCB.setChecked(mConfigData.stopAtUserPresent);
	        mIlluminationBarBlinkSpinner.setSelection(mConfigData.blinkPos);
	        mIlluminationBarColorSpinner.setSelection(mConfigData.illuminationColor);
	    }
	    
	    if ( mIncludeAndroidLedConfig ){
	        mLedNotificationBlinkSpinner.setSelection(mConfigData.androidLedBlinkPos);
	    	mLedNotificationColorSpinner.setSelection(mConfigData.androidLedColor);
	    }
	    
	    if( mIncludeFlashConfig )
	        mFlashNotificationBlinkSpinner.setSelection(mConfigData.flashLedBlinkPos);

	    int index = getNotificationTypeIndex(mConfigData.notificationType);
        mNotificationTypeSpinner.setSelection(index);
    }
 
    /**
     * Reads the shared preferences and may clear pane flags. It must run before any pane is
     * inflated, because mLedNum decides whether the illumination bar pane exists and whether the
     * colour spinners are disabled.
     */
    private void loadGlobalSettings(){
        SharedPreferences settings = mContext.getSharedPreferences("IlluminationControlSettings", Context.MODE_PRIVATE);
        mLedNum = settings.getInt("ledNum", IlluminationControlActivity.getDefaultLedNumForDevice());
		mIndensityIndex = settings.getInt("intensityIndex", 6);
        mAndroidLedMode = settings.getInt("androidLedMode", GeneralSettingsActivity.ANDROID_LED_MODE_NORMAL);
        boolean dontShowStatusBarIcon = settings.getBoolean("dontShowStatusBarIcon", false);
        
	    // The status bar mode tests the LED through a status bar notification, so the pane is
	    // dropped when the user has turned off the status bar icon.
	    if ( dontShowStatusBarIcon && mAndroidLedMode == GeneralSettingsActivity.ANDROID_LED_MODE_STATUS_BAR )
	    	mIncludeAndroidLedConfig = false;
	    
		if ( !deviceSupportsIlluminationBar() )
			mIncludeIlluminationBarConfig = false;
		
		// Forcing the value here means the checkbox, loaded later, always shows checked.
		if ( mForceStopAtUserPresent )
			mConfigData.stopAtUserPresent = true;
    }
    
    /**
     * Only the two illumination bar devices offer its pane. On the white one, the colour spinners
     * are disabled.
     */
    private boolean deviceSupportsIlluminationBar(){
	    return ( mLedNum == IlluminationControlActivity.DEVICE_ILLUMINATION_BAR_RGB
	    		|| mLedNum == IlluminationControlActivity.DEVICE_ILLUMINATION_BAR_WHITE);
    }
    
    /**
     * Maps a stored notification type to its spinner position. Types whose pane is excluded have
     * index -1 and fall back to 0 (Disabled), as do unknown types. Example: a stored Android LED
     * type on a device without that pane gives -1, then 0.
     */
    private int  getNotificationTypeIndex(int notificationType)
	{
	    int dropDowmIndex = 0;
	 	switch( notificationType ){
	 		case ConfigData.NOTIFICATION_TYPE_ILLUMINATION_BAR:
	 			dropDowmIndex = mIlluminationIndex;
		 		break;
	 		case ConfigData.NOTIFICATION_TYPE_ANDROID_LED:
	 			dropDowmIndex = mAndroiLedIndex;
	 			break;
			case ConfigData.NOTIFICATION_TYPE_FLASH:
	 			dropDowmIndex = mFlashIndex;
	 			break;
	 		default:
	 			dropDowmIndex = 0;
	 			break;
	 	}
	 	
	 	if ( dropDowmIndex < 0 || dropDowmIndex >= mNotificationTypeStrings.size() )
	 		dropDowmIndex = 0;
	 	
		return dropDowmIndex;
	}
    
    /**
     * Inverse of getNotificationTypeIndex. A position that matches none of the recorded indices,
     * including 0, gives NOTIFICATION_TYPE_DISABLED. The index >= 0 checks stop a -1 position from
     * matching an excluded type's -1.
     */
    private int getNotificationType(int index){
	    int notificationType = ConfigData.NOTIFICATION_TYPE_DISABLED;
	 	if ( index >= 0 && index == mIlluminationIndex){ 
	 		 notificationType = ConfigData.NOTIFICATION_TYPE_ILLUMINATION_BAR;
		}
		else if ( index >= 0 && index == mAndroiLedIndex){ 
			 notificationType = ConfigData.NOTIFICATION_TYPE_ANDROID_LED;
		}
	    else if ( index >= 0 && index == mFlashIndex){ 
			 notificationType = ConfigData.NOTIFICATION_TYPE_FLASH;
		}
	    
	    return notificationType;
	}
	
	  /**
	   * Only the stop checkbox uses this listener; each change is saved at once.
	   */
	  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if ( buttonView == mNotificationStopCB ) {
			mConfigData.stopAtUserPresent = isChecked;
		}
		saveSettings();
	}

	/**
	 * One listener serves every spinner. The parent decides which config field changes, and every
	 * selection ends in a save.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

		if (parent == mNotificationTypeSpinner) {
			// Swapping panes also sets and saves the notification type.
			showNotificationTypeView(pos);

		}
		
		if ( parent == mIlluminationBarColorSpinner  )
			mConfigData.setIlluminationColor(pos);
			
		if ( parent == mIlluminationBarBlinkSpinner )
			mConfigData.setIlluminationBlinkPos(pos);

		if ( parent == mLedNotificationColorSpinner  )
			mConfigData.setAndroidLedColor(pos);
			
		if ( parent == mLedNotificationBlinkSpinner )
			mConfigData.setAndroidLedBlinkPos(pos);

		if ( parent == mFlashNotificationBlinkSpinner )
			mConfigData.flashLedBlinkPos = pos;
			
		saveSettings();
	}

    /**
     * Removes all four candidate views first so that only one is shown. It then adds the pane for
     * the selected position, or the disabled placeholder when the position is 0 or matches no
     * type.
     */
    private void showNotificationTypeView(int index){
    	
	    mLayoutContainer.removeView(mNotificationsDisabledView);
	    mLayoutContainer.removeView(mIlluminationBarSettingsLayout);
	    mLayoutContainer.removeView(mAndroidLedSettingsLayout);
	    mLayoutContainer.removeView(mFlashSettingsLayout);
	    
		if( index == mIlluminationIndex ){
	        mLayoutContainer.addView(mIlluminationBarSettingsLayout);
		}
		else if( index == mAndroiLedIndex){
	        mLayoutContainer.addView(mAndroidLedSettingsLayout);
		}else if( index == mFlashIndex ){
	        mLayoutContainer.addView(mFlashSettingsLayout);
		}else{
	        mLayoutContainer.addView(mNotificationsDisabledView);
		}
		
		// The stored type follows the spinner position, so selecting Disabled stores
		// NOTIFICATION_TYPE_DISABLED.
		mConfigData.notificationType = getNotificationType(index);
		saveSettings();
    }
    
    private void saveSettings(){
    	mConfigData.save();
    }
    
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	/**
	 * Turns the stored blink and colour positions into timings and a colour, scaled by the
	 * intensity preference, and lights the illumination bar with them.
	 */
	public void testIlluminationBarClicked(View v){
		BlinkData blinkData = IlluminationControlActivity.getBlinkTimeFromPosition(mConfigData.blinkPos);
		int color = IlluminationControlActivity.getColorFromPosition(mConfigData.illuminationColor, mIndensityIndex);
		testColorAndBlink(color, blinkData);
	}
	
	private boolean turnOffButtonLedDuringTest(){
	    return !Build.MODEL.contains("C210");
	}
	
	/**
	 * Shows a colour and blink pattern on the configured device for the length returned by
	 * getTestBlinkTime. The shared test counter is reset to 3 before each test.
	 */
	public void testColorAndBlink(int color, BlinkData blinkData){
		IlluminationControlActivity.testBlinkCounter = 3;
		// The blank command goes out before the coloured one, on target 0 with zero blink times
		// and the same duration. Models whose name contains the checked string skip it.
		if ( turnOffButtonLedDuringTest() ) // Turn off button led during the test
			IlluminationControlActivity.illuminate(mContext, 0, IlluminationControlActivity.getTestBlinkTime(blinkData), new BlinkData(0,0), 0);

		IlluminationControlActivity.illuminate(mContext, color, IlluminationControlActivity.getTestBlinkTime(blinkData), blinkData, mLedNum);
	}
    
	/**
	 * Same conversion as the illumination bar test, but it uses the Android LED colour and blink
	 * positions.
	 */
	public void testAndroidLedClicked(View v){
		BlinkData blinkData = IlluminationControlActivity.getBlinkTimeFromPosition(mConfigData.androidLedBlinkPos);
		int color = IlluminationControlActivity.getColorFromPosition(mConfigData.androidLedColor, mIndensityIndex);
		testLedColorAndBlink(color, blinkData);
	}
	
	/**
	 * The status bar mode tests through a posted notification; every other mode writes the LED
	 * directly.
	 */
	private void testLedColorAndBlink(int color, BlinkData blinkData){
		if ( mAndroidLedMode == GeneralSettingsActivity.ANDROID_LED_MODE_STATUS_BAR ){
			testLedWithNotification(color, blinkData);
		}
		else{
			testLedWithDirectAccess(color, blinkData);
		}
	}
	
	/**
	 * The status bar mode drives the LED only through a notification. Without FLAG_SHOW_LIGHTS,
	 * the ledARGB, ledOnMS and ledOffMS values are ignored.
	 */
	private void testLedWithNotification(int color, BlinkData blinkData) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setMessage(R.string.TestAndroidLedInfo);
		
		// Tapping the test notification sends this intent to BackgroundService.
		Intent statusBarNotificationIntent = new Intent(mContext, BackgroundService.class);
		statusBarNotificationIntent.putExtra("notificationType",
				12);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent for request code 0, and
		// FLAG_ONE_SHOT lets it be sent only once.
		PendingIntent statusBarPendingIntent = PendingIntent.getService(mContext, 0, statusBarNotificationIntent,
						PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_ONE_SHOT);
		Notification notification = new Notification.Builder(mContext).setSmallIcon(R.drawable.illumination_icon)
				.setTicker(mContext.getString(R.string.TestAndroidLed)).setContentTitle(mContext.getString(R.string.TestAndroidLed))
				.setContentText("").setContentIntent(statusBarPendingIntent).build();

				notification.ledARGB = color;
				notification.ledOnMS = blinkData.onTime;
				notification.ledOffMS = blinkData.offTime;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		IlluminationControlActivity.fileLog("Test LED (notificaion) - color:"
				+ Integer.toHexString(color)
				+ ", on:" + Integer.toString(blinkData.onTime)
				+ ", off:" + Integer.toString(blinkData.offTime)
				);

		// The manager is final so that the dialog's anonymous handlers can use it to cancel the
		// notification.
		final NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// The Stop and cancel handlers, and BackgroundService on a tap, cancel the same id.
		notificationManager.notify(BackgroundService.TEST_LED_NOTIFICATION_ID, notification);
		
		// The test lasts until the user presses Stop or cancels the dialog.
		builder.setPositiveButton(R.string.StopTest, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				notificationManager.cancel(BackgroundService.TEST_LED_NOTIFICATION_ID);
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				notificationManager.cancel(BackgroundService.TEST_LED_NOTIFICATION_ID);
			}
		}).create().show();
	}
	
	private void testLedWithDirectAccess(int color, BlinkData blinkData){

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setMessage(R.string.TestAndroidLedInfo);
		
		IlluminationControlActivity.fileLog("Test LED (direct access) - color:"
				+ Integer.toHexString(color)
				+ ", on:" + Integer.toString(blinkData.onTime)
				+ ", off:" + Integer.toString(blinkData.offTime)
				);

		// Direct access uses the attention LED in the attention mode and the notifications LED
		// otherwise. The Stop and cancel handlers switch off the same LED with colour 0.
		int ledId = Light.LIGHT_INDEX_NOTIFICATIONS;
		if ( mAndroidLedMode == GeneralSettingsActivity.ANDROID_LED_MODE_ATTENTION ){
			ledId = Light.LIGHT_INDEX_ATTENTION;
		}
		
		final int ledIdFinal = ledId;
		// The LED keeps this pattern until one of the dialog handlers switches it off.
		Light.setLight(color, blinkData.onTime, blinkData.offTime, ledIdFinal);
		
		builder.setPositiveButton(R.string.StopTest, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Light.setLight(0, 1, 0, ledIdFinal); // Off
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				Light.setLight(0, 1, 0, ledIdFinal); // Off
			}
		}).create().show();
	}
	
	/**
	 * FlashDemo starts its own thread in its constructor, so the click returns while the flash
	 * sequence runs.
	 */
	public void testFlashLedClicked(View v){
		BlinkData blinkData = IlluminationControlActivity.getBlinkTimeFromPosition(mConfigData.flashLedBlinkPos);
		new FlashDemo(blinkData);
	}
	
	/**
	 * Order matters here. The Android LED flag and the force flag are set before
	 * loadGlobalSettings, which may clear flags further. The panes are inflated only after that.
	 * Each type's index is the list size just before its label is added, so it equals that label's
	 * adapter position. loadSettings runs last, once the adapter exists.
	 */
	ConfigDataGui( ContextWrapper context, ConfigData configData, ViewGroup outerView, boolean includeAndroidLed, boolean forceStopAtUserPresent){
		
	    mContext = context;
		mConfigData = configData;
		mForceStopAtUserPresent = forceStopAtUserPresent;
		
		if ( !includeAndroidLed || !androidLedSupported() )
			mIncludeAndroidLedConfig = false;
		
		loadGlobalSettings();
		
        LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutContainer = (LinearLayout) inflator.inflate(R.layout.config_data_gui, null);
		// The panel joins the caller's view group now; panes are added to mLayoutContainer later,
		// when a type is selected.
		outerView.addView(mLayoutContainer);
		
		IlluminationControlActivity.fileLog("ConfigDataGui init spinner");
        mNotificationTypeSpinner = (Spinner) mLayoutContainer.findViewById(R.id.NotificationTypeSpinner);
        mNotificationTypeSpinner.setOnItemSelectedListener(this);
        
		// Disabled goes in first, so it is always position 0, the fallback of
		// getNotificationTypeIndex.
		mNotificationTypeStrings.add( mContext.getResources().getString(R.string.Disabled));
		mNotificationsDisabledView = getNotificationDisabledView();
                
		if ( mIncludeIlluminationBarConfig ){
			loadIlluminationBarView(inflator);
			mIlluminationIndex = mNotificationTypeStrings.size();
			mNotificationTypeStrings.add( mContext.getResources().getString(R.string.IlluminationBar));
		}
	
		if( mIncludeAndroidLedConfig ) {
			loadAndroidLedView(inflator);
			mAndroiLedIndex = mNotificationTypeStrings.size();
			mNotificationTypeStrings.add( mContext.getResources().getString(R.string.AndroidLed));
		}
	
		if( mIncludeFlashConfig ){
			loadFlashView(inflator);
			mFlashIndex = mNotificationTypeStrings.size();
			mNotificationTypeStrings.add( mContext.getResources().getString(R.string.CameraFlash));
		}
        
    	IlluminationControlActivity.fileLog("NotificationSettingsActivity onCreate set adapter");
        ArrayAdapter<CharSequence> notificationTypeAdapter = new ArrayAdapter<CharSequence>(mContext, android.R.layout.simple_spinner_item, mNotificationTypeStrings );
        notificationTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mNotificationTypeSpinner.setAdapter(notificationTypeAdapter);
		
    	IlluminationControlActivity.fileLog("NotificationSettingsActivity onCreate load settings");
	    loadSettings();
	}

	/**
	 * The three test buttons share this handler and are told apart by identity.
	 */
	public void onClick(View v) {
		
		if ( v == mIlluminationBarTestButton ){
			testIlluminationBarClicked(v);
		}
		if ( v == mAndroidLedTestButton ){
			testAndroidLedClicked(v);
		}
		if ( v == mFlashTestButton ){
			testFlashLedClicked(v);
		}
	}

}
