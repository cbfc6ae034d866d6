/*
 * Names ItemList for placed Comp items, with nothing added.
 */
package Lists;

import LordeRo.Comp;

public class CompList extends ItemList<Comp> {
}
