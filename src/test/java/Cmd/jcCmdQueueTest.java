package Cmd;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The command queue, put to by the window's thread and got from by the command thread. */
public class jcCmdQueueTest {

	@Test(timeout = 20000)
	public void commandsPutWhileTheCommandThreadGetsComeOnceAndInOrder() throws Exception {
		jcCmdQueue q = new jcCmdQueue();
		int n = 1000000;
		Thread keys = new Thread(() -> {
			// The writer retries while put refuses and the reader while get gives -1, so each code
			// must arrive once, in order, and the queue ends empty.
			for (int i = 1; i <= n; i++) while (!q.put(i)) Thread.yield();
		});
		keys.start();
		for (int i = 1; i <= n; i++) {
			int code;
			while ((code = q.get()) == -1) Thread.yield();
			assertEquals(i, code);
		}
		keys.join();
		assertEquals(0, q.getNum());
	}
}
