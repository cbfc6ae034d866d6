/*
 * Names ItemList for CLine items, adding no members of its own.
 */
package Lists;

import LordeRo.CLine;

public class CLineList extends ItemList<CLine> {
}
