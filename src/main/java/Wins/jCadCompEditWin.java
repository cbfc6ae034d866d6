/*
 * Edits one library entry's drawing (lines and arcs, free texts, pin descriptions and properties)
 * on a snapped cursor grid. Mouse moves and arrow keys become grid steps in newPosition, which
 * finds the nearest object of each kind and moves whatever follows the cursor. The inherited
 * attachments bitmask records what follows the cursor: 1 a component, 8 lines, 0x10 a text, 0x20 a
 * property, while 2 and 4 are only tested and cleared. The attach methods set bits and mark items
 * attached, and drop_attachment releases them. Keys and mouse buttons become numeric command codes
 * for the main window's do_command. The edited entry is taken from the drawing window's first
 * library file in switched_to.
 */
package Wins;

import Conf.jCadGConfig;

import Draw.jCadCanvas;

import LordeRo.CLine;
import LordeRo.Comp;
import LordeRo.FText;
import LordeRo.LFText;
import LordeRo.LibEntry;
import LordeRo.LibFile;
import LordeRo.PinDesc;
import LordeRo.Point;
import LordeRo.Polygon;
import LordeRo.Property;
import LordeRo.SignalPoint;

import Lists.LocalPinList;
import Lists.PropertyList;
import Lists.SignalPointList;
import Lists.TLineList;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.jCadMain;

/**
 * Nearly every edit reads the nearest-object fields that the last findClosestObjects left behind,
 * so it acts on what was nearest at the last cursor update. Most edits first require a non-null
 * editedLE through compOKForEdit.
 */
public class jCadCompEditWin extends jCadCanvasWin {

    /**
     * Set in switched_to; snap distances, grid, mirroring and the library list are copied from it.
     */
    public jCadDrwEditWin drwWI;            // locate this one more easily

    /*
      LibFile list:
      Only the first in the list (Provided) is used for component editing.
      It is obtained from the drwWI's lflist at switched_to()
    */
    public LibFile localLib;
    /**
     * Entry being edited, or null when none is chosen. switched_to and comp_delete clear it once
     * it is no longer in the first library's entry list.
     */
    public LibEntry editedLE;
    /**
     * Sits at 0,0 with rotation 1 and is passed as the reference frame to every draw call for the
     * entry's own parts. Text rotations gain comp.rotation-1, so rotation 1 adds nothing there.
     */
    public Comp dummyComp;                   // placeholder comp used for drawing
    /**
     * Smallest distance found so far across all object kinds during one findClosestObjects run; a
     * later kind replaces the winner only when strictly closer.
     */
    int tripyr_dist;
    /**
     * Pin description squares never become closestObj; they only feed sqPoint.
     */
    int closestObj;                          // which of the objects is closest?
    static public final int CLOS_NONE = 0;   // no object / not set
    static public final int CLOS_CLINE = 1;  // closest is a clines point
    static public final int CLOS_CTEXT = 2;  // closest is a component text
    static public final int CLOS_PTEXT = 3;  // closest is a pin name text
    static public final int CLOS_PROP = 4;   // closest is a property

    /**
     * Point of the nearest unattached line, together with its distance, the 0..7 direction toward
     * the line's other point (ccp_angle) and the line's index.
     */
    Point closestCLinePoint;
    int ccp_dist;
    int ccp_angle;
    int ccp_index;                             // index of the cline

    /**
     * Nearest unattached free text of the entry, with its distance and list index; comp_point_del
     * and comp_point_attach use cct_index.
     */
    LFText closestCText;
    int cct_dist;
    int cct_index;                           // index of the text

    /**
     * Nearest pin square, kept apart from closestPinText because the square and its label sit at
     * different positions.
     */
    PinDesc closestPinDesc;                  // closest Pin Description Square
    int cpd_dist;

    LFText closestPinText;
    int cpt_dist;

    /**
     * Nearest unattached property and its distance.
     */
    Property closestProperty;
    int cpr_dist;
    /**
     * Free text or pin label that follows the cursor while attachment bit 0x10 is set.
     */
    LFText attLFText;
    /**
     * Let repeated attaches at the same point take in more coincident line ends; see
     * attachCLinePoints.
     */
    int lastX, lastY; // last attached cline point
    int lastNum; // number of cline ends matched at that point
    int cursorDir;

    int closestSPsegNr;                      // index of the seg in the SP list
    public SignalPoint closestSignalPoint;
    public int version;
    public int auto;
    public int signum;
    /**
     * Cycled 0..3 by flipXY while attachment bit 4 is set.
     */
    int sigDrawMode;
    public TLineList sigdot;
    SignalPoint drawSP;
    SignalPoint attSP;
    /* Component to which something is attached */
    Comp attComp;
    SignalPointList attCompSPL;

    /**
     * Property that follows the cursor while bit 0x20 is set.
     */
    Property attachedProperty;


    /**
     * Sets defaults for a fresh window; the snap, grid and mirroring values are replaced by the
     * drawing window's values on every switched_to.
     */
    public jCadCompEditWin(jCadMain jcm, int wType) {
        super(jcm,wType);
        cstr= jCadGConfig.string_constants;
        dummyComp = new Comp();         // So we have one for display...
        dummyComp.name = new String("");
        dummyComp.y = 0; dummyComp.x = 0; dummyComp.layer = 0; dummyComp.rotation = 1;
        dummyComp.lpl = new LocalPinList();
        dummyComp.props = new PropertyList();

        // Arrow keys step multiplier * ccSnapDist; update_multiplier is called when the D, F or S
        // flags change.
        multiplier = 1;
        multflags = 0;
        // Type 1 gets a coarser 120 snap and 240 grid without mirroring; every other type gets 50
        // and 100 with mirroring.
        if (winType == 1) {
            ccSnapDist = 120;
            visGridDist = 240;
            allow_mirroring = false;
        } else {
            ccSnapDist = 50;
            visGridDist = 100;
            allow_mirroring = true;
        }
        // View offsets that newPosition shifts by a quarter of the canvas when the cursor nears an
        // edge; switched_to resets them to 400 and 300.
        xAddDist = 400;
        yAddDist = 300;
        ccY = 0; ccX = 0;
        timeScrolled = 0;
        attachments = 0;
        sigDrawMode = 0;

        /* Set starting values for everything */
	fileName = new String("");
	edited = false;
	updated = false;
        current_width = 0;
        current_layer = 0;
        current_just = '=';
        current_font = 1;
        sigdot = new TLineList();
        /* OK than */
        draw_info = 2;
        parent_jcm.canvas.repaint();
    }

    /**
     * Takes over grid settings and the library from the drawing window each time this window
     * becomes active.
     */
    public void switched_to() {
        drwWI = jCadMain.drwWI;
        ccSnapDistNorm = ccSnapDist = drwWI.ccSnapDistNorm;
        ccSnapDistAlt = drwWI.ccSnapDistAlt;
        visGridDist= drwWI.visGridDist;
        // Any snap distance below 5 sets all three to 5. The stepping loops in mouseMoved add
        // ccSnapDist each turn, so they need a positive step.
        if ((ccSnapDistNorm < 5) || (ccSnapDist < 5) || (ccSnapDistAlt < 5)) {
            System.out.println("ccSnapDist: "+ccSnapDist+"!!!");
            ccSnapDistNorm = 5; ccSnapDistAlt = 5; ccSnapDist = 5;
        }
        allow_mirroring = drwWI.allow_mirroring;
        parent_jcm.toFront();
        xAddDist = 400;
        yAddDist = 300;

        // Only the first library file is edited; comp_create adds entries to it and comp_edit
        // searches it.
        localLib = drwWI.lflist.getItem(0);
	// The entry may have been removed from that library while this window was inactive.
	if(!editedLEValid()) editedLE = null;
        // Bounds come first, then the pointer is warped onto the current cursor before the base
        // class finishes switching.
        setMinMaxCoord(); moveMouse(ccX,ccY); super.switched_to();
    }

    /**
     * True only if editedLE is set and getIX finds it at index 0 or above in the drawing window's
     * first library, the same list switched_to uses.
     */
    public boolean editedLEValid() {
	if(editedLE == null) return false;
        if(jCadMain.drwWI.lflist.getItem(0).lelist.getIX(editedLE) >= 0) return true;
	return false;
    }

    /**
     * Computes the drawable extent of the entry plus a margin. The canvas cmin/cmax fields are
     * reset to 0 and then read back after jdrawComp, so the box always contains the origin. The
     * margin is ten snap steps: with ccSnapDist 50 an empty window spans -500..500 on both axes.
     */
    public void setMinMaxCoord() {
        if (editedLE != null) {
            jCadCanvas tcanv = parent_jcm.canvas;
            tcanv.cmaxy = 0; tcanv.cminy=0; tcanv.cmaxx=0; tcanv.cminx=0;
            tcanv.jdrawComp(null,editedLE, dummyComp, false,false, true);
            xmax = tcanv.cmaxx; xmin = tcanv.cminx;
            ymin = tcanv.cminy; ymax = tcanv.cmaxy;
        } else {
            ymin=0; ymax=0; xmin=0; xmax=0;
        }
        int delta = 10 * ccSnapDist;
        xmax += delta; xmin -= delta; ymin -= delta; ymax += delta;
    }

   /**
    * winType 2 yields "Component" and any other type "Unknown", followed by the entry name in
    * parentheses or " (empty)".
    */
   public String getWinTitle() {
        String ret = new String("");
        switch(winType) {
        case 2:
            ret += "Component";
            break;
        default:
            ret += "Unknown";
        }
        if (editedLE == null) ret += " (empty)";
        else ret += " ("+editedLE.name+")";
        return(ret);
    }

    /**
       Find the objects closest to the cursor
       and set the information accordingly.
    */
    public void findClosestObjects(int xnew, int ynew) {
        // With no entry all three markers are cleared. closestObj and the distance fields keep
        // their previous values.
        if (editedLE == null) {triPoint = null;pyrPoint = null;sqPoint = null;return; }
        /* No old points needed for Component Edit Window */

        /* Find the Closest lines end and what type, if any it is of */
        closestObj = CLOS_NONE; tripyr_dist = 10000; ccp_dist = 10000;
	ccp_angle = 20; closestCLinePoint = null;
        int i; CLine cl;
        for(i=0; i< editedLE.clines.getSize(); i++) {
            cl = editedLE.clines.getItem(i);
            // Lines with any attached point move with the cursor, so they are not offered as
            // targets.
            if(cl.attached != 0) continue;
            // Each point is tested with the opposite point as direction reference. ccp_index ends
            // on the last line whose point replaced the best, which is the line holding
            // closestCLinePoint.
            if(checkCLine(cl.x1,cl.y1,cl.x2,cl.y2,xnew,ynew)) ccp_index = i;
            if(checkCLine(cl.x2,cl.y2,cl.x1,cl.y1,xnew,ynew)) ccp_index = i;
            // Arcs also offer the middle and third points, so all three points of an arc are
            // candidates.
            if(cl.Af) {
                if(checkCLine(cl.x2,cl.y2,cl.x3,cl.y3,xnew,ynew)) ccp_index = i;
                if(checkCLine(cl.x3,cl.y3,cl.x2,cl.y2,xnew,ynew)) ccp_index = i;
            }
        }
        // The kinds are compared in order lines, texts, pin labels, properties, each with a strict
        // less-than, so on equal distances the earlier kind keeps closestObj.
        if (ccp_dist < tripyr_dist) {tripyr_dist = ccp_dist; closestObj = CLOS_CLINE;}

        /* Find the Closest Component Text, if any */
        closestCText = null;
        cct_dist = 10000;
        LFText lfTxt;
        for(i=0; i< editedLE.lftexts.getSize(); i++) {
            lfTxt = editedLE.lftexts.getItem(i);
            if (lfTxt.attached) continue;
            int dist = getDistance(lfTxt.x,lfTxt.y,xnew,ynew);
            if(dist < cct_dist) {closestCText = lfTxt; cct_dist = dist; cct_index = i;}
        }
        if (cct_dist < tripyr_dist) {tripyr_dist = cct_dist; closestObj = CLOS_CTEXT;}

        /* Find the Closest Pin Description , if any */
        closestPinDesc = null;
        cpd_dist = 10000;
        closestPinText = null;
        cpt_dist = 10000;
        PinDesc pD;
        for(i=0; i< editedLE.pdescs.getSize(); i++) {
            pD = editedLE.pdescs.getItem(i);
            lfTxt = pD.lft;
            if (lfTxt.attached) continue;
            // The square and the label are measured separately. The square only sets sqPoint, and
            // only the label competes for closestObj.
            int dist = getDistance(pD.x,pD.y,xnew,ynew);
            if(dist < cpd_dist) {closestPinDesc = pD; cpd_dist = dist;}
            dist = getDistance(lfTxt.x,lfTxt.y,xnew,ynew);
            if(dist < cpt_dist) {closestPinText = pD.lft; cpt_dist = dist;}
        }
        if (cpt_dist < tripyr_dist) {tripyr_dist = cpt_dist; closestObj = CLOS_PTEXT;}

        /* Find the Closest Component Properties, if any */
        closestProperty = null;
        cpr_dist = 10000;
        Property prop;
        for(i=0; i< editedLE.props.getSize(); i++) {
            prop = editedLE.props.getItem(i);
            if (prop.attached) continue;
            int dist = getDistance(prop.x,prop.y,xnew,ynew);
            if(dist < cpr_dist) {closestProperty = prop; cpr_dist = dist;}
        }
        if (cpr_dist < tripyr_dist) {tripyr_dist = cpr_dist; closestObj = CLOS_PROP;}

        /* If we have one, create the according Point */
        switch(closestObj) {
        case CLOS_CLINE:
            triPoint = closestCLinePoint; tri_angle = ccp_angle;
            pyrPoint = null; break;
        case CLOS_CTEXT:
            pyrPoint = new Point(); pyrPoint.x = closestCText.x;
            pyrPoint.y = closestCText.y; triPoint = null;
            break;
        case CLOS_PTEXT:
            pyrPoint = new Point(); pyrPoint.x = closestPinText.x;
            pyrPoint.y = closestPinText.y; triPoint = null;
            break;
        case CLOS_PROP:
            pyrPoint = new Point(); pyrPoint.x = closestProperty.x;
            pyrPoint.y = closestProperty.y; triPoint = null;
            break;
        default:
            triPoint = null; pyrPoint = null;
        }
        if (closestPinDesc != null) {
            sqPoint = new Point();
            sqPoint.x = closestPinDesc.x;
            sqPoint.y = closestPinDesc.y;
        } else sqPoint = null;
    }

    /** Helper Methods for  findClosestObject. See above. */
    private boolean checkCLine(int x1, int y1, int x2, int y2, int x, int y) {
        int dist = getDistance(x1,y1,x,y);
	if(dist <= ccp_dist) {
            int angle = getLineAngle(x-x1,y-y1);
            int ang2 = getLineAngle(x2-x1,y2-y1);
            if(dist < ccp_dist) {setClosestCP(x1,y1,dist,ang2); return true;}
            else if(Math.abs(ang2 - angle) < Math.abs(ccp_angle - angle))
                {setClosestCP(x1,y1,dist,ang2); return true;}
	}
        return false;
    }

    /**
       Helper Method: Set the passed information to the closestCLinePoint
    */
    private void setClosestCP(int x, int y, int dist, int angle) {
	// Reuses one Point object, so triPoint, which is set to this reference, sees later updates.
	if (closestCLinePoint == null) closestCLinePoint = new Point();
	closestCLinePoint.x = x; closestCLinePoint.y = y; ccp_dist = dist; ccp_angle = angle;
    }

    /**
       Gets the direction of the relative coordinates (x,y)
       as a value in the range of 0 .. 7
    */
    public int getLineAngle(int x, int y) {
        int angle = 0; int xt;
	if(y <0) {y = -y; x = -x; angle += 4;} // The upper Half...
	if(x <0) {xt = y; y = -x; x = xt; angle += 2;} // second quadrant
	if(y > 2 * x) angle += 2;  // up
	else if(2 * y > x) angle += 1; // half up
	// Only reachable as 4+2+2. For example (10,-1) gives 8 and wraps to 0, matching (10,1), which
	// is also 0.
	if(angle >= 8) angle = 0;
	return(angle);
    }

    public Comp getXComp() {return(dummyComp); }
    public LibEntry getXLibEntry() {return(editedLE);}

    /** Mouse Handling */
    public void mouseExited(MouseEvent me) {}
    public void mouseEntered(MouseEvent me) {}
    /**
     * Same command code as the U key.
     */
    public void mouse_b_center() { parent_jcm.do_command(223); }
    public void mouse_b_left() {
	int command = -1;
	// 253 is the Space key's code and 595 the plain A key's code, so a left click acts as one or
	// the other depending on whether anything is attached.
	if(attachments != 0) command = 253;
	else command = 595;
	parent_jcm.do_command(command);
    }
    // MouseMotionListener events
    public void mouseDragged(MouseEvent me) {}

    /**
     * Snaps pointer motion into whole grid steps relative to the cursor. dx is the smallest
     * multiple of ccSnapDist that is not below the offset minus one step, leaving a dead zone of
     * one step. With step 50, offsets 40, 60, 100 and 130 give 0, 50, 50 and 100.
     */
    public void mouseMoved(MouseEvent me) {
        int xnew = canv2drawx(me.getX());
        int ynew = canv2drawy(me.getY());
	int dx = 0;
	int dy = 0;
	if (xnew > ccX) {
	    for(dx=0; dx<xnew-ccX-ccSnapDist; dx+=ccSnapDist); // Nothing
	} else {
	    for(dx=0; dx>xnew-ccX+ccSnapDist; dx-=ccSnapDist); // Nothing
	}
	if (ynew > ccY) {
	    for(dy=0; dy<ynew-ccY-ccSnapDist; dy+=ccSnapDist); // Nothing
	} else {
	    for(dy=0; dy>ynew-ccY+ccSnapDist; dy-=ccSnapDist); // Nothing
	}
	// When the snapped position is unchanged and the canvas says its cursor position is valid,
	// only the nearest-object search is rerun, because the objects under the cursor may have
	// changed. Otherwise the cursor moves, even by 0,0.
	if (parent_jcm.canvas.oldXHLocValid && dx == 0 && dy == 0) {
                /* So we can detect changes in the window under the cursor */
            findClosestObjects(xnew,ynew);
            me.consume();
        } else { // A new Position is notablY different...
            newPosition(dx, dy);
        }
    }

    /**
     * Moves the cursor by a grid delta and drags every attachment by the same delta. Arrow keys,
     * snap_to_grid, move_closest_point and the attach methods all route through here.
     */
    public void newPosition(int dx, int dy) {
        int xnew = ccX + dx; int ynew = ccY + dy;
        parent_jcm.posInfo.setText(""+xnew+" "+ynew);
        // Called with the new coordinates before ccX and ccY are updated.
        findClosestObjects(xnew,ynew);
	boolean didScroll = false;
	ccX = xnew; ccY = ynew;
	/* Move the Cursor to the new "grid" location*/
	parent_jcm.canvas.moveXHCursor(xnew,ynew);
	// Any attachment counts as a modification, even a move of 0,0.
	if (attachments != 0) edited=true;
	if ((attachments & 1) != 0)
	    moveAttachedComp(attComp,dx,dy);

	// Draw or move the attachment(s) if present
	if ((attachments & 4) != 0) {}
	if ((attachments & 2) != 0) {}
        if ((attachments & 0x10) != 0) moveAttachedLFText(dx,dy);
        if ((attachments & 8) != 0) moveAttachedCLines(dx,dy);
        if ((attachments & 0x20) != 0) moveAttachedProp(dx,dy);

	/* See if we will soon scroll */
        long now = parent_jcm.date.getTime();
	// Within 240 units of a visible edge the view offset shifts by a quarter of the canvas size.
	// For example, with an 800-wide canvas, nearing the right edge lowers xAddDist by 200.
	if (now > timeScrolled + 500) {
	    if(xnew >= parent_jcm.canvas.dmaxx - 240) {
                xAddDist -= parent_jcm.canvas.canvDim.width/4;
		didScroll = true;
	    }
	    if(xnew <= parent_jcm.canvas.dminx + 240) {
                xAddDist += parent_jcm.canvas.canvDim.width/4;
		didScroll = true;
	    }

	    if(ynew >= parent_jcm.canvas.dmaxy - 240) {
                yAddDist -= parent_jcm.canvas.canvDim.height/4;
		didScroll = true;
	    }
	    if(ynew <= parent_jcm.canvas.dminy + 240) {
                yAddDist += parent_jcm.canvas.canvDim.height/4;
		didScroll = true;
	    }
	}
	// After a scroll the snapped cursor sits at a new screen spot, so the real pointer is warped
	// onto it; otherwise a plain repaint is enough.
	if (didScroll == true) {
	    update_all();
	    // Have to also move the Mouse now... evil... might not work!
            moveMouse(ccX, ccY);
	}
        else parent_jcm.canvas.repaint();
    }

    /**
     * Converts drawing coordinates to canvas pixels, adds the canvas origin on screen and moves
     * the real pointer there through jcRobot.
     */
    void moveMouse(int ccXLoc, int ccYLoc) {
        java.awt.Point p = parent_jcm.canvas.getLocationOnScreen();
	int ns_x = p.x + draw2canvx(ccXLoc);
	int ns_y = p.y +  draw2canvy(ccYLoc);
	parent_jcm.jcRobot.mouseMove(ns_x, ns_y);
    }

    /**
     * Requests a full redraw and resets the canvas cross-hair cursor with moveXHCursor(0,0).
     */
    public void update_all() {
        draw_info = 2;
        parent_jcm.canvas.repaint();
        parent_jcm.canvas.moveXHCursor(0,0);
    }

    /** Key Handling */
    /** This does the Key Handling for the Component Editing Window.
        Keys are mapped to command codes that are run by do_command.
        Modifier bit 8 is Alt, bit 2 is Ctrl.
    */
    public void keyPressed(KeyEvent ke) {
	int command = -1;
	int modif = ke.getModifiers();
	int code = ke.getKeyCode();
	// command is still -1 here, so this line never dispatches.
	if(command != -1) {parent_jcm.do_command(command); return;}
	switch(code) {
	case KeyEvent.VK_BACK_SPACE: command = 383; break;
	case KeyEvent.VK_TAB: command = 296; break;
	case KeyEvent.VK_SHIFT:
	case KeyEvent.VK_CONTROL:
	case KeyEvent.VK_ALT:
	case KeyEvent.VK_CAPS_LOCK:
	case KeyEvent.VK_KANA:
	case KeyEvent.VK_ESCAPE:
	    break;
	case KeyEvent.VK_PAUSE: command = 254; break;
	case KeyEvent.VK_SPACE: command = 253; break;
	// Arrow keys move the cursor directly without a command code, by multiplier snap steps.
	case KeyEvent.VK_LEFT: newPosition(-(multiplier * ccSnapDist), 0);break;
	case KeyEvent.VK_UP: newPosition(0, -(multiplier * ccSnapDist)); break;
	case KeyEvent.VK_RIGHT: newPosition(multiplier * ccSnapDist, 0); break;
	case KeyEvent.VK_DOWN: newPosition(0, (multiplier * ccSnapDist)); break;
	case KeyEvent.VK_COMMA: command = 262; break;
	case KeyEvent.VK_1: command = 622; break;
	case KeyEvent.VK_A:
	    // Letter keys check the modifiers in the order none, Alt, Ctrl. Alt+Ctrl therefore takes
	    // the Alt code, and Shift alone matches no branch and leaves command at -1.
	    if(modif == 0) command = 595;
	    else if (ALT(modif)) command = 237;
	    else if (CTL(modif)) command = 295;
	    break;
	case KeyEvent.VK_B:
	    if(modif == 0) command = -1;
	    else if (ALT(modif)) command = -1;
	    else if (CTL(modif)) command = 217;
	    break;
	case KeyEvent.VK_C:
	    if(modif == 0) command = -1;
	    else if (ALT(modif)) {
		command = 238;
	    } else if (CTL(modif)) {
		command = -1;
	    }
	    break;
	case KeyEvent.VK_D:
	    // D, F and S assign a multiplier flag on press; keyReleased clears only that key's bit.
	    multflags = 4;
            update_multiplier();
	    break;
	case KeyEvent.VK_F:
	    multflags = 2;
            update_multiplier();
	    break;
	case KeyEvent.VK_G:
	    if(modif == 0) {
		// Plain G picks 236 when ATT(4) holds and 652 otherwise.
		if(ATT(4)) command = 236;
		else command = 652;
	    } else if(ALT(modif)) {
		command = -1;
	    } else if(CTL(modif)) {
                command = 2004;
            }
	    break;
	case KeyEvent.VK_H:
	    if(modif == 0) command = 428;
	    else if(ALT(modif)) {
		command = -1;
	    } else if(CTL(modif)) {
		command = -1;
	    }
	    break;
	case KeyEvent.VK_M: command = 290; break;
	case KeyEvent.VK_N: command = 289; break;
	case KeyEvent.VK_Q: command = 313; break;
	case KeyEvent.VK_R:
	    if (modif == 0) command = 215;
	    else if (ALT(modif)) command = 222;
	    else if (CTL(modif)) command = 224;
	    break;
	case KeyEvent.VK_S:
	    multflags = 8;
            update_multiplier();
	    break;
	case KeyEvent.VK_T:
	    if (modif == 0) command = 225;
	    else if(ALT(modif)) command = 510;
	    else if(CTL(modif)) command = 325;
	    break;
	case KeyEvent.VK_U:
            command = 223; break;
	case KeyEvent.VK_W:
            if(modif == 0) command = 2002;
            break;
	case KeyEvent.VK_X: command = 312; break;
	case KeyEvent.VK_Y: command = 233; break;
	case KeyEvent.VK_Z:
	    if (modif == 0) command = -1;
	    else if (ALT(modif)) command = 226;
	    else if (CTL(modif)) command = 227;
	    break;
	case KeyEvent.VK_BACK_SLASH:
	    if (modif == 0) command = -1;
	    else if (ALT(modif)) command = 219;
	    else if (CTL(modif)) command = 220;
	    break;
	case KeyEvent.VK_F4: command = 344; break;
	case KeyEvent.VK_F5: command = 328; break;
	case KeyEvent.VK_F7: command = 314; break;
	case KeyEvent.VK_QUOTE:
	    if (ALT(modif)) command = 219;
	    else if (CTL(modif)) command = 220;
	    break;
	default:
	    // Unknown keys report error 679 and append the key code to the message line, for example "
	    // [120]". Modifier keys and Escape fall through to the break above without an error.
	    parent_jcm.showErrTxt(679);
	    parent_jcm.le.setText(parent_jcm.le.getText()+" ["+code+"]");
	    break;
	}
	// Every key is consumed, including unmapped ones.
	ke.consume();
	if(command != -1) parent_jcm.do_command(command);
    }

    /**
     * Ends the temporary multiplier steps that keyPressed started for D, F and S.
     */
    public void keyReleased(KeyEvent ke) {
	int code = ke.getKeyCode();
	switch(code) {
	case KeyEvent.VK_D:
	    multflags &= ~4;
            update_multiplier(); break;
	case KeyEvent.VK_F:
	    multflags &= ~2;
            update_multiplier(); break;
	case KeyEvent.VK_S:
	    multflags &= ~8;
            update_multiplier(); break;
	}
	ke.consume();
    }
    public void keyTyped(KeyEvent ke){return;}

    // Complex Editing operations

    /** Attach a new instance of the library entry to the cursor. */
    public void addNewComp(LibEntry le) {
        Comp comp = new Comp(); comp.lpl = new LocalPinList();
        comp.props = new PropertyList();
        comp.name = le.name; attachments |= 1;
        comp.attached = true;
        comp.le = le; comp.rotation = 1; comp.layer = 0;
        comp.x = ccX; comp.y = ccY;
        attComp = comp;
        parent_jcm.canvas.jdrawComp(null,le, comp, false,false,false);
    }

    /**
     * The first draw call, made before the position changes, and the second, made after, bracket
     * the update as everywhere in this class. Returns 1 for a null component, otherwise 0.
     */
    public int moveAttachedComp(Comp comp, int dx, int dy) {
	if(comp == null)  return(1);
        jCadCanvas canvas =  parent_jcm.canvas;
        LibEntry le = comp.le;
	canvas.jdrawComp(null,le, comp, true,false,false);
        comp.x += dx; comp.y += dy;
	canvas.jdrawComp(null,le, comp, false,false,false);
	return(0);
    }

    public int rotateAttachedComp(Comp comp, int brot) {
        jCadCanvas canvas =  parent_jcm.canvas;
        LibEntry le = comp.le;
        System.out.println("Rotating "+brot);
	canvas.jdrawComp(null, le, comp, true,false,false);
	// Wraps by steps of 8. For example, rotation 7 with brot 3 becomes 10 and then 2.
	comp.rotation+= brot;
	while (comp.rotation > 8) comp.rotation-=8;
	canvas.jdrawComp(null,le, comp, false,false,false);
	return(0);
    }

    /**
       Copy the structure to the EditedLib
       Expand Components etc.
       - Destroy the attached component
    */
    public void releaseAttachedComp(Comp comp) {
	CLine pclt; CLine pclc;
        LFText tmpText;
        jCadCanvas canvas = parent_jcm.canvas;
        LibEntry le = comp.le;
	canvas.jdrawComp(null,le, comp, true,false,false);
	// Without an edited entry it returns after the first draw and copies nothing; drop_attachment
	// still clears attComp and bit 1.
	if(!compOKForEdit()) return;
        int i;
        for (i=0; i<le.clines.getSize(); i++) {
	    pclt = le.clines.getItem(i);
	    // Coordinates are written into the object newcopy returns, and that object is what gets
	    // added to editedLE.
	    pclc = pclt.newcopy();
	    Point tp = canvas.jrotateRel(comp.rotation,pclc.x1,pclc.y1);
	    pclc.x1 = comp.x+ tp.x;
	    pclc.y1 = comp.y+ tp.y;
	    tp = canvas.jrotateRel(comp.rotation,pclc.x2,pclc.y2);
	    pclc.x2 = comp.x+ tp.x;
	    pclc.y2 = comp.y+ tp.y;
	    if(pclc.Af) {
		tp = canvas.jrotateRel(comp.rotation,pclc.x3,pclc.y3);
		pclc.x3 = comp.x+ tp.x;
		pclc.y3 = comp.y+ tp.y;
	    }
	    editedLE.clines.addItem(pclc);
        }
        /* Now FText (easy) */
        for (i=0; i<le.lftexts.getSize(); i++) {
            tmpText = le.lftexts.getItem(i);
            LFText ntxt = tmpText.newcopy();
            Point tp = canvas.jrotateRel(comp.rotation, tmpText.x,tmpText.y);
            ntxt.x = comp.x + tp.x;
            ntxt.y = comp.y + tp.y;
            // Text rotation grows by comp.rotation-1 without wrapping. For example, a text at
            // rotation 2 in a component at rotation 3 ends at 4.
            ntxt.ft.rotation += comp.rotation-1;
            editedLE.lftexts.addItem(ntxt);
        }
        /* Now the PinDescs. (they have a LFText as well, though */
        PinDesc tmpPD;
        for(i=0; i<le.pdescs.getSize(); i++) {
            tmpPD = le.pdescs.getItem(i);
            PinDesc npd = tmpPD.newcopy();
            Point tp;
            tp = canvas.jrotateRel(comp.rotation, tmpPD.x, tmpPD.y);
            npd.x = comp.x + tp.x; npd.y = comp.y + tp.y;
            tp = canvas.jrotateRel(comp.rotation, tmpPD.lft.x, tmpPD.lft.y);
            npd.lft.x = comp.x + tp.x; npd.lft.y = comp.y + tp.y;
            npd.lft.ft.rotation += comp.rotation-1;
            Property ptmp;
            // Pin properties are read from the copied pin description and rewritten in place with
            // the same rotation and offset.
            for(int j = 0; j < npd.props.getSize(); j++) {
                ptmp = npd.props.getItem(j);
                tp = canvas.jrotateRel(comp.rotation, ptmp.x, ptmp.y);
                ptmp.x = comp.x + tp.x; ptmp.y = comp.y + tp.y;
                ptmp.ft.rotation += comp.rotation-1;
            }
            editedLE.pdescs.addItem(npd);
        }
        /* Lastly -> Properties */
        Property tmpProp;
        for(i = 0; i<le.props.getSize(); i++) {
            tmpProp = le.props.getItem(i);
            Property nprop = tmpProp.newcopy();
            Point tp;
            tp = canvas.jrotateRel(comp.rotation, tmpProp.x,tmpProp.y);
            nprop.x = comp.x + tp.x;
            nprop.y = comp.y + tp.y;
            nprop.ft.rotation += comp.rotation-1;
            editedLE.props.addItem(nprop);
        }

        /* Polygons */
        Polygon poly; Point polyP;
        for(i = 0; i < le.polys.getSize(); i++) {
            poly = le.polys.getItem(i).newcopy();
            int j;
            for (j=0; j < poly.pl.getSize(); j++) {
                polyP = poly.pl.getItem(j);
                Point tp = canvas.jrotateRel(comp.rotation,polyP.x,polyP.y);
                polyP.x = comp.x + tp.x;
                polyP.y = comp.y + tp.y;
            }
            editedLE.polys.addItem(poly);
        }
        attComp = null;
        // The entry gained parts, so its bounds are recomputed before redrawing.
        setMinMaxCoord(); repaint_canvas();
    }

    public void attachProperty(Property prop) {
        attachedProperty = prop;
        // The cursor jumps onto the property so later deltas move it from where it stands.
        ccX = attachedProperty.x; ccY = attachedProperty.y;
        attachments |= 0x20;
        Graphics ll = parent_jcm.canvas.getGraphics();

        parent_jcm.canvas.undrawCursors();
        parent_jcm.canvas.setPaint(ll);
        parent_jcm.canvas.jDrawProp(attachedProperty,dummyComp,true,false);
        // Marked attached between the two draws; while attached, findClosestObjects skips it.
        attachedProperty.attached = true;
        parent_jcm.canvas.jDrawProp(attachedProperty,dummyComp,false,false);
        newPosition(0,0);
    }

    public void moveAttachedProp(int dx, int dy) {
        if (attachedProperty == null) return;
        parent_jcm.canvas.jDrawProp(attachedProperty,dummyComp,true,false);
        attachedProperty.x += dx;
        attachedProperty.y += dy;
        parent_jcm.canvas.jDrawProp(attachedProperty,dummyComp,false,false);
    }

    /**
     * Clears bit 0x20 itself, so calling it outside drop_attachment also leaves the bitmask
     * consistent.
     */
    public void releaseAttachedProp() {
        if (attachedProperty == null) return;
        parent_jcm.canvas.jDrawProp(attachedProperty,dummyComp,true,false);
        attachedProperty.attached = false;
        parent_jcm.canvas.jDrawProp(attachedProperty,dummyComp,false,false);
        attachments &= ~0x20;
    }

    /**
     * Needs an entry and an empty attachment set. It handles only a nearest line point or a
     * nearest free text; for pin labels and properties it reports error 816.
     */
    public void comp_point_attach() {
        if (!compOKForEdit()) return;
        if (attachments != 0) {
            parent_jcm.showErrTxt(520);
            return;
        }
        if (closestObj == CLOS_CLINE) attachCLinePoints();
        else if (closestObj == CLOS_CTEXT) attachLFText(editedLE.lftexts.getItem(cct_index));
        else parent_jcm.showErrTxt(816);
    }

    /**
     * Works for free texts and pin labels alike. The cursor jumps onto the text, so movement
     * continues from its position.
     */
    public void attachLFText(LFText lft) {
        Graphics ll = parent_jcm.canvas.getGraphics();
        parent_jcm.canvas.undrawCursors();
        attLFText = lft;
        parent_jcm.canvas.setPaint(ll);
        parent_jcm.canvas.jdrawLFText(ll,attLFText,dummyComp.x,dummyComp.y,dummyComp.rotation,true,false);
        attLFText.attached = true;
        parent_jcm.canvas.jdrawLFText(ll,attLFText,dummyComp.x,dummyComp.y,dummyComp.rotation,false,false);
        attachments |= 0x10;
        ccX = attLFText.x; ccY = attLFText.y;
        newPosition(0,0);
    }

    public boolean compOKForEdit() {
	if(editedLE != null) return true;
	parent_jcm.showErrTxt(720);
	return false;
    }

    /**
     * Prompts for a name; cancel or an empty name does nothing. The new entry is appended to the
     * first library and its index is stored in the drawing window, keeping both windows on the
     * same entry.
     */
    public void comp_create() {
        System.out.println("comp-create");
        String cName = getUserString(jCadGConfig.string_constants[107],null,null);
        if(cName == null || cName.length() == 0) return;
        LibEntry le = new LibEntry();
        le.name = cName;
        localLib.lelist.addItem(le);
        drwWI.editedLibEntryIX = localLib.lelist.getIX(le); // Activate...
        editedLE = le;
        setMinMaxCoord(); repaint_canvas();
        parent_jcm.updateWindowTitle();
    }

    /**
     * Takes the first entry whose name matches exactly. On failure it retries with the input in
     * upper case, so "r10" finds "R10". A null answer counts as cancel and shows no error.
     */
    public void comp_edit() {
        System.out.println("comp-edit");
        String cName = getUserString(
                 jCadGConfig.string_constants[107],null,null);
        if(cName != null) {
            for (int i = 0; i < localLib.lelist.getSize(); i++) {
                LibEntry le = localLib.lelist.getItem(i);
                if (le.name.equals(cName)) {
                    drwWI.editedLibEntryIX = i;
                    editedLE = le;
                    setMinMaxCoord(); repaint_canvas();
                    parent_jcm.updateWindowTitle();
                    return;
                }
            }
            /* Didn't find anything... maybe we should try uppercase? */
            cName = new String(cName.toUpperCase());
            System.out.println("Re-trying uppercase\n");
            for (int i = 0; i < localLib.lelist.getSize(); i++) {
                LibEntry le = localLib.lelist.getItem(i);
                if (le.name.equals(cName)) {
                    drwWI.editedLibEntryIX = i;
                    editedLE = le;
                    setMinMaxCoord(); repaint_canvas();
                    parent_jcm.updateWindowTitle();
                    return;
                }
            }
            /* And we did not even find it uppercase */
            parent_jcm.showErrTxt(554);
        } // else canceled...
    }

    /**
     * Line points take priority over text-like points; with neither present, error 530 is shown.
     */
    public void move_closest_point() {
        if (triPoint != null)  newPosition(triPoint.x-ccX,triPoint.y-ccY);
        else if (pyrPoint != null)  newPosition(pyrPoint.x-ccX,pyrPoint.y-ccY);
        else parent_jcm.showErrTxt(530);
    }

    public void comp_line() {
        System.out.println("comp-line");
        CLine pc; if(!compOKForEdit()) return;

	// Lines alone, attachments exactly 8, are released first so a new segment can follow on; any
	// other attachment blocks with error 520.
	if(attachments != 0) {
	    if(attachments == 8) releaseAttachedCLines();
	    else {
		parent_jcm.showErrTxt(520);
		return;
	    }
        }
	// attached value 2 makes only the second point follow the cursor, so the first point stays
	// where the line was started.
	pc = newCLine(false,2);
        // Put the new cline in the list...
        editedLE.clines.addItem(pc);
        attachments |= 8;
    }

    public void comp_pin_add() {
        if(!compOKForEdit()) return;
	if(attachments != 0) {
	    parent_jcm.showErrTxt(545); return;
	}
	// Prompts for the pin name; the new pin sits at the cursor and its label is attached so it can
	// be placed.
	String PN = getUserString(cstr[109],null,null);
	if(PN == null || PN.length() == 0) return;
        PinDesc pd = new PinDesc(this,ccX,ccY,PN);
	editedLE.pdescs.addItem(pd);
	attachLFText(pd.lft);
    }

    public void comp_pin_del() {
        if (!compOKForEdit()) return;
	if(attachments != 0) {
	    parent_jcm.showErrTxt(545); return;
	}
	if (closestPinDesc == null) {
	    parent_jcm.showErrTxt(543); return;
	}
	PinDesc pdel = closestPinDesc;
	// Deletes only after a 'Y' or 'y' answer. The pin is found by identity and its label drawn
	// once with the flag set before removal.
	if (Character.toUpperCase(getUserChar(cstr[117],null)) != 'Y') return;
        PinDesc pd;
	for (int i = 0; i < editedLE.pdescs.getSize(); i++) {
	    pd = editedLE.pdescs.getItem(i);
	    if(pd == pdel) {
                Graphics gc = parent_jcm.canvas.getGraphics();
                parent_jcm.canvas.setPaint(gc);
                parent_jcm.canvas.jdrawLFText(gc,pd.lft,dummyComp.x,dummyComp.y,dummyComp.rotation,true,false);
		editedLE.pdescs.delItem(i);
                newPosition(0,0);
                return;
            }
        }
    }

    public void comp_line_auto() {
        CLine torg = null; CLine pc; Graphics ll;
        if(!compOKForEdit()) return;
        if(attachments != 0) {
            parent_jcm.showErrTxt(520);
            return;
        }
        // Only a straight line point qualifies; arcs and a missing line give error 522.
        if(closestObj == CLOS_CLINE) torg =
            editedLE.clines.getItem(ccp_index);
        if(torg == null || torg.Af == true) {
            parent_jcm.showErrTxt(522);
            return;
        }
        ll = parent_jcm.canvas.getGraphics();
        pc = newCLine(false,2);
        // The first point is moved onto the found line point, so the new line starts exactly there
        // even when the cursor is off it. Its second and third points stay at the cursor.
        pc.x1 = closestCLinePoint.x;
        pc.y1 = closestCLinePoint.y;
        editedLE.clines.addItem(pc);
        attachments |= 8;
        parent_jcm.canvas.jDrawCline(ll,pc,dummyComp.x,dummyComp.y,
                                     dummyComp.rotation,false,false,false);
    }

    /**
       Create a new CLine with all its points at the cursor position.
    */
    public CLine newCLine(boolean Af, int attached) {
        CLine mc = new CLine();
	mc.Af = Af;
        mc.layer = current_layer;
        mc.width = current_width;
        /* I maintain that I need three points for a cline for symmetry
	   reasons, so all these moves in the Line Editing function start
           with newCLine and cannot forget to update a point */
        mc.x1 = mc.x2 = mc.x3 = ccX; mc.y1 = mc.y2 = mc.y3 = ccY;
        mc.attached = attached;
        return(mc);
    }


    public void moveAttachedLFText(int deltaX, int deltaY) {
        Graphics ll = parent_jcm.canvas.getGraphics();
        if (attLFText != null) {
            parent_jcm.canvas.setPaint(ll);
            parent_jcm.canvas.jdrawLFText(ll,attLFText,dummyComp.x,dummyComp.y,dummyComp.rotation,true,false);
            attLFText.x += deltaX; attLFText.y += deltaY;
            parent_jcm.canvas.jdrawLFText(ll,attLFText,dummyComp.x,dummyComp.y,dummyComp.rotation,false,false);
        }
    }

    /**
     * Attaches the nearest line point, then possibly other line ends at the same spot. Assumes
     * closestCLinePoint is set. lastNum counts the ends taken at that spot last time, and each
     * repeat lets more join until the scan reaches the list end, which resets lastNum to 0. For
     * example, lines A, B, C all start at P with A nearest: successive attach and drop cycles take
     * A, then A, then A and B, then all three.
     */
    public void attachCLinePoints() {
        Graphics ll = parent_jcm.canvas.getGraphics();
        CLine acl; int ac;
        CLine acl2;
        int matched;
        if (editedLE == null) return;
        acl = editedLE.clines.getItem(ccp_index);
        ac = 0; matched = 0; parent_jcm.canvas.undrawCursors();
        if (lastX != closestCLinePoint.x || lastY != closestCLinePoint.y)
            lastNum = 0; // new point: start over
        lastX = closestCLinePoint.x; lastY = closestCLinePoint.y;
        if(matched <= lastNum && acl.x1 == closestCLinePoint.x
                && acl.y1 == closestCLinePoint.y) {
            ac = 1; matched++;
        }
        if(matched <= lastNum && acl.x2 == closestCLinePoint.x
                && acl.y2 == closestCLinePoint.y) {
            ac |= 2; matched++;
        }
        // The third point counts only on arcs.
        if(matched <= lastNum && acl.Af && acl.x3 == closestCLinePoint.x
                && acl.y3 == closestCLinePoint.y) {
            ac |= 4; matched++;
        }
        parent_jcm.canvas.setPaint(ll);
        parent_jcm.canvas.jDrawCline(ll,acl,dummyComp.x,dummyComp.y,dummyComp.rotation,true,false,false);
        acl.attached = ac;
        parent_jcm.canvas.jDrawCline(ll,acl,dummyComp.x,dummyComp.y,dummyComp.rotation,false,false,false);
        /* Also attach the ends of other clines at the same point */
        int i,ml; // ml: attachment of current other cline
        // This scan compares only first and second points, and it includes acl itself, whose
        // attached value it may overwrite.
        for(i = 0; i < editedLE.clines.getSize() && matched <= lastNum; i++) {
            ml = 0;
            acl2 = editedLE.clines.getItem(i);
            if(acl2.x1 == lastX && acl2.y1 == lastY) {ml = 1; matched++;}
            if(acl2.x2 == lastX && acl2.y2 == lastY) {ml |= 2;matched++;}
            if (ml != 0) {
                parent_jcm.canvas.setPaint(ll);
                parent_jcm.canvas.jDrawCline(ll,acl2,dummyComp.x,dummyComp.y,dummyComp.rotation,true,false,false);
                acl2.attached = ml;
                parent_jcm.canvas.jDrawCline(ll,acl2,dummyComp.x,dummyComp.y,dummyComp.rotation,false,false,false);
            }
        }
        // Stopping early keeps the count for the next attach at this point; a full pass starts the
        // cycle over.
        if (i < editedLE.clines.getSize()) lastNum = matched;
        else lastNum = 0;
        ccX = lastX; ccY = lastY;
        attachments |= 8;
        newPosition(0,0);
    }

    /**
       This moves the attached CLines of the edited component on the Screen.
    */
    public void moveAttachedCLines(int deltaX, int deltaY) {
        Graphics ll = parent_jcm.canvas.getGraphics();
        CLine acl;
        for (int i = 0; i < editedLE.clines.getSize(); i++) {
            acl = editedLE.clines.getItem(i);
            if (acl.attached != 0) {
                parent_jcm.canvas.jDrawCline(ll,acl,dummyComp.x,dummyComp.y,dummyComp.rotation,true,false,false);
                if (acl.Af && (acl.attached & 8) != 0) { // All points...
                    acl.x1 += deltaX; acl.x2 -= deltaX; acl.x3 += deltaX;
                    acl.y1 += deltaY; acl.y2 -= deltaY; acl.y3 += deltaY;
                } else {
                    if ((acl.attached & 1) != 0) {acl.x1 += deltaX; acl.y1 += deltaY;}
                    if ((acl.attached & 2) != 0) {acl.x2 += deltaX; acl.y2 += deltaY;}
                    if ((acl.attached & 4) != 0) {acl.x3 += deltaX; acl.y3 += deltaY;}
                }
                parent_jcm.canvas.jDrawCline(ll,acl,dummyComp.x,dummyComp.y,dummyComp.rotation,false,false,false);
            }
        }
    }


    /**
       Detach all attached clines and redraw them in place.
    */
    public void releaseAttachedCLines() {
        Graphics ll = parent_jcm.canvas.getGraphics();
        CLine acl;
        for (int i = 0; i < editedLE.clines.getSize(); i++) {
            acl = editedLE.clines.getItem(i);
            if (acl.attached != 0) {
                parent_jcm.canvas.setPaint(ll);
                parent_jcm.canvas.jDrawCline(ll,acl,dummyComp.x,dummyComp.y,dummyComp.rotation,true,false,false);
                acl.attached = 0;
                parent_jcm.canvas.jDrawCline(ll,acl,dummyComp.x,dummyComp.y,dummyComp.rotation,false,false,false);
            }
        }
    }
    // jCadCanvasWin (Mouse and Key Handling)
    public void flipXY() {
	// Cycle the signal draw mode while attachment bit 4 is set
	if((attachments & 4) > 0)  {
            sigDrawMode++;
            if (sigDrawMode > 3) sigDrawMode = 0;
	}
    }

    /** rotate_sth() */
    public void rotateAtt() {
	if((attachments & 1) != 0) rotateAttachedComp(attComp, multiplier);
    }

    /** comp_delete */
    public void comp_delete() {
        super.comp_delete();
	// The base deletion may remove the edited entry, and then the window is emptied.
	if(!editedLEValid()) {
	    editedLE = null; setMinMaxCoord(); repaint_canvas();
	    parent_jcm.updateWindowTitle();
	}
    }

    /**
     * With lines attached it deletes all of them. Otherwise it deletes the nearest line or the
     * nearest free text; a nearest pin label or property is left alone.
     */
    public void comp_point_del() {
        Graphics ll = parent_jcm.canvas.getGraphics();
        if ((attachments & 8) != 0) {
            CLine t;
            for (int i = 0; i < editedLE.clines.getSize(); i++) {
                t = editedLE.clines.getItem(i);
                if(t.attached != 0) {
                    parent_jcm.canvas.jDrawCline(ll,t,dummyComp.x,dummyComp.y,dummyComp.rotation,
                                                 true,false,false);
                    // Removing an item shifts later indices, so the scan restarts at 0 after the
                    // loop increment.
                    editedLE.clines.delItem(i); i = -1; // rescan from the start
                }
            }
            attachments  &= ~8;
            return;
        }
        if(closestObj == CLOS_CLINE) {
	    // It's just one line...
	    CLine acl = editedLE.clines.getItem(ccp_index);
	    parent_jcm.canvas.setPaint(ll);
            parent_jcm.canvas.jDrawCline(ll,acl,dummyComp.x,dummyComp.y,dummyComp.rotation,
                                         true,false,false);
	    editedLE.clines.delItem(ccp_index);
	    newPosition(0,0);
            return;
	}
        if(closestObj == CLOS_CTEXT) {
            LFText lft = editedLE.lftexts.getItem(cct_index);
            parent_jcm.canvas.setPaint(ll);
            parent_jcm.canvas.jdrawLFText(ll,lft,dummyComp.x,dummyComp.y,dummyComp.rotation,true,false);
	    editedLE.lftexts.delItem(cct_index);
	    newPosition(0,0);
            return;
        }
    }

    /**
     * Prompts for the text; the new text is placed at the cursor and attached for positioning.
     */
    public void comp_text_add() {
        if(!compOKForEdit()) return;
        String text = getUserString(cstr[100],null,null);
        if(text == null || text.length() == 0) return;
        LFText lft = new LFText(this,ccX,ccY,text);
        editedLE.lftexts.addItem(lft);
        attachLFText(lft);
    }

    /**
       Turn the closest cline into an arc and attach its middle point.
    */
    public void comp_circle_to_arc() {
        CLine acl; Graphics ll = parent_jcm.canvas.getGraphics();
        System.out.println("comp-circle-to-arc");
        if(attachments != 0) {
            parent_jcm.showErrTxt(545);
            return;
        }
        if(closestObj != CLOS_CLINE) {
            parent_jcm.showErrTxt(581);
            return;
        }
        acl = editedLE.clines.getItem(ccp_index);
        parent_jcm.canvas.setPaint(ll);
        parent_jcm.canvas.jDrawCline(ll,acl,dummyComp.x,dummyComp.y,dummyComp.rotation,
                                     true,false,false);
        acl.Af = true;
        acl.x3 = acl.x2;
        acl.y3 = acl.y2;
        acl.x2 = (acl.x1 + acl.x3) / 2;
        acl.y2 = (acl.y1 + acl.y3) / 2;
        acl.attached = 2;
        parent_jcm.canvas.jDrawCline(ll,acl,dummyComp.x,dummyComp.y,dummyComp.rotation,
                                     false,false,false);
        ccX = acl.x2;
        ccY = acl.y2;
        attachments |= 8;
        newPosition(0,0);
    }

    /**
     * Starts an arc with all points on the cursor. attached value 8 makes moveAttachedCLines
     * mirror point 2, so dragging opens the shape out from the start point.
     */
    public void comp_circle() {
        CLine pc;
        System.out.println("comp-circle");
        if(!compOKForEdit()) return;
        if(attachments != 0) {
            parent_jcm.showErrTxt(520);
            return;
        }
        pc = new CLine();
        pc.Af = true;
        pc.layer = current_layer;
        pc.width = current_width;
        pc.x1 = pc.x2 = pc.x3 = ccX; pc.y1 = pc.y2 = pc.y3 = ccY;
        pc.attached = 8;
        editedLE.clines.addItem(pc);
        // Put the new cline in the list as a buffer...
        attachments |= 8;
    }

    /**
     * Assumes attLFText is set; drop_attachment calls it only when bit 0x10 is set and clears the
     * bit itself.
     */
    public void releaseAttachedLFText() {
        Graphics ll = parent_jcm.canvas.getGraphics();
        parent_jcm.canvas.jdrawLFText(ll,attLFText,dummyComp.x,dummyComp.y,dummyComp.rotation,true, false);
        attLFText.attached = false;
        parent_jcm.canvas.setPaint(ll);
        parent_jcm.canvas.jdrawLFText(ll,attLFText,dummyComp.x,dummyComp.y,dummyComp.rotation,false, false);
    }

    /**
     * Prompts for a property name and attaches the first property with exactly that name. When the
     * loop ends without a match, i equals the list size and error 535 is shown.
     */
    public void comp_prop_attach() {
        if(!compOKForEdit()) return;
	if(attachments != 0) {
	    parent_jcm.showErrTxt(545);
	    return;
	}
	Property prop; int i;
	String text = getUserString(cstr[105],null,null);
	if(text == null || text.length() == 0) {
	    return;
	}
	for(i = 0; i < editedLE.props.getSize(); i++) {
            prop = editedLE.props.getItem(i);
            if (text.equals(prop.name)) {
                attachProperty(prop);
                break;
            }
        }
        if (i >= editedLE.props.getSize())
            parent_jcm.showErrTxt(535);
    }

    /**
       Release whatever is attached to the cursor.
    */
    public void drop_attachment() {
        if((attachments & 1) != 0) {
            releaseAttachedComp(attComp); attComp = null; attachments &= ~1;
        }
        if((attachments & 4) != 0) {
            attachments &= ~4;
        }
        if ((attachments & 2) != 0) {
            attachments &= ~2;
        }
        if ((attachments & 8) != 0) {
            releaseAttachedCLines(); attachments &= ~8;
        }
        if ((attachments & 0x10) != 0) {
            releaseAttachedLFText(); attachments &= ~0x10;
        }
        if ((attachments & 0x20) != 0) {
            releaseAttachedProp(); attachments &= ~0x20;
        }
        findClosestObjects(ccX,ccY); // get the Closest Objects...
        parent_jcm.canvas.repaint();
    }

    /**
     * Toggles between the normal and the reduced snap distance, showing message 605 or 606
     * accordingly.
     */
    public void comp_reduce_grid() {
        if(ccSnapDist == ccSnapDistNorm) {
            parent_jcm.showErrTxt(605);
            setReducedGrid();
        } else {
            parent_jcm.showErrTxt(606);
            setNormalGrid(); return;
        }
    }

    /* prop-create method for Component Edit */
    public void comp_prop_create() {
        Property prop;
        if(!compOKForEdit()) return;
	if(attachments != 0) {
	    parent_jcm.showErrTxt(545);
	    return;
	}
	/* Attach a property */
	/* Name */
	String wert; String text;
	text = getUserString(cstr[105],null,null);
	if(text == null || text.length() == 0) return;
	/* Value */
	wert = getUserString(cstr[106],null,null);
	if(wert == null || wert.length() == 0) return;
	/* We create the prop right at 000 (Absolute!) */
        prop = new Property();
	prop.y = 0;
	prop.x = 0;
	prop.attached = false;
	prop.name = text;
	prop.ft = new FText();
        prop.ft.just = current_just;
	prop.ft.font = current_font;
	prop.ft.layer = current_layer;
	prop.ft.rotation = 1;
	prop.ft.text = wert;
        editedLE.props.addItem(prop);
	attachProperty(prop);
    }

    /**
     * Moves by the difference to the nearest grid coordinates, so attachments snap along with the
     * cursor.
     */
    public void snap_to_grid() {
	int gcx = getGridCoord(ccX);
	int gcy = getGridCoord(ccY);
	newPosition(gcx-ccX,gcy-ccY);
    }

    /**
       The comp-edit version attaches the closest cline point, text,
       pin text or property.
    */
    public void attach_closest() {
	int closest = ccp_dist;
        if (closestCLinePoint != null && ccp_dist < closest) closest = ccp_dist;
        if (closestCText != null && cct_dist < closest) closest = cct_dist;
        if (closestPinText != null && cpt_dist < closest) closest = cpt_dist;
        if (closestProperty != null && cpr_dist < closest) closest = cpr_dist;

        // The text branch goes through comp_point_attach, which also requires an empty attachment
        // set and uses closestObj and cct_index rather than closestCText.
        if (closest == ccp_dist && closestCLinePoint != null)
	    attachCLinePoints();
	else if (closest == cct_dist && closestCText != null)
	    comp_point_attach();
	else if (closest == cpt_dist && closestPinText != null)
	    attachLFText(closestPinText);
	else if (closest == cpr_dist && closestProperty != null)
	    attachProperty(closestProperty);
	else parent_jcm.showErrTxt(816);
    }

    /* w-intermediate for Component Edit Win is: add a component property attached */
    public void w_intermediate() {
	if(!compOKForEdit()) return;
	String SC = getUserString("Attach text: [C]omponentProp",null,null);
	if(SC == null || SC.length() == 0) return;
	if(SC.charAt(0) == 'C' || SC.charAt(0) == 'c') {
	    parent_jcm.do_command(242);
	}
    }
} // jCadCompEditWin
