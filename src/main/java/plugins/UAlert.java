/*
 * Shows a non-cancelable native alert on Unity's behalf and reports which button was pressed to
 * the game object named through setUAlertGameObjectName. The click handlers read the static name
 * when a button is pressed, so the most recently set name receives the callback.
 */
package plugins;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

public class UAlert {
    /**
     * One name is shared by all alerts, so changing it also redirects callbacks from dialogs that
     * are already open.
     */
    private static String _gameObjectName;

    public static void setUAlertGameObjectName(String name){
        _gameObjectName = name;
    }

    public static void openAlert(final String title, final String message, final String btn1, final String btn2) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                builder.setMessage(message);
                builder.setTitle(title);
                builder.setCancelable(false);
                builder.setPositiveButton(btn1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OnAlertCallBack receives "0" for the first button and "1" for the
                        // second.
                        UnityPlayer.UnitySendMessage(_gameObjectName, "OnAlertCallBack", "0");
                        dialog.dismiss();
                    }
                });
                // The second button appears only when btn2 is non-null and non-empty, so a
                // single-button alert passes null or an empty string.
                if ((btn2 != null) && !"".equals(btn2)) {
                    builder.setNegativeButton(btn2, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UnityPlayer.UnitySendMessage(_gameObjectName, "OnAlertCallBack", "1");
                            dialog.dismiss();
                        }
                    });
                }
                // Swallow the back key so the dialog can only be closed via its buttons
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true consumes back-key events, while every other key falls
                        // through to the dialog's default handling.
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });
                builder.show();
            }
        });
    }
}
