/*
 * Pairs a font text with its position; newcopy also copies the FText, so changing the copy leaves
 * the original alone.
 */
package LordeRo;

import Wins.jCadCanvasWin;

/** A text placed at x, y. */
public class LFText {
	public int x, y;
	public FText ft;
	public boolean attached;

	public LFText() {
	}

	public LFText(jCadCanvasWin w, int _x, int _y, String text) {
		x = _x; y = _y;
		ft = new FText(w, text);
	}

	public LFText newcopy() {
		LFText l = new LFText();
		l.x = x; l.y = y; l.ft = ft.newcopy(); l.attached = attached;
		return l;
	}
}
