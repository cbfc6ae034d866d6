/*
 * Names ItemList for Polygon items, adding no members of its own.
 */
package Lists;

import LordeRo.Polygon;

public class PolygonList extends ItemList<Polygon> {
}
