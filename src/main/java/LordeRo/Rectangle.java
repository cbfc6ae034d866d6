/*
 * Plain data: two points, a layer and an attached flag.
 */
package LordeRo;

public class Rectangle {
	public int x1, y1, x2, y2;
	public int layer;
	public boolean attached;
}
