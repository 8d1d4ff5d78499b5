/*
 * Shows one on/off setting as a clickable summary row whose info text is the enable or disable
 * string, and flips and stores that setting on each tap. The value lives in the
 * IlluminationControlSettings preferences under mConfigParam. loadData reads it and calls
 * updateDisplay. onClick toggles the value, redraws, commits it, starts BackgroundService and
 * shows a toast.
 */
package com.tortavel.illuminationcontrol;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

// Internal class used to create settings summary view.
class BooleanItemSummary extends ConfigItemSummary implements View.OnClickListener{

    // Data
	boolean mValue;

	// Config data stuff.
	int mEnableTextId = R.string.Enabled;
	/**
	 * String resource ids for the two states; setEnableText and setDisableText replace them and
	 * redraw at once.
	 */
	int mDisableTextId = R.string.Disabled;
	String mConfigParam;
	
    BooleanItemSummary(Context context, String displayName, String configParam) {
        super(context, displayName, "", false, false);

        mConfigParam = configParam;
        
        this.setOnClickListener(this);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(Color.BLACK);
        
        loadData();
    }
    
    private void loadData() {
        SharedPreferences settings = mContext.getSharedPreferences("IlluminationControlSettings", Context.MODE_PRIVATE);
        // A missing key reads as false, so a setting that has never been stored shows as disabled.
        mValue = settings.getBoolean(mConfigParam, false);
        updateDisplay();
    }
    
    @Override
    public void update() {
    	loadData();
    }

    public void setEnableText(int id) {
    	this.mEnableTextId = id;
    	updateDisplay();
    }

    public void setDisableText(int id) {
    	this.mDisableTextId = id;
    	updateDisplay();
    }

    private void updateDisplay() {
    	// White text marks the enabled state and gray text the disabled one.
    	if( mValue) {
            mConfigInfo.setText(mContext.getString(mEnableTextId));
            mConfigInfo.setTextColor(Color.WHITE);
        } else {
            mConfigInfo.setText(mContext.getString(mDisableTextId));
            mConfigInfo.setTextColor(Color.GRAY);
        }    	
    }
    
    private void saveData() {
        SharedPreferences settings = mContext.getSharedPreferences("IlluminationControlSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(mConfigParam, mValue);
        // commit finishes writing before BackgroundService is started on the next line.
        editor.commit();
        mContext.startService(new Intent(mContext, BackgroundService.class));
    }

	@Override
	public void onClick(View v) {
		mValue = !mValue;
		updateDisplay();
		saveData();
	    
	    // The toast shows the display name, a blank line, then the text for the new state, e.g.
	    // the name followed by the enable text after switching on.
	    String msg = new String (mDisplayName);
	    msg +="\n\n";
	    if (mValue) {
	    	msg += mContext.getString(mEnableTextId);
	    }
	    else {
	    	msg += mContext.getString(mDisableTextId);
	    }
	    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
}
