package LordeRo;

/** Which layers are shown. */
public class LayerShowSet {
	public boolean set[];
}
