/*
 * Surface callback for the video view; it handles only surface creation.
 */
package lantanor;

import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;

final class VideoSurfaceCallback implements Callback {
    final ConfRoomActivity activity;

    VideoSurfaceCallback(ConfRoomActivity confRoomActivity) {
        this.activity = confRoomActivity;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format,
            int width, int height) {
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // Each time the surface is created, authorView is moved to the media-overlay layer, above
        // regular SurfaceViews.
        activity.authorView.setZOrderMediaOverlay(true);
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
    }
}
