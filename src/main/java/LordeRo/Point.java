/*
 * Mutable integer point; newcopy returns a separate Point with both coordinates.
 */
package LordeRo;

public class Point {
	public int x, y = 0;
	
	public Point() {
		x = 0;
	}
	
	public Point newcopy() {
	    Point p = new Point();
	    p.x = x;
	    p.y = y;
	    return p;
	}	
}
