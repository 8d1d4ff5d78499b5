/*
 * Summary row for the theme color setting, which opens SelectThemeColorActivity on click. The
 * subtitle and the click check use different tests: the subtitle looks at the device model string,
 * while the click reads the stored LED number.
 */
package com.tortavel.illuminationcontrol;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

class SelectThemeColorSummary extends ConfigItemSummary implements View.OnClickListener {

    SelectThemeColorSummary(Context c) {
        super(c, c.getString(R.string.SetThemeColor), "", false, false);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.BLACK);
        update();
    }

    public void update() {
        // The subtitle is empty when Build.MODEL contains "ST25"; otherwise it shows the only-on
        // message in gray.
        if (Build.MODEL.contains("ST25")) {
            mConfigInfo.setText("");
        } else {
            mConfigInfo.setText(mContext.getString(R.string.OnlyOnXU));
            mConfigInfo.setTextColor(Color.GRAY);
        }
    }

    public void onClick(View v) {
        // A click does nothing unless the stored or default LED number equals
        // DEVICE_ILLUMINATION_BAR_RGB.
        if(selectedDeviceIsXperiaU()) {
            Intent intent = new Intent(mContext, SelectThemeColorActivity.class);
            mContext.startActivity(intent);
        }
    }

    private boolean selectedDeviceIsXperiaU() {
        SharedPreferences settings =
                mContext.getSharedPreferences("IlluminationControlSettings",
                        Context.MODE_PRIVATE);
        // When ledNum is unset, the device default is used. Only the RGB bar opens the picker.
        int ledNum = settings.getInt("ledNum",
                IlluminationControlActivity.getDefaultLedNumForDevice());
        return ledNum == IlluminationControlActivity.DEVICE_ILLUMINATION_BAR_RGB;
    }
}
