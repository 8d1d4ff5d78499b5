/*
 * Shows one stored notification config as a clickable row: a bold name line and a status line
 * naming the config's notification type, read from storage under a prefix. A click opens
 * NotificationSettingsActivity for that same prefix. update() re-reads storage so the status can
 * catch up with edits made there.
 */
package com.tortavel.illuminationcontrol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class ConfigItemSummary extends LinearLayout implements View.OnClickListener{

    String mConfigPrefix;
    String mDisplayName;
    boolean mForceStopAtUserPresent;
    boolean mIncludeAndroidLed;
    
    TextView mConfigItemDisplayName;
    TextView mConfigInfo;
    Context mContext;

    /**
     * Builds a black vertical row with a bold white name line and a smaller status line, then
     * fills the status from stored config. The two flags are kept only to be passed on when the
     * row is clicked.
     */
    ConfigItemSummary(Context context, String displayName, String configPrefix, boolean forceStopAtUserPresent, boolean includeAndroidLed) {
        super(context);
		mContext = context;
		mConfigPrefix = configPrefix;
		mDisplayName = displayName;
		mForceStopAtUserPresent = forceStopAtUserPresent;
		mIncludeAndroidLed = includeAndroidLed;
   		mConfigItemDisplayName = new TextView(context);
   		mConfigInfo = new TextView(context);
		mConfigItemDisplayName.setText(displayName);
		setOnClickListener(this);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.BLACK);
		mConfigItemDisplayName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		mConfigItemDisplayName.setTextColor(Color.WHITE);
		mConfigItemDisplayName.setTextSize(20);
		mConfigInfo.setTextColor(Color.WHITE);
		mConfigInfo.setTextSize(16);

		addView(mConfigItemDisplayName);
		addView(mConfigInfo);
		
		loadData();
	}

    /**
     * Reads the config stored under mConfigPrefix and shows its notification type; the three
     * enabled types are shown in white.
     */
    private void loadData(){
	    ConfigData configData = ConfigData.getConfigData(mContext, mConfigPrefix);
		switch(configData.notificationType ){
		case ConfigData.NOTIFICATION_TYPE_ILLUMINATION_BAR:
			mConfigInfo.setText(mContext.getString(R.string.IlluminationBar));
			mConfigInfo.setTextColor(Color.WHITE);
			break;
		case ConfigData.NOTIFICATION_TYPE_ANDROID_LED:
			mConfigInfo.setText(mContext.getString(R.string.AndroidLed));
			mConfigInfo.setTextColor(Color.WHITE);
			break;
		case ConfigData.NOTIFICATION_TYPE_FLASH:
			mConfigInfo.setText(mContext.getString(R.string.CameraFlash));
			mConfigInfo.setTextColor(Color.WHITE);
			break;
		// Any other value is shown as "Disabled", in grey.
		default:
			mConfigInfo.setText(mContext.getString(R.string.Disabled));
			mConfigInfo.setTextColor(Color.GRAY);
			break;
		}
    }
	
	/**
	 * Re-reads stored config; a row only shows changes made in the settings screen after this is
	 * called.
	 */
	public void update(){
		loadData();
	}

	/**
	 * Opens the settings screen with the same prefix, name and flags this row was built with, so
	 * it edits the config this row summarizes.
	 */
	public void onClick(View v) {
		Intent settingsActivity = new Intent(mContext, NotificationSettingsActivity.class);
		settingsActivity.putExtra("configPrefix", mConfigPrefix);
		settingsActivity.putExtra("displayName", mDisplayName);
		settingsActivity.putExtra("forceStopAtUserPresent", mForceStopAtUserPresent);
		settingsActivity.putExtra("includeAndroidLed", mIncludeAndroidLed);
		mContext.startActivity(settingsActivity);
	}
	
    
}
