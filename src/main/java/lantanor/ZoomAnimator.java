/*
 * Animates the image view's zoom around a fixed point. On each run it sets the zoom to startZoom
 * plus zoomRate times the elapsed milliseconds, and it re-posts itself until the animation is
 * done.
 */
package lantanor;

/*
 * 缩放事件响应中对于图像的非瞬时显示用到的动画效果类，在指定的中心点，将图像从就的缩放度，过渡到新的缩放度
 */
final class ZoomAnimator implements Runnable {
	private final float stepMillis;
	private final long startMillis;
	private final float startZoom;
	private final float zoomRate;
	private final float centerX;
	private final float centerY;
	final ImageViewTouchBase view;
	ZoomAnimator(ImageViewTouchBase v, long stmillis, float startzoom, float zoomrate, float cx, float cy)
	{
		super();
		view = v;
		// Despite its name, stepMillis is the total length of the animation, fixed at 10 ms.
		stepMillis = 10;
		startMillis = stmillis;
		startZoom = startzoom;
		zoomRate = zoomrate;
		centerX = cx;
		centerY = cy;
	}
	@Override
	public final void run() {
		long now = System.currentTimeMillis();
		// Capping elapsed at 10 makes the final frame land exactly on startZoom + zoomRate*10. For
		// example, a startZoom of 1 and a zoomRate of 0.05 end at 1.5. Posting stops once 10 ms
		// have passed.
		float elapsed = Math.min(stepMillis, now - startMillis);
		float currentZoom = startZoom + zoomRate * (elapsed);
		view.zoomToPoint(currentZoom, centerX, centerY);
		if (elapsed < stepMillis) view.handler.post(this);
	}
}
