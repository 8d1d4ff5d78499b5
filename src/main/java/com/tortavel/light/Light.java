/*
 * Static wrapper over the native "lightjni" library. initLib loads the library, calls native_init,
 * and records success in isInitialized. Both setLight overloads call initLib first if it has not
 * succeeded, so an explicit initLib call is optional. finalizeLib reaches the native side only
 * after a successful init.
 */
package com.tortavel.light;

import android.util.Log;

public class Light {
    static final String LOGTAG = "Light";

    /**
     * Matches the nine LIGHT_INDEX constants, 0 through 8.
     */
    public static final int LIGHT_COUNT = 9;
    public static final int LIGHT_INDEX_BACKLIGHT = 0;
    public static final int LIGHT_INDEX_KEYBOARD = 1;
    public static final int LIGHT_INDEX_BUTTONS = 2;
    public static final int LIGHT_INDEX_BATTERY = 3;
    public static final int LIGHT_INDEX_NOTIFICATIONS = 4;
    public static final int LIGHT_INDEX_ATTENTION = 5;
    public static final int LIGHT_INDEX_BLUETOOTH = 6;
    public static final int LIGHT_INDEX_WIFI = 7;
    public static final int LIGHT_INDEX_BUTTON_2 = 8;

    /**
     * Set only after both the load and native_init succeed. finalizeLib leaves it true, so later
     * setLight calls skip initLib.
     */
    private static boolean isInitialized = false;

    public static void initLib() {
        try {
            System.loadLibrary("lightjni");
            native_init();
            isInitialized = true;
        } catch (final UnsatisfiedLinkError e) {
            Log.d(LOGTAG, "Failed to load shared lib");
        }
    }

    public static void finalizeLib() {
        if (isInitialized) {
            try {
                native_finalize();
            } catch (final UnsatisfiedLinkError e) {
                Log.d(LOGTAG, "Failed to finalize Light lib");
            }
        }
    }

    /**
     * If loading failed, the native call throws UnsatisfiedLinkError, which is logged. The call
     * then has no other effect, and the next call retries initLib.
     */
    public static void setLight(final int color, final int flashOnMS, final int flashOffMS) {
        try {
            if (!isInitialized) {
                initLib();
            }
            native_set_light(color, flashOnMS, flashOffMS);
        } catch (final UnsatisfiedLinkError e) {
            Log.d(LOGTAG, "Failed to finalize Light lib");
        }
    }

    public static void setLight(final int color, final int flashOnMS, final int flashOffMS, final int ledIndex) {
        try {
            if (!isInitialized) {
                initLib();
            }
            native_set_light_led_index(color, flashOnMS, flashOffMS, ledIndex);
        } catch (final UnsatisfiedLinkError e) {
            Log.d(LOGTAG, "Failed to finalize Light lib");
        }
    }

    private static native int native_init();

    private static native int native_finalize();

    private static native int native_set_light(int color, int flashOnMS, int flashOffMS);

    private static native int native_set_light_led_index(int color, int flashOnMS, int flashOffMS, int ledIndex);
}
