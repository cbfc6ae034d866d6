package LordeRo;

import Lists.RatPinList;

/** An unrouted net through the pins of rpl. */
public class RatNet {
	public String name;
	public boolean visible;
	public RatPinList rpl = new RatPinList();
}
