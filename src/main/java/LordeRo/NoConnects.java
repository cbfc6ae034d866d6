package LordeRo;

import Lists.PointList;

/** No-connect marks on signals and pins. */
public class NoConnects {
	public PointList spl = new PointList();
	public PointList pins = new PointList();
}
