package Draw;

import LordeRo.CLine;
import LordeRo.Comp;
import LordeRo.FText;
import LordeRo.LFText;
import LordeRo.LibEntry;
import LordeRo.LocalPin;
import LordeRo.PinDesc;
import LordeRo.Point;
import LordeRo.Property;
import LordeRo.Signal;
import LordeRo.SignalPoint;
import LordeRo.TLine;
import LordeRo.jCFont;

import Lists.PropertyList;
import Lists.SignalList;
import Lists.TLineList;

import Wins.jCadDrwEditWin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;

/** Draws the drawing window's signals and components through a jcIntGraphScale (printing). */
public class jcDrawRoutines {
	jcIntGraphScale jcgs;
	public boolean textON;
	public jCFont fonts[];
	public int lay2col[];
	public boolean layershow[];
	public jCadDrwEditWin jcdi;
	boolean black;
	FText signalDot;

	public jcDrawRoutines(jcIntGraphScale _jcgs) {
		jcgs = _jcgs;
		signalDot = new FText();
		signalDot.just = '=';
		signalDot.font = 10;
		signalDot.rotation = 1;
		signalDot.text = "\u0002";
	}

	public void setBlack() {
		black = true;
	}

	void setColor(Graphics g, int layer) {
		g.setColor(black ? Color.black : jcdi.colrs[lay2col[layer]]);
	}

	Point rot(int rotation, int x, int y) {
		return jcdi.parent_jcm.canvas.jrotateRel(rotation, x, y);
	}

	void line(Graphics g, int x1, int y1, int x2, int y2, int width) {
		Graphics2D g2 = (Graphics2D) g;
		Stroke st = g2.getStroke();
		g2.setStroke(new BasicStroke(Math.max(1f, (float) width / jcgs.zoom_factor), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g.drawLine(jcgs.draw2graphx(x1), jcgs.draw2graphy(y1), jcgs.draw2graphx(x2), jcgs.draw2graphy(y2));
		g2.setStroke(st);
	}

	public void jdrawSignals(Graphics g, SignalList s, boolean measOnly) {
		for (int i = 0; i < s.getSize(); i++) {
			Signal s1 = s.getItem(i);
			if (!s1.attached) drawSignalPoint(g, s1.sigpl.getItem(0));
		}
	}

	void drawSignalPoint(Graphics g, SignalPoint p) {
		int sz = p.spl.getSize();
		if (!p.groupatt && layershow[p.layer]) {
			setColor(g, p.layer);
			if (p.parent != null) line(g, p.parent.x, p.parent.y, p.x, p.y, p.width);
			signalDot.layer = p.layer;
			if (sz > 2 || (sz > 1 && p.parent != null)) drawFText(g, signalDot, p.x, p.y, 0);
		}
		if (!p.groupatt && p.hastext && !p.atttext) drawFText(g, p.text, p.tx, p.ty, 0);
		for (int i = 0; i < sz; i++) drawSignalPoint(g, p.spl.getItem(i));
	}

	public void drawComponents(Graphics g) {
		for (int i = 0; i < jcdi.clist.getSize(); i++) {
			Comp c = jcdi.clist.getItem(i);
			if (!c.groupatt && layershow[c.layer]) drawComp(g, c);
		}
	}

	void drawComp(Graphics g, Comp c) {
		LibEntry le = c.le;
		for (int i = 0; i < le.clines.getSize(); i++) {
			CLine cl = le.clines.getItem(i);
			if (!layershow[cl.layer]) continue;
			setColor(g, cl.layer);
			Point p1 = rot(c.rotation, cl.x1, cl.y1), p2 = rot(c.rotation, cl.x2, cl.y2);
			if (cl.Af) {
				Point p3 = rot(c.rotation, cl.x3, cl.y3);
				arc(g, c.x + p1.x, c.y + p1.y, c.x + p2.x, c.y + p2.y, c.x + p3.x, c.y + p3.y, cl.width);
			} else {
				line(g, c.x + p1.x, c.y + p1.y, c.x + p2.x, c.y + p2.y, cl.width);
			}
		}
		for (int i = 0; i < le.lftexts.getSize(); i++) {
			LFText t = le.lftexts.getItem(i);
			Point p = rot(c.rotation, t.x, t.y);
			drawFText(g, t.ft, c.x + p.x, c.y + p.y, 0);
		}
		for (int i = 0; i < le.polys.getSize(); i++) {
			LordeRo.Polygon gp = le.polys.getItem(i);
			if (!layershow[gp.layer]) continue;
			setColor(g, gp.layer);
			Polygon po = new Polygon();
			for (int j = 0; j < gp.pl.getSize(); j++) {
				Point p = rot(c.rotation, gp.pl.getItem(j).x, gp.pl.getItem(j).y);
				po.addPoint(jcgs.draw2graphx(c.x + p.x), jcgs.draw2graphy(c.y + p.y));
			}
			if (gp.fillf) g.fillPolygon(po);
			else g.drawPolygon(po);
		}
		for (int i = 0; i < le.props.getSize(); i++) {	// defaults that the component does not set
			Property pr = le.props.getItem(i);
			if (findProp(c.props, pr.name) == null) drawProp(g, c, pr);
		}
		for (int i = 0; i < c.props.getSize(); i++) drawProp(g, c, c.props.getItem(i));
		for (int j = 0; j < le.pdescs.getSize(); j++) {
			PinDesc pd = le.pdescs.getItem(j);
			Point p = rot(c.rotation, pd.lft.x, pd.lft.y);
			FText ft = pd.lft.ft;
			int x = c.x + p.x, y = c.y + p.y;
			for (int i = 0; i < c.lpl.getSize(); i++) {
				LocalPin lp = c.lpl.getItem(i);
				if (lp.ix == j && lp.ft_valid) {
					ft = lp.ft; x += lp.x; y += lp.y;
					break;
				}
			}
			drawFText(g, ft, x, y, c.rotation);
		}
	}

	Property findProp(PropertyList pl, String name) {
		for (int i = 0; i < pl.getSize(); i++) {
			if (pl.getItem(i).name.equals(name)) return pl.getItem(i);
		}
		return null;
	}

	void drawProp(Graphics g, Comp c, Property pr) {
		Point p = rot(c.rotation, pr.x, pr.y);
		drawFText(g, pr.ft, c.x + p.x, c.y + p.y, 0);
	}

	/** An arc from 1 through 2 to 3; a full circle when 1 and 3 meet, 2 on the far side. */
	void arc(Graphics g, int x1, int y1, int x2, int y2, int x3, int y3, int width) {
		double cx, cy, a1, sweep;
		if (x1 == x3 && y1 == y3) {
			cx = (x1 + x2) / 2.0; cy = (y1 + y2) / 2.0;
			a1 = Math.atan2(y1 - cy, x1 - cx);
			sweep = 2 * Math.PI;
		} else {
			double d = 2.0 * ((double) x1 * (y2 - y3) + (double) x2 * (y3 - y1) + (double) x3 * (y1 - y2));
			if (d == 0) {
				line(g, x1, y1, x3, y3, width);
				return;
			}
			double q1 = (double) x1 * x1 + (double) y1 * y1, q2 = (double) x2 * x2 + (double) y2 * y2,
				q3 = (double) x3 * x3 + (double) y3 * y3;
			cx = (q1 * (y2 - y3) + q2 * (y3 - y1) + q3 * (y1 - y2)) / d;
			cy = (q1 * (x3 - x2) + q2 * (x1 - x3) + q3 * (x2 - x1)) / d;
			a1 = Math.atan2(y1 - cy, x1 - cx);
			double s2 = norm(Math.atan2(y2 - cy, x2 - cx) - a1);
			sweep = norm(Math.atan2(y3 - cy, x3 - cx) - a1);
			if (s2 > sweep) sweep -= 2 * Math.PI;
		}
		double r = Math.hypot(x1 - cx, y1 - cy);
		int px = x1, py = y1;
		for (int k = 1; k <= 32; k++) {
			double a = a1 + sweep * k / 32;
			int nx = (int) Math.round(cx + r * Math.cos(a)), ny = (int) Math.round(cy + r * Math.sin(a));
			line(g, px, py, nx, ny, width);
			px = nx; py = ny;
		}
	}

	double norm(double a) {
		while (a < 0) a += 2 * Math.PI;
		while (a >= 2 * Math.PI) a -= 2 * Math.PI;
		return a;
	}

	/** Draws a text as the canvas does: justified, turned, one line per '^' part. */
	void drawFText(Graphics g, FText ft, int x, int y, int rotation) {
		if (!textON || ft.font == 0x12 || !layershow[ft.layer]) return;
		setColor(g, ft.layer);
		jCFont cf = fonts[ft.font];
		int sp = cf.left + cf.right, up = cf.up + cf.down, sp_up = up + up / 3;
		int rot = ft.rotation;
		if (rotation > 1) rot += rotation - 1;
		if (rot > 8) rot -= 8;
		String lines[] = ft.text.split("\\^");
		if (!jcdi.allow_mirroring && rot > 2) {	// turn a mirrored text into a readable one
			int maxlen = 0;
			for (String l : lines) maxlen = Math.max(maxlen, l.length());
			int len = ft.just == '<' ? -maxlen * sp : ft.just == '>' ? maxlen * sp : ft.just == '=' ? 0 : maxlen;
			int dx[] = { -len, up, -len, 0, len, -up };
			int dy[] = { up, len, 0, len, up, len };
			x += dx[rot - 3]; y += dy[rot - 3];
			rot = 2 - rot % 2;
		}
		for (String t : lines) {
			int len = ft.just == '<' ? -t.length() * sp : ft.just == '=' ? -t.length() * sp / 2 : 0;
			Point p = rot(rot, len, 0);
			int px = x + p.x, py = y + p.y;
			Point adv = rot(rot, sp, 0);
			for (int i = 0; i < t.length(); i++) {
				char ch = t.charAt(i);
				if (ch != ' ' && ch < cf.cdef.length && cf.cdef[ch] != null) strokes(g, cf.cdef[ch], px, py, rot);
				px += adv.x; py += adv.y;
			}
			p = rot(rot, 0, sp_up);
			x += p.x; y += p.y;
		}
	}

	void strokes(Graphics g, TLineList tl, int cx, int cy, int rot) {
		for (int i = 0; i < tl.getSize(); i++) {
			TLine t = tl.getItem(i);
			Point p1 = rot(rot, t.x1, t.y1), p2 = rot(rot, t.x2, t.y2);
			line(g, cx + p1.x, cy + p1.y, cx + p2.x, cy + p2.y, 0);
		}
	}
}
