/*
 * Packs an image view, a rotated bitmap and a centering flag so that applying the bitmap to the
 * view can be posted and run later.
 */
package lantanor;

import v2av.RotateBitmap;

/*
 * 执行应用位图的工作
 */
final class DelayedBitmapSetter implements Runnable {
	private final RotateBitmap bitmap;
	private final boolean centered;
	final ImageViewTouchBase view;
	DelayedBitmapSetter(ImageViewTouchBase v, RotateBitmap bm, boolean center) {
		super();
		view = v;
		bitmap = bm;
		centered = center;
	}
	@Override
	public final void run() { view.setImageRotateBitmap(bitmap, centered); }
}
