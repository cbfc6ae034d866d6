/*
 * Parses library entries one line at a time, and the first word picks the record type. The current
 * entry, pin and property carry over between lines: LINE, TEXT, PIN and POLY records land in the
 * latest ENTRY, PINPROP lands in the latest PIN, and VALUE lands in the latest property. Numbers
 * are plain decimal integers.
 */
package Misc;

import LordeRo.CLine;
import LordeRo.FText;
import LordeRo.LFText;
import LordeRo.LibEntry;
import LordeRo.PinDesc;
import LordeRo.Point;
import LordeRo.Polygon;
import LordeRo.Property;

import Lists.LibEntryList;

import java.io.BufferedReader;
import java.io.IOException;

/** Reads the library entries that jCadWriteRoutines writes. */
public class jCadReadRoutines {

	public void readLibFileEntries(BufferedReader r, LibEntryList lelist) throws IOException {
		LibEntry le = null;
		PinDesc pd = null;
		Property prop = null;
		int n = 0;
		try {
			for (String l = r.readLine(); l != null; l = r.readLine()) {
				n++;
				String f[] = l.split(" ");
				if (f[0].equals("ENTRY")) {
					le = new LibEntry();
					// The name is everything after "ENTRY " (six characters), so a name may
					// contain spaces.
					le.name = l.substring(6);
					lelist.addItem(le);
				} else if (f[0].equals("LINE")) {
					CLine c = new CLine();
					c.x1 = num(f[1]); c.y1 = num(f[2]); c.x2 = num(f[3]); c.y2 = num(f[4]);
					c.x3 = num(f[5]); c.y3 = num(f[6]); c.Af = num(f[7]) != 0;
					c.layer = num(f[8]); c.width = num(f[9]);
					le.clines.addItem(c);
				} else if (f[0].equals("TEXT")) {
					LFText t = new LFText();
					t.x = num(f[1]); t.y = num(f[2]);
					t.ft = readFText(l, 3);
					le.lftexts.addItem(t);
				} else if (f[0].equals("PIN")) {
					pd = new PinDesc();
					pd.x = num(f[1]); pd.y = num(f[2]);
					pd.lft = new LFText();
					pd.lft.x = num(f[3]); pd.lft.y = num(f[4]);
					pd.lft.ft = readFText(l, 5);
					le.pdescs.addItem(pd);
				} else if (f[0].equals("PROP") || f[0].equals("PINPROP")) {
					prop = new Property();
					prop.x = num(f[1]); prop.y = num(f[2]);
					prop.ft = readFText(l, 3);
					prop.name = prop.ft.text;
					// The text on this line is the property name; the VALUE line that follows
					// replaces ft.text with the value, while name keeps the first text.
					if (f[0].equals("PROP")) le.props.addItem(prop);
					else pd.props.addItem(prop);
				} else if (f[0].equals("VALUE")) {
					prop.ft.text = l.substring(6);
				} else if (f[0].equals("POLY")) {
					Polygon po = new Polygon();
					po.layer = num(f[1]); po.fillf = num(f[2]) != 0;
					// Fields after the layer and the fill flag pair up as x y: "POLY 2 1 0 0 10 0
					// 10 10" gives three points, and an unpaired last number is dropped.
					for (int i = 3; i + 1 < f.length; i += 2) {
						Point p = new Point();
						p.x = num(f[i]); p.y = num(f[i + 1]);
						po.pl.addItem(p);
					}
					le.polys.addItem(po);
				} else if (f[0].equals("END")) {
					// Clearing le makes any record between END and the next ENTRY fail instead of
					// joining the finished entry.
					le = null;
				} else if (l.trim().length() > 0) {
					throw new IOException("unknown line");
				}
			}
		} catch (IOException | RuntimeException e) {
			// Read errors and runtime failures, such as a bad number, a short line or a record
			// with no open entry, are rethrown as IOException prefixed with the 1-based line
			// number n.
			throw new IOException("line " + n + ": " + e.getMessage());
		}
	}

	/** The text fields that start at field skip: just, font, layer, rotation, then the text. */
	FText readFText(String l, int skip) {
		// The limit keeps the text as one field with its spaces. With skip 3, "TEXT 10 20 = 1 0 1
		// two words" gives just '=', font 1, layer 0, rotation 1 and text "two words". A line that
		// ends after the rotation gives empty text.
		String f[] = l.split(" ", skip + 5);
		FText ft = new FText();
		ft.just = f[skip].charAt(0);
		ft.font = num(f[skip + 1]);
		ft.layer = num(f[skip + 2]);
		ft.rotation = num(f[skip + 3]);
		ft.text = f.length > skip + 4 ? f[skip + 4] : "";
		return ft;
	}

	int num(String s) {
		return Integer.parseInt(s);
	}
}
