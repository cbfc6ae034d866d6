package LordeRo;

/** A line of a library entry; an arc (Af) through x1,y1 - x2,y2 - x3,y3. */
public class CLine {
	public int x1, y1, x2, y2, x3, y3;
	public boolean Af;
	public int layer, width;
	public int attached;

	public CLine newcopy() {
		CLine c = new CLine();
		c.x1 = x1; c.y1 = y1; c.x2 = x2; c.y2 = y2; c.x3 = x3; c.y3 = y3;
		c.Af = Af; c.layer = layer; c.width = width; c.attached = attached;
		return c;
	}
}
