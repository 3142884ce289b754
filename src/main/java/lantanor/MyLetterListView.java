/*
 * Draws a vertical index strip of "#" and A to Z. Touch handling sets selectedIndex and pressed,
 * and onDraw reads both: pressed darkens the background, and the selected entry is drawn bold in
 * an accent colour.
 */
package lantanor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyLetterListView extends View {

	// 26个字母 
	String[] letters = { "#","A", "B", "C", "D", "E", "F", "G", "H","I", "J", "K", "L", "M", 
		   "N", "O", "P","Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	 /**
	  * Index into letters of the highlighted entry; -1 means none.
	  */
	 int selectedIndex = -1;
	 Paint paint = new Paint();
	 boolean pressed = false;


	 LetterChangeListener letterListener;
	 
	 
	public MyLetterListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		int oldSelectedIndex = selectedIndex;
		LetterChangeListener listener = letterListener;
		// Maps the touch height to an entry: with height 540 and 27 entries, y = 100 gives
		// 100/540*27 = 5, which is E. The selection changes only while a listener is set and the
		// index is 1 to 26, so "#" at index 0 is never chosen by touch.
		final int selectedIndex = (int)(y / getHeight() * letters.length);
		switch(action) {
			case MotionEvent.ACTION_DOWN:
			{
				pressed = true;
				if(oldSelectedIndex != selectedIndex && listener != null) {
					if(selectedIndex > 0 && selectedIndex < letters.length) {
						this.selectedIndex = selectedIndex;
						
						invalidate();
					}
				}
			}
			break;
			
			case MotionEvent.ACTION_UP:
			{
				pressed = false;
				this.selectedIndex = -1;
				invalidate();
			}
			break;
			
			case MotionEvent.ACTION_MOVE:
			{
				if(oldSelectedIndex != selectedIndex && listener != null) {
					if(selectedIndex > 0 && selectedIndex < letters.length) {
						this.selectedIndex = selectedIndex;
						
						invalidate();
					}
				}
			}
			break;
		}
		
		// Consuming every event keeps the later events of a gesture coming to this view.
		return true;
	}
	  
	@Override     
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(pressed)
			canvas.drawColor(Color.parseColor("#b4b4b4"));
		else canvas.drawColor(Color.parseColor("#d8d8d8"));

		int height = getHeight();
		int width = getWidth();
        // Each entry gets an equal integer slot, and the text baseline sits at the bottom of slot
        // i, so with a 20 px slot, A (i = 1) is drawn at y = 40.
        int singleHeight = height/letters.length;
        for(int i=0; i<letters.length; i++) {
        	
        	
        	paint.setColor(Color.parseColor("#FFFFFF"));
        	paint.setTypeface(Typeface.SANS_SERIF);
        	paint.setAntiAlias(true);
        	//**在这里改变字母颜色和加粗设定**/
        	if(i==selectedIndex)
        	{
        		paint.setColor(Color.parseColor("#00abe3"));
                paint.setFakeBoldText(true);
        	}
        	float xPos = width/2 - paint.measureText(letters[i])/2;
        	float yPos = singleHeight*i + singleHeight;
        	
        	canvas.drawText(letters[i], xPos, yPos, paint);
        	
        	// Clears the bold and colour set for the selected entry so that they do not carry over
        	// to the next letter.
        	paint.reset();
        }
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	
}
