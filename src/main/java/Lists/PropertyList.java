/*
 * Names ItemList for Property items, used by parts, pins and components.
 */
package Lists;

import LordeRo.Property;

public class PropertyList extends ItemList<Property> {
}
