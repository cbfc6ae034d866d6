/*
 * Checks the stroke fonts and where a text in them is drawn. The extents come from jdrawFText on
 * the canvas and are read from its cminx..cmaxy bounds, and one test reads the drawn text's pixels
 * back with the Robot.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.KeyEvent;

import org.junit.Before;
import org.junit.Test;

import Draw.jCadCanvas;
import LordeRo.FText;
import LordeRo.jCFont;

/** The fonts and the texts drawn in them. */
public class FontTest extends jCadTestBase {

	@Before
	public void setUp() {
		start();
	}

	@Test
	public void everyFontAndGlyphThatTheCodeNamesIsLoaded() {
		jCFont fonts[] = jCadMain.gconfig.fonts;
		// Each font has a glyph for every printable ASCII character and is taller than the one
		// before it. Font 10 also has glyph 2, which the drawing routines use as the junction dot.
		assertEquals(0x13, fonts.length);
		for (int n = 0; n < fonts.length; n++) {
			for (char c = 32; c < 127; c++) assertNotNull("font " + n + " char " + c, fonts[n].cdef[c]);
			if (n > 0) assertTrue(fonts[n].up > fonts[n - 1].up);
		}
		assertTrue(fonts[10].cdef[2].getSize() > 0);
		assertEquals(1, cw.current_font);
	}

	int[] measure(char just, String text) {
		FText ft = new FText(cw, text);
		ft.just = just;
		jCadCanvas c = jcm.canvas;
		// The bounds are reset to 0 first, so the origin always lies inside the extent that is
		// returned.
		c.cminx = c.cmaxx = c.cminy = c.cmaxy = 0;
		c.jdrawFText(c.getGraphics(), ft, 0, 0, 1, false, true);
		return new int[] { c.cminx, c.cmaxx, c.cminy, c.cmaxy };
	}

	@Test
	public void aTextIsDrawnWhereItsJustificationPutsIt() {
		int u = jCadMain.gconfig.fonts[1].left;	// glyphs stand from u to 5 u in a cell of 6 u
		assertArrayEquals(new int[] { 0, 11 * u, -6 * u, 0 }, measure('>', "AB"));
		assertArrayEquals(new int[] { -11 * u, 0, -6 * u, 0 }, measure('<', "AB"));
		assertArrayEquals(new int[] { -5 * u, 5 * u, -6 * u, 0 }, measure('=', "AB"));
		int two[] = measure('>', "A^B");	// the second line below the first
		assertEquals(5 * u, two[1]);
		// The second line starts one line spacing below the first, so its bottom edge sets cmaxy.
		assertEquals(8 * u * 4 / 3, two[3]);
	}

	@Test
	public void aTypedTextIsReadableOnTheCanvas() {
		create("R1");
		key(KeyEvent.VK_T);
		answer("Vcc+");
		idle();
		key(KeyEvent.VK_SPACE);
		ctl(KeyEvent.VK_R);
		idle();
		sleep(300);
		java.awt.Point p = jcm.canvas.getLocationOnScreen();
		int u = jCadMain.gconfig.fonts[1].left;
		// '=': "Vcc+" spans -12 u .. 12 u; the V's left stroke starts at the top of its cell
		int x = cw.draw2canvx(-11 * u), y = cw.draw2canvy(-6 * u);
		int green = 0;
		java.awt.image.BufferedImage im = jcm.jcRobot.createScreenCapture(
			new java.awt.Rectangle(p.x + x - 2, p.y + y - 2, cw.draw2canvx(11 * u) - x + 4, cw.draw2canvy(0) - y + 4));
		for (int i = 0; i < im.getWidth(); i++)
			for (int j = 0; j < im.getHeight(); j++)
				if (new Color(im.getRGB(i, j)).equals(Color.green)) green++;
		// The box spans the whole text, so a clear majority of green pixels shows that it was
		// drawn rather than just a speck.
		assertTrue("green pixels: " + green, green > 60);
		assertTrue(im.getHeight() > 10);
	}
}
