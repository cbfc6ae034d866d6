/*
 * Names ItemList for LFText items, adding no members of its own.
 */
package Lists;

import LordeRo.LFText;

public class LFTextList extends ItemList<LFText> {
}
