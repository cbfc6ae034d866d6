/*
 * Names ItemList for TLine strokes, used by glyphs and the junction dot.
 */
package Lists;

import LordeRo.TLine;

public class TLineList extends ItemList<TLine> {
}
