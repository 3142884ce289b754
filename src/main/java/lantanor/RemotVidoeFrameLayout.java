/*
 * Arranges up to four children as 4:3 video tiles and sizes each child's player_view to fill its
 * tile from the tile's top-left corner. In layoutMode 1 the tiles form one centred row, and in
 * layoutMode 2 they form one centred column. In layoutMode 0 each tile fits into a whole, half or
 * quarter of the frame, and the tiles meet at the centre. With no children, more than four, or any
 * other mode, this method places no child.
 */
package lantanor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.v2.R;

public class RemotVidoeFrameLayout extends FrameLayout {

	/**
	 * Size and child count from the previous pass, stored at the end of onLayout.
	 */
	private int width;
	private int height;
	private int childCount;

	private int layoutMode = 0;  // 0:自然模式    1:充满宽模式   2：充满高模式
	public RemotVidoeFrameLayout(final Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	/**
	 * Only stores the value; since nothing here requests a layout, it takes effect at the next
	 * layout pass.
	 */
	public final void setVideoLayoutMode(int mode) {
		layoutMode = mode;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int w = right - left;
		int h = bottom - top;

		int count = getChildCount();
		
		if(width != w || height != h || childCount != count){
			
		}
		
		
		//充满宽方式
		
		if(layoutMode == 1)
		{
		
			if(count == 1 )
			{

				
				// The tile width is the smaller of the frame width and the width that a
				// full-height 4:3 tile would need; the height follows from it at 3:4, rounded
				// down.
				int fw = Math.min(w, h*4/3);
				int fh = fw*3/4;

				getChildAt(0).layout((w-fw)/2, (h-fh)/2,
							      	  (w - fw)/2 + fw, (h-fh)/2+fh );
				
				// The player_view is placed in the child's own coordinates, so (0, 0) is the
				// tile's corner; each child must contain a view with that id.
				getChildAt(0).findViewById(R.id.player_view).layout(0,0,fw,fh);
				
			}
			else if(count == 2)
			{

				
				// Example: w = 1280 and h = 720 give fw = min(640, 960) = 640 and fh = 480, so the
				// tiles span x 0 to 640 and 640 to 1280, at y 120 to 600.
				int fw = Math.min(w/2, h*4/3);
				int fh = fw*3/4;

				getChildAt(0).layout((w-fw*2)/2, (h-fh)/2,
						      	   	  (w - fw*2)/2 + fw, (h-fh)/2+fh);

				getChildAt(1).layout((w-fw*2)/2+fw, (h-fh)/2,
						  	  	   	 (w - fw*2)/2 + fw + fw, (h-fh)/2+fh );

				getChildAt(0).findViewById(R.id.player_view).layout(0,0,fw,fh);
				getChildAt(1).findViewById(R.id.player_view).layout(0,0,fw,fh);
				
			}
			else if(count==3)
			{
				int fw = Math.min(w/3, h*4/3);
				int fh = fw*3/4;

				getChildAt(0).layout((w-fw*3)/2, (h-fh)/2,
							      	   (w - fw*3)/2 + fw, (h-fh)/2+fh);

				getChildAt(1).layout((w-fw*3)/2+fw, (h-fh)/2,
						  	  	   (w - fw*3)/2 + fw + fw, (h-fh)/2+fh );

				getChildAt(2).layout((w-fw*3)/2+fw+fw, (h-fh)/2,
						  	  	   (w - fw*3)/2 + fw + fw+ fw, (h-fh)/2+fh );

				getChildAt(0).findViewById(R.id.player_view).layout(0,0,fw,fh);
				getChildAt(1).findViewById(R.id.player_view).layout(0,0,fw,fh);
				getChildAt(2).findViewById(R.id.player_view).layout(0,0,fw,fh);
				
				
			}
			else if(count==4)
			{
				int fw = Math.min(w/4, h*4/3);
				int fh = fw*3/4;

				getChildAt(0).layout((w-fw*4)/2, (h-fh)/2,
										  (w - fw*4)/2 + fw, (h-fh)/2+fh);

				getChildAt(1).layout((w-fw*4)/2+fw, (h-fh)/2,
							  	  	   (w - fw*4)/2 + fw + fw, (h-fh)/2+fh );

				getChildAt(2).layout((w-fw*4)/2+fw*2, (h-fh)/2,
							  	  	   (w - fw*4)/2 + fw*2 + fw, (h-fh)/2+fh );

				getChildAt(3).layout((w-fw*4)/2+fw*3, (h-fh)/2,
							  	  	   (w - fw*4)/2 + fw*3+ fw, (h-fh)/2+fh );
				
				getChildAt(0).findViewById(R.id.player_view).layout(0,0,fw,fh);
				getChildAt(1).findViewById(R.id.player_view).layout(0,0,fw,fh);
				getChildAt(2).findViewById(R.id.player_view).layout(0,0,fw,fh);
				getChildAt(3).findViewById(R.id.player_view).layout(0,0,fw,fh);
				
			}
			
			
		}
		
		//充满高模式
		if(layoutMode == 2)
		{
		
			if(count == 1 )
			{

				
				// Height-first form of the same fit: a tile takes the full height unless a 4:3
				// tile that tall would be wider than the frame.
				int fh = Math.min(h, w*3/4);
				int fw = fh*4/3;
				
				getChildAt(0).layout((w-fw)/2, (h-fh)/2,
								       (w - fw)/2 + fw, (h-fh)/2+fh );
				

				getChildAt(0).findViewById(R.id.player_view).layout(0,0,fw,fh);

				
				
			}
			else if(count == 2)
			{

				
				// Example: w = 1280 and h = 720 give fh = 360 and fw = 480, so both tiles sit at x
				// 400 to 880, stacked from y 0 to 720.
				int fh = Math.min(h/2, w*3/4);
				int fw = fh*4/3;
				
				getChildAt(0).layout((w-fw)/2, (h-fh*2)/2,
								       (w - fw)/2 + fw, (h-fh*2)/2+fh );

				getChildAt(1).layout((w-fw)/2, (h-fh*2)/2+fh,
							  	  (w - fw)/2 + fw , (h-fh*2)/2+fh + fh);

				getChildAt(0).findViewById(R.id.player_view).layout(0,0,fw,fh);
				getChildAt(1).findViewById(R.id.player_view).layout(0,0,fw,fh);
				
				
			}
			else if(count==3)
			{
				
				int fh = Math.min(h/3, w*3/4);
				int fw = fh*4/3;

				getChildAt(0).layout((w-fw)/2, (h-fh*3)/2,
								      (w - fw)/2 + fw, (h-fh*3)/2+fh );
				
				getChildAt(1).layout((w-fw)/2, (h-fh*3)/2+fh,
							  	  (w - fw)/2 + fw , (h-fh*3)/2+fh + fh);
				
				getChildAt(2).layout((w-fw)/2, (h-fh*3)/2+fh*2,
							  	  (w - fw)/2 + fw , (h-fh*3)/2+fh*2 + fh);
				

				getChildAt(0).findViewById(R.id.player_view).layout(0,0,fw,fh);
				getChildAt(1).findViewById(R.id.player_view).layout(0,0,fw,fh);
				getChildAt(2).findViewById(R.id.player_view).layout(0,0,fw,fh);
				
			}
			else if(count==4)
			{
				int fh = Math.min(h/4, w*3/4);
				int fw = fh*4/3;

				getChildAt(0).layout((w-fw)/2, (h-fh*4)/2,
								       (w - fw)/2 + fw, (h-fh*4)/2+fh );

				getChildAt(1).layout((w-fw)/2, (h-fh*4)/2+fh,
							  	  	 (w - fw)/2 + fw, (h-fh*4)/2+fh + fh );

				getChildAt(2).layout((w-fw)/2, (h-fh*4)/2+fh*2,
				  	  	               (w - fw)/2 + fw , (h-fh*4)/2+fh*2 + fh);

				getChildAt(3).layout((w-fw)/2, (h-fh*4)/2+fh*3,
				  	  	               (w - fw)/2 + fw , (h-fh*4)/2+fh*3+ fh );
				

				getChildAt(0).findViewById(R.id.player_view).layout(0,0,fw,fh);
				getChildAt(1).findViewById(R.id.player_view).layout(0,0,fw,fh);
				getChildAt(2).findViewById(R.id.player_view).layout(0,0,fw,fh);
				getChildAt(3).findViewById(R.id.player_view).layout(0,0,fw,fh);
				
				
			}
			
			
		}
		//自适应模式
		if(layoutMode == 0)
		{
		
	
	    	// Cell size for each tile: the whole frame for one child, a left or right half for
	    	// two, and a quarter for three or four.
	    	int aw = w;
			int ah = h;
			
			if(count == 1)
			{
				//nothing to do
			}
			else if(count == 2)
			{
				aw = w/2;
			}
			else if (count==3||count==4)
			{
				aw = w/2;
		
				ah = h/2;
			}

			
			int fh = aw*3/4;
			int fw = aw;
			
			// Fits a 4:3 tile into the cell: the tile is width-limited unless 3/4 of the cell
			// width exceeds the cell height.
			if (fh>ah)
			{
				fw = ah*4/3;
				fh = ah;
			}
		
		    if(count == 1)
			{
				getChildAt(0).layout((aw - fw)/2, (ah-fh)/2,
								      (aw - fw)/2 + fw, (ah-fh)/2+fh);
				
				getChildAt(0).findViewById(R.id.player_view).layout(0,0,fw,fh);
				
				
				
			}
			else if(count == 2)
			{

				// The left tile is right-aligned in its half and the right tile starts at the
				// midline, so the pair touches at the centre.
				getChildAt(0).layout(aw - fw, (ah-fh)/2,
						      	  aw - fw + fw, (ah-fh)/2+fh);

				getChildAt(1).layout(aw , (ah-fh)/2,
						  	  aw + fw, (ah-fh)/2+fh );
				

				getChildAt(0).findViewById(R.id.player_view).layout(0,0,fw,fh);
				getChildAt(1).findViewById(R.id.player_view).layout(0,0,fw,fh);
				
			}
			else if(count==3)
			{

				// Each tile hugs the corner of its quarter nearest the frame centre; with three
				// children, the fourth quarter stays empty.
				getChildAt(0).layout(aw-fw, ah-fh,
						  	  aw-fw +fw ,ah-fh + fh);
				
				getChildAt(1).layout(aw, ah-fh,
					  	  aw +fw ,ah-fh + fh);
				
				getChildAt(2).layout(aw-fw, ah,
					  	  aw-fw +fw ,ah + fh);
				
				getChildAt(0).findViewById(R.id.player_view).layout(0,0,fw,fh);
				getChildAt(1).findViewById(R.id.player_view).layout(0,0,fw,fh);
				getChildAt(2).findViewById(R.id.player_view).layout(0,0,fw,fh);
				
			}
			else if(count==4)
			{

				// Example: w = 1280 and h = 720 give aw = 640 and ah = 360; fh = 480 exceeds 360,
				// so the 480 by 360 tiles span x 160 to 1120 and y 0 to 720.
				getChildAt(0).layout(aw-fw, ah-fh,
								      aw-fw +fw ,ah-fh + fh);
				
				getChildAt(1).layout(aw, ah-fh,
					  	  	    aw +fw ,ah-fh + fh);
				
				getChildAt(2).layout(aw-fw, ah,
					  		aw-fw +fw ,ah + fh);
				
				getChildAt(3).layout(aw , ah,
						aw +fw ,ah + fh);
				
				getChildAt(0).findViewById(R.id.player_view).layout(0,0,fw,fh);
				getChildAt(1).findViewById(R.id.player_view).layout(0,0,fw,fh);
				getChildAt(2).findViewById(R.id.player_view).layout(0,0,fw,fh);
				getChildAt(3).findViewById(R.id.player_view).layout(0,0,fw,fh);
				
			}
		
		
		
		}
		
		width = w;
		height = h;
		childCount = count;
	}
}
