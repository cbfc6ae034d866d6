/*
 * Names ItemList for LibFile items; the drawing keeps its local library first.
 */
package Lists;

import LordeRo.LibFile;

public class LibFileList extends ItemList<LibFile> {
}
