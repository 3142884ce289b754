/*
 * Resets the voice-call volume to a fixed level of 3, stores that level as broadcastVolume, clears
 * the muted flag and closes the volume dialog.
 */
package lantanor;

import android.media.AudioManager;
import android.view.View;
import android.view.View.OnClickListener;

final class VolumeResetListener implements OnClickListener {
    private final AudioManager audioManager;

    final ConfRoomActivity activity;

    VolumeResetListener(ConfRoomActivity confRoomActivity, AudioManager am) {
        this.activity = confRoomActivity;
        this.audioManager = am;
    }

    @Override
    public final void onClick(View v) {
        // Passing flags of 0 changes the volume without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 3, 0);
        activity.broadcastVolume = 3;
        activity.silenced = false;
        activity.volumeDialog.dismiss();
    }
}
