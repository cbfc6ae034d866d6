package LordeRo;

import Wins.jCadCanvasWin;

/** A text in a font: just is '<', '=' or '>', rotation 1..8, '^' breaks a line. */
public class FText {
	public char just;
	public int font, layer, rotation;
	public String text;

	public FText() {
	}

	public FText(jCadCanvasWin w, String _text) {
		just = w.current_just;
		font = w.current_font;
		layer = w.current_layer;
		rotation = 1;
		text = _text;
	}

	public FText newcopy() {
		FText f = new FText();
		f.just = just; f.font = font; f.layer = layer; f.rotation = rotation; f.text = text;
		return f;
	}
}
