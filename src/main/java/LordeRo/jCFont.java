package LordeRo;

import Lists.TLineList;

/** A stroke font: advance left+right, line height up+down, glyph strokes by character. */
public class jCFont {
	public int left, right, up, down;
	public TLineList cdef[] = new TLineList[256];
}
