/*
 * Builds one library entry's whole text in a StringBuilder and then writes it as UTF-8 in a single
 * call, so nothing reaches the stream if building fails. The records come in a fixed order: ENTRY,
 * then LINE, then TEXT, then each PIN followed by its PINPROP pairs, then the PROP pairs, then
 * POLY, and finally END.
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

import Lists.PropertyList;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Writes library entries as text; jCadReadRoutines reads them back. */
public class jCadWriteRoutines {

	public void writeLibEntry(DataOutputStream out, LibEntry le) throws IOException {
		StringBuilder s = new StringBuilder("ENTRY " + le.name + "\n");
		for (int i = 0; i < le.clines.getSize(); i++) {
			CLine c = le.clines.getItem(i);
			s.append("LINE " + c.x1 + " " + c.y1 + " " + c.x2 + " " + c.y2 + " " + c.x3 + " " + c.y3
				+ " " + (c.Af ? 1 : 0) + " " + c.layer + " " + c.width + "\n");
		}
		for (int i = 0; i < le.lftexts.getSize(); i++) {
			LFText t = le.lftexts.getItem(i);
			s.append("TEXT " + t.x + " " + t.y + " " + ftHead(t.ft) + t.ft.text + "\n");
		}
		for (int i = 0; i < le.pdescs.getSize(); i++) {
			PinDesc pd = le.pdescs.getItem(i);
			s.append("PIN " + pd.x + " " + pd.y + " " + pd.lft.x + " " + pd.lft.y + " " + ftHead(pd.lft.ft) + pd.lft.ft.text + "\n");
			// Pin properties go straight after their PIN line, because the reader attaches each
			// PINPROP to the latest PIN.
			writeProps(s, "PINPROP", pd.props);
		}
		writeProps(s, "PROP", le.props);
		for (int i = 0; i < le.polys.getSize(); i++) {
			Polygon po = le.polys.getItem(i);
			s.append("POLY " + po.layer + " " + (po.fillf ? 1 : 0));
			for (int j = 0; j < po.pl.getSize(); j++) {
				Point p = po.pl.getItem(j);
				s.append(" " + p.x + " " + p.y);
			}
			s.append("\n");
		}
		s.append("END\n");
		out.write(s.toString().getBytes(StandardCharsets.UTF_8));
	}

	void writeProps(StringBuilder s, String key, PropertyList pl) {
		for (int i = 0; i < pl.getSize(); i++) {
			Property p = pl.getItem(i);
			// Each property takes two lines: its name is the text of the first and its value
			// follows VALUE. For example, at 5 6 with head "= 1 0 1 ", "R" = "10k" gives "PROP 5 6
			// = 1 0 1 R" and "VALUE 10k".
			s.append(key + " " + p.x + " " + p.y + " " + ftHead(p.ft) + p.name + "\nVALUE " + p.ft.text + "\n");
		}
	}

	String ftHead(FText ft) {
		// The trailing space lets the text follow directly, matching the field layout that
		// readFText expects.
		return ft.just + " " + ft.font + " " + ft.layer + " " + ft.rotation + " ";
	}
}
