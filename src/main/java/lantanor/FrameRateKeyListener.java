/*
 * Lets a D-pad or keyboard user move into the frame-rate seek bar by pressing center or Enter on
 * the bound view.
 */
package lantanor;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

import com.v2.webservice.MySeekBar;

final class FrameRateKeyListener implements OnKeyListener {
    private final MySeekBar seekBar;

    final ConfRoomActivity activity;

    FrameRateKeyListener(ConfRoomActivity confRoomActivity, MySeekBar videoSettingSeekBar) {
        this.activity = confRoomActivity;
        this.seekBar = videoSettingSeekBar;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean isEnter = false;
        // onKey runs for both key-down and key-up events, so this setup runs twice per press. Only
        // these two keys return true and are consumed; all other keys go on to normal handling.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                || (keyCode == KeyEvent.KEYCODE_ENTER)) {
            isEnter = true;
            seekBar.setFocusable(true);
            seekBar.setFocusableInTouchMode(true);
            seekBar.requestFocus();
            seekBar.setFrameRateLayout(activity.frameRateLayout);
            seekBar.setMax(seekBar.getMax());
            seekBar.setLayoutType(102);
        }
        return isEnter;
    }
}
