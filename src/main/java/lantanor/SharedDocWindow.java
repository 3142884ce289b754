/*
 * Shows one page of a shared document as a bitmap in a zoomable, pannable ImageViewTouch.
 * initViews binds the views inside the activity's popshared layout and wires the touch, pan,
 * scroll, zoom and close listeners, each of which holds this window. It must run before
 * showDocument, because loading a page writes to imageView. showDocument loads the page image
 * through loadDocument. Large files are decoded with a sample size that caps the bitmap near
 * 1920x1920 pixels, and whiteboard sharing loads a bundled image instead. The previous bitmap is
 * recycled once a replacement has decoded, or when the view is cleared.
 */
package lantanor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.v2.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import v2av.RotateBitmap;

public final class SharedDocWindow {
	private static String TAG = "SharedDocWindow";
	Context context = null;
	View container;
	ImageViewTouch imageView;
	private Bitmap bitmap = null;
	RotateBitmap rotateBitmap;
	private int rotation = 0;
	float zoom = 1.0f;
	/**
	 * The scale the view reports right after a new page is fitted and centered.
	 */
	float fitZoom = 0.0f;
	double lastDistance = 0;
	float firstX;
	float firstY;
	float secondX;
	float secondY;
	Matrix matrix = null;

	boolean tapPending = true;
	private int orientation = 0;
	private AssetManager assets = null;
	private int pageNumber = 0;
	private String docPath;
	private String cachedPath;
	ImageView closeButton;
	private ZoomControls zoomControls;
	private ImageView upButton;
	private ImageView downButton;
	private ImageView leftButton;
	private ImageView rightButton;

	/**
	 * Does nothing and returns at once.
	 */
	public static void prepare() {
		return;
	}

	/**
	 * Always reports support.
	 */
	public static boolean isSupported() { return true; }

	public SharedDocWindow(Context act) {
		context = act;
	}

	// 两点之间的距离
	static double distance(float x1, float y1, float x2, float y2) {
		// The terms expand (x1-x2)² and (y1-y2)², so this is the Euclidean distance. For example,
		// (0,0) and (3,4) give 5.
		return Math.sqrt((double) (x1 * x1 + x2 * x2 - 2.0f * x1 * x2) + (y1 * y1 + y2 * y2 - 2.0f * y1 * y2));
	}

	/**
	 * Picks BitmapFactory's inSampleSize from the bounds in opts. dimension -1 means no per-side
	 * limit, with a cap of 128. For 4000x3000 and 1920: 12e6 / 3.6864e6 ≈ 3.26, the square root is
	 * ≈ 1.80, so optSampleSize = 2. The cap is min(floor(4000/1920), floor(3000/1920)) = 1.
	 * Because 1 < 2, the result is 2.
	 */
	private static int calcSampleSize(BitmapFactory.Options opts, int dimension) {
		double bitmapSize = opts.outWidth * (double) opts.outHeight;
		// 像素总数上限为 1920*1920
		int optSampleSize = (int) Math.ceil(Math.sqrt(bitmapSize / 3.6864E06));

		int maxSampleSize;
		if (dimension == -1) {
			maxSampleSize = 128;
		} else {
			maxSampleSize = (int) Math.min(Math.floor(opts.outWidth / (double) dimension), Math.floor(opts.outHeight / (double) dimension));
		}

		int sampleSize;
		// The larger of the two values wins, except with no dimension, where the pixel budget
		// alone decides.
		if (maxSampleSize < optSampleSize) sampleSize = optSampleSize;
		else if (dimension == -1) sampleSize = optSampleSize;
		else sampleSize = maxSampleSize;

		// Results up to 8 are raised to a power of two, so 3 becomes 4. Larger ones round up to a
		// multiple of 8, so 10 becomes 16.
		if (sampleSize <= 8) {
			int k = 1;
			while (k < sampleSize) k <<= 1;
			sampleSize = k;
		} else {
			sampleSize = (sampleSize + 7) / 8 * 8;
		}

		return sampleSize;
	}

	/**
	 * Holds the sample size used by the last file decode. A value of 2 means the bitmap has half
	 * the original width and height.
	 */
	public static int scale = 1;

	/**
	 * Resets the shared sample size before a page is shown; a whiteboard page, decoded from a
	 * stream, does not set it.
	 */
	public static void reset() {
		scale = 1;
	}

	/**
	 * Returns 1 when the page is shown or was already current, and -1 when decoding fails or the
	 * file does not exist. In that case the toast reports the file as too big, the view is
	 * cleared, and the old bitmap is recycled.
	 */
	private int loadDocument(String path) {
		Bitmap bitmap = null;
		// The path check compares references, not text. "wbSharing" always reloads the bundled
		// wb.png asset, and a page is loaded again once no bitmap is shown.
		if (cachedPath != path || path.equals("wbSharing") || this.bitmap == null) {
			cachedPath = path;// 更换文档路径
			if (cachedPath.equals("wbSharing")) {
				InputStream inputStream = null;
				try {
					if (assets == null) {
						assets = context.getAssets();
					}
					inputStream = assets.open("wb.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
				bitmap = SharedDocWindow.decodeStream(inputStream);
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				File docFile = new File(cachedPath);
				if (docFile.exists()) {
					bitmap = decodeFile(docFile);
				}
			}
		} else {
			// The same page is still shown.
			return 1;
		}
		if (bitmap == null) {
			Toast.makeText(context,context.getString(R.string.shareddoc_filetoobig),Toast.LENGTH_SHORT).show();
			imageView.setImageBitmap(null);
			if (this.bitmap != null && !this.bitmap.isRecycled()) {
				this.bitmap.recycle();
				this.bitmap = null;
			}
			return -1;
		}
		// The old bitmap is recycled only after the new one has decoded, so a failed load never
		// leaves the view pointing at a recycled bitmap it still draws.
		if (this.bitmap != null && !this.bitmap.isRecycled()) {
			this.bitmap.recycle();
			this.bitmap = null;
		}

		this.bitmap = bitmap;
		// Rotation stays at 0 within this class. fitZoom is read after setImageRotateBitmap with
		// centering on, so it records the fitted scale.
		rotateBitmap = new RotateBitmap(this.bitmap);
		rotateBitmap.setRotation(rotation);
		imageView.setImageRotateBitmap(rotateBitmap, true);
		fitZoom = imageView.getCurrentScale();
		return 1;
	}

	/**
	 * Decodes in two passes: the first reads only the bounds, and the second decodes the pixels
	 * with the computed sample size. Out-of-memory and other failures are caught, and null is
	 * returned instead.
	 */
	private static Bitmap decodeFile(File file) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		opts.inSampleSize = calcSampleSize(opts, Math.min(1920, 1920));
		opts.inJustDecodeBounds = false ;
		opts.inInputShareable=true;
	    opts.inPurgeable=true;
	    // ARGB_4444 uses 2 bytes per pixel instead of the 4 bytes of ARGB_8888, which halves the
	    // memory trading away color depth.
	    opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
		scale = opts.inSampleSize;
		Log.e(TAG, "current scale size is " + scale);
		try {
			return BitmapFactory.decodeFile(file.getPath(), opts);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Decodes at full size with no sampling and does not touch scale. Failures are caught, and
	 * null is returned.
	 */
	private static Bitmap decodeStream(InputStream inputStream) {
		try {
			return BitmapFactory.decodeStream(inputStream);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * page is 0-based and is stored 1-based in pageNumber. docPath keeps docId, while path is the
	 * image file, or "wbSharing" for the whiteboard. A null path clears the view and recycles the
	 * current bitmap, and the call still returns 1.
	 */
	public final int showDocument(String docId, String path, int page) {
		int result;
		if (path != null) {
			docPath = docId;
			pageNumber = page + 1;
			result = loadDocument(path);
		} else {
			docPath = null;
			pageNumber = 0;
			imageView.setImageBitmap(null);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
			result = 1;
		}

		return result;
	}
    /**
     * Recycles the RotateBitmap wrapper and drops it. The bitmap field and the view are left
     * unchanged.
     */
    public final void recycleBitmap(){
    	if (rotateBitmap != null)
		{
			rotateBitmap.recycle();
			rotateBitmap = null;
		}
    }
	/**
	 * The context must be the Activity whose layout contains popshared, and every listener built
	 * here keeps a reference to this window.
	 */
	public final void initViews() {
		View layoutView = ((Activity) context)
				.findViewById(R.id.popshared);

		imageView = (ImageViewTouch) layoutView.findViewById(R.id.mImageView);
		container = layoutView.findViewById(R.id.popshared);
		container.setOnTouchListener(new ZoomPanTouchListener(this));

		zoomControls = (ZoomControls) layoutView.findViewById(R.id.zoomControls);
		upButton = (ImageView) layoutView.findViewById(R.id.up);
		downButton = (ImageView) layoutView.findViewById(R.id.bottom);
		leftButton = (ImageView) layoutView.findViewById(R.id.lift);
		rightButton = (ImageView) layoutView.findViewById(R.id.right);

		upButton.setOnClickListener(new PanUpListener(this));
		downButton.setOnClickListener(new PanDownListener(this));
		leftButton.setOnClickListener(new ScrollLeftClickListener(this));
		rightButton.setOnClickListener(new ScrollRightClickListener(this));
		zoomControls.setOnZoomInClickListener(new ZoomInClickListener(this));
		zoomControls.setOnZoomOutClickListener(new ZoomOutClickListener(this));

		closeButton = (ImageView) layoutView.findViewById(R.id.sharedoc_close);
		closeButton.setOnClickListener(new ToggleLayoutClickListener(this));

		layoutView.setFocusableInTouchMode(true);

		// Above API 7 the display rotation gives 0, 90, 180 or 270 degrees. Older devices fall
		// back to the requested orientation, and any other value keeps the previous orientation.
		if (Build.VERSION.SDK_INT > 7) {
			switch (((Activity) context).getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_0:
				orientation = 0;
				break;
			case Surface.ROTATION_90:
				orientation = 90;
				break;
			case Surface.ROTATION_180:
				orientation = 180;
				break;
			case Surface.ROTATION_270:
				orientation = 270;
				break;
			}
		} else {
			if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				orientation = 0;
			} else if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				orientation = 90;
			}
		}
	}

	/**
	 * postInvalidate is used so that redraws can be requested from threads other than the UI
	 * thread. Nothing happens before a page is loaded or before the views are bound.
	 */
	public final void refresh() {
		if (bitmap != null && imageView != null) {
			imageView.postInvalidate();
		}
	}

}
