/*
 * Saves encoded image bytes as a timestamped JPEG in external storage, or in the app's files
 * directory when storage is not mounted. It then asks the media scanner to index the file and
 * shows a confirmation dialog. saveImage records the file's URI in a static field that share
 * reads, so share sends the most recently saved image and does nothing before any save succeeds.
 */
package plugins;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ScreenShot {

    /**
     * URI of the last saved file; it stays null until saveImage gets past saveFile for the first
     * time.
     */
    private static Uri imgPath;

    public static void saveImage(byte[] data, int len) {
        // 获得bitmap
        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, len);
        try {
            // The millisecond timestamp keeps file names distinct for saves made at least a
            // millisecond apart.
            String imgName = "screenshot" + new Date().getTime() + ".jpg";
            String imgfilePath = getSdCardPath() + "/" + imgName;
            saveFile(bm, imgfilePath);
            imgPath = Uri.parse("file://" + getSdCardPath() + "/" + imgName);
            // This broadcast asks the media scanner to index the new file so it appears in gallery
            // apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(imgPath);
            UnityPlayer.currentActivity.getApplicationContext().sendBroadcast(intent);
            // Dialogs must be shown on the UI thread, so the confirmation is posted there rather
            // than shown from the calling thread.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                    builder.setMessage("Your image has been saved!");
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
            });

        } catch (IOException e) {
            // Only IO failures are caught here; in that case imgPath keeps its previous value and
            // no dialog appears.
            Log.e("screenshot", e.toString());
        }
    }

    public static void saveFile(Bitmap bm, String path) throws IOException {
        BufferedOutputStream bos =
                new BufferedOutputStream(new FileOutputStream(path));
        try {
            // Quality is 90 out of 100; the finally block closes the stream even if compression or
            // flush throws.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
        } finally {
            bos.close();
        }
    }

    private static String getSdCardPath() {
        boolean exist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        String sdpath;
        if (exist) {
            sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            sdpath = UnityPlayer.currentActivity.getFilesDir().getAbsolutePath();
        }
        return sdpath;
    }

    public static void share() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (imgPath != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, imgPath);
            shareIntent.setType("image/*");
            shareIntent.putExtra("sms_body", "");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "");
            UnityPlayer.currentActivity.startActivity(shareIntent);
        }
    }
}
