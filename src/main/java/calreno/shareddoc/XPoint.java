package calreno.shareddoc;

import java.io.Serializable;

public class XPoint implements Serializable {
	private static final long serialVersionUID = 68L;
	/**
	 * The owning path is fixed at construction; set changes only the coordinates.
	 */
	final XPath owner;
	public int x;
	public int y;

	public XPoint(XPath owner) {
		this.owner = owner;
	}

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
