package unnamed;

import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.function.BooleanSupplier;

import org.junit.After;

import Wins.jCadCompEditWin;

/** Starts jCad as main() does and drives it through its keys, commands and prompts. */
public abstract class jCadTestBase {
	protected jCadMain jcm;
	protected jCadCompEditWin cw;

	protected void start(String... args) {
		jCadMain.main(args);
		// Frames of earlier runs stay in getFrames after dispose, so only the displayable one is
		// taken.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof jCadMain && f.isDisplayable()) jcm = (jCadMain) f;
		}
		cw = jcm.compWinInfo;
	}

	@After
	public void stop() {
		if (jcm == null) return;
		// The command thread is stopped before the window goes, so no command runs on a disposed
		// one.
		jcm.cmdThread.stoppit();
		if (jcm.listWin != null) jcm.listWin.dispose();
		jcm.dispose();
	}

	/** Presses and releases a key on the canvas, as the user does. */
	protected void key(int code, int modifiers, char ch) {
		on(new KeyEvent(jcm.canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, ch));
		on(new KeyEvent(jcm.canvas, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), modifiers, code, ch));
	}

	protected void key(int code) {
		key(code, 0, KeyEvent.CHAR_UNDEFINED);
	}

	protected void alt(int code) {
		key(code, InputEvent.ALT_MASK, KeyEvent.CHAR_UNDEFINED);
	}

	protected void ctl(int code) {
		key(code, InputEvent.CTRL_MASK, KeyEvent.CHAR_UNDEFINED);
	}

	protected void mouse(int button) {
		on(new MouseEvent(jcm.canvas, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
			10, 10, 1, false, button));
	}

	void on(java.awt.AWTEvent e) {
		try {
			// invokeAndWait runs the handler on the event thread and returns only after it has
			// finished.
			EventQueue.invokeAndWait(() -> ((java.awt.Component) e.getSource()).dispatchEvent(e));
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/** Answers the waiting prompt in the message line: types the text, then Enter. */
	protected void answer(String text) {
		// The answer is appended once the prompt shows in the line, so the typed text follows it.
		waitFor(() -> jcm.prompt != null && jcm.le.getText().startsWith(jcm.prompt));
		jcm.le.setText(jcm.le.getText() + text);
		on(new ActionEvent(jcm.le, ActionEvent.ACTION_PERFORMED, ""));
	}

	/** Answers the waiting one-key prompt. */
	protected void answerKey(char ch) {
		waitFor(() -> jcm.prompt != null);
		key(KeyEvent.getExtendedKeyCodeForChar(ch), 0, ch);
	}

	/** Types a command name in the message line and hits Enter. */
	protected void typeCommand(String name) {
		jcm.le.setText(name);
		on(new ActionEvent(jcm.le, ActionEvent.ACTION_PERFORMED, ""));
	}

	protected void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			// Fails the test once 10 seconds have passed.
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(20);
		}
	}

	/** Waits until the command thread has run every queued command. */
	protected void idle() {
		// A command can queue another, so a single quiet moment does not prove the thread idle.
		for (int n = 0; n < 3; n++) {
			waitFor(() -> jcm.cmdQueue.getNum() == 0 && !running());
			sleep(30);
		}
	}

	boolean running() {
		// A command still inside do_command1 counts as running even when the queue is empty.
		for (StackTraceElement e : jcm.cmdThread.getStackTrace()) {
			if (e.getMethodName().equals("do_command1")) return true;
		}
		return false;
	}

	protected void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	protected String message() {
		return jcm.le.getText();
	}

	protected String msg(int n) {
		return Conf.jCadGConfig.string_constants[n];
	}

	/** Creates a component with F5 and the name. */
	protected void create(String name) {
		key(KeyEvent.VK_F5);
		answer(name);
		idle();
	}
}
