/*
 * Lays a still image of a focused view over that view as a separate window that takes neither
 * focus nor touches, replacing any image shown before. capture reaches one shared instance through
 * ViewSnapshotHolder. Its synchronized methods keep capture calls from overlapping, and it keeps
 * only a weak reference to the overlay.
 */
package ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.v2.R;

import java.lang.ref.WeakReference;

public final class ViewSnapshot {
	private WeakReference<View>	snapshotRef;

	// Used by ViewSnapshotHolder to create the shared instance.
	ViewSnapshot() {
		this.snapshotRef = new WeakReference<View>(null);
	}

	public static void capture(View targetView) {
		ViewSnapshotHolder.INSTANCE.showSnapshot(targetView);
	}

	// Looked up from each view, so no finished activity's window manager is kept.
	private synchronized WindowManager getWindowManager(View targetView) {
		return ((WindowManager) targetView.getContext()
				.getSystemService(Context.WINDOW_SERVICE));
	}

	private synchronized void showSnapshot(View targetView) {
		try {
			WindowManager windowManager = getWindowManager(targetView);
			// The old overlay is removed and forgotten before any check, so capturing an
			// unfocused, zero-sized or unattached view clears the current overlay without showing
			// a new one.
			View oldSnapshot = this.snapshotRef.get();
			if (oldSnapshot != null) {
				try {
					// removeView throws when the overlay is no longer attached; that is ignored so
					// a new snapshot can still be shown.
					windowManager.removeView(oldSnapshot);
				} catch (Exception oldE) {
				}
			}

			this.snapshotRef = new WeakReference<View>(null);

			if ((targetView == null) || (!(targetView.isFocused())))
				return;
			int[] pixel = new int[2];
			// Window coordinates, used below as x and y with TOP|LEFT gravity so the overlay sits
			// exactly over the view.
			targetView.getLocationInWindow(pixel);

			int w = targetView.getWidth();
			int h = targetView.getHeight();
			if ((w <= 0) || (h <= 0))
				return;

			targetView.setDrawingCacheEnabled(true);
			Bitmap snapshotBitmap = null;
			Bitmap drawingCache = targetView.getDrawingCache();
			if (drawingCache != null)
				snapshotBitmap = Bitmap.createBitmap(drawingCache);
			targetView.setDrawingCacheEnabled(false);
			targetView.destroyDrawingCache();

			if ((snapshotBitmap == null) || (snapshotBitmap.getWidth() <= 0)
					|| (snapshotBitmap.getHeight() <= 0))
				return;

			IBinder token = targetView.getWindowToken();
			// A null token means the view is not attached to a window, so there is nothing to
			// attach the overlay to.
			if (token == null)
				return;

			Context targetViewContext = targetView.getContext();
			ImageView snapshot = new ImageView(targetViewContext);
			snapshot.setScaleType(ImageView.ScaleType.FIT_XY);
			snapshot.setFocusable(false);
			snapshot.setFocusableInTouchMode(false);
			snapshot.setImageBitmap(snapshotBitmap);
			snapshot.setBackgroundColor(Color.BLACK);

			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			params.token = token;
			params.gravity = Gravity.TOP | Gravity.LEFT;
			params.width = w;
			params.height = h;
			params.format = PixelFormat.RGBA_8888;
			// Neither focus nor touch goes to the overlay, so input keeps reaching the window
			// underneath.
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			params.x = pixel[0];
			params.y = pixel[1];

			// This replaces the black background set above, leaving this drawable as the
			// background.
			snapshot.setBackgroundResource(R.drawable.kuangjia);

			windowManager.addView(snapshot, params);

			this.snapshotRef = new WeakReference<View>(snapshot);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
