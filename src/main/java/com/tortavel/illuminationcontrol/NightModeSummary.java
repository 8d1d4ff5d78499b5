/*
 * Shows a one-line summary of the night mode window under its title, reading the same four
 * preference keys that NightModeSettingsActivity writes. loadData runs from the constructor and
 * again from update(), so the text is only as fresh as the last call to update. A click opens
 * NightModeSettingsActivity.
 */
package com.tortavel.illuminationcontrol;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

class NightModeSummary extends ConfigItemSummary implements View.OnClickListener {
    int mFromHour = 0;
    int mFromMinute = 0;
    int mToHour = 0;
    int mToMinute = 0;
    boolean mValue;
    /**
     * String resource shown when the window is empty.
     */
    int mDisableTextId = R.string.Disabled;

    NightModeSummary(Context c) {
        super(c, c.getString(R.string.NightMode), "", false, false);

        setOnClickListener(this);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.BLACK);
        loadData();
    }

    private void loadData() {
        SharedPreferences settings = mContext.getSharedPreferences(
                "IlluminationControlSettings",
                Context.MODE_PRIVATE);
        mFromHour = settings.getInt("nightModeFromHour", 0);
        mFromMinute = settings.getInt("nightModeFromMinute", 0);
        mToHour = settings.getInt("nightModeToHour", 0);
        mToMinute = settings.getInt("nightModeToMinute", 0);
        updateDisplay();
    }

    public void update() {
        loadData();
    }

    private void updateDisplay() {
        // Equal start and end count as disabled and show in gray; this includes the all-zero
        // default and the reset state. Otherwise the text is "start - end", for example "22:00 -
        // 06:30", and an end earlier than the start is shown unchanged.
        if (mFromHour == mToHour && mFromMinute == mToMinute) {
            mConfigInfo.setText(mContext.getString(mDisableTextId));
            mConfigInfo.setTextColor(Color.GRAY);
        } else {
            DateFormat formater = DateFormat.getTimeInstance(DateFormat.SHORT);
            Calendar cal = new GregorianCalendar();
            cal.set(Calendar.HOUR_OF_DAY, mFromHour);
            cal.set(Calendar.MINUTE, mFromMinute);
            String from = formater.format(cal.getTime());
            cal.set(Calendar.HOUR_OF_DAY, mToHour);
            cal.set(Calendar.MINUTE, mToMinute);
            String to = formater.format(cal.getTime());

            mConfigInfo.setText(from + " - " + to);
            mConfigInfo.setTextColor(Color.WHITE);
        }
    }

    public void onClick(View v) {
        Intent intent = new Intent(mContext, NightModeSettingsActivity.class);
        mContext.startActivity(intent);
    }
}
