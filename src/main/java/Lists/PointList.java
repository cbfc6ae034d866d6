/*
 * Names ItemList for Point items, used by polygons and no-connect marks.
 */
package Lists;

import LordeRo.Point;

public class PointList extends ItemList<Point> {
}
