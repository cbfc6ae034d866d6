package LordeRo;

/** A named property; its value is the text of ft, shown at x, y. */
public class Property {
	public String name;
	public int x, y;
	public FText ft;
	public boolean attached;

	public Property newcopy() {
		Property p = new Property();
		p.name = name; p.x = x; p.y = y; p.ft = ft.newcopy(); p.attached = attached;
		return p;
	}
}
