package com.zenbevio.game;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.common.android.ads.platform.AdsMsg;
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
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.zenbevio.game");
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        return Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup();
    }

    /** What reached the engine since the log was last cleared. */
    public static List<String> engineCalls() {
        List<String> calls = new ArrayList<>();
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
        assertFalse(((SurfaceView) player.getChildAt(0)).isZOrderedOnTop());
        assertFalse(AdsMsg.adsEventEnabled);
        assertSame(activity, MkSDK.getInstance().activity);
    }
}
