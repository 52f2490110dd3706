package com.common.android;

import android.app.Activity;

/** Stand-in for the ads/analytics/IAP SDK's base activity: only what UnityPlayerActivity overrides. */
public abstract class LaunchActivity extends Activity {
    public abstract int getPlatformCode();

    public abstract boolean getDebugMode();

    public abstract boolean enableEvent();
}
