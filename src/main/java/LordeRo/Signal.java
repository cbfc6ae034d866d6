package LordeRo;

import Lists.SignalPointList;

/** A signal: a tree of points, rooted at sigpl item 0. */
public class Signal {
	public boolean attached;
	public SignalPointList sigpl = new SignalPointList();
}
