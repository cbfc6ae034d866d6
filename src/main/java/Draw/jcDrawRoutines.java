package Draw;

import LordeRo.jCFont;

import Lists.SignalList;

import Wins.jCadDrwEditWin;

import java.awt.Graphics;

/** Draws the drawing window's signals and components through a jcIntGraphScale (printing). */
public class jcDrawRoutines {
	jcIntGraphScale jcgs;
	public boolean textON;
	public jCFont fonts[];
	public int lay2col[];
	public boolean layershow[];
	public jCadDrwEditWin jcdi;

	public jcDrawRoutines(jcIntGraphScale _jcgs) {
		jcgs = _jcgs;
	}

	public void setBlack() {
	}

	public void jdrawSignals(Graphics g, SignalList s, boolean measOnly) {
	}

	public void drawComponents(Graphics g) {
	}
}
