/*
 * Runs a loop on its own thread that polls the shared command queue. It hands each queued number
 * to the main object's do_command1, and sleeps 0.1 s whenever the queue is empty.
 */
package Cmd;

import unnamed.jCadMain;

public class jcCmdThread extends Thread {
	jCadMain parent_jcm;
	jcCmdQueue cq;
	boolean stopped = false;
	
	public jcCmdThread(jcCmdQueue _cq, jCadMain _parent_jcm) {
		parent_jcm = _parent_jcm;
		cq = _cq;
	}
	
	public void stoppit() {
		stopped = true;
	}

	public void run() {
		while(stopped == false) {
            if(cq.getNum() > 0) {
                parent_jcm.do_command1(cq.get());
            } else {
            	try { Thread.sleep( 100 ); } catch (InterruptedException ex) {}
            }  				
		}
	}
}
