/*
 * Names ItemList for PinDesc items, the pins of a library part.
 */
package Lists;

import LordeRo.PinDesc;

public class PinDescList extends ItemList<PinDesc> {
}
