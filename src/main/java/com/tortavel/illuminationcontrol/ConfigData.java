/*
 * Holds one notification's settings, whose stored keys all share a prefix such as "sms", and moves
 * them to and from the IlluminationControlSettings preferences. getConfigData builds an instance
 * from the stored values with defaults, forces white on the white illumination bar device, and
 * migrates an old Enabled flag into the notification type. save writes every field back under the
 * same prefixed keys and then starts BackgroundService.
 */
package com.tortavel.illuminationcontrol;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ConfigData {

	// Notification types.
	final static int NOTIFICATION_TYPE_DISABLED = 0;
	final static int NOTIFICATION_TYPE_ILLUMINATION_BAR = 1;
	final static int NOTIFICATION_TYPE_ANDROID_LED = 2;
	final static int NOTIFICATION_TYPE_FLASH = 3;
	
    int illuminationColor;

    // Illumination bar data.
    int blinkPos;

    // Android LED data
    int androidLedColor;
    int androidLedBlinkPos;

    // Flash LED data
    int flashLedBlinkPos;
    
    /**
     * Holds one of the NOTIFICATION_TYPE_ constants and is stored under the prefix plus
     * "NotificationType".
     */
    int notificationType;

	boolean stopAtUserPresent;
    
    private String mConfigPrefix;
    private Context mContext;
    
    /**
     * Any type other than 0 counts as enabled, including values outside the listed constants.
     */
    public boolean isEnabled() {
    	return notificationType != NOTIFICATION_TYPE_DISABLED;
    }
    
    ConfigData(Context context, String configPrefix) {
    	mContext = context;
    	mConfigPrefix = configPrefix;
    }

    public void setIlluminationBlinkPos(int pos) {
    	this.blinkPos = pos;
    }

    public void setIlluminationColor(int color) {
    	this.illuminationColor = color;
    }

    public void setAndroidLedBlinkPos(int pos) {
    	this.androidLedBlinkPos = pos;
    }

    public void setAndroidLedColor(int color) {
    	this.androidLedColor = color;
    }
    
    public String configPrefix() {
    	return this.mConfigPrefix;
    }
    
    public void save() {
        SharedPreferences settings = mContext.getSharedPreferences("IlluminationControlSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Each key is the prefix plus a fixed suffix; with prefix "sms" the type goes to
        // "smsNotificationType".
        editor.putInt(this.mConfigPrefix + "NotificationType", this.notificationType);
        IlluminationControlActivity.fileLog(this.mConfigPrefix + " save notification type " + Integer.toString(this.notificationType));
        // Writes one more log line only when the prefix is exactly "sms" and the type is disabled.
        if( this.mConfigPrefix.equals("sms") && this.notificationType == NOTIFICATION_TYPE_DISABLED) {
        	IlluminationControlActivity.fileLog("SMS save notification type 0 ");
        }
        editor.putBoolean(this.mConfigPrefix + "StopAtUserPresent", this.stopAtUserPresent);
        // illuminationColor is written under the ColorPos key, which getConfigData reads back.
        editor.putInt(this.mConfigPrefix + "ColorPos", this.illuminationColor);
        editor.putInt(this.mConfigPrefix + "BlinkPos", this.blinkPos);
        editor.putInt(this.mConfigPrefix + "AndroidLedColor", this.androidLedColor);
        editor.putInt(this.mConfigPrefix + "AndroidLedBlinkPos", this.androidLedBlinkPos);
        editor.putInt(this.mConfigPrefix + "FlashLedBlinkPos", this.flashLedBlinkPos);
        editor.commit();
        // BackgroundService is started only after the commit, once per save.
        mContext.startService(new Intent(mContext, BackgroundService.class));
    }

    /**
     * Defaults when keys are missing: type disabled, illumination color white, blink positions 0,
     * Android LED color white, stopAtUserPresent false.
     */
    public static ConfigData getConfigData(Context context, String configPrefix) {
        SharedPreferences settings = context.getSharedPreferences("IlluminationControlSettings", Context.MODE_PRIVATE);

        ConfigData configData = new ConfigData(context, configPrefix);
        configData.notificationType = settings.getInt(configPrefix + "NotificationType", NOTIFICATION_TYPE_DISABLED);
        
        // ledNum has no prefix, so it is a single device setting shared by every configuration.
        int ledNum = settings.getInt("ledNum", IlluminationControlActivity.getDefaultLedNumForDevice());
        int colorPos = settings.getInt(configPrefix + "ColorPos", IlluminationControlActivity.sWhitePos);
               
        // The white illumination bar shows no colours, so its stored color is ignored and white is
        // used.
        if( ledNum == IlluminationControlActivity.DEVICE_ILLUMINATION_BAR_WHITE) {
        	colorPos = IlluminationControlActivity.sWhitePos;
        }
        
        configData.stopAtUserPresent = settings.getBoolean(configPrefix + "StopAtUserPresent", false);
        
        configData.setIlluminationColor(colorPos);
        configData.setIlluminationBlinkPos(settings.getInt(configPrefix + "BlinkPos", 0));

        configData.setAndroidLedColor(settings.getInt(configPrefix + "AndroidLedColor", IlluminationControlActivity.sWhitePos));
        configData.setAndroidLedBlinkPos(settings.getInt(configPrefix + "AndroidLedBlinkPos", 0));

        configData.flashLedBlinkPos = settings.getInt(configPrefix + "FlashLedBlinkPos", 0);

        // Check for enabled configurations from old code level.
        boolean enabled = settings.getBoolean(configPrefix + "Enabled", false);
        // When the old key is true, the type becomes illumination bar and the whole config is
        // saved, which also writes any colour forced to white above and starts BackgroundService.
        // The key is then removed, so this runs only once. A false or missing key changes nothing.
        if( enabled) {
        	IlluminationControlActivity.fileLog(configPrefix + " enabled!!!!!");
        	configData.notificationType = NOTIFICATION_TYPE_ILLUMINATION_BAR;
        	configData.save();
        	settings.edit().remove(configPrefix + "Enabled").commit();
        }

        return configData;
    }
}
