package LordeRo;

import Lists.LibEntryList;

/** A library file: its short name and its entries. */
public class LibFile {
	public String filename;
	public LibEntryList lelist;
}
