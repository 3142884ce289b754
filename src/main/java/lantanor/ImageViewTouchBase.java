/*
 * Displays a bitmap with matrix-based fit, zoom and pan, and paints shared-document labels over it
 * at the image's current on-screen position. Two matrices make up the view: baseMatrix fits the
 * rotated bitmap into the view, suppMatrix holds the user's zoom and pan, and getDisplayMatrix
 * multiplies them for setImageMatrix. A bitmap set before the view has a width is held until
 * onLayout, which also refits baseMatrix on every layout pass. onDraw maps each label's points
 * from a scaled image space onto the bitmap's mapped on-screen rectangle, with one branch each for
 * rotations of 0, 90, 180 and 270 degrees. The back key resets zoom to 1 before it falls through
 * to default handling.
 */
package lantanor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import v2av.RotateBitmap;

import calreno.V2Application;
import calreno.shareddoc.XPath;
import calreno.shareddoc.XPath.XPoint;

/**
 * Abstract base whose subclasses drive the protected zoom and pan methods; all matrix state
 * assumes the MATRIX scale type that each constructor sets.
 */
abstract class ImageViewTouchBase extends ImageView {
	private SharedDocCallback listener;
    /**
     * Fit of the bitmap into the view, rebuilt by configureBaseMatrix on each layout and bitmap
     * change; the zoom and pan methods here leave it alone.
     */
    protected Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after baseMatrix; its X scale is what getCurrentScale reports, so
     * 1.0 means the fitted size.
     */
    protected Matrix suppMatrix = new Matrix();
    /**
     * Reused output of getDisplayMatrix; each call overwrites it, so a caller must finish with the
     * returned matrix before calling again.
     */
    private final Matrix displayMatrix = new Matrix();
    /**
     * Scratch array for getMatrixScale, shared across calls.
     */
    private final float[] matrixValues = new float[9];
    private Paint paint = new Paint();

    // 在onDraw里需要画的内容。
    private Collection currentLabels;

    protected final RotateBitmap bitmap = new RotateBitmap(null);
    /**
     * Upper bound used by zoomToPoint and zoomIn, computed in setImageRotateBitmap; it stays 0
     * until a bitmap is set there.
     */
    float maxZoom;
    /**
     * Size recorded by onLayout, -1 before the first layout; the maxZoom formula divides by these.
     */
    int viewWidth = -1;
    int viewHeight = -1;
    
    /**
     * Returns only the X scale entry; this equals the zoom factor for matrices built from scales
     * and translations, such as suppMatrix, but not for rotated ones.
     */
    private float getMatrixScale (Matrix m) {
        m.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Created on the constructing thread; animateZoom posts its animator here.
     */
    protected Handler handler = new Handler();
    /**
     * Bitmap setter stored by setImageRotateBitmap when the view has no width yet; onLayout runs
     * it and clears it.
     */
    private Runnable pendingLayoutTask = null;

    public ImageViewTouchBase(Context context) {
        super(context);
        // With the MATRIX scale type, setImageMatrix decides how the drawable is drawn, which
        // every zoom and pan path here relies on.
        setScaleType(ScaleType.MATRIX);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    private void setBitmapAndRotation (final Bitmap bitmap, final int rotation) {

        // Calls the superclass directly because this class overrides setImageBitmap to route back
        // into this method, which would recurse.
        super.setImageBitmap(bitmap);

        final Drawable drawable = getDrawable();
        if (drawable != null) {
            // Dithering smooths the bitmap when it is drawn scaled.
            drawable.setDither(true);
        }
        final Bitmap old = this.bitmap.getBitmap();
        // The field keeps the raw bitmap and rotation that center, onDraw and the maxZoom formula
        // read.
        this.bitmap.setBitmap(bitmap);
        this.bitmap.setRotation(rotation);
        if (old != null && old != bitmap && listener != null) {

        }
    }

    /**
     * Fits the bitmap into the view, keeping its aspect ratio and enlarging it at most threefold,
     * then centers it. For a 400x300 bitmap in a 1080x1920 view, widthScale is 2.7, heightScale is
     * capped at 3, so scale is 2.7 and the translation is (0, (1920 - 810) / 2 = 555).
     */
    private void configureBaseMatrix (final RotateBitmap rotateBitmap, Matrix matrix) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float w = rotateBitmap.getWidth();
        float h = rotateBitmap.getHeight();
    
  
        // Reset first because the matrix is reused and each post call composes onto whatever it
        // already holds.
        matrix.reset();
        
        float widthScale = Math.min(viewWidth / w, 3.0f);
        float heightScale = Math.min(viewHeight / h, 3.0f);
        float scale = Math.min(widthScale, heightScale);
        
        // Points get the rotation first, then the uniform scale, then the centering offset.
        matrix.postConcat(rotateBitmap.getRotateMatrix());
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);
    }

    private void translate (float deltaX, float deltaY) {
        suppMatrix.postTranslate(deltaX, deltaY);
    }
    
    /**
     * Recomposes base then supp on every call, so a change to either matrix appears the next time
     * this is called.
     */
    private Matrix getDisplayMatrix () {
    
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /**
     * Shifts suppMatrix so the mapped bitmap is centered on an axis where it is smaller than the
     * view, and otherwise leaves no gap at either edge; it does nothing when no bitmap is set.
     */
    protected final void center () {

        if (bitmap.getBitmap() == null) { 
            return;
        }
    
        Matrix m = getDisplayMatrix();
        
        // Uses the raw bitmap size, so the display matrix's rotation is what turns it into the
        // on-screen box.
        RectF rect = new RectF(0, 0,
        					bitmap.getBitmap().getWidth(),
                               bitmap.getBitmap().getHeight());
        m.mapRect(rect);
        
        float height = rect.height();
        float width = rect.width();
        
        float padX = 0;
        float padY = 0;

        int viewHeight = getHeight();
        // Example: a 600-high image at top 100 in a 1000-high view gets padY = 200 - 100 = 100,
        // placing it at 200 to 800. A taller image whose top sits at 50 gets -50, so its top meets
        // the edge.
        if (height < viewHeight) {
            padY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            padY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            padY = getHeight() - rect.bottom;
        }

        int viewWidth = getWidth();
        // The same three cases horizontally: center when narrower, else close a gap at the left
        // edge first, then at the right.
        if (width < viewWidth) {
            padX = (viewWidth - width) / 2 - rect.left;
        } else if (rect.left > 0) {
            padX = -rect.left;
        } else if (rect.right < viewWidth) {
            padX = viewWidth - rect.right;
        }
        
        translate(padX, padY);
        setImageMatrix(getDisplayMatrix());
    }

    /**
     * Zooms about the view's center; the scale is absolute, relative to the fitted size, not a
     * factor on the current zoom.
     */
    protected final void zoomTo (float scale) {

        float cx = getWidth() / 2F;
        float cy = getHeight() / 2F;
        zoomToPoint(scale, cx, cy);
    }

    /** Pans the displayed image by the given offset. */
    protected final void panBy (float dx, float dy) {
    
        // Moves suppMatrix only, with no recentering, so the image can be dragged past the edges
        // until center runs.
        translate(dx, dy);
        setImageMatrix(getDisplayMatrix());
    }
    
    /**
     * Turns the absolute target into a ratio against the current scale, so going from 2.0 to 3.0
     * scales suppMatrix by 1.5 about the given point, which keeps that screen point fixed. Targets
     * above maxZoom are clamped; no lower bound is applied here. center then removes any gap the
     * scaling opened.
     */
    protected final void zoomToPoint(float scale, float pointX, float pointY) {

        if (scale > maxZoom) {
            scale = maxZoom;
        }

        float oldScale = getCurrentScale();
        float deltaScale = scale / oldScale;

        suppMatrix.postScale(deltaScale, deltaScale, pointX, pointY);
        setImageMatrix(getDisplayMatrix());
        center();
    }

    /**
     * Installs a bitmap with its rotation and refits the base matrix; reset also discards the
     * user's zoom and pan.
     */
    public final void setImageRotateBitmap (final RotateBitmap bitmap, final boolean reset) {

        // With no width yet the fit cannot be computed, so the call is stored and replayed by
        // onLayout; a second call before layout replaces the stored one.
        if (getWidth() <= 0) {
            pendingLayoutTask = new DelayedBitmapSetter(this, bitmap, reset);
            return;
        }

        // A null inner bitmap clears both the fit and the displayed image.
        if (bitmap.getBitmap() != null) {
            configureBaseMatrix(bitmap, baseMatrix);
            setBitmapAndRotation(bitmap.getBitmap(), bitmap.getRotation());
        } else {
            baseMatrix.reset();
            setImageBitmap(null);
        }

        if (reset) {
            suppMatrix.reset();
        }
 
        setImageMatrix(getDisplayMatrix());
        // Allows zooming to four times the bitmap-to-view size ratio on the larger axis: a
        // 2000x1000 bitmap in a 1000x500 view gives max(2, 2) * 4 = 8. With no bitmap the limit is
        // 1.
        maxZoom = this.bitmap.getBitmap() == null ? 1F : Math.max(
            (float)this.bitmap.getWidth() / (float)viewWidth,
            (float)this.bitmap.getHeight() / (float)viewHeight
        ) * 4;
    }

    /**
     * Zoom relative to the fitted size, read from suppMatrix alone.
     */
    protected final float getCurrentScale () {
    
        return getMatrixScale(suppMatrix);
    }

    /**
     * Splits the distance into tenths, so going from 1.0 to 3.0 gives a deltaScale of 0.2. The
     * start time, start scale and step go to a ZoomAnimator posted on handler, so it runs only
     * after this method returns.
     */
    protected final void animateZoom (float targetScale, float pointX, float pointY) {

        float deltaScale = (targetScale - getCurrentScale()) / 10F;
        float startScale = getCurrentScale();
        long startTime = System.currentTimeMillis();

        handler.post(new ZoomAnimator(this, startTime, startScale, deltaScale, pointX, pointY));
    }

    /**
     * Enlarges by 1.25 about the view center unless the scale is already at or above maxZoom or no
     * bitmap is shown; unlike zoomOut, it does not recenter.
     */
    protected final void zoomIn () {

        if (getCurrentScale() >= maxZoom || bitmap.getBitmap() == null) {
            return;
        }

        float px = getWidth() / 2F;
        float py = getHeight() / 2F;

        suppMatrix.postScale(1.25F, 1.25F, px, py);
        setImageMatrix(getDisplayMatrix());
    }

    /**
     * Shrinks by 0.8 about the view center, testing the result on a copy first. If the result
     * would fall below 1.0, as when 1.1 becomes 0.88, suppMatrix is replaced by a plain scale of
     * 1, which also drops any pan; center then realigns the image.
     */
    protected final void zoomOut () {

        if (bitmap.getBitmap() == null) {
            return;
        }

        float px = getWidth() / 2F;
        float py = getHeight() / 2F;

        Matrix m = new Matrix(suppMatrix);
        m.postScale(0.8F, 0.8F, px, py);
        float t = getMatrixScale(m);
        if (t < 1.0F) {
            suppMatrix.setScale(1.0F, 1.0F, px, py);
        } else {
            suppMatrix.postScale(0.8F, 0.8F, px, py);
        }
        setImageMatrix(getDisplayMatrix());
        center();
    }

    @Override
    protected void onDraw (Canvas canvas) {
    
        super.onDraw(canvas);
        // Any exception here, for instance from a label with too few points, is printed and ends
        // drawing of the remaining labels for that frame; the image itself is already drawn.
        try {
	        // Reset on each frame because the previous frame's last label may have left a fill
	        // style, a text size or an alpha behind.
	        paint.reset();
	        paint.setAntiAlias(true);
	
	        currentLabels = V2Application.GetApplication().mSharedManager.GetCurrentLabel();

            if (null != currentLabels) {
            /*
                目的是要完成：
                
                长：dx <--> Rx
                宽：dy <--> Ry
                
                dx*scale <--> Rx
                dy*scale <--> Ry
            */

                int Rx = bitmap.getBitmap().getWidth();
                int Ry = bitmap.getBitmap().getHeight();
                    
                // Example: an 800-wide bitmap with scale 2 gives Rx = 1600; if the bitmap shows
                // 400 px wide, a label x of 800 lands 800 * 400 / 1600 = 200 px from the
                // rectangle's left edge.
                int scale = SharedDocWindow.scale;
                
                // 真正的伸缩量
                Rx = Rx * scale;
                Ry = Ry * scale;

                Matrix m = getDisplayMatrix();

                RectF rect = new RectF(0, 0,
                									bitmap.getBitmap().getWidth(),
	                               					bitmap.getBitmap().getHeight());
                // The mapped rectangle is the bitmap's on-screen box after fit, zoom and pan; each
                // rotation case picks one corner of it as the label origin.
                m.mapRect(rect);
                switch (bitmap.getRotation()) {
                	// Origin is the box's top-right corner. The screen width now spans the label's
                	// y range and the screen height its x range, so dy takes the width and dx the
                	// height, giving screen x = right - y*dy/Ry and screen y = top + x*dx/Rx.
                	case 90: 
                        float x = rect.right;
                        float y = rect.top;
                        float dy = rect.width();
                        float dx = rect.height();

                        for (Iterator iterator = currentLabels.iterator(); iterator.hasNext();) {
                            XPath xPath = (XPath) iterator.next();
                            // Shape defaults are set again for each label because the text and pen
                            // branches change the style, width and alpha.
                            paint.setStrokeWidth(3);
                            paint.setColor(xPath.mColor);
                            paint.setStyle(Paint.Style.STROKE);
                            // The rectangle-like shapes take points 0 and 1 as opposite corners;
                            // roundrect uses 15 px corner radii.
                            if (xPath.mPenType.equals("roundrect")) {
                                canvas.drawRoundRect(new RectF(x-xPath.mPoints.get(1).y*dy/Ry, y+xPath.mPoints.get(0).x*dx/Rx, x-xPath.mPoints.get(0).y*dy/Ry, xPath.mPoints.get(1).x*dx/Rx+y), 15, 15, paint);
                                continue;
                            }
                            if (xPath.mPenType.equals("rect")) {
                                canvas.drawRect(x-xPath.mPoints.get(0).y*dy/Ry, xPath.mPoints.get(0).x*dx/Rx+y, x-xPath.mPoints.get(1).y*dy/Ry, y+xPath.mPoints.get(1).x*dx/Rx, paint);
                                continue;
                            }
                            if (xPath.mPenType.equals("round")) {
                                canvas.drawOval(new RectF(x-xPath.mPoints.get(0).y*dy/Ry, y+xPath.mPoints.get(0).x*dx/Rx, x-xPath.mPoints.get(1).y*dy/Ry, xPath.mPoints.get(1).x*dx/Rx+y), paint);
                                continue;
                            }
                            if (xPath.mPenType.equals("text")) {
                                paint.setStyle(Paint.Style.FILL);
                                // Text size scales with the box the same way as the label
                                // coordinates; this case scales by the axis that carries label y.
                                paint.setTextSize(xPath.mWidth*dy/Ry);

                                // text runs downwards along a vertical path
                                Path path = new Path();
                                float textX = x-xPath.mPoints.get(0).y*dy/Ry;
                                float textY = xPath.mPoints.get(0).x*dx/Rx+y;
                                path.moveTo(textX, textY);
                                // The text is laid along a 1000 px line from its anchor, so
                                // drawTextOnPath turns it with the image; each line's vertical
                                // offset moves it across the path.
                                path.lineTo(textX, textY+1000);

                                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                          
                                float height = paint.getTextSize();
                                String[] textLines = xPath.mText.split("\\n");
                                for (int line = 0; line < textLines.length; line++){
                                    // Line n is offset by n text heights plus ceil(descent - top),
                                    // so the tops of the first line's glyphs start near the anchor
                                    // instead of rising above it.
                                    canvas.drawTextOnPath(textLines[line], path, 0, line*height + (float)Math.ceil(fontMetrics.descent - fontMetrics.top), paint);
                                } 
                                continue;
                            } 

                            // Freehand strokes: the width scales with the image like the
                            // coordinates.
                            paint.setStrokeWidth(xPath.mWidth*dy/Ry);
                    		// fluorepen replaces the label color with a fixed one drawn at alpha
                    		// 150 out of 255, so the stroke overlays translucently.
                    		if (xPath.mPenType.equals("fluorepen")) {
                    			paint.setColor(0xff00ff00);
                    			paint.setAlpha(150);
                    		}
                    		// mValidatePoints is read only after validatePoints runs with Rx and
                    		// Ry, the same space the mapping divides by.
                    		xPath.validatePoints(Rx, Ry);
                    		for (Iterator iterator1 = xPath.mValidatePoints.iterator(); iterator1.hasNext();) {
	                            ArrayList<XPoint> points = (ArrayList<XPoint>) iterator1.next();
	                            // Each sub-list of at least two points becomes one polyline; the
	                            // first point is both the moveTo target and the first lineTo,
	                            // which adds a zero-length segment.
	                            if (points.size() > 1) {
	                                Path path = new Path();
	                                path.moveTo(x-points.get(0).y*dy/Ry, points.get(0).x*dx/Rx+y);
	                                for (Iterator iterator2 = points.iterator(); iterator2.hasNext();) {
	                                    XPoint p = (XPoint) iterator2.next();
	                                    path.lineTo(x-p.y*dy/Ry, p.x*dx/Rx+y);
	                                }
	                                canvas.drawPath(path, paint);
	                            }
	                        }
                        }
            		    break;
            		// Unrotated: the origin is the box's top-left corner and each label axis maps
            		// to the same screen axis.
            		case 0:
            			
            	
                        x = rect.left;
                        y = rect.top;
                        dx = rect.width();
                        dy = rect.height();
                   
            
                        for (Iterator iterator = currentLabels.iterator(); iterator.hasNext();) {
                            XPath xPath = (XPath) iterator.next();
                            paint.setStrokeWidth(3);
                            paint.setColor(xPath.mColor);
                            paint.setStyle(Paint.Style.STROKE);
                            if (xPath.mPenType.equals("roundrect")) {
                                canvas.drawRoundRect(new RectF(x+xPath.mPoints.get(0).x*dx/Rx, y+xPath.mPoints.get(0).y*dy/Ry, xPath.mPoints.get(1).x*dx/Rx+x, xPath.mPoints.get(1).y*dy/Ry+y), 15, 15, paint);
                                continue;
                            }
                            if (xPath.mPenType.equals("rect")) {
                                canvas.drawRect(xPath.mPoints.get(0).x*dx/Rx+x, xPath.mPoints.get(0).y*dy/Ry+y, xPath.mPoints.get(1).x*dx/Rx+x, xPath.mPoints.get(1).y*dy/Ry+y, paint);
                                continue;
                            }
                            if (xPath.mPenType.equals("round")) {
                                canvas.drawOval(new RectF(x+xPath.mPoints.get(0).x*dx/Rx, y+xPath.mPoints.get(0).y*dy/Ry, xPath.mPoints.get(1).x*dx/Rx+x, xPath.mPoints.get(1).y*dy/Ry+y), paint); 
                                continue;
                            }
                            if (xPath.mPenType.equals("text")) {  
                                paint.setStyle(Paint.Style.FILL);
                                // No path is needed because the text stays horizontal; each later
                                // line moves down by one text size.
                                paint.setTextSize(xPath.mWidth*dx/Rx);

                                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                                String[] textLines = xPath.mText.split("\\n");
                              
                                float height = paint.getTextSize();
                                for (int line = 0; line < textLines.length; line++){
	                                canvas.drawText(textLines[line], x+xPath.mPoints.get(0).x*dx/Rx, y+xPath.mPoints.get(0).y*dy/Ry+(float)Math.ceil(fontMetrics.descent - fontMetrics.top)+line*height, paint);
                                }
                                continue;
                            } 
                    		
                    		paint.setStrokeWidth(xPath.mWidth*dx/Rx);
                    		
                    		if (xPath.mPenType.equals("fluorepen")) {
                    			paint.setColor(0xff00ff00);
                    			paint.setAlpha(150);
                    		}
                    		xPath.validatePoints(Rx, Ry);
                    		for (Iterator iterator1 = xPath.mValidatePoints.iterator(); iterator1.hasNext();) {
	                            ArrayList<XPoint> points = (ArrayList<XPoint>) iterator1.next();
	                            if (points.size() > 1) {
	                                Path path = new Path();	                                	                            	
	                                path.moveTo(x+points.get(0).x*dx/Rx, y+points.get(0).y*dy/Ry);
	                                for (Iterator iterator2 = points.iterator(); iterator2.hasNext();) {
	                                    XPoint p = (XPoint) iterator2.next();
	                                    path.lineTo(x+p.x*dx/Rx, y+p.y*dy/Ry);
	                                }
	                                canvas.drawPath(path, paint);
	                            }
	                        }
                        }
                	    break;
                    // Origin is the bottom-right corner and both axes are reversed, so screen x =
                    // right - x*dx/Rx and screen y = bottom - y*dy/Ry.
                    case 180:

                        x = rect.right;
                        y = rect.bottom;
                        dx = rect.width();
                        dy = rect.height();
                  
                        for (Iterator iterator = currentLabels.iterator(); iterator.hasNext();) {
                            XPath xPath = (XPath) iterator.next();
                            paint.setStrokeWidth(3);
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setColor(xPath.mColor);
                            if (xPath.mPenType.equals("roundrect")) {
                                canvas.drawRoundRect(new RectF(x-xPath.mPoints.get(1).x*dx/Rx, y-xPath.mPoints.get(1).y*dy/Ry, x-xPath.mPoints.get(0).x*dx/Rx, y-xPath.mPoints.get(0).y*dy/Ry), 15, 15, paint);
                                continue;
                            }
                            if (xPath.mPenType.equals("rect")) {
                                canvas.drawRect(x-xPath.mPoints.get(0).x*dx/Rx, y-xPath.mPoints.get(0).y*dy/Ry, x-xPath.mPoints.get(1).x*dx/Rx, y-xPath.mPoints.get(1).y*dy/Ry, paint);
                                continue;
                            }
                            if (xPath.mPenType.equals("round")) {
                                canvas.drawOval(new RectF(x-xPath.mPoints.get(0).x*dx/Rx, y-xPath.mPoints.get(0).y*dy/Ry, x-xPath.mPoints.get(1).x*dx/Rx, y-xPath.mPoints.get(1).y*dy/Ry), paint);
                                
                                continue;
                            }
                            if (xPath.mPenType.equals("text")) {
                                paint.setStyle(Paint.Style.FILL);   
                                paint.setTextSize(xPath.mWidth*dx/Rx);

                                // text runs leftwards along a horizontal path
                                Path path = new Path();
                                float textX = x-xPath.mPoints.get(0).x*dx/Rx;
                                float textY = y-xPath.mPoints.get(0).y*dy/Ry;
                                path.moveTo(textX, textY);
                                // The path runs leftwards, so the glyphs are drawn turned by 180
                                // degrees, matching the image.
                                path.lineTo(textX-1000, textY);
                                
                                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                          
                                float height = paint.getTextSize();
                                String[] textLines = xPath.mText.split("\\n");
                                for (int line = 0; line < textLines.length; line++){
                                    canvas.drawTextOnPath(textLines[line], path, 0, line*height + (float)Math.ceil(fontMetrics.descent - fontMetrics.top), paint);
                                } 
                                continue;
                            } 
                    		
                            paint.setStrokeWidth(xPath.mWidth*dx/Rx);
                    		if (xPath.mPenType.equals("fluorepen")) {
                    			paint.setColor(0xff00ff00);
                    			paint.setAlpha(150);
                    		}
                    		xPath.validatePoints(Rx, Ry);
                    		for (Iterator iterator1 = xPath.mValidatePoints.iterator(); iterator1.hasNext();) {
	                            ArrayList<XPoint> points = (ArrayList<XPoint>) iterator1.next();
	                            if (points.size() > 1) {
	                                Path path = new Path();
	                                path.moveTo(x-points.get(0).x*dx/Rx, y-points.get(0).y*dy/Ry);
	                                for (Iterator iterator2 = points.iterator(); iterator2.hasNext();) {
	                                    XPoint p = (XPoint) iterator2.next();
	                                    path.lineTo(x-p.x*dx/Rx, y-p.y*dy/Ry);
	                                }
	                                canvas.drawPath(path, paint);
	                            }
	                        }
                        }
                        break;
                    // Origin is the bottom-left corner; as in the 90 case the width carries label
                    // y, giving screen x = left + y*dy/Ry and screen y = bottom - x*dx/Rx.
                    case 270:
                        x = rect.left;
                        y = rect.bottom;
                        dy = rect.width();
                        dx = rect.height();
                      
                        for (Iterator iterator = currentLabels.iterator(); iterator.hasNext();) {
                            XPath xPath = (XPath) iterator.next();
                            paint.setStrokeWidth(3);
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setColor(xPath.mColor);
                            if (xPath.mPenType.equals("roundrect")) {
                                canvas.drawRoundRect(new RectF(x+xPath.mPoints.get(0).y*dy/Ry, y-xPath.mPoints.get(1).x*dx/Rx, xPath.mPoints.get(1).y*dy/Ry+x, y-xPath.mPoints.get(0).x*dx/Rx), 15, 15, paint);
                                continue;
                            }
                            if (xPath.mPenType.equals("rect")) {
                                canvas.drawRect(x+xPath.mPoints.get(0).y*dy/Ry, y-xPath.mPoints.get(0).x*dx/Rx, x+xPath.mPoints.get(1).y*dy/Ry, y-xPath.mPoints.get(1).x*dx/Rx, paint);
                                continue;
                            }
                            if (xPath.mPenType.equals("round")) {
                                canvas.drawOval(new RectF(x+xPath.mPoints.get(0).y*dy/Ry, y-xPath.mPoints.get(0).x*dx/Rx, x+xPath.mPoints.get(1).y*dy/Ry, y-xPath.mPoints.get(1).x*dx/Rx), paint);
                                continue;
                            }

                            if (xPath.mPenType.equals("text")) {
                                paint.setStyle(Paint.Style.FILL);
                                paint.setTextSize(xPath.mWidth*dx/Rx);
                                // text runs upwards along a vertical path
                                Path path = new Path();
                                float textX = x+xPath.mPoints.get(0).y*dy/Ry;
                                float textY = y-xPath.mPoints.get(0).x*dx/Rx;
                                path.moveTo(textX, textY);
                                // The path points upwards, so the text reads from bottom to top.
                                path.lineTo(textX, textY-1000);
                                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                          
                                float height = paint.getTextSize();
                                String[] textLines = xPath.mText.split("\\n");
                                for (int line = 0; line < textLines.length; line++){
                                    canvas.drawTextOnPath(textLines[line], path, 0, line*height + (float)Math.ceil(fontMetrics.descent - fontMetrics.top), paint);
                                } 
                                continue;
                            } 

                            paint.setStrokeWidth(xPath.mWidth*dy/Ry);
                    		if (xPath.mPenType.equals("fluorepen")) {
                    			paint.setColor(0xff00ff00);
                    			paint.setAlpha(150);
                    		}
                    		xPath.validatePoints(Rx, Ry);
                    		for (Iterator iterator1 = xPath.mValidatePoints.iterator(); iterator1.hasNext();) {
	                            ArrayList<XPoint> points = (ArrayList<XPoint>) iterator1.next();
	                            if (points.size() > 1) {
	                                Path path = new Path();
	                                path.moveTo(x+points.get(0).y*dy/Ry, y-points.get(0).x*dx/Rx);
	                                for (Iterator iterator2 = points.iterator(); iterator2.hasNext();) {
	                                    XPoint p = (XPoint) iterator2.next();
	                                    path.lineTo(x+p.y*dy/Ry, y-p.x*dx/Rx);
	                                }
	                                canvas.drawPath(path, paint);
	                            }
	                        }
                        }
                        break;
                    // Any other rotation is drawn as for 0; this branch also turns sub-lists
                    // holding a single point into paths.
                    default:


                        x = rect.left;
                        y = rect.top;
                        dx = rect.width();
                        dy = rect.height();
                   
            
                        for (Iterator iterator = currentLabels.iterator(); iterator.hasNext();) {
                            XPath xPath = (XPath) iterator.next();
                            paint.setStrokeWidth(3);
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setColor(xPath.mColor);
                            if (xPath.mPenType.equals("roundrect")) {
                                canvas.drawRoundRect(new RectF(x+xPath.mPoints.get(0).x*dx/Rx, y+xPath.mPoints.get(0).y*dy/Ry, xPath.mPoints.get(1).x*dx/Rx+x, xPath.mPoints.get(1).y*dy/Ry+y), 15, 15, paint);
                                continue;
                            }
                            if (xPath.mPenType.equals("rect")) {
                                canvas.drawRect(xPath.mPoints.get(0).x*dx/Rx+x, xPath.mPoints.get(0).y*dy/Ry+y, xPath.mPoints.get(1).x*dx/Rx+x, xPath.mPoints.get(1).y*dy/Ry+y, paint);
                                continue;
                            }
                            if (xPath.mPenType.equals("round")) {
                                canvas.drawOval(new RectF(x+xPath.mPoints.get(0).x*dx/Rx, y+xPath.mPoints.get(0).y*dy/Ry, xPath.mPoints.get(1).x*dx/Rx+x, xPath.mPoints.get(1).y*dy/Ry+y), paint);
                                continue;
                            }
                            if (xPath.mPenType.equals("text")) {
                                paint.setStyle(Paint.Style.FILL);
                                paint.setTextSize(xPath.mWidth*dx/Rx);

                                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                          
                                float height = paint.getTextSize();
                                String[] textLines = xPath.mText.split("\\n");
                                for (int line = 0; line < textLines.length; line++){
                                	canvas.drawText(textLines[line], x+xPath.mPoints.get(0).x*dx/Rx, y+xPath.mPoints.get(0).y*dy/Ry+(float)Math.ceil(fontMetrics.descent - fontMetrics.top)+line*height, paint);
                                } 
                                continue;
                            } 

                            paint.setStrokeWidth(xPath.mWidth*dx/Rx);
                    		if (xPath.mPenType.equals("fluorepen")) {
                    			paint.setColor(0xff00ff00);
                    			paint.setAlpha(150);
                    		}
                    		xPath.validatePoints(Rx, Ry);
                    		for (Iterator iterator1 = xPath.mValidatePoints.iterator(); iterator1.hasNext();) {
	                            ArrayList<XPoint> points = (ArrayList<XPoint>) iterator1.next();
	                            if (points.size() > 0) {
	                                Path path = new Path();
	                                path.moveTo(x+points.get(0).x*dx/Rx, y+points.get(0).y*dy/Ry);
	                                for (Iterator iterator2 = points.iterator(); iterator2.hasNext();) {
	                                    XPoint p = (XPoint) iterator2.next();
	                                    path.lineTo(x+p.x*dx/Rx, y+p.y*dy/Ry);
	                                }
	                                canvas.drawPath(path, paint);
	                            }
	                        }
                        }

            	    	break;
                    }          	
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Back is tracked and consumed only on its first press, so the decision waits for onKeyUp;
     * repeats of a held key go to the default handling.
     */
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
    
        boolean ret = true;

        switch (keyCode) {
        
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    event.startTracking();
                } else {
                    ret = super.onKeyDown(keyCode, event);
                }
                break;

            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    public boolean onKeyUp (int keyCode, KeyEvent event) {

        boolean ret = true;

        switch (keyCode) {
        
            case KeyEvent.KEYCODE_BACK:
                // A tracked, uncanceled back release while zoomed in resets the zoom to 1 and is
                // consumed; otherwise back behaves normally.
                if (event.isTracking() && !event.isCanceled() && getCurrentScale() > 1.0F) {
                    zoomTo(1.0F);
                } else {
                    ret = super.onKeyUp(keyCode, event);
                }
                break;

            default:
                ret = super.onKeyUp(keyCode, event);
                break;
        }
        return ret;
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        // The size is stored before the pending task runs because setImageRotateBitmap's maxZoom
        // formula divides by these fields.
        viewWidth = right - left;
        viewHeight = bottom - top;
        Runnable task = pendingLayoutTask;
        if (task != null) {
            // Cleared before running, so the task runs once and anything it stores in the field is
            // kept.
            pendingLayoutTask = null;
            task.run();
        }

        // The fit is redone on every layout so a size change keeps the image fitted; suppMatrix is
        // left as it is.
        if (bitmap.getBitmap() != null) {

            // center bitmap in current drawable
            configureBaseMatrix(bitmap, baseMatrix);
            setImageMatrix(getDisplayMatrix());
        }
    }
    
    @Override
    public void setImageBitmap (Bitmap bitmap) {

        // Plain bitmaps go in unrotated; this updates only the drawable and the RotateBitmap,
        // leaving the matrices and maxZoom as they were.
        setBitmapAndRotation(bitmap, 0);
    }
}
