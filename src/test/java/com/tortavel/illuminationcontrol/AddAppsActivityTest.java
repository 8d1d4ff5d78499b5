/*
 * Robolectric tests for choosing user apps. Fake packages are installed through the shadow package
 * manager, and the user apps file is read and written directly. This checks the list
 * AddAppsActivity builds, the file its toggles write and the row the main screen shows. A second
 * test checks how UserApps parses, adds and removes lines of that file.
 */
package com.tortavel.illuminationcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddAppsActivityTest {

    /**
     * Registers a fake package with the given label and flags, so the package manager lists it
     * like an installed app.
     */
    private static void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Returns the whole user apps file as UTF-8 text.
     */
    private static String userAppsFile() throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().openFileInput(UserApps.FILE_NAME)) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * Mode 0 is MODE_PRIVATE, so the file is overwritten, not appended.
     */
    private static void writeUserAppsFile(String text) throws IOException {
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(UserApps.FILE_NAME, 0)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /**
     * Returns the drawable resource shown by the row's check image, which tells a chosen app from
     * an unchosen one.
     */
    private static int checkImage(AddAppsActivity.AppItem item) {
        return shadowOf(item.mCheckBoxImage.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsOtherAppsSortedTogglesThemAndShowsThemOnMainScreen() throws IOException {
        install("com.example.zeta", "Zeta", 0);
        install("com.example.alpha", "alpha", 0);
        install("com.example.system", "System app", ApplicationInfo.FLAG_SYSTEM);
        install("com.whatsapp", "WhatsApp", 0);
        // Zeta is chosen before the screen opens, so its row should start checked.
        writeUserAppsFile("com.example.zeta,Zeta\n");

        AddAppsActivity activity = Robolectric.buildActivity(AddAppsActivity.class).setup().get();
        // Runs the main-looper work queued within 100 ms, so the list is filled before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.AddAppLayout);
        List<String> titles = new ArrayList<>();
        // Starts at child 1, because child 0 of the layout is not an app row.
        for (int i = 1; i < list.getChildCount(); i++) {
            titles.add(((TextView) ((LinearLayout) list.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        // The system app and com.whatsapp are left out. The order is case-insensitive, since a
        // plain string comparison would put "Zeta" before "alpha".
        assertEquals(Arrays.asList("alpha", "Zeta"), titles);
        AddAppsActivity.AppItem alpha = (AddAppsActivity.AppItem) list.getChildAt(1);
        assertEquals(R.drawable.ok_gray, checkImage(alpha));
        assertEquals(R.drawable.ok_white, checkImage((AddAppsActivity.AppItem) list.getChildAt(2)));

        // Clicking a row appends the app to the end of the file.
        alpha.performClick();
        assertEquals(R.drawable.ok_white, checkImage(alpha));
        assertEquals("com.example.zeta,Zeta\ncom.example.alpha,alpha\n", userAppsFile());
        ((AddAppsActivity.AppItem) list.getChildAt(2)).mCheckBoxImage.performClick();
        assertEquals("com.example.alpha,alpha\n", userAppsFile());

        IlluminationControlActivity main = Robolectric.buildActivity(IlluminationControlActivity.class).setup().get();
        // The new choice also shows as a row on the main screen.
        assertNotNull(Host.row(main.findViewById(R.id.AppNotifications), "alpha"));
    }

    @Test
    public void userAppsFileSkipsLinesWithoutNameAndKeepsIdsUnique() throws IOException {
        // "broken" has no comma, and "b.two" has a second comma in its name.
        writeUserAppsFile("a.one,One\nbroken\nb.two,Two,extra\nc.three,Three\n");
        Application app = RuntimeEnvironment.getApplication();
        UserApps userApps = new UserApps(app);
        // The line without a comma is skipped, and the rest split at the first comma only.
        assertEquals(3, userApps.mUserApps.size());
        assertEquals("Two,extra", userApps.mUserApps.get(1).displayName);
        userApps.add("c.three", "Other name");
        // Adding an id already present leaves the file unchanged, even the skipped line.
        assertEquals("a.one,One\nbroken\nb.two,Two,extra\nc.three,Three\n", userAppsFile());
        userApps.remove("a.one");
        // Removing an id rewrites the file from parsed entries only, so the skipped line is also
        // dropped.
        assertEquals("b.two,Two,extra\nc.three,Three\n", userAppsFile());
        assertEquals(2, new UserApps(app).mUserApps.size());
    }
}
