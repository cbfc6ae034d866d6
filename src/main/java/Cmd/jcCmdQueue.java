package Cmd;

/**
 * Fixed ring buffer of ten ints. Every method locks the queue, so one thread can put while another
 * gets.
 */
public class jcCmdQueue {
	private static final int QUEUESIZ = 10;
	private int queue[] = new int[QUEUESIZ];
	private int num;		//num elements
	private int fm;			//from: get here
	private int to;			//to: put here
	
	public jcCmdQueue() {
		for(int i = 0; i < QUEUESIZ; i++) { queue[i] = 0; }
		num = 0; fm = 0; to = 0;
	}
	
	public synchronized int getNum() {
		return num;
	}

	public synchronized boolean put(int _m) {
		if(num < QUEUESIZ) {
			queue[to++] = _m;			
			if(to >= QUEUESIZ)
				to -= QUEUESIZ;
			num++;
			return true;
		} else {
			// A full queue drops the value; the caller sees false and must retry or give up.
			return false;
		}
	}
	
	/** Returns the oldest entry, or -1 if the queue is empty. */
	public synchronized int get() {
		if(num > 0) {
			int ret;
			ret = queue[fm++];
			if(fm >= QUEUESIZ)
				fm -= QUEUESIZ;
			num--;
			return ret;
		} else {
			return -1;
		}
	}
}
