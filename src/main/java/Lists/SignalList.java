/*
 * Names ItemList for Signal items, adding no members of its own.
 */
package Lists;

import LordeRo.Signal;

public class SignalList extends ItemList<Signal> {
}
