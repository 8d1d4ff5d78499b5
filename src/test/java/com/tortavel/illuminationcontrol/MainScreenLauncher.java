/*
 * Opens the main screen in Robolectric and prints it as text instead of checking it. It walks the
 * three sections in order, printing each summary row as its name and state and any other child as
 * a section heading, then prints the buttons that sit beside the sections, and notes whether a
 * dialog is showing.
 */
package com.tortavel.illuminationcontrol;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host, Robolectric, as the launcher would, and prints what the main screen
 * shows. Kept out of the default test run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenLauncher {

    @Test
    public void start() {
        IlluminationControlActivity activity =
                Robolectric.buildActivity(IlluminationControlActivity.class).setup().get();
        System.out.println("== " + activity.getString(R.string.app_name) + " ==");
        // Any child of a section that is not a summary row is cast to a text view, so a section
        // may hold only these two kinds of view.
        for (int section : new int[] {R.id.GeneralSettings, R.id.PhoneNotifications, R.id.AppNotifications}) {
            LinearLayout rows = (LinearLayout) activity.findViewById(section);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                if (row instanceof ConfigItemSummary) {
                    ConfigItemSummary item = (ConfigItemSummary) row;
                    System.out.println("  " + item.mConfigItemDisplayName.getText() + ": " + item.mConfigInfo.getText());
                } else {
                    System.out.println("-- " + ((TextView) row).getText() + " --");
                }
            }
        }
        // The buttons are found as siblings of the last section, in the parent layout they share.
        LinearLayout buttons = (LinearLayout) activity.findViewById(R.id.AppNotifications).getParent();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i) instanceof Button) {
                System.out.println("[" + ((Button) buttons.getChildAt(i)).getText() + "]");
            }
        }
        // Only the latest dialog is checked, and the accessibility question's text is printed for
        // it whatever dialog that is.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("Dialog: " + activity.getString(R.string.AccessibilityQuestion));
        }
    }
}
