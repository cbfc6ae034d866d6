package LordeRo;

/** The colour index of each layer. */
public class Lay2ColorMap {
	public int val[];
}
