package LordeRo;

/** A pin of a rat net: component and pin numbers, 1-based. */
public class RatPin {
	public int compnum, pinnum;
}
