/*
 * Saves the volume bar's position as the activity's broadcastVolume, applies it to the voice-call
 * stream, and then closes the volume dialog.
 */
package lantanor;

import android.media.AudioManager;
import android.view.View;
import android.view.View.OnClickListener;

import com.v2.webservice.MySeekBar;

final class VolumeConfirmListener implements OnClickListener {
    private final MySeekBar seekBar;
    private final AudioManager audioManager;

    final ConfRoomActivity activity;

    VolumeConfirmListener(ConfRoomActivity confRoomActivity, MySeekBar volumeBar,
            AudioManager am) {
        this.activity = confRoomActivity;
        this.seekBar = volumeBar;
        this.audioManager = am;
    }

    @Override
    public final void onClick(View v) {
        // Storing the value lets VoiceToggleListener restore this level after a mute. The silenced
        // flag is left unchanged.
        activity.broadcastVolume = seekBar.getProgress();
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, activity.broadcastVolume, 0);
        activity.volumeDialog.dismiss();
    }
}
