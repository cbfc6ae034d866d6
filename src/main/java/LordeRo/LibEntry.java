/*
 * Groups one library part's lines and arcs, texts, pins, properties and polygons, each list empty
 * at first; jCadWriteRoutines writes them in this order.
 */
package LordeRo;

import Lists.CLineList;
import Lists.LFTextList;
import Lists.PinDescList;
import Lists.PolygonList;
import Lists.PropertyList;

/** A library part (component symbol). */
public class LibEntry {
	public String name;
	public CLineList clines = new CLineList();
	public LFTextList lftexts = new LFTextList();
	public PinDescList pdescs = new PinDescList();
	public PropertyList props = new PropertyList();
	public PolygonList polys = new PolygonList();
}
