/*
 * Shows the general settings screen and keeps the "IlluminationControlSettings" preferences in
 * step with it. onCreate inflates the layout, finds the spinners and checkboxes, registers this
 * activity as the spinners' selection listener, then calls loadSettings to fill every control from
 * the stored values or the defaults. Every spinner selection and every checkbox click handler
 * calls saveSettings. saveSettings writes all controls back at once, commits, and starts
 * BackgroundService. The test button lights the chosen LED with white at the chosen intensity,
 * using the mLedNum and mIndensityIndex fields that the selection callback keeps current.
 */
package com.tortavel.illuminationcontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.tortavel.illuminationcontrol.IlluminationControlActivity.BlinkData;

public class GeneralSettingsActivity extends Activity implements OnItemSelectedListener
{
   /**
    * androidLedMode is stored as the mode spinner's position, and NORMAL (0) is the fallback when
    * nothing has been saved yet.
    */
   public static final int ANDROID_LED_MODE_NORMAL       = 0; 
   public static final int ANDROID_LED_MODE_ATTENTION    = 1;
   public static final int ANDROID_LED_MODE_STATUS_BAR   = 2;  
   
   View mSettingsView;
   Spinner mDeviceSpinner;
   Spinner mIntensitySpinner;
   Spinner mTimeoutSpinner;
   Spinner mAndroidLedModeSpinner;
   TextView mHeadline;
   CheckBox mQuickStopCB;
   CheckBox mScreenOnNoBlinkCB;
   CheckBox mDontShowStatusBarIconCB;
   CheckBox mJellyBeanLedBarFixCB;
   CheckBox mStatusBarDebugInfoCB;
   
   /**
    * Mirrors the intensity spinner's position so the test button can read it without querying the
    * spinner.
    */
   int mIndensityIndex = 0;
   /**
    * Mirrors the device spinner's position; the test button uses it as the LED to illuminate.
    */
   int mLedNum = 0;
   
   @Override
   public void onCreate(Bundle savedInstanceState) 
   {
       super.onCreate(savedInstanceState);
       LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       mSettingsView = inflater.inflate(R.layout.general_settings, null);
       setContentView(mSettingsView);

       mDeviceSpinner    = (Spinner)mSettingsView.findViewById(R.id.DeviceSpinner);
       mIntensitySpinner = (Spinner)mSettingsView.findViewById(R.id.IntensitySpinner);
       mTimeoutSpinner   = (Spinner)mSettingsView.findViewById(R.id.TimeoutSpinner);

       // The listeners are registered before loadSettings runs, so the selections that
       // loadSettings makes can come back through onItemSelected and be saved again with the same
       // values.
       mDeviceSpinner.setOnItemSelectedListener(this); 
       mIntensitySpinner.setOnItemSelectedListener(this); 
       mTimeoutSpinner.setOnItemSelectedListener(this);
       
       
       mQuickStopCB               = (CheckBox)mSettingsView.findViewById(R.id.QuickStopEnabledCB);
       mScreenOnNoBlinkCB         = (CheckBox)mSettingsView.findViewById(R.id.ScreenOnNoBlinkEnabledCB);
       mDontShowStatusBarIconCB   = (CheckBox)mSettingsView.findViewById(R.id.DontShowStatusBarIconCB);
       mJellyBeanLedBarFixCB      = (CheckBox)mSettingsView.findViewById(R.id.JellyBeanLedBarFixCB);
       mStatusBarDebugInfoCB      = (CheckBox)mSettingsView.findViewById(R.id.StatusBarDebugInfoCB);
       
       mAndroidLedModeSpinner = (Spinner)mSettingsView.findViewById(R.id.AndroidLedModeSpinner);
       mAndroidLedModeSpinner.setOnItemSelectedListener(this);
       loadSettings();
   }
   
   void saveSettings()
   {
       // The file name and keys must match loadSettings exactly.
       SharedPreferences settings = getSharedPreferences("IlluminationControlSettings", MODE_PRIVATE);
       SharedPreferences.Editor editor = settings.edit();
       
       // Each value is a spinner position rather than an item value, so reordering a spinner's
       // entries changes what the stored indexes mean.
       editor.putInt("ledNum", mDeviceSpinner.getSelectedItemPosition());
       editor.putInt("intensityIndex", mIntensitySpinner.getSelectedItemPosition());
       editor.putInt("timeoutIndex", mTimeoutSpinner.getSelectedItemPosition());
       editor.putInt("androidLedMode", mAndroidLedModeSpinner.getSelectedItemPosition());
       editor.putBoolean("quickStopEnabled", mQuickStopCB.isChecked());
       editor.putBoolean("screenOnNoBlink", mScreenOnNoBlinkCB.isChecked());
       editor.putBoolean("dontShowStatusBarIcon", mDontShowStatusBarIconCB.isChecked());
       editor.putBoolean("useJellyBeanLedBarFix", mJellyBeanLedBarFixCB.isChecked());
       editor.putBoolean("enableStatusBarDebugInfo", mStatusBarDebugInfoCB.isChecked());
       // Also copies the flag into the static field, so code that reads
       // IlluminationControlActivity.sUseJellyBeanLedBarFix sees the change without reading the
       // preferences again.
       IlluminationControlActivity.sUseJellyBeanLedBarFix = mJellyBeanLedBarFixCB.isChecked();
       
       // commit writes synchronously, so the new values are stored before the service is started
       // on the next line.
       editor.commit();
       startBackgroundService();       
   }
   
   private void startBackgroundService()
   {
       startService(new Intent(this, BackgroundService.class));       
   }
   
   void loadSettings()
   {
       SharedPreferences settings = getSharedPreferences("IlluminationControlSettings", MODE_PRIVATE);
       // With no saved value, the LED number falls back to the device-specific default from
       // IlluminationControlActivity.
       mLedNum = settings.getInt("ledNum", IlluminationControlActivity.getDefaultLedNumForDevice());       
       mDeviceSpinner.setSelection(mLedNum);
       
       // With nothing saved, the intensity spinner starts at position 6 and the timeout spinner at
       // position 0.
       mIndensityIndex = settings.getInt("intensityIndex", 6);
       mIntensitySpinner.setSelection(mIndensityIndex);
       
       int timeoutIndex = settings.getInt("timeoutIndex", 0);
       mTimeoutSpinner.setSelection(timeoutIndex);
       
       int androidLedMode = settings.getInt("androidLedMode", ANDROID_LED_MODE_NORMAL);
       mAndroidLedModeSpinner.setSelection(androidLedMode);
       
       mQuickStopCB.setChecked(settings.getBoolean("quickStopEnabled", false));       
       mScreenOnNoBlinkCB.setChecked(settings.getBoolean("screenOnNoBlink", false));       
       mDontShowStatusBarIconCB.setChecked(settings.getBoolean("dontShowStatusBarIcon", false));       
       // Unlike the other checkboxes, this default depends on the device model and OS level.
       mJellyBeanLedBarFixCB.setChecked(settings.getBoolean("useJellyBeanLedBarFix", getJellyBeanLedBarFixDefaultValue()));       
       mStatusBarDebugInfoCB.setChecked(settings.getBoolean("enableStatusBarDebugInfo", false));       
   }
   
   static boolean getJellyBeanLedBarFixDefaultValue()
   {
       // True only for models whose name contains "LT26" on Jelly Bean or later.
       return Build.MODEL.contains("LT26") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;       
   }

   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
   {
       // Only the device and intensity positions are cached; the timeout and LED mode spinners are
       // read directly during saveSettings.
       if(parent == mDeviceSpinner) mLedNum = position;
       if(parent == mIntensitySpinner) mIndensityIndex = position;
       saveSettings();
   }

   public void onNothingSelected(AdapterView<?> parent) 
   {
   }
   
   /**
    * Settings are saved before the warning, so the choice is stored even if the dialog is
    * dismissed; the warning appears only when the box becomes checked.
    */
   public void quickStopCBClicked(View v)
   {
       saveSettings();

       if(mQuickStopCB.isChecked())
       {
           showQuickStopWarning();
       }
   }
   
   public void screenOnNoBlinkCBClicked(View v)
   {
       saveSettings();

       if(mScreenOnNoBlinkCB.isChecked())
       {
           showScreenOnNoBlinkWarning();           
       }
   }   

   /**
    * Click handlers that take the clicked view; each simply persists the whole screen.
    */
   public void dontShowStatusBarIconCBClicked(View v)
   {
       saveSettings();
   }

   public void jellyBeanLedBarFixCBClicked(View v)
   {
       saveSettings();
   }
   
   public void statusBarDebugInfoCBClicked(View v)
   {
       saveSettings();
   }
   
   /**
    * The Ok button's listener is empty and only closes the dialog, so the warning is purely
    * informational.
    */
   void showQuickStopWarning()
   {
       AlertDialog.Builder builder = new AlertDialog.Builder(this);
       
       builder.setMessage(R.string.QuickStopWarning)
               .setPositiveButton("Ok", new DialogInterface.OnClickListener()
               {
                   public void onClick(DialogInterface dialog, int id) 
                   {
                   }
               });
           
       builder.create().show();
   }
   
   void showScreenOnNoBlinkWarning()
   {
       AlertDialog.Builder builder = new AlertDialog.Builder(this);
       
       builder.setMessage(R.string.ScreenOnNoBlinkWarning)
               .setPositiveButton("Ok", new DialogInterface.OnClickListener()
               {
                   public void onClick(DialogInterface dialog, int id) 
                   {
                   }
               });
           
       builder.create().show();
   }
   
   /**
    * Returns false only when the model name contains "C210", which skips switching the button LED
    * off during the test.
    */
   private boolean turnOffButtonLedDuringTest() 
   {
	   return !Build.MODEL.contains("C210");
   }

   public void testIntensityButtonClicked(View v)
   {
	   // Sets the shared static counter to 3 before starting the test illumination.
	   IlluminationControlActivity.testBlinkCounter = 3;
       // Uses white at the currently selected intensity.
       int color = IlluminationControlActivity.getColorFromPosition(IlluminationControlActivity.sWhitePos, mIndensityIndex);

       // Turn the button LED off while the selected LED is tested
       if(turnOffButtonLedDuringTest())
           IlluminationControlActivity.illuminate(this, 0, 5000, new BlinkData(0,0), 0);
       // Both calls pass duration 5000 and an all-zero BlinkData; the first call uses color 0 on
       // LED 0, the second uses the test color on the selected LED.
       IlluminationControlActivity.illuminate(this, color, 5000, new BlinkData(0,0), mLedNum);
   }
   
   /**
    * Returns two full on/off cycles, with a floor of 5000. For example, on 300 and off 700 gives
    * 2000, which is raised to 5000; on 2000 and off 1500 gives 7000.
    */
   int getTestBlinkTime(BlinkData blink)
   {
       int t = (blink.onTime + blink.offTime) * 2;
       if(t < 5000) t = 5000;
       
       return t;
   }
   
   
}
