/*
 * Robolectric tests that start the app the way the launcher does and check the game activity: SDK
 * settings made at app start, the player's place in the view tree, messages relayed from the SDK,
 * lifecycle and memory callbacks, and input. The UnityPlayer class used here logs every call under
 * the tag "UnityPlayer", so engineCalls turns that log into the list of calls that reached the
 * engine. Each test clears ShadowLog right before the step it checks, so calls made during launch
 * are not counted. launch and engineCalls are public so the plug-in tests reuse them.
 */
package com.zenbevio.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.common.android.ads.platform.AdsMsg;
import com.common.android.analyticscenter.listener.UnityMessageListener;
import com.common.android.utils.CustomActivityManager;
import com.common.android.utils.MkSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /** Starts the manifest's launcher activity, as Android does. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        // Restricting the launcher intent to the app's package makes resolveActivity return the
        // activity the manifest marks as launcher, so no class name is written here.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.zenbevio.game");
        // If no such activity is declared, launcher is null and the next line throws a
        // NullPointerException.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // resumed; main is passed along so getIntent() returns it.
        return Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup();
    }

    /** What reached the engine since the log was last cleared. */
    public static List<String> engineCalls() {
        List<String> calls = new ArrayList<>();
        // Entries come back in logging order and only the message text is kept, for example
        // "pause" or "UnitySendMessage Shop OnBought gems".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            calls.add(item.msg);
        }
        return calls;
    }

    private static UnityPlayerActivity game() throws Exception {
        return (UnityPlayerActivity) launch().get();
    }

    @Test
    public void appStartSetsUpTheSdkWithTheManifestSettings() {
        // MkSDK.settings holds the builder of the last init; Robolectric creates the application
        // before each test, so these values come from app start without any activity.
        MkSDK.Builder settings = MkSDK.settings;
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertSame(RuntimeEnvironment.getApplication(), settings.application);
        assertEquals(4, settings.appPlatform);
        assertEquals(2, settings.appStoreCode);
        assertFalse(settings.debugMode);
        assertTrue(settings.needIAP);
        assertFalse(settings.needDataSync);
        assertTrue(settings.checkNetwork);
    }

    @Test
    public void gameScreenIsTheFocusedPlayer() throws Exception {
        UnityPlayerActivity activity = game();
        UnityPlayer player = activity.mUnityPlayer;
        assertSame(player, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(player.hasFocus());
        // The UnityPlayer here puts its SurfaceView on top, so false means the activity undid that
        // after creating the player.
        assertFalse(((SurfaceView) player.getChildAt(0)).isZOrderedOnTop());
        assertFalse(AdsMsg.adsEventEnabled);
        assertSame(activity, MkSDK.getInstance().activity);
    }

    @Test
    public void sdkMessagesReachTheGameUnlessTargetOrMethodIsMissing() throws Exception {
        game();
        ShadowLog.clear();
        UnityMessageListener listener = MkSDK.getInstance().unityMessageListener;
        listener.sendMessage("Shop", "OnBought", "gems");
        // A null message is still relayed and shows as "null" through string concatenation, while
        // a null target or method below gives no engine call.
        listener.sendMessage("Shop", "OnBought", null);
        listener.sendMessage(null, "OnBought", "gems");
        listener.sendMessage("Shop", null, "gems");
        assertEquals(List.of("UnitySendMessage Shop OnBought gems", "UnitySendMessage Shop OnBought null"), engineCalls());
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("LaunchActivity");
        // The third and fourth LaunchActivity entries since the clear must both be this error
        // text, spelled exactly as the activity logs it.
        assertEquals("Unity message was sended with errors", log.get(3).msg);
        assertEquals(log.get(3).msg, log.get(2).msg);
    }

    @Test
    public void settingsComeFromTheManifestMetaData() throws Exception {
        UnityPlayerActivity activity = game();
        assertEquals(2, activity.getPlatformCode());
        assertFalse(activity.getDebugMode());
        assertTrue(activity.enableEvent());
        // Editing the package info kept by the shadow PackageManager makes later meta-data reads
        // see DebugMode true, so the asserts after it show the values are read on each call;
        // enableEvent is expected to be the opposite of debug mode.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean("DebugMode", true);
        assertTrue(activity.getDebugMode());
        assertFalse(activity.enableEvent());
    }

    @Test
    public void lifecycleReachesThePlayer() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        Activity activity = controller.get();
        ShadowLog.clear();
        // The return to the foreground adds the OnApplicationWillEnterForeground message right
        // after "resume" in the expected list.
        controller.pause().resume();
        // These two trim levels and onLowMemory are expected to yield two lowMemory entries in
        // all.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onLowMemory();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric recreates the activity on a configuration change unless the manifest lets it
        // handle that change itself, so the assertSame below also shows no recreation happened.
        controller.configurationChange(landscape);
        controller.windowFocusChanged(false);
        Intent next = new Intent("next");
        controller.newIntent(next);
        // Only pause and destroy are expected to reach the engine here, as "pause" and "quit";
        // stop adds nothing.
        controller.pause().stop().destroy();
        assertSame(activity, controller.get());
        assertSame(next, activity.getIntent());
        List<String> engine = engineCalls();
        List<String> calls = new ArrayList<>();
        for (String call : engine) {
            calls.add(call.split(" ")[0]);
        }
        assertEquals(List.of("pause", "resume", "UnitySendMessage", "lowMemory", "lowMemory",
                "configurationChanged", "windowFocusChanged", "pause", "quit"), calls);
        // The trailing space comes from an empty message: "UnitySendMessage " + target + " " +
        // method + " " + "" ends in a space.
        assertEquals("UnitySendMessage [GlobalManager] OnApplicationWillEnterForeground ", engine.get(2));
    }

    @Test
    public void resumeFromAnInAppActivityIsNotAForegroundReturn() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        // CustomActivityManager is one shared instance, so the finally block resets the flag to
        // keep it from leaking into other tests.
        CustomActivityManager.getInstance().resumeFromInAppActivity = true;
        try {
            ShadowLog.clear();
            controller.pause().resume();
            assertEquals(List.of("pause", "resume"), engineCalls());
        } finally {
            CustomActivityManager.getInstance().resumeFromInAppActivity = false;
        }
    }

    @Test
    public void inputIsInjectedIntoThePlayer() throws Exception {
        Activity activity = game();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
        // This constructor makes an ACTION_MULTIPLE event carrying the characters "ab".
        KeyEvent characters = new KeyEvent(0, "ab", 0, 0);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent stick = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0);
        stick.setSource(InputDevice.SOURCE_JOYSTICK);
        ShadowLog.clear();
        activity.dispatchKeyEvent(down);
        activity.dispatchKeyEvent(up);
        activity.dispatchKeyEvent(characters);
        activity.dispatchTouchEvent(touch);
        activity.dispatchGenericMotionEvent(stick);
        // Each expected entry is the event's own toString, so every event must be injected
        // unchanged and in dispatch order.
        assertEquals(List.of("injectEvent " + down, "injectEvent " + up, "injectEvent " + characters,
                "injectEvent " + touch, "injectEvent " + stick), engineCalls());
    }
}
