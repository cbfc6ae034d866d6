package Draw;

import LordeRo.FText;

import Wins.jCadDrwEditWin;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import unnamed.jCadMain;

public class jcPagePrinter2 implements Printable {
	Dimension offDim;
	Graphics g;
	jCadDrwEditWin jcdi;
	FText signalDot;
	jcIntGraphScale jcgs;
	public int cminx, cmaxx, cminy, cmaxy;
	
	public jcPagePrinter2(jCadDrwEditWin _jcdi) {
		jcdi = _jcdi;
		signalDot = new FText(); 
		signalDot.just = '=';
		signalDot.font = 10; signalDot.layer = 0;
		signalDot.rotation = 1;
		signalDot.text = "\u0002";
	}
	
	public PageFormat getPageFormat(PrinterJob job, String pformat) 
	{
		Paper pa = new Paper();
		double mar = 14.173228346456694; // 5 mm margin at 72 dpi
		
		double paperWidth    = 595.2755905511812; // A4 width, 72 dpi
		double paperHeight   = 841.8897637795277; // A4 height, 72 dpi
		pa.setSize (paperWidth, paperHeight);
		pa.setImageableArea (mar, mar, 552.7559055118111, 799.3700787401575);
		  
		PageFormat pageFormat = job.defaultPage();
		pageFormat.setPaper( pa );

		return job.pageDialog(pageFormat);
	}

	public int print(Graphics _g, PageFormat pf, int page) {		

		Graphics2D g2d = (Graphics2D) _g;
		
		if (page >= 1) { return Printable.NO_SUCH_PAGE; }
		System.out.println("Printing page: " + page);
        
        AffineTransform at;

		jcgs = new jcIntGraphScale();
		
		int gwdt = jcdi.xmax - jcdi.xmin;
		int ghgt = jcdi.ymax - jcdi.ymin;
		int pwdt = (int) (4.166666 * pf.getWidth());  	//72 -> 300dpi
		int phgt = (int) (4.166666 * pf.getHeight());
		int def_dist = 0;
		
		if(gwdt > ghgt && pwdt < phgt) {
			//ROTATE 90 DEG + scaling!
			at = new AffineTransform(0,-1,  1,0,  0,phgt);

			System.out.println("Txfrm: " + at);			
				
			int zoomfx = gwdt/phgt;
			int zoomfy = ghgt/pwdt;
			if(zoomfy > zoomfx) zoomfx = zoomfy;
			zoomfx++;
			if(zoomfx < 1) zoomfx = 1;
			jcgs.zoom_factor = zoomfx;
			
			int mx = (jcdi.xmax+jcdi.xmin)/2;
			jcgs.xAddDist = phgt/2 - jcgs.draw2graphx_rel(mx) - def_dist;
			
			int my = (jcdi.ymax+jcdi.ymin)/2;
			jcgs.yAddDist = pwdt/2 - jcgs.draw2graphy_rel(my) + def_dist;
		} else {
			//no rotation
			at = new AffineTransform();
			int zoomfx = gwdt/pwdt;
			int zoomfy = ghgt/phgt;
			if(zoomfy > zoomfx) zoomfx = zoomfy;
			zoomfx++;
			if(zoomfx < 1) zoomfx = 1;
			jcgs.zoom_factor = zoomfx;
			
			int mx = (jcdi.xmax+jcdi.xmin)/2;
			jcgs.xAddDist = pwdt/2 - jcgs.draw2graphx_rel(mx) + def_dist;
			
			int my = (jcdi.ymax+jcdi.ymin)/2;
			jcgs.yAddDist = phgt/2 - jcgs.draw2graphy_rel(my) + def_dist;
		}	
			
		g2d.scale(72.0 / 300, 72.0 / 300);	// 300dpi units in the printer's 72dpi page space
		g2d.transform(at);
		
		jcDrawRoutines jcdr = new jcDrawRoutines(jcgs);
		jcdr.textON = true;
		jcdr.fonts = jCadMain.gconfig.fonts;
		jcdr.lay2col = jcdi.Lay2ColMap.val;
		jcdr.layershow = jcdi.LayerShow.set;
		jcdr.jcdi = jcdi;
		
		jcdr.setBlack();
		g2d.setStroke(new BasicStroke(0));
		jcdr.jdrawSignals(_g, jcdi.siglist, false); //schematic
		jcdr.drawComponents(_g);
		
		return Printable.PAGE_EXISTS;
	}
	
	
}
