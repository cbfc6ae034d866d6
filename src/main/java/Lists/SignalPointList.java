/*
 * Names ItemList for SignalPoint items, such as a point's children.
 */
package Lists;

import LordeRo.SignalPoint;

public class SignalPointList extends ItemList<SignalPoint> {
}
