/*
 * A Robolectric shadow that applies only from API level UPSIDE_DOWN_CAKE up. It replaces the
 * static sandbox-intent check with one that answers false for every context and intent.
 */
package com.solleto.market;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part: LocalActivityManager's tab activities are no SDK-sandbox activities. */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false, minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
