/*
 * Host adjustment for Robolectric, not part of the app. Robolectric's ContextImpl refuses every
 * implicit service intent, while Android refuses them only for apps that target SDK 21 or later
 * and logs a warning below that. The app's illumination bar intents (START_LED, START_LED_PULSE,
 * STOP_LED) are implicit and the app targets SDK 16, so this shadow applies Android's own rule;
 * the accepted intents are recorded as started services. Registered in robolectric.properties.
 */
package stubs;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowLegacyServiceIntentContextImpl extends ShadowContextImpl {

    @Override
    protected void validateServiceIntent(Intent service) {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion
                >= Build.VERSION_CODES.LOLLIPOP) {
            super.validateServiceIntent(service);
        } else if (service.getComponent() == null && service.getPackage() == null) {
            Log.w("ContextImpl", "Implicit intents with startService are not safe: " + service);
        }
    }
}
