/*
 * Holds canvas-window state and commands: zoom, pan offsets, snap grid, current layer, width, font
 * and justification, plus reading and writing library files. Drawing coordinates map to canvas
 * pixels as draw/zoom_factor + xAddDist (or yAddDist). The zoom methods recompute these around the
 * cursor (ccX, ccY) or the drawing extent, set bit value 2 of draw_info, and ask the main canvas
 * to repaint. Commands prompt the user through getUserString and getUserChar with cstr entries,
 * and report results as message numbers passed to the main object's showErrTxt. Several commands
 * here only report message 679.
 */
package Wins;

import Conf.jCadGConfig;

import Draw.jCadCanvas;

import LordeRo.Comp;
import LordeRo.FText;
import LordeRo.LibEntry;
import LordeRo.LibFile;
import LordeRo.Point;
import LordeRo.Property;
import LordeRo.Rectangle;
import LordeRo.Signal;
import LordeRo.SignalPoint;

import Lists.CompList;
import Lists.LibEntryList;
import Lists.LibFileList;
import Lists.StringList;

import Misc.jCadFileOpener;
import Misc.jCadReadRoutines;
import Misc.jCadWriteRoutines;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.jCadMain;

public class jCadCanvasWin extends jCadWinInfo {
	
	/**
	 * Indexed prompt table; entry 24 is passed as an argument to both the read-open and write-open
	 * calls of the file opener.
	 */
	String cstr[];
	public int zoom_factor; 
	/**
	 * Bit value 2 requests a redraw; waitForCanvasDraw polls until that bit is cleared.
	 */
	public int draw_info;
	long timeScrolled;	
    /**
     * Bit mask queried by ATT.
     */
    int attachments; 
    public boolean textON; //controlled by updateTextVisibility
    public boolean allow_mirroring;
    public Point xhPoint;
    public Point triPoint, pyrPoint, sqPoint, dotPoint;
    public int tri_angle;
	int ccsX, ccsY;			//Canvas Center Mouse Coords;
	public int ccX, ccY;			//Canvas Center/Mouse Coords;
	/**
	 * Current snap spacing, copied from ccSnapDistNorm or ccSnapDistAlt; getGridCoord divides by
	 * it, so it must be nonzero.
	 */
	int ccSnapDist;
	public int visGridDist;
	int ccSnapDistNorm;		//snap distance of the normal grid
	int ccSnapDistAlt;		//snap distance of the reduced grid
	/**
	 * Pan offsets in canvas pixels: canvas = draw/zoom_factor + offset, and draw = (canvas -
	 * offset) * zoom_factor.
	 */
	int xAddDist, yAddDist;
	/**
	 * Drawing extent used by zoom_out and getMaxZoom to fit the whole drawing.
	 */
	public int xmin, xmax, ymin, ymax;
	public int vxmin, vxmax, vymin, vymax;
	/**
	 * Set to 1, 2, 4 or 8 by update_multiplier; values above 1 switch the zoom commands to
	 * stepwise zooming.
	 */
	public int multiplier;
	int multflags;			//used multiplier keys
	public Rectangle attachedRect = null;	//rect of current attached	
	public int current_layer;
	public int current_width;	
	public int current_font;		
	public char current_just;
	
	/**
	 * Starts at zoom 16, which is at most 30, so textON starts out true.
	 */
	public jCadCanvasWin(jCadMain _parent_jcm, int idx) {
		super(_parent_jcm, idx);
		zoom_factor = 16; 
		updateTextVisibility();
	}
	
	public Comp getXComp() {
		return null;
	}
	
	public LibEntry getXLibEntry() {
		return null;
	}
	
	public SignalPoint getXSignalPoint() {
		return null;
	}		
	
	public Signal getXSignal() {
		return null;
	}
	
	public String getXSignalName() {
		return null;
	}
	
	public Property createDefProperty() {
		Property prop = new Property();
		prop.y = 0;
		prop.x = 0;
		prop.attached = false;
		prop.name = new String("");	
		prop.ft = new FText(this, "");
		return prop;
	}
	
	/**
	 * True if any bit of partialAtt is set in attachments, e.g. attachments 5 gives ATT(4) true
	 * and ATT(2) false.
	 */
	public boolean ATT(int partialAtt) {
		if((attachments & partialAtt) != 0) {
			return true;
		} else {
			return false;	
		}
	}
	
	/**
	 * Returns a LibFile holding the parsed entries, or null after an open failure (message 331),
	 * an already-loaded name (message 508), or an IOException. The duplicate check runs only when
	 * chkdupl is false.
	 */
	public LibFile readLibFile(String fname, LibFileList iolflist, StringList libPath,  boolean chkdupl) {
		parent_jcm.le.setText("Reading: " + fname);
		LibFile libfile = new LibFile();
		
		libfile.lelist = new LibEntryList();

        jCadFileOpener fileOpener = new jCadFileOpener();
        jCadReadRoutines readRoutines = new jCadReadRoutines();
        
		try {
			BufferedReader reader;
			try {
				reader = fileOpener.readOpen(fname, libPath, cstr[24]);
			} catch (FileNotFoundException e) {
				System.err.println("could not open:" + e);
				parent_jcm.showErrTxt(331);
				return null;
			}
			
			// The short name is stored before the duplicate loop because that loop compares
			// against it.
			libfile.filename = fileOpener.getShortName();

			if(!chkdupl) {
				//reject a library file that is already loaded
				int sz = iolflist.getSize();
				for(int i=0; i<sz; i++) {
					LibFile lf = iolflist.getItem(i);
					if(lf.filename.equals(libfile.filename)) {
						parent_jcm.showErrTxt(508);
						// The reader is closed on this early return, since the normal close below
						// is never reached.
						reader.close(); //close file
						return null;
					}		
				}	
			}

   			// Entries go straight into libfile.lelist, which was created above so the parser has a
   			// list to fill.
   			readRoutines.readLibFileEntries(reader, libfile.lelist);
   			
            reader.close();
            
        } catch (IOException e) {
        	System.err.println(".lib File " + e);
        	return null;
        }	
		
		return libfile;
	}
	
    /**
     * Prompts for x, then y; returns null if either answer is null, empty or not an integer. A bad
     * x returns before the y prompt is shown.
     */
    public Point getUserPoint() {
    Point retpoint = new Point();
    String val;    
    val = getUserString( cstr[141], null, null);
    if(val== null || val.length() == 0) return null;
    try {
        retpoint.x = Integer.parseInt(val);
    } catch (NumberFormatException e) {
        return null;
    }
    val = getUserString( cstr[142], null, null);
    if(val== null || val.length() == 0) return null;
    try {
        retpoint.y = Integer.parseInt(val);					
    } catch (NumberFormatException e) {
        return null;
    }
    return retpoint;
}
	
    /**
     * Refreshes the layer/width and position displays, requests a redraw, then blocks up to about
     * one second for it.
     */
    public void switched_to() {		//spec. canvasses
        parent_jcm.updateWidthnLayer();
        parent_jcm.posInfo.setText(ccX + " " + ccY);
        repaint_canvas();
        waitForCanvasDraw();
    }

    public void repaint_canvas() {	//spec. canvasses
        // The bit is set before repaint so the drawing pass sees the request.
        draw_info |= 2;
        parent_jcm.canvas.repaint();
    }
    
    /**
     * Polls every 100 ms for at most 10 tries (about 1 s), then returns whether or not the bit was
     * cleared; interrupts are ignored.
     */
    void waitForCanvasDraw() {
        int trials = 0;
        while( (draw_info & 2) != 0 && trials < 10) {
            trials++;
            try {
  	            Thread.sleep( 100 ); //0.1 sec
  	        } catch (InterruptedException ex) {}
        }    	
    }
    
    /**
     * Later checks override earlier ones, so the highest flag wins: multflags 6 (bits 2 and 4)
     * gives 4.
     */
    void update_multiplier() {
        multiplier = 1;
        if((multflags & 2) != 0) multiplier = 2;
        if((multflags & 4) != 0) multiplier = 4;
        if((multflags & 8) != 0) multiplier = 8;
    }
    
    /**
     * A larger zoom_factor means more drawing units per pixel, so text is hidden once it exceeds
     * 30.
     */
    public void updateTextVisibility() {
        if(zoom_factor > 30) { textON = false; }
        else { textON = true; }
    }    
    
    public void newPosition(int x, int y) { }	//simply for diff. windows
   
    public void setReducedGrid() { //diff windows
        ccSnapDist = ccSnapDistAlt;
    }
    
    /**
     * After restoring normal spacing, the cursor's offset to the nearest grid point is passed to
     * newPosition. Example: spacing 10 and ccX 23 give grX 20 and a delta of -3.
     */
    public void setNormalGrid() { //diff windows
        ccSnapDist = ccSnapDistNorm;
        int grX = getGridCoord(ccX);
        int grY = getGridCoord(ccY);
        newPosition(grX-ccX, grY-ccY);
    }
    
    
    /* spec. canvasses (virt.) */

   

    public void zoom_var_in() {
        jCadCanvas thiscanv = parent_jcm.canvas;

	    // With no multiplier key, zoom in jumps to the fixed default zoom.
	    if(multiplier == 1) {
	        zoom_in();
	        return;
	    }

	    // Divides by 1.2*m/2, i.e. 1.2, 2.4 or 4.8 for m = 2, 4, 8. Zoom 16 with m 4 gives
	    // (int)(16/2.4) = 6.
	    zoom_factor = (int) (zoom_factor/(1.2 * multiplier / 2.0));
        if(zoom_factor < 1) {
            zoom_factor = 1;
        }
        // Window type 1 is held at zoom 3 or more.
        if(winType == 1 && zoom_factor < 3) {
            zoom_factor = 3;
        }
        if(winType == 17 && zoom_factor < 1) {
            zoom_factor = 1;
        }

        // Chosen so that draw2canvx(ccX) = ccX/z + width/2 - ccX/z = width/2, which centres the
        // cursor on the canvas.
        xAddDist = thiscanv.canvDim.width/2 - ccX/zoom_factor  ;
        yAddDist = thiscanv.canvDim.height/2 - ccY/zoom_factor ;

        updateTextVisibility();
        draw_info |= 2 ;

        thiscanv.repaint();
    }
    
    public void zoom_in() {
        jCadCanvas thiscanv = parent_jcm.canvas;
        
        // Only types 1 and 17 have fixed zooms; any other type keeps its zoom and is just
        // recentred on the cursor.
        if(winType == 1) { zoom_factor = 16; }
        if(winType == 17) { zoom_factor = 4; }
        xAddDist = thiscanv.canvDim.width/2 - ccX/zoom_factor ;
        yAddDist = thiscanv.canvDim.height/2 - ccY/zoom_factor ;

        updateTextVisibility();
        draw_info |= 2 ;

        thiscanv.repaint();    	
    }
  
    public void addNewComp(LibEntry le) {
        unimplemented();
    }
    
   
    
    /**
     * Multiplies by 1.2*m/2 and caps the result at getMaxZoom; unlike zoom_var_in, the pan offsets
     * are left unchanged.
     */
    public void zoom_var_out() {
        if(multiplier == 1) { zoom_out(); return; }
        int new_zf = (int) (zoom_factor * 1.2 * multiplier / 2.0);
        // At small zooms the product can truncate back to the same value, e.g. 3*1.2 = 3.6 gives
        // 3, so add 1 to guarantee progress.
        if(new_zf == zoom_factor) { zoom_factor++; }	//increment by 1!
        else { zoom_factor = new_zf; }

        int maxZoom = getMaxZoom();
        if(zoom_factor > maxZoom) {
            zoom_factor = maxZoom;
        }
        updateTextVisibility();
        draw_info |= 2 ;
        parent_jcm.canvas.repaint();
    }
    
    /**
     * Fits the whole drawing: uses the largest zoom and centres the midpoint of the extent on the
     * canvas.
     */
    public void zoom_out() {
        zoom_factor = getMaxZoom();
        xAddDist = parent_jcm.canvas.canvDim.width/2 - (xmax+xmin)/2/zoom_factor ;
        yAddDist = parent_jcm.canvas.canvDim.height/2 - (ymax+ymin)/2/zoom_factor ;
        updateTextVisibility();
        draw_info |= 2 ;
        parent_jcm.canvas.repaint();
    }
    
    public void set_layer() {
        String resp = getUserString(jCadGConfig.string_constants[122], null, null);			//get com from user
        if(resp != null) {
	        try {	
                // Any integer is accepted; non-numeric input is silently ignored, and a null
                // response skips the parse.
                int clayer = Integer.parseInt(resp);
                current_layer = clayer;
                parent_jcm.updateWidthnLayer();
   		        System.out.println("New Layer: " + clayer);		
	        } catch (NumberFormatException e) { }
        }    	
    }
    
    public void set_line_width() {
        String resp = getUserString("New Width: ", null, null);			//get com from user
        if(resp != null) {
	        try {	
	            int cwidth = Integer.parseInt(resp);
	            current_width = cwidth;
            
	            parent_jcm.updateWidthnLayer();
   		        System.out.println("New Width: " + cwidth);		
	        } catch (NumberFormatException e) { }
        }
    }
    
    
    /**
     * Deletes a library-0 entry by name. It reports 554 if no entry has that name and 540 if any
     * drawn component still uses it.
     */
    public void comp_delete() {
        // find the component in the local library and remove it if unused
        LibEntry le = null;
        String resp = getUserString(cstr[107], null, null);			//get com from user
        if(resp == null || resp.length() == 0) return;

        jCadDrwEditWin dwi = jCadMain.drwWI;
        	
        LibFile lfile = dwi.lflist.getItem(0);        
 		/*search entry*/
        LibEntryList lelist = lfile.lelist;
        int lelist_count = lelist.getSize();
        
        int lfound = -1;	//library idx found!
        // The loop stops at the first match, so le keeps the matched entry and only the first of
        // several entries with the same name is considered.
        for(int i = 0; i<lelist_count && lfound<0; i++) {
            le = lelist.getItem(i);
            if(le.name.equals(resp)) { lfound = i; }
        }
        if(lfound < 0) {
            parent_jcm.showErrTxt(554);
            return;
        }
        /*found! remove entry from library, not drawn entries*/
        CompList clist = dwi.clist;
        int clist_count = clist.getSize();
        for(int i = 0; i<clist_count; i++) {
            Comp c = clist.getItem(i);
            // Compares references, so only components holding this exact entry object block the
            // deletion.
            if(c.le == le) {
                // still in use by a component
                parent_jcm.showErrTxt(540);
                return;
            }
        }
        // Removal happens only after the usage scan found no component.
        lelist.delItem(lfound);
    }
        
    
    
    public void move_closest_point() {
        unimplemented();
    }
    

    public void drop_attachment() {	
    	//spec. canvasses: execute special function
        unimplemented();
    }
    
    
    /**
     * Reads a library file and appends its entries to library 0 of the drawing window. It reports
     * 601 on success; readLibFile reports its own failures.
     */
    public void read_lib_local() {//local
        jCadDrwEditWin dwi = jCadMain.drwWI; 

        String filn = getUserString(cstr[101], null, null);			//get com from user
        if(filn == null || filn.length() == 0) return;

        // Passing true skips readLibFile's already-loaded check, so the same file can be merged
        // repeatedly.
        LibFile loclib = dwi.readLibFile(filn, dwi.lflist, dwi.libPathList, true);
 		/*append lib items to lib[0] if any*/
        LibFile lflref = dwi.lflist.getItem(0);
        if(loclib != null) {
            /*move entries*/
            int sz = loclib.lelist.getSize();
            for(int i = 0; i<sz; i++) {
                LibEntry le = loclib.lelist.getItem(i);
                lflref.lelist.addItem(le);
            }
            parent_jcm.showErrTxt(601);
        }  	
    }
    
    /**
     * Writes each entry of library 0, in list order, to a user-named file. It reports 756 when
     * there are none, 330 on an IOException and 601 on success.
     */
    public void write_lib() {//local
    	//fnc to write entries from "local lib file" to file
        LibFile lflref = jCadMain.drwWI.lflist.getItem(0);
        
        int sz = lflref.lelist.getSize();
        // The empty check comes before the filename prompt, so the user is not asked for a file
        // that would get nothing.
        if(sz == 0) {
            parent_jcm.showErrTxt(756); //no library entries!
            return;
        }
        String filn = getUserString(cstr[102], null, null);			//get com from user
        if(filn == null || filn.length() == 0) return;

        jCadFileOpener fileOpener = new jCadFileOpener();
        jCadWriteRoutines writeRoutines = new jCadWriteRoutines();

        try {
            DataOutputStream output = fileOpener.writeOpen(filn, cstr[24]);
            for(int i = 0; i<sz; i++) {
            	LibEntry le = lflref.lelist.getItem(i);
                writeRoutines.writeLibEntry(output, le);
            }
            output.close();
        } catch (IOException e) {
            parent_jcm.showErrTxt(330);
            return;        
        }
        parent_jcm.showErrTxt(601);
    }
    
    
    public void group_define() {
        unimplemented();
    }
      
    public void group_attach() {
        unimplemented();
    }
      
    public void add_text() {
        unimplemented();
    }
    
    /**
     * Offers the current font as the default answer and converts the reply back to a font number.
     */
    public void set_font() {
        char newfchr;
        int  newfnt;
        newfnt = current_font;
                
        newfchr = getUserChar(cstr[112], jcFont2Text(newfnt));
        newfnt = jcChar2Font(newfchr);

        // A rejected value leaves current_font unchanged.
        if(fontIsOK(newfnt))
            current_font = newfnt;
    }
    
    public void snap_to_grid() {
        unimplemented();
    }
    
    public void move_abs() {
        unimplemented();
    }
    
    public void move_rel() {
        unimplemented();
    }
    
    
    /**
     * Internal codes: '<' is shown as R, '=' as C and '>' as L; current '<' gives a default answer
     * of "R".
     */
    public void set_justify() {
        char newjst, usr_resp;
        String s = new String("");
        switch (current_just) {
            case '<': 
                s += "R"; break;
            case '=':
                s += "C"; break;
            case '>':
                s += "L"; break;
            default:
                break;
        }
        
        usr_resp = getUserChar("Default text alignment: [L]eft, [R]ight, or [C]enter", s);
        newjst = Character.toUpperCase(usr_resp);
        
        // Case-insensitive; any other answer leaves current_just unchanged.
        switch (newjst) {
            case 'R': current_just = '<'; break;
            case 'C': current_just = '='; break;
            case 'L': current_just = '>'; break;
        }
    }
    
    
    public void attach_closest() {
        unimplemented();
    }
    
    public void rotateAtt() {
        unimplemented();
    }
    

    
    public void w_intermediate() {
        unimplemented();
    }

    
    /**
     * Maps the answer case-insensitively: G to 403, A to 486, R to 487.
     */
    public void ctlg_intermediate() {
        int command = -1;
        char usr_resp;
        char rval = ' ';
        
        String scex = new String("Cursor: Move[A]bsolute MoveTo[G]rid Set[O]rigin Move[R]elative");
        
        usr_resp = getUserChar(scex, null);
        rval = Character.toUpperCase(usr_resp);
        if( rval == 'G') {
            command = 403; //move to grid
        } else if( rval == 'A') {
            command = 486; //move absolute
        } else if( rval == 'R') {
            command = 487; //move relative
        }
        // Any other letter issues no command.
        if(command != -1) {
            parent_jcm.do_command(command);
        }
    }    
    
    
    public void simple_net() {
        unimplemented();
    }
    
    public void simple_bom() {
        unimplemented();
    }
    
    public void simple_print() {
        unimplemented();
    }
    
    /**
     * Shared response for commands that do nothing else here.
     */
    public void unimplemented() {
        parent_jcm.showErrTxt(679); //unimplemented()
    }	
   
	
 	/** Editor Section */		
    public int getMaxZoom() {
        jCadCanvas c = parent_jcm.canvas;
        int wi = c.canvDim.width;
        int hi = c.canvDim.height;

        int newzoomf = (xmax - xmin + 2 * visGridDist) / wi +
            ((ymax - ymin + 2*visGridDist) / hi)/2;
        if(newzoomf < 1) newzoomf = 1;
        return newzoomf;
    }
	
	/** maps intern coords -> actual coords (pan,zoom) */
	public int canv2drawx(int canvx) { 
		return (canvx-xAddDist) * zoom_factor;
	}
	public int canv2drawy(int canvy) {
		return (canvy-yAddDist) * zoom_factor;
	}
	/**
	 * Division truncates, so a round trip loses the remainder: draw 35 at zoom 16 maps to 2 +
	 * xAddDist, which maps back to 32.
	 */
	public  int draw2canvx(int drawx) {
		return (drawx/zoom_factor + xAddDist);
	}
	public int draw2canvy(int drawy) {
		return (drawy/zoom_factor + yAddDist);
	}
	public int draw2canvx_rel(int drawx) {
		return drawx/zoom_factor;
	}
	public int draw2canvy_rel(int drawy) {
		return drawy/zoom_factor;
	}		
	/**
	 * Rounds to the nearest multiple of ccSnapDist, ties upward: spacing 10 gives 25 → 30 and 24 →
	 * 20. For negatives, truncating division moves toward zero: -24 → -19/10 = -1 → -10.
	 */
	public int getGridCoord(int abscord) {
        return (abscord + ccSnapDist/2)/ccSnapDist* ccSnapDist ;
    }
    /**
     * Same rounding as getGridCoord, but with the visible grid spacing, which must be nonzero.
     */
    public int getGridPointCoord(int abscord) {
        return (abscord + visGridDist/2)/visGridDist* visGridDist ;
    }		
}
