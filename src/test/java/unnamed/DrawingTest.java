package unnamed;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.File;

import org.junit.Before;
import org.junit.Test;

import Draw.jcPagePrinter2;
import LordeRo.Comp;
import LordeRo.Signal;
import LordeRo.SignalPoint;
import Lists.LocalPinList;
import Lists.PropertyList;
import Wins.jCadDrwEditWin;

/** The drawing window: shown on the canvas, switched to and from, printed. */
public class DrawingTest extends jCadTestBase {
	jCadDrwEditWin dw;

	@Before
	public void setUp() {
		// parts.lib becomes library 1; library 0 is the component editor's own.
		start(new File(getClass().getResource("/parts.lib").getPath()).getPath());
		dw = jCadMain.drwWI;
		Comp c = new Comp();	// the part RES of parts.lib at 6000, 4800
		c.name = "R1";
		c.le = dw.lflist.getItem(1).lelist.getItem(0);
		c.x = 6000; c.y = 4800; c.rotation = 1;
		c.lpl = new LocalPinList();
		c.props = new PropertyList();
		dw.clist.addItem(c);
		Signal s = new Signal();	// 1200,1200 - 2400,1200, which branches to 3600,1200 and 2400,2400
		SignalPoint root = point(null, 1200, 1200), mid = point(root, 2400, 1200);
		point(mid, 3600, 1200);
		point(mid, 2400, 2400);
		s.sigpl.addItem(root);
		dw.siglist.addItem(s);
	}

	SignalPoint point(SignalPoint parent, int x, int y) {
		SignalPoint p = new SignalPoint();
		p.x = x; p.y = y; p.parent = parent;
		if (parent != null) parent.spl.addItem(p);
		return p;
	}

	@Test
	public void tabSwitchesToTheDrawingAndBack() {
		key(KeyEvent.VK_TAB);
		idle();
		assertSame(dw, jcm.curWI);
		assertEquals("jCad: Drawing", jcm.getTitle());
		sleep(300);
		java.awt.Point p = jcm.canvas.getLocationOnScreen();
		// The signal's middle is green, and the part's line is drawn in layer 1's colour.
		assertEquals(Color.green, jcm.jcRobot.getPixelColor(p.x + dw.draw2canvx(1800), p.y + dw.draw2canvy(1200)));
		assertEquals(dw.colrs[1], jcm.jcRobot.getPixelColor(p.x + dw.draw2canvx(6120), p.y + dw.draw2canvy(4800)));
		key(KeyEvent.VK_TAB);
		idle();
		assertSame(cw, jcm.curWI);
		assertEquals("jCad: Component (empty)", jcm.getTitle());
	}

	@Test
	public void printingWithoutAPrinterSaysSo() {
		// Runs only where no print service exists.
		assumeTrue(PrinterJob.getPrinterJob().getPrintService() == null);
		key(KeyEvent.VK_TAB);
		idle();
		key(KeyEvent.VK_P);
		idle();
		assertEquals(msg(332), message());
	}

	BufferedImage print() {
		return print(300);
	}

	/** Prints the drawing on an A4 image at dpi, through a Graphics that maps the page's 72 dpi onto
	    it, as a printer's does. */
	BufferedImage print(int dpi) {
		Paper pa = new Paper();
		// A4 in points: 210 × 297 mm at 72 points per inch.
		pa.setSize(595.2755905511812, 841.8897637795277);
		PageFormat pf = new PageFormat();
		pf.setPaper(pa);
		// 2480 × 3508 pixels is A4 at 300 dpi, scaled for other resolutions.
		BufferedImage im = new BufferedImage(2480 * dpi / 300, 3508 * dpi / 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, im.getWidth(), im.getHeight());
		// The printer code works in 72 dpi units, as on a printer's Graphics.
		g.scale(dpi / 72.0, dpi / 72.0);
		assertEquals(java.awt.print.Printable.PAGE_EXISTS, new jcPagePrinter2(dw).print(g, pf, 0));
		return im;
	}

	/** Whether the page is black near the drawing's point x, y: the sheet is wider than high, so the
	    page is turned, the scale is 1/5 at 300 dpi and the sheet's middle falls on the page's middle. */
	boolean black(BufferedImage im, int x, int y) {
		int s = im.getWidth() / 2480;
		// Example: x 1800, y 1200 at 300 dpi gives px 240 + 248 = 488, py 3507 − (360 + 349) =
		// 2798.
		int px = (y / 5 + 248) * s, py = im.getHeight() - 1 - (x / 5 + 349) * s;
		for (int i = -1; i <= 1; i++)
			for (int j = -1; j <= 1; j++)
				if ((im.getRGB(px + i, py + j) & 0xffffff) == 0) return true;
		return false;
	}

	@Test
	public void printsSignalsAndComponentsWhereTheDrawingPutsThem() {
		BufferedImage im = print();
		assertTrue(black(im, 1800, 1200));	// signal
		assertTrue(black(im, 2400, 1800));	// its branch
		// mid has a parent and two branches, so it gets the dot; root has one branch and no
		// parent, so it gets none.
		assertTrue(black(im, 2325, 1125));	// the junction dot
		assertFalse(black(im, 1200, 1125));	// no dot at the plain end
		assertTrue(black(im, 6120, 4800));	// part's line
		assertTrue(black(im, 6090, 4830));	// inside its filled polygon
		assertTrue(black(im, 6360, 4920));	// its arc's middle
		assertTrue(black(im, 6000, 5120));	// the stem of its text "R?", which reads upwards
	}

	@Test
	public void printsToScaleOnAPrinterOfAnotherResolution() {
		BufferedImage im = print(600);
		assertTrue(black(im, 1800, 1200));
		assertTrue(black(im, 6120, 4800));
	}

	@Test
	public void aPartsPolygonCountsInItsExtent() {
		Comp c = dw.clist.getItem(0);
		LordeRo.Point p = c.le.polys.getItem(0).pl.getItem(2);	// RES's polygon now reaches out to 2400, 600
		p.x = 2400; p.y = 600;
		key(KeyEvent.VK_TAB);
		idle();
		sleep(300);
		assertTrue(c.mmc.valid);
		// The polygon's point widens the component's extent, not only its lines.
		assertEquals(6000 + 2400, c.mmc.maxx);
		assertEquals(4800 + 600, c.mmc.maxy);
	}

	@Test
	public void aHiddenLayerIsNotPrinted() {
		dw.LayerShow.set[1] = false;
		BufferedImage im = print();
		assertFalse(black(im, 6120, 4800));
		assertFalse(black(im, 6090, 4830));
		assertFalse(black(im, 6000, 5120));
		// Only layer 1 is hidden; the arc and the signal lie on other layers and still print.
		assertTrue(black(im, 6360, 4920));
		assertTrue(black(im, 1800, 1200));
	}
}
