package LordeRo;

import Lists.SignalPointList;

/** A point of a signal, joined to its parent; spl holds its children. */
public class SignalPoint {
	public int x, y, layer, width;
	public int attached;
	public boolean attdraw, groupatt, hastext, atttext;
	public SignalPoint parent;
	public SignalPointList spl = new SignalPointList();
	public FText text;
	public int tx, ty;
}
