/*
 * Opens library files for reading or writing and appends ext to any name whose last path part has
 * no dot. The File that was found or created is kept in opened, and getShortName reads it, so the
 * short name always reflects the most recent open.
 */
package Misc;

import Lists.StringList;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Opens library files: by the name as given, else in each folder of the library path. */
public class jCadFileOpener {
	File opened;

	public BufferedReader readOpen(String name, StringList libPath, String ext) throws FileNotFoundException {
		name = withExt(name, ext);
		File f = new File(name);
		for (int i = 0; !f.isFile() && i < libPath.getSize(); i++) {
			f = new File(libPath.getItem(i), name);
		}
		if (!f.isFile()) throw new FileNotFoundException(name);
		opened = f;
		return new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8));
	}

	/** The opened file's name without its folders. */
	public String getShortName() {
		// opened is null until readOpen or writeOpen has set it, so call this only after one of
		// them.
		return opened.getName();
	}

	public DataOutputStream writeOpen(String name, String ext) throws FileNotFoundException {
		opened = new File(withExt(name, ext));
		// The file is truncated and the stream is buffered; close the stream so the bytes actually
		// reach the file.
		return new DataOutputStream(new BufferedOutputStream(new FileOutputStream(opened)));
	}

	String withExt(String name, String ext) {
		// Only the last path part counts: "my.lib/parts" with ext ".lib" gives "my.lib/parts.lib".
		if (new File(name).getName().indexOf('.') < 0) return name + ext;
		return name;
	}
}
