/*
 * Plain data for a placed component: position, layer, rotation, its library entry le, pin texts
 * and properties.
 */
package LordeRo;

import Lists.LocalPinList;
import Lists.PropertyList;

/** A placed component of the drawing. */
public class Comp {
	public String name;
	public int x, y, layer, rotation;
	public LibEntry le;
	public LocalPinList lpl;
	public PropertyList props;
	public boolean attached, groupatt;
	public MinMaxCoords mmc = new MinMaxCoords();
}
