/*
 * Holds one annotation drawn on a document page: its points plus colour, width, pen type, text,
 * layer and name. validatePoints splits the raw points into runs that fit the page and moves them
 * into mValidatePoints.
 */
package calreno.shareddoc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class XPath implements Serializable {
	private static final long serialVersionUID = 67L;
	public ArrayList<XPoint> mPoints = new ArrayList<XPoint>();
	public ArrayList mValidatePoints = new ArrayList();
	public int mColor;
	public int mWidth = 1;
	public String mPenType;
	public String mText; //添加文本
	public String mZorder; //判断标注的层次
	public String mName;
	
	/**
	 * Bounds are inclusive. With maxX and maxY of 100, points (10,10), (200,5), (20,20), (30,30)
	 * give runs [(10,10)] and [(20,20),(30,30)]; mPoints is then emptied, so a second call returns
	 * at once.
	 */
	public void validatePoints(int maxX, int maxY){
		if (mPoints.size() == 0){
			return;
		}
		
		ArrayList<XPoint> validatePoints = new ArrayList<XPoint>();
		XPoint p = null;
		
		Iterator i = mPoints.iterator();
		while(i.hasNext()){
			p = (XPoint)i.next();
			if (!(p.x < 0 || p.x > maxX || p.y < 0 || p.y > maxY)){
				validatePoints.add(p);
			} else {
				i.remove();
				if (validatePoints.size() > 0){
					mValidatePoints.add(validatePoints);
					validatePoints = new ArrayList<XPoint>();
				}
			}
		}
		
		if (validatePoints.size() > 0){
			mValidatePoints.add(validatePoints);
		}
		mPoints.clear();
	}
	
	/**
	 * An inner, not static, class: each point needs an XPath instance to be created, and
	 * serializing a point also serializes the XPath it belongs to.
	 */
	public class XPoint implements Serializable {
		private static final long serialVersionUID = 68L;
		public int x;
		public int y;

		public void set(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}
}
