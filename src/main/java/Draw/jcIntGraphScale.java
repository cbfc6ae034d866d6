/*
 * Converts integer coordinates between graph and drawing space. Graph-to-draw subtracts the
 * offset, then multiplies by zoom_factor; draw-to-graph divides with truncation, then adds the
 * offset; the _rel forms skip the offset.
 */
package Draw;

public class jcIntGraphScale {
	public int zoom_factor;
	int xAddDist;
	int yAddDist;
	
	
	public int graph2drawx(int x) {
		return (x-xAddDist) * zoom_factor;
	}
	public int graph2drawy(int y) {
		return (y-yAddDist) * zoom_factor;
	}
	public int draw2graphx(int x) {
		return x/zoom_factor + xAddDist;
	}
	public int draw2graphy(int y) {
		return y/zoom_factor + yAddDist;
	}
	public int draw2graphx_rel(int x) {
		return x/zoom_factor;
	}
	public int draw2graphy_rel(int y) {
		return y/zoom_factor;
	}
}
