package LordeRo;

/** A stroke of a glyph or of the junction dot. */
public class TLine {
	public int x1, y1, x2, y2;
}
