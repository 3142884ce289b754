/*
 * Pairs a bitmap with a clockwise rotation so callers can size and draw it as rotated. getWidth
 * and getHeight swap the bitmap's sides for quarter turns, and getRotateMatrix gives the matching
 * transform.
 */
package v2av;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 带旋转角度的位图。宽和高按旋转之后计算。
 */
public class RotateBitmap 
{
	private Bitmap mBitmap;
	private int mRotation = 0;

	public RotateBitmap(Bitmap bitmap)
	{
		mBitmap = bitmap;
	}

	public Bitmap getBitmap()
	{
		return mBitmap;
	}

	public void setBitmap(Bitmap bitmap)
	{
		mBitmap = bitmap;
	}

	public int getRotation()
	{
		return mRotation;
	}

	/**
	 * Degrees clockwise, a multiple of 90.
	 */
	public void setRotation(int rotation)
	{
		mRotation = rotation;
	}

	private boolean isSideways()
	{
		// 90 and 270 give odd quotients and count as sideways, 180 gives 2 and keeps the sides,
		// and -90 gives -1, which also counts.
		return (mRotation / 90) % 2 != 0;
	}

	public int getWidth()
	{
		return isSideways() ? mBitmap.getHeight() : mBitmap.getWidth();
	}

	public int getHeight()
	{
		return isSideways() ? mBitmap.getWidth() : mBitmap.getHeight();
	}

	/**
	 * Rotates the bitmap about its centre and moves the result back to (0, 0), so it fills
	 * getWidth() x getHeight().
	 */
	public Matrix getRotateMatrix()
	{
		Matrix matrix = new Matrix();
		if (mBitmap != null && mRotation != 0)
		{
			// For example, a 640x480 bitmap at 90 is shifted by (-320, -240), rotated, then
			// shifted by (240, 320), so its top-left corner lands at (480, 0).
			matrix.preTranslate(-mBitmap.getWidth() / 2F, -mBitmap.getHeight() / 2F);
			matrix.postRotate(mRotation);
			matrix.postTranslate(getWidth() / 2F, getHeight() / 2F);
		}
		return matrix;
	}

	public void recycle()
	{
		if (mBitmap != null)
		{
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
