/*
 * Names ItemList for LocalPin items, adding no members of its own.
 */
package Lists;

import LordeRo.LocalPin;

public class LocalPinList extends ItemList<LocalPin> {
}
