/*
 * Opens the notification settings screen for one configuration chosen by the caller's intent
 * extras. configPrefix selects which ConfigData is loaded, and displayName is shown in the
 * headline. The loaded data and the two boolean extras go to ConfigDataGui, together with the
 * LinearLayout container taken from the inflated scroll layout.
 */
package com.tortavel.illuminationcontrol;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class NotificationSettingsActivity extends Activity {
    private LinearLayout mLayoutContainer;
    private ScrollView mSettingsView;
    private TextView mHeadline;
    private boolean mForceStopAtUserPresent = false;
    /**
     * This initial value is replaced in onCreate, where a missing extra reads as false.
     */
    private boolean mIncludeAndroidLedConfig = true;
    private String mConfigPrefix;
    private String mDisplayName;
    private ConfigData mConfigData;
    private ConfigDataGui mConfigDataGui;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IlluminationControlActivity.fileLog("NotificationSettingsActivity onCreate");
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSettingsView =
                (ScrollView) inflater.inflate(R.layout.notification_settings, null);
        setContentView(mSettingsView);
        mLayoutContainer = (LinearLayout) mSettingsView.findViewById(R.id.LayoutContainer);
        mForceStopAtUserPresent = getIntent().getBooleanExtra("forceStopAtUserPresent", false);
        mIncludeAndroidLedConfig = getIntent().getBooleanExtra("includeAndroidLed", false);
        mConfigPrefix = getIntent().getStringExtra("configPrefix");
        mDisplayName = getIntent().getStringExtra("displayName");

        mHeadline = (TextView) mSettingsView.findViewById(R.id.NotificationSettingsHeadline);
        mHeadline.setText(getString(R.string.NotificationSettings) + "\n" + mDisplayName);
        // If either extra is missing, the headline is replaced with an error text; loading still
        // goes ahead with the prefix as given.
        if (mDisplayName == null || mConfigPrefix == null) {
            mHeadline.setText("Configuration Error");
        }

        mConfigData = ConfigData.getConfigData(NotificationSettingsActivity.this, mConfigPrefix);

        mConfigDataGui = new ConfigDataGui(NotificationSettingsActivity.this, mConfigData, mLayoutContainer,
                mIncludeAndroidLedConfig, mForceStopAtUserPresent);
    }

}
