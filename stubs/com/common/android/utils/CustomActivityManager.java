package com.common.android.utils;

import android.app.Activity;

/**
 * Stand-in for the ads/analytics/IAP SDK's activity tracker. No in-app activity runs here, so it
 * answers false unless a test sets resumeFromInAppActivity.
 */
public class CustomActivityManager {
    private static final CustomActivityManager instance = new CustomActivityManager();

    public boolean resumeFromInAppActivity;

    public static CustomActivityManager getInstance() {
        return instance;
    }

    public boolean resumeFromInAppActivity(Activity activity) {
        return resumeFromInAppActivity;
    }
}
