/*
 * Subclass of ImageViewTouchBase that adds only the constructors for code and for XML inflation.
 */
package lantanor;

import android.content.Context;
import android.util.AttributeSet;

class ImageViewTouch extends ImageViewTouchBase {

    public ImageViewTouch(Context context) {
        super(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
