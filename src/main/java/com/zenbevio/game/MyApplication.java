/*
 * Application subclass that initializes MkSDK once per process, after the base class's onCreate,
 * using a builder configured from this application.
 */
package com.zenbevio.game;

import android.content.Context;

import com.common.android.analyticscenter.utils.BaseApplication;
import com.common.android.utils.MkSDK;

public class MyApplication extends BaseApplication{

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}
	

	@Override
	public void onCreate() {
		super.onCreate();
        // Store code and debug mode come from MkSDK helpers that read this application; IAP is
        // switched on and data sync off.
        MkSDK.init(new MkSDK.Builder(getApplicationContext())
                .setApplication(this)
                .alphaTest(false)
                .appPlatform(4)
                .appStoreCode(MkSDK.getPlatformCode(this))
                .checkNetwork(true)
                .needShowNetwrokCheckingProgress(true)
                .debugMode(MkSDK.getDebugMode(this))
                .needDataSync(false)
                .needIAP(true));

	}
	

}
