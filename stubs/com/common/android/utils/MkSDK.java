/*
 * Keeps only what it is given: init stores the builder in settings, preProcess and
 * setUnityMessageListener store their arguments, and the two static getters read the manifest
 * meta-data keys PlatformCode and DebugMode.
 */
package com.common.android.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.common.android.analyticscenter.listener.UnityMessageListener;

/**
 * Stand-in for the ads/analytics/IAP SDK's entry point. No ads, analytics or purchases run here:
 * it keeps the settings it was started with, the activity it was handed and the game's message
 * listener, through which the SDK side (a test) sends messages to the game.
 */
public class MkSDK {
    private static final MkSDK instance = new MkSDK();

    /** The settings of the last init. */
    public static Builder settings;

    public Activity activity;
    public UnityMessageListener unityMessageListener;

    public static MkSDK getInstance() {
        return instance;
    }

    public static void init(Builder builder) {
        settings = builder;
    }

    public static int getPlatformCode(Context context) {
        return metaData(context).getInt("PlatformCode");
    }

    public static boolean getDebugMode(Context context) {
        return metaData(context).getBoolean("DebugMode");
    }

    private static Bundle metaData(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return Bundle.EMPTY;
        }
    }

    public void preProcess(Activity activity) {
        this.activity = activity;
    }

    public void setUnityMessageListener(UnityMessageListener listener) {
        unityMessageListener = listener;
    }

    public static class Builder {
        public final Context context;
        public Application application;
        public boolean alphaTest, checkNetwork, needShowNetworkCheckingProgress, debugMode, needDataSync, needIAP;
        public int appPlatform, appStoreCode;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder alphaTest(boolean alphaTest) {
            this.alphaTest = alphaTest;
            return this;
        }

        public Builder appPlatform(int appPlatform) {
            this.appPlatform = appPlatform;
            return this;
        }

        public Builder appStoreCode(int appStoreCode) {
            this.appStoreCode = appStoreCode;
            return this;
        }

        public Builder checkNetwork(boolean checkNetwork) {
            this.checkNetwork = checkNetwork;
            return this;
        }

        public Builder needShowNetwrokCheckingProgress(boolean show) {
            needShowNetworkCheckingProgress = show;
            return this;
        }

        public Builder debugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder needDataSync(boolean needDataSync) {
            this.needDataSync = needDataSync;
            return this;
        }

        public Builder needIAP(boolean needIAP) {
            this.needIAP = needIAP;
            return this;
        }
    }
}
