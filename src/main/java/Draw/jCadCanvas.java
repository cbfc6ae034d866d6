package Draw;

import DRW.DRWinfo;

import LordeRo.CLine;
import LordeRo.Comp;
import LordeRo.FText;
import LordeRo.LFText;
import LordeRo.LibEntry;
import LordeRo.LocalPin;
import LordeRo.MinMaxCoords;
import LordeRo.NoConnects;
import LordeRo.PinDesc;
import LordeRo.Point;
import LordeRo.Property;
import LordeRo.RatNet;
import LordeRo.RatPin;
import LordeRo.Rectangle;
import LordeRo.Signal;
import LordeRo.SignalPoint;
import LordeRo.TLine;
import LordeRo.jCFont;

import Lists.SignalList;
import Lists.TLineList;

import Wins.jCadCanvasWin;
import Wins.jCadCompEditWin;
import Wins.jCadDrwEditWin;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.util.StringTokenizer;

import unnamed.jCadMain;

public class jCadCanvas extends Canvas {
  Image [] Images;
  byte [] Block;
  Dimension offDim, wantedDim;
  Image offIm;
  Graphics offG;
  public DRWinfo drwi;
  boolean oldSqValid;
  boolean oldTriValid;
  boolean oldPyrValid;
  boolean oldDotValid;
  boolean inXORmode,wasXORmode;
  Polygon oldTri;
  Polygon oldSq;
  Polygon oldPyr;
  Polygon oldDot;
  public boolean oldXHLocValid;
  public int oldXHx;
  public int oldXHy;
  public Dimension canvDim;
  public int dminx,dmaxx,dminy,dmaxy;
  jCadMain parent;
  FText signalDot;
  public int cminx, cmaxx, cminy, cmaxy;


  public jCadCanvas(int x, int y, Frame p) {
    parent = (jCadMain) p;
    inXORmode = false;
    wantedDim = new Dimension(x,y);
    canvDim = wantedDim;
    signalDot = new FText();
    signalDot.just = '=';
    signalDot.font = 10;
    signalDot.layer = 0;
    signalDot.rotation = 1;
    signalDot.text = "\u0002";
    repaint();
  }

  public Dimension getMinimumSize() {
    return wantedDim;
  }

  public Dimension getPreferredSize() {
    return wantedDim;
  }

  public void paint(Graphics g) {
    if (offIm == null)
      update(g);
    else
      g.drawImage(offIm, 0,0,this);
  }

  public void calcDCoordExtr() {
    dminx = parent.canWI.canv2drawx(0);
    dminy = parent.canWI.canv2drawy(0);
    dmaxx = parent.canWI.canv2drawx(canvDim.width);
    dmaxy = parent.canWI.canv2drawy(canvDim.height);
  }

  public void calcDCoordExtr(jCadCanvasWin win) {
    dminx = win.canv2drawx(0);
    win.vxmin = dminx;
    dminy = win.canv2drawy(0);
    win.vymin = dminy;
    dmaxx = win.canv2drawx(canvDim.width);
    win.vxmax = dmaxx;
    dmaxy = win.canv2drawy(canvDim.height);
    win.vymax = dmaxy;
  }

  public void update(Graphics g) {
    canvDim = getSize();
    setPaint(g);
    offDim = canvDim;
    if (parent.curWI == parent.compWinInfo) {
      jCadCompEditWin cw = parent.compWinInfo;
      calcDCoordExtr(cw);
      if ((cw.draw_info & 2) == 2) {
        offIm = createImage(offDim.width,offDim.height);
        offG = offIm.getGraphics();
        setPaint(offG);
        offG.setColor(Color.black);
        offG.fillRect(0,0,canvDim.width,canvDim.height);
        drawGrid(offG, cw);
        drawCenterSign(offG);
        if (cw.editedLE != null) {
          jdrawComp(offG, cw.editedLE, cw.dummyComp, false, false, false);
        }
        if (cw.attachedRect != null) {
          jdrawRect(offG, cw.attachedRect,false, false);
        }
        oldXHLocValid = false;
        oldTriValid = false;
        oldSqValid = false;
        oldPyrValid = false;
        oldDotValid = false;
        cw.draw_info &= ~2;
        g.drawImage(offIm, 0,0,this);
      }
      newDrawCursors(g);
    } else {
      calcDCoordExtr(parent.drwWI);
      setPaint(g);
      if ((parent.canWI.draw_info & 2) == 2) {
        offIm = createImage(offDim.width,offDim.height);
        offG = offIm.getGraphics();
        setPaint(offG);
        offG.setColor(Color.black);
        offG.fillRect(0,0,canvDim.width,canvDim.height);
        drawGrid(offG);
        jdrawSignals(offG, parent.drwWI.siglist,false);
        drawComponents(offG);
        drawRats(offG);
        if (parent.drwWI.attachedRect != null) {
          jdrawRect(offG, parent.drwWI.attachedRect,false, false);
        }
        oldXHLocValid = false;
        oldTriValid = false;
        oldSqValid = false;
        oldPyrValid = false;
        oldDotValid = false;
        parent.canWI.draw_info &= ~2;
        g.drawImage(offIm, 0,0,this);
        jdrawNConns(g, parent.drwWI.nconns,false);
      }
      newDrawCursors(g);
    }
  }

  public void drawRats(Graphics g) {
    jCadDrwEditWin win = parent.drwWI;
    if (win.rnlist==null) {
      return;
    }
    int sz = win.rnlist.getSize();
    for (int i=0;i<sz ;i++ ) {
      drawRatNet(g, win.rnlist.getItem(i),win);
    }
  }

  public void drawRatNet(Graphics g, RatNet rn, jCadDrwEditWin win) {
    Point prevloc=null;
    Point thisloc;
    if (rn.visible != true) {
      return;
    }
    g.setColor(Color.yellow);
    int sz = rn.rpl.getSize();
    for (int i=0;i<sz ;i++ ) {
      RatPin rp = rn.rpl.getItem(i);
      Comp c = win.clist.getItem(rp.compnum-1);
      LibEntry le = c.le;
      PinDesc p  = le.pdescs.getItem(rp.pinnum-1);
      if (p==null) {
        System.out.println("Ratnet: " + rn.name + " pinnum: " + (rp.pinnum-1) + " max is: " + le.pdescs.getSize());
        continue;
      }
      thisloc = jrotateRel(c.rotation, p.x,p.y);
      thisloc.x += c.x;
      thisloc.y += c.y;
      if (prevloc != null) {
        jdrawLine1(g, prevloc.x, prevloc.y, thisloc.x, thisloc.y,0, false);
      }
      prevloc = thisloc;
    }
  }
  
  public void newDrawCursors(Graphics g) {
    Polygon tri=null,sq=null, pyr=null, dot=null;
    if (g == null) {
      g = getGraphics();
    }
    jCadCanvasWin win = parent.canWI;
    setXOR(g);
    g.setColor(Color.yellow);
    if (win.triPoint != null) {
      tri = new Polygon();
      int x,y;
      x = win.draw2canvx(win.triPoint.x);
      y = win.draw2canvy(win.triPoint.y);
      tri.addPoint( x,y);
      switch (win.tri_angle) {
        case 0 :
          tri.addPoint(x+6, y+3);
          tri.addPoint(x+6, y-3);
          break;
        case 1 :
          tri.addPoint(x+1, y+6);
          tri.addPoint(x+6, y+1);
          break;
        case 2 :
          tri.addPoint(x-3, y+6);
          tri.addPoint(x+3, y+6);
          break;
        case 3 :
          tri.addPoint(x-6, y+1);
          tri.addPoint(x-1, y+6);
          break;
        case 4 :
          tri.addPoint(x-6, y-3);
          tri.addPoint(x-6, y+3);
          break;
        case 5 :
          tri.addPoint(x-1, y-6);
          tri.addPoint(x-6, y-1);
          break;
        case 6 :
          tri.addPoint(x+3, y-6);
          tri.addPoint(x-3, y-6);
          break;
        case 7 :
          tri.addPoint(x+6, y-1);
          tri.addPoint(x+1, y-6);
          break;
        default :
          tri.addPoint(x+5,y+5);
          tri.addPoint(x+5,y-5);
          break;
      }
      tri.addPoint( x,y);
    }
    if (win.sqPoint != null) {
      sq = new Polygon();
      int x,y;
      x = win.draw2canvx(win.sqPoint.x);
      y = win.draw2canvy(win.sqPoint.y);
      sq.addPoint(x-5, y+5);
      sq.addPoint(x+5, y+5);
      sq.addPoint(x+5, y-5);
      sq.addPoint(x-5, y-5);
      sq.addPoint(x-5, y+5);
    }
    if (win.pyrPoint != null) {
      pyr = new Polygon();
      int x,y;
      x = win.draw2canvx(win.pyrPoint.x);
      y = win.draw2canvy(win.pyrPoint.y);
      pyr.addPoint(x,y-7);
      pyr.addPoint(x-5, y+5);
      pyr.addPoint(x+5, y+5);
      pyr.addPoint(x,y-7);
    }
    if (win.dotPoint != null) {
      dot = new Polygon();
      int x,y;
      x = win.draw2canvx(win.dotPoint.x);
      y = win.draw2canvy(win.dotPoint.y);
      dot.addPoint(x+1, y+1);
      dot.addPoint(x+1, y-1);
      dot.addPoint(x-1, y-1);
      dot.addPoint(x-1, y+1);
    }
    if (oldTriValid) {
      g.drawPolygon(oldTri);
      oldTriValid = false;
    }
    if (oldSqValid) {
      g.drawPolygon(oldSq);
      oldSqValid = false;
    }
    if (oldPyrValid) {
      g.drawPolygon(oldPyr);
      oldPyrValid = false;
    }
    if (oldDotValid) {
      g.drawPolygon(oldDot);
      oldDotValid = false;
    }
    if (tri != null) {
      oldTriValid = true;
      oldTri = tri;
      g.drawPolygon(tri);
    }
    if (sq != null) {
      oldSqValid = true;
      oldSq = sq;
      g.drawPolygon(sq);
    }
    if (pyr != null) {
      oldPyrValid = true;
      oldPyr = pyr;
      g.drawPolygon(pyr);
    }
    if (dot != null) {
      oldDotValid = true;
      oldDot = dot;
      g.drawPolygon(dot);
    }
  }

  public void drawCenterSign(Graphics g) {
    jCadCanvasWin win = parent.compWinInfo;
    g.setColor(Color.red);
    Polygon pl = new Polygon();
    int x,y;
    x = win.draw2canvx(0);
    y = win.draw2canvy(0);
    pl.addPoint(x+10,y);
    pl.addPoint(x,y+10);
    pl.addPoint(x-10,y);
    pl.addPoint(x,y-10);
    pl.addPoint(x+10,y);
    g.drawPolygon(pl);
  }

  public void drawCursors(Graphics g) {
    SignalPoint sp;
    Polygon tri=null;
    Polygon sq=null;
    Comp c;
    if (g == null) {
      g = getGraphics();
    }
    jCadDrwEditWin win = parent.drwWI;
    setXOR(g);
    g.setColor(Color.yellow);
    if (win.closestSignalPoint != null) {
      tri = new Polygon();
      sp = win.closestSignalPoint;
      int x,y;
      x = win.draw2canvx(sp.x);
      y = win.draw2canvy(sp.y);
      tri.addPoint( x,y);
      switch (parent.drwWI.cursorDir) {
        case 0 :
          tri.addPoint(x+6, y+3);
          tri.addPoint(x+6, y-3);
          break;
        case 1 :
          tri.addPoint(x+1, y+6);
          tri.addPoint(x+6, y+1);
          break;
        case 2 :
          tri.addPoint(x-3, y+6);
          tri.addPoint(x+3, y+6);
          break;
        case 3 :
          tri.addPoint(x-6, y+1);
          tri.addPoint(x-1, y+6);
          break;
        case 4 :
          tri.addPoint(x-6, y-3);
          tri.addPoint(x-6, y+3);
          break;
        case 5 :
          tri.addPoint(x-1, y-6);
          tri.addPoint(x-6, y-1);
          break;
        case 6 :
          tri.addPoint(x+3, y-6);
          tri.addPoint(x-3, y-6);
          break;
        case 7 :
          tri.addPoint(x+6, y-1);
          tri.addPoint(x+1, y-6);
          break;
        default :
          tri.addPoint(x+5,y+5);
          tri.addPoint(x+5,y-5);
          break;
      }
      tri.addPoint( x,y);
    }
    if (parent.drwWI.closestComponent != null) {
      c = parent.drwWI.closestComponent;
      sq = new Polygon();
      int x,y;
      x = win.draw2canvx(c.x);
      y = win.draw2canvy(c.y);
      sq.addPoint(x-5, y+5);
      sq.addPoint(x+5, y+5);
      sq.addPoint(x+5, y-5);
      sq.addPoint(x-5, y-5);
      sq.addPoint(x-5, y+5);
    }
    if (oldTriValid) {
      g.drawPolygon(oldTri);
      oldTriValid = false;
    }
    if (oldSqValid) {
      g.drawPolygon(oldSq);
      oldSqValid = false;
    }
    if (tri != null) {
      oldTriValid = true;
      oldTri = tri;
      g.drawPolygon(tri);
    }
    if (sq != null) {
      oldSqValid = true;
      oldSq = sq;
      g.drawPolygon(sq);
    }
  }


  public void moveXHCursor(int x, int y) {
    Graphics g = getGraphics();
    int canvx,canvy;
    canvx = parent.canWI.draw2canvx(x);
    canvy = parent.canWI.draw2canvy(y);
    setXOR(g);
    g.setColor(Color.yellow);
    if (oldXHLocValid) {
      g.drawLine(oldXHx-7, oldXHy-7, oldXHx + 7, oldXHy +7);
      g.drawLine(oldXHx-7, oldXHy+7, oldXHx + 7, oldXHy -7);
      oldXHLocValid = false;
    }
    oldXHx = canvx;
    oldXHy = canvy;
    oldXHLocValid = true;
    g.drawLine(canvx-7, canvy-7, canvx + 7, canvy +7);
    g.drawLine(canvx-7, canvy+7, canvx + 7, canvy -7);
  }

  public void undrawCursors() {
    Graphics g = getGraphics();
    setXOR(g);
    g.setColor(Color.yellow);
    if (oldSqValid) {
      g.drawPolygon(oldSq);
      oldSqValid = false;
    }
    if (oldTriValid) {
      g.drawPolygon(oldTri);
      oldTriValid = false;
    }
    if (oldPyrValid) {
      g.drawPolygon(oldPyr);
      oldPyrValid = false;
    }
    if (oldDotValid) {
      g.drawPolygon(oldDot);
      oldDotValid = false;
    }
    if (oldXHLocValid) {
      g.drawLine(oldXHx-7, oldXHy-7, oldXHx + 7, oldXHy +7);
      g.drawLine(oldXHx-7, oldXHy+7, oldXHx + 7, oldXHy -7);
      oldXHLocValid = false;
    }
  }

  public void drawGrid(Graphics g, jCadCanvasWin win) {
    if (win.zoom_factor > 40) {
      return;
    }
    g.setColor(Color.white);
    Dimension d = getSize();
    int minxcoord, minycoord, maxxcoord, maxycoord;
    int minxcoord1 = win.canv2drawx(0);
    minxcoord = win.getGridPointCoord(minxcoord1);
    int maxxcoord1 = win.canv2drawx(d.width);
    maxxcoord = win.getGridPointCoord(maxxcoord1);
    int minycoord1 = win.canv2drawy(0);
    minycoord = win.getGridPointCoord(minycoord1);
    int maxycoord1 = win.canv2drawy(d.height);
    maxycoord = win.getGridPointCoord(maxycoord1);
    for (int x=minxcoord;x<=maxxcoord;x += win.visGridDist) {
      for (int y=minycoord;y<maxycoord;y += win.visGridDist) {
        g.fillRect(win.draw2canvx(x),win.draw2canvy(y),1,1);
      }
    }
  }

  public void drawGrid(Graphics g) {
    jCadCanvasWin win = parent.drwWI;
    if (win.zoom_factor > 40) {
      return;
    }
    g.setColor(Color.white);
    Dimension d = getSize();
    int minxcoord, minycoord, maxxcoord, maxycoord;
    int minxcoord1 = win.canv2drawx(0);
    minxcoord = win.getGridPointCoord(minxcoord1);
    int maxxcoord1 = win.canv2drawx(d.width);
    maxxcoord = win.getGridPointCoord(maxxcoord1);
    int minycoord1 = win.canv2drawy(0);
    minycoord = win.getGridPointCoord(minycoord1);
    int maxycoord1 = win.canv2drawy(d.height);
    maxycoord = win.getGridPointCoord(maxycoord1);
    for (int x=minxcoord;x<=maxxcoord;x += win.visGridDist) {
      for (int y=minycoord;y<maxycoord;y += win.visGridDist) {
        g.fillRect(win.draw2canvx(x),win.draw2canvy(y),1,1);
      }
    }
  }

  public void drawComponents(Graphics g) {
    Comp c;
    jCadDrwEditWin win = parent.drwWI;
    int sz = win.clist.getSize();
    for (int i=0; i<sz; i++) {
      c = win.clist.getItem(i);
      if (c.groupatt) {
        continue;
      }
      if (!isVisible(c)) {
        continue;
      }
      jdrawComp(g, c.le,c, false, false, false);
    }
  }

  public void jmarkComp(Comp c) {
    Graphics g = getGraphics();
    MinMaxCoords mmc = c.mmc;
    if (!mmc.valid) {
      return;
    }
    setXOR(g);
    g.setColor(Color.yellow);
    jdrawLine(g, mmc.minx,mmc.miny,mmc.maxx,mmc.miny,false);
    jdrawLine(g, mmc.maxx,mmc.miny,mmc.maxx,mmc.maxy,false);
    jdrawLine(g, mmc.minx,mmc.maxy,mmc.maxx,mmc.maxy,false);
    jdrawLine(g, mmc.minx,mmc.miny,mmc.minx,mmc.maxy,false);
  }


  public void jdrawSignals(Graphics g, SignalList s, boolean measOnly) {
    int len;
    len = s.getSize();
    for (int i=0; i<len; i++) {
      Signal s1;
      s1 = s.getItem(i);
      if (s1.attached) {
        continue;
      }
      jdrawSignal(g,s1.sigpl.getItem(0), false,measOnly);
    }
  }

  public void jdrawSignal(Graphics g, SignalPoint s, boolean undraw, boolean measOnly) {
    if (g == null) {
      g = getGraphics();
    }
    SignalPoint subis;
    if (s.groupatt != true) {
      jdrawSignalPoint(g, s, undraw, false, measOnly);
    }
    int len;
    len = s.spl.getSize();
    for (int i=0; i<len; i++) {
      subis = s.spl.getItem(i);
      jdrawSignal(g, subis, undraw, measOnly);
    }
  }

  public void jdrawNConns(Graphics g, NoConnects c, boolean undraw) {
    jCadCanvasWin win = parent.drwWI;
    if (g == null) {
      g = getGraphics();
    }
    setXOR(g);
    g.setColor(Color.yellow);
    int sz;
    sz = c.spl.getSize();
    for (int i=0; i < sz; i++) {
      Point pt = c.spl.getItem(i);
      int x,y;
      x = win.draw2canvx(pt.x);
      y = win.draw2canvy(pt.y);
      g.drawLine(x-5, y-5 , x+5, y+5);
      g.drawLine(x+5, y-5 , x-5, y+5);
    }
    sz = c.pins.getSize();
    for (int i=0; i < sz; i++) {
      Point pt = c.pins.getItem(i);
      int x,y;
      x = win.draw2canvx(pt.x);
      y = win.draw2canvy(pt.y);
      g.fillRect(x-4,y-4,8,8);
    }
  }

  public void jdrawSignalPoint(Graphics g, SignalPoint p, boolean undraw, boolean no_parent, boolean measOnly) {
    if (g == null) {
      g = getGraphics();
    }
    jCadDrwEditWin win = parent.drwWI;
    if (win.LayerShow.set[p.layer]) {
      if (p.attached != 0) {
        setXOR(g);
        g.setColor(Color.green);
      } else if (p.attdraw != false) {
        setXOR(g);
        g.setColor(win.drawColor);
      } else {
        if (inXORmode) {
          setPaint(g);
        }
        if ( undraw) {
          g.setColor(Color.black);
        } else {
          g.setColor(win.colrs[win.Lay2ColMap.val[p.layer]]);
        }
      }
      if (!no_parent) {
        if (p.parent != null) {
          jdrawLine1(g, p.parent.x, p.parent.y, p.x, p.y, p.width, measOnly);
        }
      }
      int sz;
      sz = p.spl.getSize();
      if ((sz > 2) || (sz > 1 && p.parent != null)) {
        jdrawTLineList(g,win.sigdot, p.x, p.y, 1, measOnly);
      }
    }
    if ((p.hastext != false) && (p.atttext != true)) {
      jdrawFText(g, p.text, p.tx, p.ty, 0,undraw, measOnly);
    }
  }

  public void setXOR(Graphics g) {
    wasXORmode = inXORmode;
    g.setXORMode(Color.black);
    inXORmode = true;
  }

  public void setPaint(Graphics g) {
    wasXORmode = inXORmode;
    g.setPaintMode();
    inXORmode = false;
  }

  public void setOldMode(Graphics g) {
    if (wasXORmode) {
      setXOR(g);
    } else {
      setPaint(g);
    }
  }

  public boolean isWithin(SignalPoint segp, Rectangle r, boolean we_p, boolean children) {
    int minx,miny,maxx, maxy;
    minx = Math.min(r.x1, r.x2);
    maxx = Math.max(r.x1,r.x2);
    miny = Math.min(r.y1,r.y2);
    maxy = Math.max(r.y1,r.y2);
    return isWithin(segp,minx,miny,maxx,maxy,we_p, children);
  }

  public boolean isWithin(SignalPoint sp, int minx,int miny,int maxx, int maxy, boolean we_p, boolean children) {
    if (!(sp.x >= minx && sp.x <= maxx)) {
      return (false);
    }
    if (!(sp.y >= miny && sp.y <= maxy)) {
      return (false);
    }
    if ( we_p && (sp.parent != null)) {
      SignalPoint p = sp.parent;
      if (!(p.x >= minx && p.x <= maxx)) {
        return (false);
      }
      if (!(p.y >= miny && p.y <= maxy)) {
        return (false);
      }
    }
    if (children) {
      int sz = sp.spl.getSize();
      for (int i=0; i<sz;i ++) {
        SignalPoint child = sp.spl.getItem(i);
        if (!(child.x >= minx && child.x <= maxx)) {
          return (false);
        }
        if (!(child.y >= miny && child.y <= maxy)) {
          return (false);
        }
      }
    }
    return true;
  }

  public boolean isPartlyWithin(Comp c, int x1, int y1, int x2, int y2) {
    MinMaxCoords mmc = c.mmc;
    if (mmc.valid == false) {
      setMinMaxCoord(c);
    }
    if ((mmc.minx > x2) || (mmc.maxx < x1) ||
      (mmc.miny > y2) || (mmc.maxy < y1)) {
      return false;
    } else {
      return true;
    }
  }

  public boolean isEntirelyWithin(Comp c, int x1, int y1, int x2, int y2) {
    MinMaxCoords mmc = c.mmc;
    if (mmc.valid == false) {
      setMinMaxCoord(c);
    }
    if ((mmc.minx > x1) && (mmc.maxx < x2) &&
      (mmc.miny > y1) && (mmc.maxy < y2)) {
      return true;
    } else {
      return false;
    }
  }

  public boolean isVisible(Comp c) {
    int minx,miny,maxx, maxy;
    minx = dminx;
    miny = dminy;
    maxx = dmaxx;
    maxy = dmaxy;
    return isPartlyWithin(c,minx,miny,maxx,maxy);
  }

  public void setMinMaxCoord(Comp c) {
    LibEntry le = c.le;
    int sav_minx,sav_maxx,sav_miny,sav_maxy;
    sav_minx = cminx;
    sav_maxx = cmaxx;
    sav_miny = cminy;
    sav_maxy = cmaxy;
    cminx = cmaxx = c.x;
    cminy = cmaxy = c.y;
    // measuring pass: only extends cminx..cmaxy, draws nothing
    jdrawComp(null, le, c, false, false, true);
    c.mmc.minx = cminx;
    c.mmc.maxx = cmaxx;
    c.mmc.miny = cminy;
    c.mmc.maxy = cmaxy;
    c.mmc.valid = true;
    cminx = sav_minx;
    cmaxx = sav_maxx;
    cminy = sav_miny;
    cmaxy = sav_maxy;
    return;
  }

  public void jdrawRect(Graphics g, Rectangle r,boolean undraw, boolean measOnly) {
    jCadDrwEditWin win = parent.drwWI;
    if (g == null) {
      g = getGraphics();
    }
    if (r.attached) {
      setXOR(g);
      g.setColor(win.drawColor);
    } else if (undraw) {
      setUnDrawColor(g, win.colrs[win.Lay2ColMap.val[r.layer]]);
    } else {
      setDrawColor(g,win.colrs[win.Lay2ColMap.val[r.layer]]);
    }
    jdrawLine(g, r.x1, r.y1, r.x2, r.y1, measOnly);
    jdrawLine(g, r.x2, r.y1, r.x2, r.y2, measOnly);
    jdrawLine(g, r.x2, r.y2, r.x1, r.y2, measOnly);
    jdrawLine(g, r.x1, r.y2, r.x1, r.y1, measOnly);
  }

  public void jdrawComp(Graphics g,LibEntry le,Comp c,boolean undraw,boolean only_text, boolean measOnly) {
    jCadDrwEditWin win = parent.drwWI;
    if (!(win.LayerShow.set[c.layer]) && (undraw == false)) {
      return;
    }
    if (g== null) {
      g = getGraphics();
    }

    int cx,cy;
    cx = c.x;
    cy = c.y;
    if (c.attached) {
      setXOR(g);
    } else if (inXORmode) {
      setPaint(g);
    }
    if (le == null) {
      System.out.println("Component: " + c.name + " has null c.le!!");
      return;
    }
    if (le.clines == null) {
      System.out.println("Component: " + c.name + ", libentry: " + le.name + "has null le.clines");
      return;
    }
    if (!only_text) {
      int sz;
      sz = le.clines.getSize();
      for (int j=0;j<sz;j++){
        CLine cd;
        cd = le.clines.getItem(j);
        jDrawCline(g,cd, cx,cy, c.rotation,undraw,only_text, measOnly);
      }
    }
    if (!c.attached) {
      int sz;
      sz = le.lftexts.getSize();
      for (int j=0;j<sz;j++){
        LFText lft;
        lft = le.lftexts.getItem(j);
        jdrawLFText(g,lft,cx,cy,c.rotation, undraw, measOnly);
      }
    }
    if (!only_text) {
      int sz;
      sz = le.polys.getSize();
      for (int j=0;j<sz;j++){
        Polygon po;
        LordeRo.Polygon gp;
        po = new Polygon();
        gp = le.polys.getItem(j);
        Point p;
        int x,y;
        if (undraw) {
          setUnDrawColor(g,win.colrs[win.Lay2ColMap.val[gp.layer]]);
        } else {
          setDrawColor(g,win.colrs[win.Lay2ColMap.val[gp.layer]]);
        }
        int psz = gp.pl.getSize();
        for (int i=0;i<psz ;i++ ) {
          p = gp.pl.getItem(i);
          p = jrotateRel(c.rotation, p.x,p.y);
          p.x += cx;
          p.y += cy;
          x = win.draw2canvx(p.x);
          y = win.draw2canvy(p.y);
          po.addPoint(x,y);
          if (measOnly) jdrawLine(g, p.x, p.y, p.x, p.y, true);  // only widens the extent
        }
        if (measOnly) continue;  // measured, nothing painted
        if (gp.fillf) {
          g.fillPolygon(po);
        } else {
          g.drawPolygon(po);
        }
      }

    }
    if (!c.attached) {
      Property pr;
      boolean dont_draw_deflt;
      int sz = le.props.getSize();
      for (int i=0;i<sz ;i++ ) {
        dont_draw_deflt = false;
        pr = le.props.getItem(i);
        int sz2 = c.props.getSize();
        for (int q=0;q<sz2 && (dont_draw_deflt != true) ;q++ ) {
          Property pr2;
          pr2 = c.props.getItem(q);
          if (pr2.name.compareTo(pr.name)==0) {
            dont_draw_deflt = true;
          }
        }
        // Here goes default property drawing
        if (!dont_draw_deflt) {
          Point p = jrotateRel(c.rotation ,pr.x ,pr.y);
          jdrawFText(g,pr.ft,p.x+cx, p.y+cy, 0, undraw,measOnly);
        }
      }
      sz = c.props.getSize();
      for (int i=0;i<sz ;i++ ) {
        pr = c.props.getItem(i);
        Point p = jrotateRel(c.rotation ,pr.x ,pr.y);
        jdrawFText(g,pr.ft,p.x+cx, p.y+cy, 0, undraw,measOnly);
      }

    }
    if (!c.attached) {
      int sz;
      PinDesc pd;
      sz = le.pdescs.getSize();
      for (int j=0;j<sz;j++){
        boolean dont_draw;
        dont_draw = false;
        pd = le.pdescs.getItem(j);
        Point p = jrotateRel(c.rotation , pd.lft.x ,pd.lft.y);
        p.x += cx;
        p.y += cy;
        // loop over LocalPinList
        int sz2;
        sz2 = c.lpl.getSize();
        for (int i=0;i<sz2 && dont_draw==false;i++ ) {
          LocalPin lp;
          lp = c.lpl.getItem(i);
          if ((lp.ix == j) && (lp.ft_valid!=false)) {
            dont_draw = true;
            jdrawFText(g,lp.ft, p.x + lp.x, p.y + lp.y, c.rotation, undraw,measOnly);
          }
        }

        if (dont_draw==false) {
          jdrawFText(g,pd.lft.ft, p.x, p.y,     c.rotation, undraw,measOnly);
        }
      }
    }
  }

  public void jDrawProp(Property p, Comp c, boolean undraw, boolean measOnly) {
    Graphics g = getGraphics();
    if (p.attached) {
      setXOR(g);
    } else {
      setPaint(g);
    }
    Point pt = jrotateRel(c.rotation, p.x, p.y);
    jdrawFText(g, p.ft, pt.x+c.x, pt.y + c.y, 0, undraw, measOnly);
  }

  public void jdrawLFText(Graphics g, LFText lft, int cx, int cy, int rotation, boolean undraw,boolean measOnly) {
    if (lft.attached) {
      setXOR(g);
    }
    Point p = jrotateRel(rotation, lft.x, lft.y);
    jdrawFText(g,lft.ft, p.x + cx, p.y + cy, 0, undraw, measOnly);
    if (lft.attached != false) {
      setOldMode(g);
    }
  }

  public void jdrawFText(Graphics g, FText ft, int x, int y, int rotation, boolean undraw, boolean measOnly) {
    int position = 0;
    char character = (char) 0;
    jCadDrwEditWin win = parent.drwWI;
    jCadCanvasWin win2 = parent.canWI;
    if ((!win.LayerShow.set[ft.layer]) && (undraw == false)) {
      return;
    }
    if (ft.font == 0x12) {
      return;
    }
    if (measOnly || win2.textON) {
      int rot, up, sp;
      rot = ft.rotation;
      up = 0;
      if (rotation>1) {
        rot += rotation - 1;
      }
      if (rot > 8) {
        rot -= 8;
      }
      if (undraw) {
        setUnDrawColor(g,win.colrs[win.Lay2ColMap.val[ft.layer]]);
      } else {
        setDrawColor(g,win.colrs[win.Lay2ColMap.val[ft.layer]]);
      }
      jCFont cf = parent.gconfig.fonts[ft.font];
      sp = cf.right + cf.left;
      up = cf.up + cf.down;
      int len = 0;
      // Mirror code here
      int sp_up,maxlen;
      sp_up = up + up/3;
      StringTokenizer s, s_mirror2;
      s = new StringTokenizer(ft.text,"^");
      s_mirror2 =  new StringTokenizer(ft.text,"^");
      if (win.allow_mirroring==false) {
          int c = 0;
          for (maxlen=0,c=0;s_mirror2.hasMoreTokens() ; c++) {
            String s_test;
            s_test = s_mirror2.nextToken();
            if (s_test.length() > maxlen) {
              maxlen = s_test.length();
            }
          }
          int height,bottom_height;
          height = c*up;
          bottom_height = 0;
          if ( c>1) {
            bottom_height = height+((c-1)*up)/3;
          }
          switch (ft.just) {
            case '<' :
              len = -(maxlen) * sp;
              break;
            case '=' :
              len = 0;
              break;
            case '>' :
              len = (maxlen) * sp;
              break;
            default:
              len = maxlen;
              break;
          }
          // mirrored rotations are turned back into readable ones
          if (rot>2) {
            switch (rot) {
              case 3:
                x -= len;
                y += up;
                rot = 1;
                break;
              case 4:
                x += up;
                y += len;
                rot=2;
                break;
              case 5:
                x -= len;
                rot = 1;
                break;
              case 6:
                y += len;
                rot=2;
                break;
              case 7:
                x += len;
                y += up;
                rot=1;
                break;
              case 8:
                x -= up;
                y += len;
                rot =2;
                break;
              default:
                break;
            }
            s = new StringTokenizer(ft.text,"^");
          }
      }
      while (s.hasMoreTokens()) {
        String t = s.nextToken();
        int tlen = t.length();
        switch (ft.just) {
        case '<':
          len = -(tlen ) * sp;
          break;
        case '=':
          len = -(tlen ) * sp/ 2;
          break;
        case '>':
          len = 0;
         break;
        default:
          System.out.println("Bad just: " + ft.just);
          len = 0;
          break;
        }
        Point p = jrotateRel(rot, len, 0);
        int px = p.x + x;
        int py = p.y + y;
        try {
        for (position=0; position < tlen ; position +=1 ) {
          character = t.charAt(position);
          if (character != ' ') {
            TLineList tl = cf.cdef[character];
            jdrawTLineList(g,tl, px, py, rot,measOnly);
          }
          p = jrotateRel(rot, sp, 0);
          px += p.x;
          py += p.y;
        }
        p = jrotateRel(rot, 0, sp_up);
        x += p.x;
        y += p.y;
        } catch (NullPointerException t1) {
          System.out.println("No entry for char: " + (int)character + " in font: " +
                             ft.font + " for text: " + ft.text + " at pos: " + position);
          return;
        }
      }
    }
  }

  public void jdrawTLineList(Graphics g, TLineList t, int cx, int cy, int rotation, boolean measOnly) {
    int j;
    j = t.getSize();
    for (int i=0; i<j; i++) {
      TLine tl;
      int x1,y1,x2,y2;
      Point p,p1;
      tl = t.getItem(i);
      p = jrotateRel(rotation, tl.x1, tl.y1);
      p1 = jrotateRel(rotation, tl.x2, tl.y2);
      x1 = p.x + cx;
      y1 = p.y + cy;
      x2 = p1.x + cx;
      y2 = p1.y + cy;
      jdrawLine(g, x1,y1,x2,y2, measOnly);
    }
  }

  void setDrawMode(Graphics g) {
  }

  void setUnDrawMode(Graphics g) {
  }


  void setDrawColor(Graphics g, Color c) {
    g.setColor(c);
  }

  // in XOR mode drawing with the same color again erases; otherwise paint black
  void setUnDrawColor(Graphics g, Color c) {
    if (inXORmode) {
      g.setColor(c);
    } else {
      g.setColor(Color.black);
    }
  }

  public void jDrawCline(Graphics g, CLine c, int cx, int cy, int rotation, boolean undraw, boolean only_text, boolean measOnly) {
    jCadDrwEditWin win = parent.drwWI;

    if (!(win.LayerShow.set[c.layer]) && (undraw == false)) {
      return;
    }
    if (c.attached != 0) {
      setXOR(g);
      g.setColor(win.drawColor);
    } else if (undraw) {
      setUnDrawColor(g,win.colrs[win.Lay2ColMap.val[c.layer]]);
    } else {
      setDrawColor(g, win.colrs[win.Lay2ColMap.val[c.layer]]);
    }
    Point p1 = jrotateRel(rotation, c.x1, c.y1);
    Point p2 = jrotateRel(rotation, c.x2, c.y2);
    if (c.Af != false) {
      Point p3 = jrotateRel(rotation, c.x3, c.y3);
      jdrawArc(g,p1.x + cx,p1.y + cy,p2.x + cx,p2.y + cy,p3.x + cx,p3.y + cy, measOnly);
    } else {
      jdrawLine(g,p1.x + cx,p1.y + cy,p2.x + cx,p2.y + cy, measOnly);
    }
    if (c.attached != 0) {
      setOldMode(g);
    }
  }

  public Point jrotateRel(int rotation, int x, int y) {
    Point p = new Point();
    switch (rotation) {
      case 1:
        p.x = x;
        p.y = y;
        break;
      case 2:
        p.x = y;
        p.y = -x;
        break;
      case 3:
        p.x = -x;
        p.y = -y;
        break;
      case 4:
        p.x = -y;
        p.y = x;
        break;
      case 5:
        p.x = -x;
        p.y = y;
        break;
      case 6:
        p.x = y;
        p.y = x;
        break;
      case 7:
        p.x = x;
        p.y = -y;
        break;
      case 8:
        p.x = -y;
        p.y = -x;
        break;
      default:
        System.out.println("Bad rotation: " + rotation);
        p.x = 0;
        p.y = 0;
        break;
    }
    return p;
  }

  public Point jinvRotateRel(int rotation, int x, int y) {
    Point p = new Point();
    switch (rotation) {
      case 1:
        p.x = x;
        p.y = y;
        break;
      case 2:
        p.x = -y;
        p.y = x;
        break;
      case 3:
        p.x = -x;
        p.y = -y;
        break;
      case 4:
        p.x = y;
        p.y = -x;
        break;
      case 5:
        p.x = -x;
        p.y = y;
        break;
      case 6:
        p.x = y;
        p.y = x;
        break;
      case 7:
        p.x = x;
        p.y = -y;
        break;
      case 8:
        p.x = -y;
        p.y = -x;
        break;
      default:
        System.out.println("Bad rotation: " + rotation);
        p.x = 0;
        p.y = 0;
        break;
    }
    return p;
  }

  public void jdrawLine(Graphics g, int x1,int y1,int x2,int y2, boolean measOnly) {
    jCadCanvasWin win = parent.canWI;
    if (measOnly) {
      // x coords
      cminx = Math.min(cminx, x1);
      cmaxx = Math.max(cmaxx, x1);
      cminx = Math.min(cminx, x2);
      cmaxx = Math.max(cmaxx, x2);
      // y coords
      cminy = Math.min(cminy, y1);
      cmaxy = Math.max(cmaxy, y1);
      cminy = Math.min(cminy, y2);
      cmaxy = Math.max(cmaxy, y2);
    } else {
      int canvx1,canvy1,canvx2,canvy2;
      canvx1 = win.draw2canvx(x1);
      canvy1 = win.draw2canvy(y1);
      canvx2 = win.draw2canvx(x2);
      canvy2 = win.draw2canvy(y2);
      g.drawLine(canvx1,canvy1, canvx2, canvy2);
    }
  }

  public void jdrawLine1(Graphics g, int x1,int y1,int x2,int y2, int width, boolean measOnly) {
    jCadCanvasWin win = parent.canWI;

    if (measOnly) {
      // x coords
      cminx = Math.min(cminx, x1);
      cmaxx = Math.max(cmaxx, x1);
      cminx = Math.min(cminx, x2);
      cmaxx = Math.max(cmaxx, x2);
      // y coords
      cminy = Math.min(cminy, y1);
      cmaxy = Math.max(cmaxy, y1);
      cminy = Math.min(cminy, y2);
      cmaxy = Math.max(cmaxy, y2);
    } else {
      if (width > 0) {
        Polygon pol = new Polygon();
        int x,y;
        double w_d, wSixteens;
        w_d = width/2;
        double ang;
        if (y1==y2 && x1==x2) {
          return;
        }
        ang = getAngle(y2-y1, x2-x1);
        wSixteens = Math.PI / 4;
        ang += wSixteens;
        // first we draw first half
        for (int i=0;i<=4 ;i++ ) {
          ang += wSixteens;
          x = (int) (w_d * Math.cos(ang));
          y = (int) (w_d * Math.sin(ang));
          pol.addPoint(win.draw2canvx(x1+x),win.draw2canvy(y1+y));
        }
        // then the half around the end point
        for (int i=0;i<=4 ;i++ ) {
          x = (int) (w_d * Math.cos(ang));
          y = (int) (w_d * Math.sin(ang));
          pol.addPoint(win.draw2canvx(x2+x),win.draw2canvy(y2+y));
          ang += wSixteens;
        }
        g.fillPolygon(pol);
        return;
      }
      int canvx1,canvy1,canvx2,canvy2;
      canvx1 = win.draw2canvx(x1);
      canvy1 = win.draw2canvy(y1);
      canvx2 = win.draw2canvx(x2);
      canvy2 = win.draw2canvy(y2);
      g.drawLine(canvx1,canvy1, canvx2, canvy2);
    }
  }

  public void jdrawArc(Graphics g, int x1, int y1, int x2, int y2, int x3, int y3, boolean measOnly) {
    jCadCanvasWin win = parent.canWI;
      int r = 0;
      double sa = 0, ua = 0, a = 0;
      int x, y, xa, ya, k=0, b1 = 0,b2 = 0;
      double ad1,ad2,ad3;
      double m1 = 0.0, m2 = 0.0;
      boolean ok = false;
      int horz1 = 0, horz2 = 0, cx= 0, cy = 0;

      int xn,yn;
      if (((Math.abs(x1 - x3) <= 1) && (Math.abs(y1 - y3) <= 1))){
        // Complete circle
        if (Math.abs(y2 - y1) <= 1) {
          cx = (x1 + x2) / 2;
          cy = y2;
          r = Math.abs(x1 - x2) / 2;
          ok = true;
        } else if (Math.abs(x2 - x1) <= 1) {
          cx = x2;
          cy = (y1 + y2) / 2;
          r = Math.abs(y1 - y2) / 2;
          ok = true;
        } else {
          cx = (x1 + x2) / 2;
          cy = (y1 + y2) / 2;
          r = getDistance(x1, y1, cx, cy);
          ok = true;
        }

        sa = getAngle(y1 - cy, x1 - cx);
        ua = sa + (2 * Math.PI);
      } else
      if (((Math.abs(x1 - x3) <= 1) && (Math.abs(y1 - y3) > 1))){
        // Try vertical half-cons
        cy = (y1 + y3) / 2;
        if (Math.abs(y2 - cy) <= 1) {
          r = Math.abs((y3 - y1) / 2);
          cx = x1;
          if (Math.abs(x2 - (x1 + r)) <= 1) {
            sa = -Math.PI / 2;
            ua = Math.PI / 2;
            if (y3 < y1) {
              y2 = y3;
              y3 = y1;
              y1 = y2;
              x2 = x3;
              x3 = x1;
              x1 = x2;
            }
            ok = true;
          }
          if (Math.abs(x2 - (x1 - r)) <= 1) {
              sa = Math.PI / 2;
              ua = (3 * Math.PI) / 2;
              if (y3 > y1) {
                  y2 = y3;
                  y3 = y1;
                  y1 = y2;
                  x2 = x3;
                  x3 = x1;
                  x1 = x2;
              }
              ok = true;
          }
        }
      } else if (((Math.abs(y1 - y3) <= 1) && (Math.abs(x1 - x3) > 1))) {
        // try horizontal half-cons
        cx = (x1 + x3) / 2;
        if (Math.abs(x2 - cx) <= 1) {
          r = Math.abs((x1 - x3) / 2);
          if (Math.abs(y2 - (y1 + r)) <= 1) {
            cy = y1;
            sa = 0.000;
            ua = Math.PI;
            if (x1 < x3) {
              y2 = y3;
              y3 = y1;
              y1 = y2;
              x2 = x3;
              x3 = x1;
              x1 = x2;
            }
            ok = true;
          }
          if (Math.abs(y2 - (y1 - r)) <= 1) {
            cy = y1;
            sa = Math.PI;
            ua = 2*Math.PI;
            if (x1 > x3) {
              y2 = y3;
              y3 = y1;
              y1 = y2;
              x2 = x3;
              x3 = x1;
              x1 = x2;
            }
            ok = true;
          }
        }
      }
      if (!ok) {
        // Last try. Calculate!
        // centre is where the perpendicular bisectors of 1-3 and 1-2 meet
        if (y1 == y3) {
            horz1 = 1;
            cx = (x1 + x3) / 2;
        } else {
            m1 = (double) (x1 - x3) / (y3 - y1);
            b1 = ((y1 + y3) / 2) - (int) (m1 * ((x1 + x3) / 2));
        }

        if (y1 == y2) {
            horz2 = 1;
            cx = (x1 + x2) / 2;
        } else {
            m2 = (double) (x1 - x2) / (y2 - y1);
            b2 = ((y1 + y2) / 2) - (int) (m2 * ((x1 + x2) / 2));
        }
        if (horz1 == 0 && horz2 == 0) {
            cx = (int) ((b2 - b1) / (m1 - m2));
        }
        if (horz1 == 0) {
            cy = (int) (m1 * cx) + b1;
        } else {
          cy = (int) (m2 * cx) + b2;
        }


          r = getDistance(cx, cy, x1, y1);

          a = getAngle(y1 - cy, x1 - cx);
          ad1 = a;
          a = getAngle(y2 - cy, x2 - cx);
          ad2 = a;
          a = getAngle(y3 - cy, x3 - cx);
          ad3 = a;

          if (!checkClockWise(ad1,ad2,ad3)) {
            sa = ad1;
            ua = ad3;
            if (ua < sa)
                ua += (2 * Math.PI);
          } else {
              sa = ad3;
              ua = ad1;
              if (ua < sa)
                  ua += (2 * Math.PI);
              x = x1;
              y = y1;
              x1 = x3;
              y1 = y3;
              x3 = x;
              y3 = y;
          }

          ok = true;
      }
      if (ok) {
          a = sa;
          // draw start point
          double rdd;
          rdd = r;

          xa = x1;
          ya = y1;
          k = 0;
          a += (Math.PI/16);
          if (rdd > 50000) {
            jdrawLine(g, x1, y1, x3, y3, measOnly);
            return;
          }
          for (k = 0; a < ua && k<50; a += (Math.PI/16), k += 1) {
            xn = cx + (int) (rdd * Math.cos(a));
            yn = cy + (int) (rdd * Math.sin(a));
            jdrawLine(g,xa, ya, xn, yn, measOnly);
            xa = xn;
            ya = yn;
          }
          // go to the end of the arc
          jdrawLine(g,xa, ya, x3,y3,measOnly);
      } else {
        System.out.println(
          "Could not do arc: x1=" + x1 +
          " y1=" + y1 +
          " x2=" + x2 +
          " y2=" + y2 +
          " x3=" + x3 +
          " y3=" + y3);
      }
  }

  public void mathTest() {
    double x,y,x1,a;
    x = -Math.PI;
    while (x <= Math.PI) {
        y = Math.cos(x);
        x1 = Math.sin(x);
        a = getAngle(x1,y);
        System.out.println("" + x + ", " + y + ", " + x1 + ", " + a);
        x += (Math.PI/8);
    }
  }

  public double getAngle(double y1, double x1) {
    double a, rd;
    if (x1 == 0) {
        if (y1 >= 0)
            a = ((Math.PI / 2));
        else
            a = ((3 * Math.PI) / 2);
    } else if (y1 == 0) {
        if (x1 >= 0)
            a = 0;
        else
            a = Math.PI;
    } else {
        rd = y1 / x1;
        a = Math.atan(rd);
        // atan only covers -PI/2..PI/2; shift the result for x1 < 0
        if ((x1 >=0) && (y1 >=0)) {
        } else if ((x1 < 0) && (y1 >=0)) {
            if (a<(Math.PI/2)) {
                a += Math.PI;
            }
        } else if ((x1 < 0) && (y1 <0)) {
            if (a>-(Math.PI/2)) {
                a -= Math.PI;
            }
        }
    }
    return a;

  }

  boolean checkClockWise(double a1, double a2, double a3) {
      while (a2 < a1)
          a2 += (2 * Math.PI);
      while (a3 < a2)
          a3 += (2 * Math.PI);
      if ((a3 - a1) <= (2 * Math.PI))
          return false;
      else
          return true;
  }


  public int getDistance(int x1, int y1, int x2, int y2) {
    return (int) Math.pow(Math.pow((double) x2 - x1, 2) +
                      Math.pow((double) y2 - y1, 2), 0.5);
  }

}
