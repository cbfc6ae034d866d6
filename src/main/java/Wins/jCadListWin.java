/*
 * An AWT window showing a 24x80 text area with a vertical scroll bar; text is only appended. Key
 * presses in the area go to the owner, which must be a jCadMain or the cast fails.
 */
package Wins;

import java.awt.Frame;
import java.awt.TextArea;
import java.awt.Window;

import unnamed.jCadMain;

public class jCadListWin extends Window {
	
	jCadMain parent_jcm;
	TextArea text;
	
	public jCadListWin(Frame window) {
		super(window);
		parent_jcm = (jCadMain) window;
		text = new TextArea("", 24, 80, TextArea.SCROLLBARS_VERTICAL_ONLY);
		text.addKeyListener(parent_jcm);
		add("Center", text);
		pack();
	}
        
    public void addText(String str) {
    	text.append(str);
    }  
    
    public void allowClose() {
		text.append("\nHit any key to continue\n");
    }
    
}
