/*
 * Summary row for personal notifications whose subtitle depends only on the pro flag passed in at
 * construction.
 */
package com.tortavel.illuminationcontrol;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class PersonalNotificationsSummary extends ConfigItemSummary implements View.OnClickListener {
    boolean mIsPro = false;

    PersonalNotificationsSummary(Context c) {
        // This constructor only sets the title to "Error". It leaves the layout, background and
        // subtitle as ConfigItemSummary sets them, and mIsPro stays false.
        super(c, "Error", "", false, false);
    }

    PersonalNotificationsSummary(Context c, boolean isPro) {
        super(c, c.getString(R.string.PersonalNotifications), "", false, false);
        mIsPro = isPro;
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.BLACK);
        update();
    }

    public void update() {
        // Pro users get an empty subtitle; everyone else sees the pro-only message in gray.
        if (mIsPro) {
            mConfigInfo.setText("");
        } else {
            mConfigInfo.setText(mContext.getString(R.string.PersonalNotificationsOnlyPro));
            mConfigInfo.setTextColor(Color.GRAY);
        }
    }

    public void onClick(View v) {
    }
}
