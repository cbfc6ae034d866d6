/*
 * Loads numbered messages and stroke fonts in the constructor from two UTF-8 resources.
 * strings.txt fills the static string_constants, which every user of the class shares. fonts.txt
 * gives each font a unit size and gives one shape per character code; all fonts share these
 * shapes, each scaled by its own unit. A missing resource ends construction with a
 * RuntimeException.
 */
package Conf;

import LordeRo.TLine;
import LordeRo.jCFont;

import Lists.TLineList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Messages and prompts by number, and the fonts: both read from the resources beside this class. */
public class jCadGConfig {
	public static String string_constants[] = new String[1000];
	public jCFont fonts[] = new jCFont[0x13];

	public jCadGConfig() {
		String glyphs[] = new String[256];
		int units[] = new int[fonts.length];
		try {
			BufferedReader r = open("strings.txt");
			for (String l = r.readLine(); l != null; l = r.readLine()) {
				int sp = l.indexOf(' ');
				// Skips '#' lines and lines that start with a space; the number before the first
				// space must be 0..999.
				if (sp > 0 && l.charAt(0) != '#')
					string_constants[Integer.parseInt(l.substring(0, sp))] = l.substring(sp + 1);
			}
			r.close();
			r = open("fonts.txt");
			for (String l = r.readLine(); l != null; l = r.readLine()) {
				String f[] = l.split(" ", 2);
				if (l.length() == 0 || l.charAt(0) == '#') continue;
				if (f[0].equals("font")) {
					// "font n u" sets the unit of font n; a font that is never named keeps unit 0,
					// which collapses all its strokes to the origin.
					f = l.split(" ");
					units[Integer.parseInt(f[1])] = Integer.parseInt(f[2]);
				} else {
					glyphs[Integer.parseInt(f[0])] = f.length > 1 ? f[1] : "";
				}
			}
			r.close();
		} catch (IOException e) {
			throw new RuntimeException("jCad resources: " + e);
		}
		for (int n = 0; n < fonts.length; n++) {
			int u = units[n];
			jCFont cf = fonts[n] = new jCFont();
			cf.left = u; cf.right = 5 * u; cf.up = 6 * u; cf.down = 2 * u;
			for (int c = 0; c < glyphs.length; c++) {
				if (glyphs[c] == null) continue;
				cf.cdef[c] = new TLineList();
				for (String stroke : glyphs[c].split("/")) {
					String pts[] = stroke.trim().split(" ");
					for (int i = 1; i < pts.length; i++) {
						String p1[] = pts[i - 1].split(","), p2[] = pts[i].split(",");
						TLine tl = new TLine();
						// Points are scaled by u and shifted right by one unit: with u = 4, point
						// "2,3" becomes (12, 12), and the metrics above become 4, 20, 24 and 8.
						tl.x1 = u + u * Integer.parseInt(p1[0]); tl.y1 = u * Integer.parseInt(p1[1]);
						tl.x2 = u + u * Integer.parseInt(p2[0]); tl.y2 = u * Integer.parseInt(p2[1]);
						cf.cdef[c].addItem(tl);
					}
				}
			}
		}
	}

	BufferedReader open(String name) throws IOException {
		InputStream in = getClass().getResourceAsStream(name);
		if (in == null) throw new IOException(name + " missing");
		return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
	}
}
