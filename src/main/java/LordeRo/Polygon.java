package LordeRo;

import Lists.PointList;

/** A polygon on a layer, filled when fillf. */
public class Polygon {
	public int layer;
	public boolean fillf;
	public PointList pl = new PointList();

	public Polygon newcopy() {
		Polygon p = new Polygon();
		p.layer = layer; p.fillf = fillf;
		for (int i = 0; i < pl.getSize(); i++) p.pl.addItem(pl.getItem(i).newcopy());
		return p;
	}
}
