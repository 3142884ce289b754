/*
 * Frees each MediaPlayer it is registered on once playback completes, by calling release in
 * onCompletion.
 */
package lantanor;

import android.media.MediaPlayer;

final class ClipPlayerReleaseListener implements MediaPlayer.OnCompletionListener {
	final ConfMessageReceiver controller;

	ClipPlayerReleaseListener(ConfMessageReceiver context) {
		this.controller = context;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		mp.release();
	}
}
