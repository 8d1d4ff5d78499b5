package com.tortavel.illuminationcontrol;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** What the tests read back from Robolectric, the app's host. */
final class Host {
    static final String SONY = "com.sonyericsson.illumination.intent.";

    static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("IlluminationControlSettings", 0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The services started since the last call, in order; drains them all. */
    static List<Intent> startedServices() {
        List<Intent> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            started.add(intent);
        }
        return started;
    }

    /** Runs what is due, then drains the started services: the illumination bar intents only. */
    static List<Intent> sonyIntents() {
        idle();
        List<Intent> sony = new ArrayList<>();
        for (Intent intent : startedServices()) {
            if (intent.getAction() != null && intent.getAction().startsWith(SONY)) {
                sony.add(intent);
            }
        }
        return sony;
    }

    /** The started services that name a class of the app, in order; drains them all. */
    static List<String> startedClasses() {
        List<String> started = new ArrayList<>();
        for (Intent intent : startedServices()) {
            if (intent.getComponent() != null) {
                started.add(intent.getComponent().getShortClassName());
            }
        }
        return started;
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The summary row whose title is the given text. */
    static ConfigItemSummary row(View root, String title) {
        return (ConfigItemSummary) withText(root, title).getParent();
    }

    static String extra(Intent intent, String name) {
        return String.valueOf(intent.getExtras().get(SONY + "extra." + name));
    }

    /** The flash settings that every opening of the camera shares; read them before the flash starts. */
    static Camera.Parameters flash() {
        return Camera.open().getParameters();
    }

    /** Waits for FlashDemo's thread: the torch goes on, then off when the demo ends. */
    static void awaitTorchOnThenOff(Camera.Parameters flash) throws InterruptedException {
        for (String mode : new String[] {Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF}) {
            for (int i = 0; i < 80 && !mode.equals(flash.getFlashMode()); i++) {
                Thread.sleep(100);
            }
            assertEquals(mode, flash.getFlashMode());
        }
    }
}
