/*
 * A summary row for the general settings. The constructor sets the headline from a string
 * resource, clears the info text, lays the row out vertically on black and registers the row as
 * its own click listener. Tapping the row opens GeneralSettingsActivity. loadData is empty, so
 * update changes nothing.
 */
package com.tortavel.illuminationcontrol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;

class GeneralSettingsSummary extends ConfigItemSummary implements OnClickListener
{

    GeneralSettingsSummary(Context cxt) 
    {
        super(cxt, "", "", false, false);
       
        mConfigItemDisplayName.setText(mContext.getString(R.string.GeneralHeadline));
        mConfigInfo.setText("");
               
        setOnClickListener(this); 
        setOrientation(VERTICAL);
        setBackgroundColor(Color.BLACK);
        
        loadData();
    }
    
    private void loadData() 
    {
    }    

    @Override
    public void update()
    {
        loadData();
    }

    public void onClick(View v) 
    {
        Intent editIntent = new Intent(mContext, GeneralSettingsActivity.class);
        mContext.startActivity(editIntent);
    }

}
