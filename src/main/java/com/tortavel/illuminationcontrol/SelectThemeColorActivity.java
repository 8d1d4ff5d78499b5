/*
 * Lets the user mix a theme color with three seek bars, one per channel, and previews every change
 * on the RGB illumination bar. getSelectedColor is the single place where bar positions become an
 * ARGB int, used both for the preview and for the color sent on save. Save sends a START_LED
 * service intent for the THEME LED with that color, shows a toast and closes; cancel just closes.
 */
package com.tortavel.illuminationcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

public class SelectThemeColorActivity extends Activity implements SeekBar.OnSeekBarChangeListener {
    SeekBar mRedSeekBar;
    SeekBar mGreenSeekBar;
    SeekBar mBlueSeekBar;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View colorPickerView =
                inflater.inflate(R.layout.select_theme_color, null);
        setContentView(colorPickerView);
        mRedSeekBar = (SeekBar) colorPickerView.findViewById(R.id.seekBarRed);
        mGreenSeekBar = (SeekBar) colorPickerView.findViewById(R.id.seekBarGreen);
        mBlueSeekBar = (SeekBar) colorPickerView.findViewById(R.id.seekBarBlue);

        mRedSeekBar.setOnSeekBarChangeListener(this);
        // Each bar ranges from 0 to 254, and getSelectedColor adds 1, so each channel spans 1 to
        // 255.
        mRedSeekBar.setMax(254);
        mGreenSeekBar.setOnSeekBarChangeListener(this);
        mGreenSeekBar.setMax(254);
        mBlueSeekBar.setOnSeekBarChangeListener(this);
        mBlueSeekBar.setMax(254);
    }

    public void saveButtonClicked(View v) {
        Intent intent =
                new Intent("com.sonyericsson.illumination.intent.action.START_LED");
        intent.putExtra("com.sonyericsson.illumination.intent.extra.PACKAGE_NAME",
                "com.tortavel.illuminationcontrol");
        intent.putExtra("com.sonyericsson.illumination.intent.extra.LED_ID",
                "com.sonyericsson.illumination.intent.extra.value.THEME");
        intent.putExtra("com.sonyericsson.illumination.intent.extra.LED_COLOR", getSelectedColor());
        startService(intent);

        Toast.makeText(this, R.string.ThemeColorSaved, Toast.LENGTH_SHORT).show();
        finish();
    }

    public void cancelButtonClicked(View v) {
        // Closes without sending the theme intent.
        finish();
    }

    // Implements SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar,
                                  int progress, boolean fromUser) {
        // Runs on every progress change, including changes not made by the user, and each one
        // sends a new preview through illuminate.
        int color = getSelectedColor();
        IlluminationControlActivity.illuminate(this, color, 4000, null,
                IlluminationControlActivity.DEVICE_ILLUMINATION_BAR_RGB);
    }

    private int getSelectedColor() {
        // Alpha is fully opaque, and each channel is moved into place by multiplying. For example,
        // progress values red 254, green 0 and blue 127 give 0xFF000000 + 255*65536 + 1*256 + 128
        // = 0xFFFF0180. No channel can be 0, so pure black cannot be reached.
        int a = 0xff000000;
        int r = (mRedSeekBar.getProgress() + 1) * 65536;
        int g = (mGreenSeekBar.getProgress() + 1) * 256;
        int b = (mBlueSeekBar.getProgress() + 1);
        return a + r + g + b;
    }

    // Implements SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    // Implements SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
