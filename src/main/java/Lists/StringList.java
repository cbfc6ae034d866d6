/*
 * Names ItemList for String items, such as the library folders.
 */
package Lists;

public class StringList extends ItemList<String> {
}
