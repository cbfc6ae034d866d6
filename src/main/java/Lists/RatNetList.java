/*
 * Names ItemList for RatNet items, adding no members of its own.
 */
package Lists;

import LordeRo.RatNet;

public class RatNetList extends ItemList<RatNet> {
}
