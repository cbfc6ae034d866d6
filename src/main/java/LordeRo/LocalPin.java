package LordeRo;

/** A component's own text for its pin ix, at x, y from the pin name. */
public class LocalPin {
	public int ix;
	public boolean ft_valid;
	public FText ft;
	public int x, y;
}
