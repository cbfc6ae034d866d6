/*
 * Builds the jCad frame and routes all input through it. Key and mouse events from the canvas and
 * the message line le come here first; they either answer a pending prompt or go on to the current
 * window curWI. Commands, whether from window keys or from names typed in le, are queued by
 * do_command and carried out by run_command against canWI, the current canvas window;
 * component-editor commands run only while that editor is current. askUser and answerUser form a
 * handshake on promptLock: the command side waits while the event thread fills in the answer.
 * drwWI and gconfig are static, and main builds gconfig first.
 */
package unnamed;

import Cmd.jcCmdQueue;
import Cmd.jcCmdThread;

import Conf.jCadGConfig;

import Draw.jCadCanvas;

import LordeRo.CLine;
import LordeRo.Comp;
import LordeRo.LFText;
import LordeRo.LibEntry;
import LordeRo.LibFile;
import LordeRo.PinDesc;
import LordeRo.Polygon;
import LordeRo.Property;

import Wins.jCadCanvasWin;
import Wins.jCadCompEditWin;
import Wins.jCadDrwEditWin;
import Wins.jCadListWin;
import Wins.jCadWinInfo;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Date;

/** The jCad frame: canvas, message line, the windows and the command dispatch. */
public class jCadMain extends Frame implements KeyListener, MouseListener, MouseMotionListener, ActionListener {
	public jCadCanvas canvas;
	public TextField le;
	public Label posInfo;
	Label widthLayer;
	public jCadWinInfo curWI;
	public jCadCanvasWin canWI;
	public jCadCompEditWin compWinInfo;
	/**
	 * Set by the constructor; add_comp searches its library list even while the component editor
	 * is current.
	 */
	public static jCadDrwEditWin drwWI;
	public static jCadGConfig gconfig;
	public Date date;
	public Robot jcRobot;
	public jcCmdQueue cmdQueue = new jcCmdQueue();
	public jcCmdThread cmdThread;
	public jCadListWin listWin;

	/** the prompt that waits for an answer in le (or for one key), null when none */
	public String prompt;
	/**
	 * oneKey marks a prompt that is answered by a single key on the canvas rather than by a line
	 * in le; answer is null for Escape.
	 */
	boolean oneKey;
	String answer;
	/**
	 * Guards prompt, oneKey and answer, and is the monitor that askUser waits on.
	 */
	final Object promptLock = new Object();

	/** Commands that can be typed by name in the message line. */
	static final String cmdNames[] = {
		"drop-attachment", "attach-closest", "comp-point-attach", "comp-prop-attach", "comp-prop-create",
		"w-intermediate", "ctlg-intermediate", "snap-to-grid", "move-abs", "move-rel",
		"comp-line", "comp-line-auto", "comp-circle", "comp-circle-to-arc", "comp-text-add",
		"comp-pin-add", "comp-pin-del", "comp-point-del", "move-closest-point", "rotate-att",
		"flip-xy", "comp-reduce-grid", "comp-create", "comp-edit", "read-lib-local",
		"write-lib", "comp-delete", "set-layer", "set-line-width", "set-font",
		"set-justify", "zoom-in", "zoom-out", "zoom-var-in", "zoom-var-out",
		"repaint-canvas", "simple-bom", "simple-net", "simple-print", "add-text",
		"group-define", "group-attach", "add-comp", "list", "switch", "quit" };
	/**
	 * Runs parallel to cmdNames index by index, 46 entries each: "zoom-in" at index 31 gives 219,
	 * and "switch" gives 296.
	 */
	static final int cmdCodes[] = {
		253, 595, 237, 295, 242,
		2002, 2004, 403, 486, 487,
		223, 428, 238, 262, 225,
		622, 254, 383, 290, 215,
		233, 652, 328, 344, 222,
		314, 901, 902, 903, 325,
		510, 219, 220, 226, 227,
		224, 217, 904, 905, 906,
		907, 908, 289, 312, 296, 313 };

	public jCadMain() {
		super("jCad");
		date = new Date();
		try {
			// jcRobot stays null when the platform refuses a Robot.
			jcRobot = new Robot();
		} catch (AWTException e) {
			System.err.println("no Robot: " + e);
		}
		canvas = new jCadCanvas(800, 600, this);
		le = new TextField(60);
		posInfo = new Label("0 0            ", Label.RIGHT);
		widthLayer = new Label("Layer 0 Width 0    ");
		Panel p = new Panel(new BorderLayout());
		p.add("West", widthLayer);
		p.add("Center", le);
		p.add("East", posInfo);
		add("Center", canvas);
		add("South", p);
		// Turning off focus traversal keys lets Tab reach keyPressed, where the drawing window
		// maps it to the switch command.
		canvas.setFocusTraversalKeysEnabled(false);
		// Both the canvas and le report to this one listener; the handlers tell them apart by
		// event source.
		canvas.addKeyListener(this);
		canvas.addMouseListener(this);
		canvas.addMouseMotionListener(this);
		le.addKeyListener(this);
		le.addActionListener(this);
		drwWI = new jCadDrwEditWin(this, 1);
		compWinInfo = new jCadCompEditWin(this, 2);
		// The component editor starts as the current window.
		curWI = canWI = compWinInfo;
		pack();
		// The command thread starts last, once both windows and curWI exist.
		cmdThread = new jcCmdThread(cmdQueue, this);
		cmdThread.start();
	}

	/** Starts jCad; each argument is a library file to load. */
	public static void main(String args[]) {
		gconfig = new jCadGConfig();
		jCadMain jcm = new jCadMain();
		jcm.setVisible(true);
		for (int i = 0; i < args.length; i++) {
			// A library that fails to load comes back as null and is left out; the others are
			// appended after the local library at item 0.
			LibFile lf = drwWI.readLibFile(args[i], drwWI.lflist, drwWI.libPathList, false);
			if (lf != null) drwWI.lflist.addItem(lf);
		}
		jcm.compWinInfo.switched_to();
		jcm.updateWindowTitle();
		jcm.canvas.requestFocus();
	}

	public void do_command(int code) {
		// Only puts the code on cmdQueue; nothing of the command runs on the calling thread here.
		cmdQueue.put(code);
	}

	/** Runs one command on the command thread. */
	public void do_command1(int code) {
		try {
			// Unknown codes, and editor-only codes while the drawing is current, go to
			// unimplemented; a RuntimeException is printed rather than passed on.
			if (!run_command(code)) canWI.unimplemented();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	boolean run_command(int code) {
		// w is read once, so a command acts on the window that was current when it started.
		jCadCanvasWin w = canWI;
		switch (code) {
		case 253: w.drop_attachment(); return true;
		case 595: w.attach_closest(); return true;
		case 2002: w.w_intermediate(); return true;
		case 2004: w.ctlg_intermediate(); return true;
		case 403: w.snap_to_grid(); return true;
		case 486: w.move_abs(); return true;
		case 487: w.move_rel(); return true;
		case 290: w.move_closest_point(); return true;
		case 215: w.rotateAtt(); return true;
		case 222: w.read_lib_local(); return true;
		case 314: w.write_lib(); return true;
		case 901: w.comp_delete(); return true;
		case 902: w.set_layer(); return true;
		case 903: w.set_line_width(); return true;
		case 325: w.set_font(); return true;
		case 510: w.set_justify(); return true;
		case 219: w.zoom_in(); return true;
		case 220: w.zoom_out(); return true;
		case 226: w.zoom_var_in(); return true;
		case 227: w.zoom_var_out(); return true;
		case 224: w.repaint_canvas(); return true;
		case 217: w.simple_bom(); return true;
		case 904: w.simple_net(); return true;
		case 905: w.simple_print(); return true;
		case 906: w.add_text(); return true;
		case 907: w.group_define(); return true;
		case 908: w.group_attach(); return true;
		case 289: add_comp(); return true;
		case 312: list_entry(); return true;
		case 296: switch_win(); return true;
		// Stops the command thread, closes the frame and ends the JVM, so the return is never
		// reached.
		case 313: cmdThread.stoppit(); dispose(); System.exit(0); return true;
		}
		// The codes below act on the component editor, so they run only while it is current;
		// otherwise the method returns false.
		if (curWI != compWinInfo) return false;
		jCadCompEditWin cw = compWinInfo;
		switch (code) {
		case 237: cw.comp_point_attach(); return true;
		case 295: cw.comp_prop_attach(); return true;
		case 242: cw.comp_prop_create(); return true;
		case 223: cw.comp_line(); return true;
		case 428: cw.comp_line_auto(); return true;
		case 238: cw.comp_circle(); return true;
		case 262: cw.comp_circle_to_arc(); return true;
		case 225: cw.comp_text_add(); return true;
		case 622: cw.comp_pin_add(); return true;
		case 254: cw.comp_pin_del(); return true;
		case 383: cw.comp_point_del(); return true;
		case 233: case 236: cw.flipXY(); return true;
		case 652: cw.comp_reduce_grid(); return true;
		case 328: cw.comp_create(); return true;
		case 344: cw.comp_edit(); return true;
		}
		return false;
	}

	/** Attaches a copy of a library part, found by name in the loaded libraries, to the cursor. */
	void add_comp() {
		String name = canWI.getUserString(jCadGConfig.string_constants[107], null, null);
		// Escape (null) or an empty name ends the command without a message.
		if (name == null || name.length() == 0) return;
		for (int i = 0; i < drwWI.lflist.getSize(); i++) {
			LibFile lf = drwWI.lflist.getItem(i);
			for (int j = 0; j < lf.lelist.getSize(); j++) {
				LibEntry ent = lf.lelist.getItem(j);
				// Libraries are searched in lflist order, local first, and the first exact name
				// match wins. The entry that getXLibEntry returns is skipped by identity, so a
				// same-named entry elsewhere can still match.
				if (ent.name.equals(name) && ent != canWI.getXLibEntry()) {
					canWI.addNewComp(ent);
					return;
				}
			}
		}
		// No loaded library has that name.
		showErrTxt(554);
	}

	/** Lists the current window's entry and component in a list window. */
	void list_entry() {
		jCadListWin lw = new jCadListWin(this);
		LibEntry ent = canWI.getXLibEntry();
		Comp c = canWI.getXComp();
		if (ent != null) {
			lw.addText("Entry " + ent.name + "\n");
			for (int i = 0; i < ent.clines.getSize(); i++) {
				CLine cl = ent.clines.getItem(i);
				// Arcs also list their third point, while lines leave out x3 and y3.
				lw.addText((cl.Af ? "Arc " : "Line ") + cl.x1 + " " + cl.y1 + " " + cl.x2 + " " + cl.y2
					+ (cl.Af ? " " + cl.x3 + " " + cl.y3 : "") + " layer " + cl.layer + " width " + cl.width + "\n");
			}
			for (int i = 0; i < ent.lftexts.getSize(); i++) {
				LFText t = ent.lftexts.getItem(i);
				lw.addText("Text " + t.x + " " + t.y + " font " + t.ft.font + " " + t.ft.text + "\n");
			}
			for (int i = 0; i < ent.pdescs.getSize(); i++) {
				PinDesc pd = ent.pdescs.getItem(i);
				lw.addText("Pin " + pd.x + " " + pd.y + " " + pd.lft.ft.text + "\n");
			}
			for (int i = 0; i < ent.props.getSize(); i++) {
				Property pr = ent.props.getItem(i);
				lw.addText("Property " + pr.name + " = " + pr.ft.text + " at " + pr.x + " " + pr.y + "\n");
			}
			for (int i = 0; i < ent.polys.getSize(); i++) {
				Polygon po = ent.polys.getItem(i);
				lw.addText("Polygon layer " + po.layer + " points " + po.pl.getSize() + (po.fillf ? " filled" : "") + "\n");
			}
		}
		if (c != null && c.name.length() > 0)
			lw.addText("Component " + c.name + " at " + c.x + " " + c.y + " rotation " + c.rotation + "\n");
		lw.allowClose();
		lw.setVisible(true);
		// Kept so that the next key press closes this window and is swallowed.
		listWin = lw;
	}

	/** Makes the other window (component editor / drawing) current. */
	void switch_win() {
		if (curWI == compWinInfo) curWI = canWI = drwWI;
		else curWI = canWI = compWinInfo;
		// The new window gets switched_to before the title is updated to name it.
		canWI.switched_to();
		updateWindowTitle();
	}

	/** Shows the prompt in le and waits (on the command thread) for the answer; null on Escape. */
	public String askUser(String p, String deflt, boolean key) {
		// Must not run on the AWT event thread: the answer comes from this frame's listeners,
		// which could not run while that thread waited here.
		synchronized (promptLock) {
			// State is set under the lock before le shows the prompt, so an answer that arrives
			// before the wait below is kept.
			answer = null;
			oneKey = key;
			prompt = p;
		}
		le.setText(deflt == null ? p : p + deflt);
		// A one-key prompt moves focus to the canvas, where keyPressed reads the key; a line
		// prompt focuses le with the caret after the default.
		if (key) {
			canvas.requestFocus();
		} else {
			le.requestFocus();
			le.setCaretPosition(le.getText().length());
		}
		synchronized (promptLock) {
			// The loop absorbs spurious wakeups; an interrupt ends the wait with answer null, the
			// same as Escape.
			while (prompt != null) {
				try {
					promptLock.wait();
				} catch (InterruptedException e) {
					prompt = null;
				}
			}
			return answer;
		}
	}

	void answerUser(String a) {
		canvas.requestFocus();
		synchronized (promptLock) {
			answer = a;
			prompt = null;
			promptLock.notifyAll();
		}
	}

	/** Enter in the message line: the answer to a prompt, else a command name. */
	public void actionPerformed(ActionEvent e) {
		String text = le.getText();
		String p = prompt;
		// Enter answers a pending line prompt with the text after the prompt: with prompt "Name: "
		// and field "Name: R12" the answer is "R12". If the prompt text was edited, the whole
		// field is returned.
		if (p != null && !oneKey) {
			answerUser(text.startsWith(p) ? text.substring(p.length()) : text);
			return;
		}
		// Otherwise the trimmed text must match a command name exactly; a match clears le and
		// queues the code, and anything else shows message 679.
		for (int i = 0; i < cmdNames.length; i++) {
			if (cmdNames[i].equals(text.trim())) {
				le.setText("");
				canvas.requestFocus();
				do_command(cmdCodes[i]);
				return;
			}
		}
		showErrTxt(679);
	}

	public void keyPressed(KeyEvent e) {
		// Any key closes an open list window, and that key goes no further.
		if (listWin != null) {
			listWin.dispose();
			listWin = null;
			e.consume();
			return;
		}
		int code = e.getKeyCode();
		// Keys in le stay with the text field unless a one-key prompt is waiting; Escape there
		// cancels a line prompt with null.
		if (e.getSource() == le && !(prompt != null && oneKey)) {
			if (code == KeyEvent.VK_ESCAPE && prompt != null && !oneKey) answerUser(null);
			return;
		}
		// Enter gives an empty answer, which getUserChar turns into its default; Escape gives
		// null; a key with no character, such as Shift, is swallowed and the wait goes on.
		if (prompt != null && oneKey) {
			if (code == KeyEvent.VK_ENTER) answerUser("");
			else if (code == KeyEvent.VK_ESCAPE) answerUser(null);
			else if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED) answerUser(String.valueOf(e.getKeyChar()));
			e.consume();
			return;
		}
		// When no prompt claims the key, it goes to the current window.
		curWI.keyPressed(e);
	}

	public void keyReleased(KeyEvent e) {
		// Releases and typed keys from le stay with the text field.
		if (e.getSource() != le) curWI.keyReleased(e);
	}

	public void keyTyped(KeyEvent e) {
		if (e.getSource() != le) curWI.keyTyped(e);
	}

	public void mousePressed(MouseEvent e) {
		// During a prompt, focus stays where askUser put it; the press reaches the current window
		// either way.
		if (prompt == null) canvas.requestFocus();
		curWI.mousePressed(e);
	}

	public void mouseClicked(MouseEvent e) { curWI.mouseClicked(e); }
	public void mouseReleased(MouseEvent e) { curWI.mouseReleased(e); }
	public void mouseEntered(MouseEvent e) { curWI.mouseEntered(e); }
	public void mouseExited(MouseEvent e) { curWI.mouseExited(e); }
	public void mouseDragged(MouseEvent e) { curWI.mouseDragged(e); }
	public void mouseMoved(MouseEvent e) { curWI.mouseMoved(e); }

	public void showErrTxt(int n) {
		// Message n replaces whatever le shows; n indexes the table that jCadGConfig loads from
		// strings.txt.
		le.setText(jCadGConfig.string_constants[n]);
	}

	public void updateWidthnLayer() {
		// Reads canWI, so it shows the current canvas window's layer and width.
		widthLayer.setText("Layer " + canWI.current_layer + " Width " + canWI.current_width);
	}

	public void updateWindowTitle() {
		setTitle("jCad: " + curWI.getWinTitle());
	}
}
