/*
 * Tracks the surfaces of the activity's remote video slots, matching each holder to its slot by
 * comparing it with every slot's player_view holder. On create or destroy, the slot's surfaceReady
 * flag is set under that slot's lock. On a size change, the new width and height go to confAv for
 * the slot's device.
 */
package lantanor;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.v2.R;

final class PlayerSurfaceCallback implements SurfaceHolder.Callback {
	final ConfRoomActivity activity;

	PlayerSurfaceCallback(ConfRoomActivity context) {
		this.activity = context;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		for (int index = 0; index < this.activity.remoteBlocks.length; index++) {
			// Slots with no deviceId are skipped, so only a slot that is showing a device gets a
			// resize.
			if ((holder == ((SurfaceView) this.activity.remoteBlocks[index].frame
					.findViewById(R.id.player_view)).getHolder())
					&& (this.activity.remoteBlocks[index].deviceId != null))
				this.activity.confAv.SetPlayViewSizeM(w, h,
						this.activity.remoteBlocks[index].deviceId);
		}
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		if (this.activity.authorView != null) {
			// Keeps the authorView surface drawn above the other video surfaces whenever a surface
			// is created.
			this.activity.authorView.setZOrderMediaOverlay(true);
		}
		for (int index = 0; index < this.activity.remoteBlocks.length; index++)
			if (holder == ((SurfaceView) this.activity.remoteBlocks[index].frame
					.findViewById(R.id.player_view)).getHolder()) {
				this.activity.remoteBlocks[index].lock.lock();

				this.activity.remoteBlocks[index].surfaceReady = true;

				this.activity.remoteBlocks[index].lock.unlock();
			}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		for (int index = 0; index < this.activity.remoteBlocks.length; index++)
			if (holder == ((SurfaceView) this.activity.remoteBlocks[index].frame
					.findViewById(R.id.player_view)).getHolder()) {
				this.activity.remoteBlocks[index].lock.lock();

				this.activity.remoteBlocks[index].surfaceReady = false;

				this.activity.remoteBlocks[index].lock.unlock();
			}
	}
}
