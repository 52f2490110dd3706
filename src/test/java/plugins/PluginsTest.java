/*
 * Robolectric tests of the ScreenShot and UAlert plug-ins, run against the activity from
 * GameTest.launch, with engine calls read through GameTest.engineCalls. saveInto feeds
 * ScreenShot.saveImage real PNG bytes and checks for exactly one screenshot file, a media-scan
 * broadcast for it and a confirmation dialog. The share test relies on ScreenShot's static
 * imgPath, which that save sets. The alert tests check the dialog's text, that back does not close
 * it, and which number each button sends to the game object named by setUAlertGameObjectName.
 */
package plugins;

import static com.zenbevio.game.GameTest.engineCalls;
import static com.zenbevio.game.GameTest.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

    /** Saves a real encoded image as the game does, and checks the file, broadcast and dialog. */
    private static File saveInto(String storageState, File folder) {
        // The storage state picks the folder: mounted saves under external storage, removed under
        // the app's files dir, as the two calls in the first test expect.
        ShadowEnvironment.setExternalStorageState(storageState);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 bitmap encoded as PNG; the quality of 100 is ignored for PNG, which is lossless.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ScreenShot.saveImage(png.toByteArray(), png.size());

        // Exactly one name such as screenshot123.jpg must match, so a folder already holding an
        // earlier screenshot would fail this check.
        File[] saved = folder.listFiles((dir, name) -> name.matches("screenshot\\d+\\.jpg"));
        assertEquals(1, saved.length);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, so broadcasts sent earlier do not matter.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your image has been saved!", shadowOf(dialog).getMessage());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        return saved[0];
    }

    @Test
    public void screenshotIsSavedAsJpegWhereStorageAllows() throws Exception {
        Activity activity = launch().get();
        for (File saved : new File[] {
                saveInto(Environment.MEDIA_MOUNTED, Environment.getExternalStorageDirectory()),
                saveInto(Environment.MEDIA_REMOVED, activity.getFilesDir())}) {
            byte[] start = Arrays.copyOf(Files.readAllBytes(saved.toPath()), 3);
            // FF D8 FF opens every JPEG file, so this shows the PNG input was re-encoded rather
            // than written as given.
            assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}, start);
        }
    }

    @Test
    public void shareSendsTheLastSavedImageOnly() throws Exception {
        Activity activity = launch().get();
        Field imgPath = ScreenShot.class.getDeclaredField("imgPath");
        imgPath.setAccessible(true);
        // imgPath is static, so it is reset by reflection to drop any path left by earlier work;
        // with no path, share must start no activity.
        imgPath.set(null, null);
        ScreenShot.share();
        assertNull(shadowOf(activity).getNextStartedActivity());

        File saved = saveInto(Environment.MEDIA_REMOVED, activity.getFilesDir());
        ScreenShot.share();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static AlertDialog openAlert(String btn2) {
        UAlert.openAlert("Quit?", "Leave the game?", "Yes", btn2);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String press(AlertDialog dialog, int button) {
        ShadowLog.clear();
        dialog.getButton(button).performClick();
        // Idling the main looper runs work the click posted, so the dismissal and the engine call
        // have happened before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        return engineCalls().get(0);
    }

    @Test
    public void alertReportsItsButtonsAndOnlyTheyCloseIt() throws Exception {
        launch();
        UAlert.setUAlertGameObjectName("Menu");
        AlertDialog alert = openAlert("No");
        assertEquals("Quit?", shadowOf(alert).getTitle());
        assertEquals("Leave the game?", shadowOf(alert).getMessage());
        assertFalse(shadowOf(alert).isCancelable());
        // Both back-key events are consumed, yet the dialog stays open since it is not cancelable.
        assertTrue(alert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(alert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(alert.isShowing());
        // The negative button sends 1 and the positive 0; a fresh alert is opened for the second
        // press since the first was dismissed.
        assertEquals("UnitySendMessage Menu OnAlertCallBack 1", press(alert, DialogInterface.BUTTON_NEGATIVE));
        assertEquals("UnitySendMessage Menu OnAlertCallBack 0", press(openAlert("No"), DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void alertWithoutSecondLabelHasOneButton() throws Exception {
        launch();
        for (String btn2 : new String[] {null, ""}) {
            AlertDialog alert = openAlert(btn2);
            // Both null and an empty label leave the negative button hidden, as AlertDialog hides
            // a button that has no text.
            assertEquals(View.VISIBLE, alert.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
            assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        }
    }
}
