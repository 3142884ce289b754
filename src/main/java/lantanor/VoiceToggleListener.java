/*
 * Toggles mute for the voice-call stream and keeps the activity's silenced flag, the button icon,
 * the stream volume and the seek bar in step.
 */
package lantanor;

import android.media.AudioManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.v2.R;
import com.v2.webservice.MySeekBar;

final class VoiceToggleListener implements OnClickListener {
    private final Button button;
    private final AudioManager audioManager;
    private final MySeekBar seekBar;

    final ConfRoomActivity activity;

    VoiceToggleListener(ConfRoomActivity confRoomActivity, Button volumeToggleBtn,
            AudioManager am, MySeekBar volumeBar) {
        this.activity = confRoomActivity;
        this.button = volumeToggleBtn;
        this.audioManager = am;
        this.seekBar = volumeBar;
    }

    @Override
    public final void onClick(View v) {
        // Muting sets the stream and the bar to 0 but leaves broadcastVolume unchanged, so
        // unmuting can restore the saved level. Passing flags of 0 means no system volume UI is
        // shown.
        if (!activity.silenced) {// 当前没有静音，则切换电静音
            activity.silenced = true;
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voice_off, 0, 0, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, 0);
            seekBar.setProgress(0);
        } else {
            activity.silenced = false;
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voice_on, 0, 0, 0);
            // The restored level is broadcastVolume, as set by VolumeConfirmListener or
            // VolumeResetListener.
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    activity.broadcastVolume, 0);
            seekBar.setProgress(activity.broadcastVolume);
        }
    }
}
