/*
 * TextView that always reports itself as focused, so TextView behaviour that waits on focus, such
 * as marquee scrolling, runs without real input focus.
 */
package lantanor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
	super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
	return true;
    }

}
