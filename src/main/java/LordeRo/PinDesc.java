package LordeRo;

import Lists.PropertyList;

import Wins.jCadCanvasWin;

/** A pin at x, y with its name label lft and its properties. */
public class PinDesc {
	public int x, y;
	public LFText lft;
	public PropertyList props = new PropertyList();

	public PinDesc() {
	}

	public PinDesc(jCadCanvasWin w, int _x, int _y, String name) {
		x = _x; y = _y;
		lft = new LFText(w, _x, _y, name);
	}

	public PinDesc newcopy() {
		PinDesc p = new PinDesc();
		p.x = x; p.y = y; p.lft = lft.newcopy();
		for (int i = 0; i < props.getSize(); i++) p.props.addItem(props.getItem(i).newcopy());
		return p;
	}
}
