/*
 * Holds what the native player needs to draw a remote stream: the surface, the view size, the
 * rotation and a zoom matrix. zoomIn and zoomOut scale the matrix about the view centre, so
 * SetViewSize must be called first, or they zoom about (0, 0).
 */
package v2av;

import android.content.Context;
import android.graphics.Matrix;
import android.view.SurfaceHolder;

/**
 * 远端视频的显示对象：交给原生层startplaying，原生层把解码后的画面画到mSurfaceHolder上，
 * 并按这里的视图大小、旋转角度和mMatrix（缩放、平移）显示。
 */
public class VideoPlayer 
{
	/**
	 * 屏幕旋转角度：0、90、180或270
	 */
	public static int DisplayRotation = 0;

	private static final float MAX_SCALE = 4.0F;
	private static final float MIN_SCALE = 1.0F;

	private Context mContext = null;
	private SurfaceHolder mSurfaceHolder = null;
	private int mViewWidth = 0;
	private int mViewHeight = 0;
	private int mRotation = 0;
	/**
	 * Maps the picture, scaled to fill the view, onto the view.
	 */
	private Matrix mMatrix = new Matrix();

	public VideoPlayer(Context context)
	{
		mContext = context;
	}

	public void SetSurface(SurfaceHolder surface)
	{
		mSurfaceHolder = surface;
	}

	public void SetViewSize(int width, int height)
	{
		mViewWidth = width;
		mViewHeight = height;
	}

	public void SetRotation(int degree)
	{
		mRotation = degree;
	}

	public float getScale()
	{
		float[] values = new float[9];
		mMatrix.getValues(values);
		// MSCALE_X equals the zoom because the matrix only ever gets uniform scales and
		// translations, never a rotation.
		return values[Matrix.MSCALE_X];
	}

	public void translate(float dx, float dy)
	{
		mMatrix.postTranslate(dx, dy);
	}

	/**
	 * Sets the scale, kept within 1 to 4, around the point (centerX, centerY). The change is
	 * applied at once; durationMs only tells how long the caller wants it to take.
	 */
	public void zoomTo(float scale, float centerX, float centerY, float durationMs)
	{
		scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
		// For example, at scale 4 zoomIn asks for 5, which is clamped to 4, so the factor is 1 and
		// nothing moves. At scale 1 zoomOut asks for 0.8, which is clamped to 1.
		float factor = scale / getScale();
		mMatrix.postScale(factor, factor, centerX, centerY);
	}

	public void zoomIn()
	{
		zoomTo(getScale() * 1.25F, mViewWidth / 2F, mViewHeight / 2F, 0F);
	}

	public void zoomOut()
	{
		zoomTo(getScale() * 0.8F, mViewWidth / 2F, mViewHeight / 2F, 0F);
	}
}
