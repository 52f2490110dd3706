package com.common.android.analyticscenter.utils;

import android.app.Application;

/** Stand-in for the ads/analytics/IAP SDK's base application; it adds nothing here. */
public class BaseApplication extends Application {
}
