/*
 * Lays children out by hand so that the child with id local_video_frame slides with the frame's
 * right edge while other children keep their place. layoutState counts passes: the first pass is
 * manual, the second uses normal FrameLayout placement, and later passes shift that child by the
 * change in right since the previous pass, which is stored in scrollOffset.
 */
package lantanor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.v2.R;

public class SlideVideoFrameLayout extends FrameLayout {
	
	public int scrollOffset = 0;
	public int layoutState = 0;
	public SlideVideoFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		
		if (layoutState == 1) {
			scrollOffset = right;
			layoutState++;
			super.onLayout(changed, left, top, right, bottom);	
		} else {
			if (layoutState == 0)
				layoutState++;
			int count = getChildCount();			
			for (int i = 0; i < count  ; i++) {
				View child = getChildAt(i);				
				// w holds the measured height and h the measured width, so the layout call below
				// gives each child its measured size.
				int w = child.getMeasuredHeight();
				int h = child.getMeasuredWidth();
				
				int cl = child.getLeft();
				if (child.getId() == R.id.local_video_frame) {
					// Example: if right moves from 1280 to 1080, a left of 900 becomes 700; a
					// negative result is clamped to 0.
					cl = cl + right - scrollOffset;
					if (cl < 0)
						cl = 0;
				}
				child.layout(
					cl,
					child.getTop(),
					cl+h, 
					child.getTop()+w);

			}
			
			scrollOffset = right;
		}	
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The frame takes the spec sizes as its own whatever their mode, and measures its children
        // against the same specs.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(parentWidth, parentHeight);

	}

}
