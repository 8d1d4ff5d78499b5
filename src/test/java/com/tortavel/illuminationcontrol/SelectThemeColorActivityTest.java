/*
 * Drives SelectThemeColorActivity through its two exits and records the intents it sends. Moving
 * the seek bars previews the colour with START_LED on the RGB button LED. Save sends one intent
 * that stores the same colour for the THEME LED, shows a toast and finishes. Cancel finishes
 * without sending anything.
 */
package com.tortavel.illuminationcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectThemeColorActivityTest {

    @Test
    public void previewsOnTheRgbLedThenSavesThemeOrCancels() {
        SelectThemeColorActivity activity = Robolectric.buildActivity(SelectThemeColorActivity.class).setup().get();
        // The result is discarded so that later reads hold only intents sent after this call; the
        // size check after Save depends on it.
        Host.sonyIntents();
        ((SeekBar) activity.findViewById(R.id.seekBarRed)).setProgress(254);
        ((SeekBar) activity.findViewById(R.id.seekBarGreen)).setProgress(127);
        List<Intent> preview = Host.sonyIntents();
        // Only the last preview is checked, since it is the one sent after both bars have moved.
        Intent last = preview.get(preview.size() - 1);
        assertEquals(Host.SONY + "action.START_LED", last.getAction());
        assertEquals(Host.SONY + "extra.value.BUTTON_RGB", Host.extra(last, "LED_ID"));
        assertEquals(String.valueOf(0xFFFF8001), Host.extra(last, "LED_COLOR"));

        Host.withText(activity.getWindow().getDecorView(), activity.getString(R.string.Save)).performClick();
        List<Intent> saved = Host.sonyIntents();
        // Save sends exactly one intent, carrying the previewed colour to the THEME LED.
        assertEquals(1, saved.size());
        assertEquals(Host.SONY + "extra.value.THEME", Host.extra(saved.get(0), "LED_ID"));
        assertEquals(String.valueOf(0xFFFF8001), Host.extra(saved.get(0), "LED_COLOR"));
        assertEquals(activity.getString(R.string.ThemeColorSaved), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // A new activity is built because the first one has already finished.
        activity = Robolectric.buildActivity(SelectThemeColorActivity.class).setup().get();
        Host.sonyIntents();
        Host.withText(activity.getWindow().getDecorView(), activity.getString(R.string.Cancel)).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, Host.sonyIntents().size());
    }
}
