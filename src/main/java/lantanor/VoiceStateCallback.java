/*
 * Seek-bar listener that ends the muted state as soon as the user starts dragging the volume bar.
 */
package lantanor;

import android.widget.Button;

import com.v2.R;
import com.v2.webservice.SeekBarListener;

final class VoiceStateCallback implements SeekBarListener {
    private final Button button;

    final ConfRoomActivity activity;

    VoiceStateCallback(ConfRoomActivity confRoomActivity, Button volumeSetBtn) {
        this.activity = confRoomActivity;
        this.button = volumeSetBtn;
    }

    @Override
    public final void onStartTracking() {
        // Only the flag and the icon change here; this method does not set the stream volume.
        if (activity.silenced) {// 当处于静音状态的时候
            // 调整按钮状态
            activity.silenced = false;
            button.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.voice_on, 0, 0, 0);
        }
    }
}
