/*
 * Hosts the Unity player as the launch activity's whole content view and forwards lifecycle,
 * memory, configuration, focus and input events to it. onCreate builds the player first, then
 * registers a listener with MkSDK that relays SDK messages into Unity, and then lowers the
 * player's SurfaceView, which only works once the player and its children exist. Platform code and
 * debug mode are read from manifest meta-data, and enableEvent is simply the inverse of debug
 * mode.
 */
package com.zenbevio.game;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.common.android.LaunchActivity;
import com.common.android.ads.platform.AdsMsg;
import com.common.android.analyticscenter.listener.UnityMessageListener;
import com.common.android.utils.CustomActivityManager;
import com.common.android.utils.MkSDK;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends LaunchActivity {
    /**
     * Created in onCreate and used by the lifecycle, input and messaging code, so those paths
     * assume onCreate has already run.
     */
    protected UnityPlayer mUnityPlayer;

    // Setup activity layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        AdsMsg.disableAdsEvent();

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        // The listener is registered only after mUnityPlayer exists, because its handler locks on
        // that object.
        initMessageListener();
        changeSurfaceViewZOrder();
        MkSDK.getInstance().preProcess(this);
      
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only stores the new intent so later getIntent calls see it; nothing is passed to Unity
        // here.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        Log.e("LaunchActivity", "onDestory!!!");
        mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    /**
     * Reads the GpIapKey string from the application's manifest meta-data and returns null if the
     * package lookup fails.
     */
    private String getIAPKey() {
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData.getString("GpIapKey");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getPlatformCode() {
        // If the PlatformCode key is absent, Bundle.getInt yields 0; the fallback of 32 applies
        // only when the package itself cannot be found.
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData.getInt("PlatformCode");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 32;
        }
    }

    @Override
    public boolean getDebugMode() {
        // A missing DebugMode key reads as false, while a failed package lookup yields true.
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData.getBoolean("DebugMode");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    public boolean enableEvent() {
        // Events are enabled exactly when debug mode is off; for example, DebugMode=false in the
        // meta-data makes this return true.
        return !getDebugMode();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mUnityPlayer.resume();
        // The foreground message goes to Unity only when CustomActivityManager reports that this
        // resume is not a return from an in-app activity.
        if (!CustomActivityManager.getInstance().resumeFromInAppActivity(this)) {
            UnityPlayer.UnitySendMessage("[GlobalManager]", "OnApplicationWillEnterForeground", "");
        }
    }

    private void changeSurfaceViewZOrder() {
        //将unity渲染的surface view更改成下层显示。
        for (int i = 0; i < mUnityPlayer.getChildCount(); i++) {
            // Stops at the first SurfaceView child; if the player has none, nothing changes.
            if (mUnityPlayer.getChildAt(i) instanceof SurfaceView) {
                ((SurfaceView) mUnityPlayer.getChildAt(i)).setZOrderOnTop(false);
                break;
            }
        }
    }

    private void initMessageListener(){
        UnityMessageListener messageListener = new UnityMessageListener() {
            @Override
            public void sendMessage(String gameObject, String methodName, String message) {
                // Locking on the player object makes concurrent sendMessage calls reach
                // UnitySendMessage one at a time.
                synchronized(mUnityPlayer){
                    // A null target object or method name is logged and dropped, whereas a null
                    // message is still forwarded.
                    if(gameObject != null && methodName != null){
                        UnityPlayer.UnitySendMessage(gameObject,methodName,message);
                        Log.e("LaunchActivity", "method name = " + methodName + ",message = " + message);
                    }
                    else {
                        Log.e("LaunchActivity", "Unity message was sended with errors");
                    }

                }
            }
        };
        MkSDK.getInstance().setUnityMessageListener(messageListener);
    }

    // Low Memory Handling
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level triggers lowMemory; other trim levels reach the
        // superclass alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE key events go straight to Unity; every other key action takes the normal
        // dispatch path, which ends in onKeyDown or onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Each key press or release reaching the activity goes to Unity, and Unity's return value
        // decides whether the event counts as handled.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }
}
