/*
 * Bounding-box extents plus a valid flag that starts out false.
 */
package LordeRo;

public class MinMaxCoords {
	public int minx, miny, maxx, maxy;
	public boolean valid = false;	
}
