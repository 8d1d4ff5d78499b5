/*
 * Keeps a saved list of app entries, each a package id and a display name, in a private app file
 * with one "packageId,displayName" line per entry. The constructor reads the file into memory. add
 * and remove change the in-memory list and then rewrite the whole file. containsApp checks only
 * the in-memory list.
 */
package com.tortavel.illuminationcontrol;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.ListIterator;

public class UserApps {
    /**
     * load and save both use this name in the app's private file storage.
     */
    static String FILE_NAME = "userApps.data";

    Context mContext;
    /**
     * Entries are kept in file order. add skips ids that are already present.
     */
    ArrayList<AppNotificationData> mUserApps = new ArrayList<AppNotificationData>();

    public UserApps(Context context) {
        mContext = context;
        load();
    }

    private void load() {
        // If the file is missing or unreadable, the list stays empty. A line is split at its first
        // comma, so a display name may contain commas; a line without one is skipped.
        mUserApps.clear();
        try {
            BufferedReader buf = new BufferedReader(new InputStreamReader(mContext.openFileInput(FILE_NAME)));
            while (true) {
                String line = buf.readLine();
                if (line == null)
                    break;
                String[] lineItems = line.split(",", 2);
                if (lineItems.length == 2) {
                    AppNotificationData app = new AppNotificationData(lineItems[0], lineItems[1]);
                    mUserApps.add(app);
                }
            }

            buf.close();
        } catch (IOException e) {
        }
    }

    private void save() {
        try {
            // MODE_PRIVATE replaces the file, so each save writes the whole list.
            BufferedWriter buf = new BufferedWriter(new PrintWriter(mContext.openFileOutput(FILE_NAME, Context.MODE_PRIVATE)));
            for (ListIterator<AppNotificationData> it = mUserApps.listIterator(); it.hasNext(); ) {
                AppNotificationData app = it.next();
                // Putting the package id before the first comma matches load's split, which takes
                // everything after that comma as the display name.
                String line = app.packageId + "," + app.displayName;
                buf.write(line);
                buf.newLine();
            }

            buf.close();
        } catch (IOException e) {
        }
    }

    /**
     * An id that is already present is ignored, and the file is not written.
     */
    void add(String packageId, String displayName) {
        if (!containsApp(packageId)) {
            mUserApps.add(new AppNotificationData(packageId, displayName));
            save();
        }
    }

    /**
     * Removes every entry with a matching id and rewrites the file after each removal. A null
     * packageId throws NullPointerException once the list holds an entry.
     */
    void remove(String packageId) {
        for (ListIterator<AppNotificationData> listIt = mUserApps.listIterator(); listIt.hasNext(); ) {
            AppNotificationData app = listIt.next();
            if (packageId.equals(app.packageId)) {
                listIt.remove();
                save();
            }
        }
    }

    /**
     * Linear scan using equals on the given id. A null argument throws once the list is non-empty.
     */
    boolean containsApp(String packageId) {
        for (ListIterator<AppNotificationData> listIt = mUserApps.listIterator(); listIt.hasNext(); ) {
            AppNotificationData app = listIt.next();
            if (packageId.equals(app.packageId))
                return true;
        }
        return false;
    }

}
