/*
 * Holds one remote video tile's state: its frame and title, the device shown, whether it is
 * playing, and a surfaceReady flag that PlayerSurfaceCallback sets while holding lock.
 */
package lantanor;

import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class VideoSlot {
	final ConfRoomActivity activity;
	public FrameLayout frame;
	public TextView titleText;
	public boolean playing;
	public String deviceId;
	public Lock lock;
	public boolean surfaceReady;

	public VideoSlot(ConfRoomActivity context) {
		this.activity = context;
		this.frame = null;
		this.titleText = null;
		this.playing = false;
		this.deviceId = null;
		this.lock = new ReentrantLock();
		this.surfaceReady = false;
	}
}
