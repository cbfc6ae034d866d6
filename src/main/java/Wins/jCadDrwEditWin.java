/*
 * Configures the schematic drawing window. The constructor fills the inherited canvas settings and
 * the drawing's libraries, layers and junction dot. simple_print hands the drawing to a
 * PrinterJob. keyPressed turns a few keys into command codes for jCadMain.do_command, which queues
 * them rather than running them here.
 */
package Wins;

import Conf.jCadGConfig;

import Draw.jcPagePrinter2;

import LordeRo.Comp;
import LordeRo.LayerShowSet;
import LordeRo.Lay2ColorMap;
import LordeRo.LibFile;
import LordeRo.NoConnects;
import LordeRo.SignalPoint;
import LordeRo.TLine;

import Lists.CompList;
import Lists.LibEntryList;
import Lists.LibFileList;
import Lists.RatNetList;
import Lists.SignalList;
import Lists.StringList;
import Lists.TLineList;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;

import unnamed.jCadMain;

/** The schematic drawing: its libraries, lists and settings; shown when current, and printed. */
public class jCadDrwEditWin extends jCadCanvasWin {
	public LibFileList lflist = new LibFileList();
	public StringList libPathList = new StringList();
	public CompList clist = new CompList();
	public SignalList siglist = new SignalList();
	public RatNetList rnlist = new RatNetList();
	public NoConnects nconns = new NoConnects();
	public LayerShowSet LayerShow = new LayerShowSet();
	public Lay2ColorMap Lay2ColMap = new Lay2ColorMap();
	public Color colrs[] = { Color.green, Color.red, Color.cyan, Color.magenta,
		Color.orange, Color.pink, Color.blue, Color.lightGray };
	public Color drawColor = Color.white;
	public SignalPoint closestSignalPoint;
	public Comp closestComponent;
	public int cursorDir;
	public int editedLibEntryIX = -1;
	public TLineList sigdot = new TLineList();

	public jCadDrwEditWin(jCadMain jcm, int wType) {
		super(jcm, wType);
		// cstr shares the static message array, so texts loaded by jCadGConfig appear here without
		// copying.
		cstr = jCadGConfig.string_constants;
		// At the 1/1200 inch scale noted below, 120 units is 0.1 inch, 60 is 0.05 inch, and the
		// visible grid of 240 is 0.2 inch.
		ccSnapDistNorm = ccSnapDist = 120;
		ccSnapDistAlt = 60;
		visGridDist = 240;
		allow_mirroring = false;
		xmin = 0; ymin = 0; xmax = 14040; ymax = 9924;	// A4 landscape, 1/1200 inch
		xAddDist = 10; yAddDist = 10;
		multiplier = 1;
		current_just = '=';
		current_font = 1;
		fileName = "";
		LayerShow.set = new boolean[32];
		Lay2ColMap.val = new int[32];
		// All 32 layers start visible, and colours cycle through the eight entries of colrs: layer
		// 9 gets index 1 (red) and layer 15 gets index 7.
		for (int i = 0; i < 32; i++) {
			LayerShow.set[i] = true;
			Lay2ColMap.val[i] = i % colrs.length;
		}
		LibFile local = new LibFile();
		local.filename = "";
		local.lelist = new LibEntryList();
		lflist.addItem(local);
		String path = System.getProperty("jcad.libpath", "");
		// Empty segments are skipped, so an unset property leaves libPathList empty.
		for (String dir : path.split(File.pathSeparator)) {
			if (dir.length() > 0) libPathList.addItem(dir);
		}
		for (int y = -24; y <= 24; y += 8) {	// the junction dot, a filled square
			TLine tl = new TLine();
			// Seven strokes at y = -24, -16 … 24, each 48 units wide and 8 apart, cover the
			// square.
			tl.x1 = -24; tl.x2 = 24; tl.y1 = tl.y2 = y;
			sigdot.addItem(tl);
		}
	}

	public String getWinTitle() {
		return "Drawing";
	}

	/** Prints the drawing on one page. */
	public void simple_print() {
		PrinterJob job = PrinterJob.getPrinterJob();
		// With no print service nothing is sent and message 332 is shown; a failed print shows the
		// same message, and only a completed print shows 601.
		if (job.getPrintService() == null) {
			parent_jcm.showErrTxt(332);
			return;
		}
		jcPagePrinter2 pp = new jcPagePrinter2(this);
		job.setPrintable(pp, pp.getPageFormat(job, "A4"));
		try {
			job.print();
		} catch (PrinterException e) {
			parent_jcm.showErrTxt(332);
			return;
		}
		parent_jcm.showErrTxt(601);
	}

	public void keyPressed(KeyEvent ke) {
		int command = -1;
		int modif = ke.getModifiers();
		switch (ke.getKeyCode()) {
		case KeyEvent.VK_TAB: command = 296; break;
		case KeyEvent.VK_P: command = 905; break;
		case KeyEvent.VK_Q: command = 313; break;
		case KeyEvent.VK_X: command = 312; break;
		case KeyEvent.VK_Z:
			// Alt is tested before Ctrl, so holding both gives the Alt command; Z without either
			// maps to nothing.
			if (ALT(modif)) command = 226;
			else if (CTL(modif)) command = 227;
			break;
		case KeyEvent.VK_BACK_SLASH:
		case KeyEvent.VK_QUOTE:
			if (ALT(modif)) command = 219;
			else if (CTL(modif)) command = 220;
			break;
		}
		// Every key is consumed, mapped or not; a command of -1 means no mapping, and nothing is
		// queued.
		ke.consume();
		if (command != -1) parent_jcm.do_command(command);
	}
}
