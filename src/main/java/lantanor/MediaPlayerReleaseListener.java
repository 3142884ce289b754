/*
 * Frees each MediaPlayer it is registered on once playback completes, by calling release in
 * onCompletion.
 */
package lantanor;

import android.media.MediaPlayer;

final class MediaPlayerReleaseListener implements MediaPlayer.OnCompletionListener {
	final ConfMessageReceiver controller;

	MediaPlayerReleaseListener(ConfMessageReceiver context) {
		this.controller = context;
	}

	@Override
	public final void onCompletion(MediaPlayer player) {
		player.release();
	}
}
