/*
 * Moves focus into the volume seek bar when center or Enter is pressed, and logs every key code it
 * receives.
 */
package lantanor;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

final class KeyEnterListener implements OnKeyListener {
    final ConfRoomActivity activity;

    KeyEnterListener(ConfRoomActivity confRoomActivity) {
        this.activity = confRoomActivity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        Log.i("ConfRoomActivity", "keyCode=====:" + keyCode);
        boolean isEnter = false;
        // Only these two keys are consumed. The bar is bound to volumeLayout with layout type 100,
        // the volume counterpart of FrameRateKeyListener's 102.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                || (keyCode == KeyEvent.KEYCODE_ENTER)) {
            isEnter = true;
            activity.volumeBar.setFocusable(true);
            activity.volumeBar.setFocusableInTouchMode(true);
            activity.volumeBar.requestFocus();

            activity.volumeBar.setVolumeLayout(activity.volumeLayout);
            activity.volumeBar.setLayoutType(100);
        }
        return isEnter;
    }
}
