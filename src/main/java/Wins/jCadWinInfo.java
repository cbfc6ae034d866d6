/*
 * Base for the windows: it holds the owning jCadMain, the window type, the file name and the edit
 * flags. Prompts go through jCadMain.askUser, which blocks its caller until an answer arrives, so
 * they must run off the AWT event thread. All listener methods are empty except mousePressed,
 * which routes buttons 1 and 2.
 */
package Wins;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import unnamed.jCadMain;

/** Base of the windows: prompts, font names, key and mouse defaults. */
public class jCadWinInfo implements KeyListener, MouseListener, MouseMotionListener {
	public jCadMain parent_jcm;
	public int winType;
	public String fileName;
	public boolean edited, updated;

	public jCadWinInfo(jCadMain _parent_jcm, int idx) {
		parent_jcm = _parent_jcm;
		winType = idx;
	}

	/** Asks in the message line; returns the answer, or null on Escape. */
	public String getUserString(String prompt, String deflt, String help) {
		if (help != null) prompt = prompt + "(" + help + ") ";
		return parent_jcm.askUser(prompt, deflt, false);
	}

	/** Waits for one key; Enter gives the first character of deflt. */
	public char getUserChar(String prompt, String deflt) {
		// Escape returns VK_ESCAPE as a char; Enter falls back to '\n' when deflt is null or
		// empty.
		String resp = parent_jcm.askUser(deflt == null ? prompt : prompt + " [" + deflt + "] ", null, true);
		if (resp == null) return KeyEvent.VK_ESCAPE;
		if (resp.length() > 0) return resp.charAt(0);
		if (deflt != null && deflt.length() > 0) return deflt.charAt(0);
		return '\n';
	}

	public String jcFont2Text(int font) {
		// Font numbers are written as upper-case base-36 digits: 7 gives "7", 10 gives "A" and 18
		// gives "I". jcChar2Font reverses this, accepts either case, and returns -1 for any other
		// character.
		return String.valueOf(Character.toUpperCase(Character.forDigit(font, 36)));
	}

	public int jcChar2Font(char c) {
		return Character.digit(c, 36);
	}

	public boolean fontIsOK(int font) {
		// The valid fonts are the 0x13 slots that jCadGConfig fills, 0 to 18.
		return font >= 0 && font < jCadMain.gconfig.fonts.length && jCadMain.gconfig.fonts[font] != null;
	}

	public int getDistance(int x1, int y1, int x2, int y2) {
		return parent_jcm.canvas.getDistance(x1, y1, x2, y2);
	}

	public boolean ALT(int modif) {
		// These test the AWT getModifiers masks: 8 is ALT_MASK and 2 is CTRL_MASK.
		return (modif & 8) != 0;
	}

	public boolean CTL(int modif) {
		return (modif & 2) != 0;
	}

	public String getWinTitle() {
		return "";
	}

	public void switched_to() {
	}

	public void mouse_b_left() {
	}

	public void mouse_b_center() {
	}

	public void mousePressed(MouseEvent me) {
		if (me.getButton() == MouseEvent.BUTTON1) mouse_b_left();
		else if (me.getButton() == MouseEvent.BUTTON2) mouse_b_center();
	}

	public void keyPressed(KeyEvent ke) {}
	public void keyReleased(KeyEvent ke) {}
	public void keyTyped(KeyEvent ke) {}
	public void mouseClicked(MouseEvent me) {}
	public void mouseReleased(MouseEvent me) {}
	public void mouseEntered(MouseEvent me) {}
	public void mouseExited(MouseEvent me) {}
	public void mouseDragged(MouseEvent me) {}
	public void mouseMoved(MouseEvent me) {}
}
