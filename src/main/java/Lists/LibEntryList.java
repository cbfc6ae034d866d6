/*
 * Names ItemList for LibEntry items; a library file holds one.
 */
package Lists;

import LordeRo.LibEntry;

public class LibEntryList extends ItemList<LibEntry> {
}
