/*
 * Names ItemList for RatPin items, the pins of one rat net.
 */
package Lists;

import LordeRo.RatPin;

public class RatPinList extends ItemList<RatPin> {
}
