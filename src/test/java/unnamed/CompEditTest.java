/*
 * Drives the component editor through its keys, mouse buttons and prompts, then checks the edited
 * library entry, the title, the status message and the cursor. Every test works on the entry that
 * ent() reads from cw.editedLE and calls idle() after a command before asserting on its result.
 * Positions are drawing units on a grid of 120, as the asserts show: two steps right end a line at
 * 240, and the reduced grid steps by 60. Messages are compared through msg(n) and never as text,
 * and Quitter runs the program in a child JVM so that Q can end it.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.Before;
import org.junit.Test;

import LordeRo.CLine;
import LordeRo.LibEntry;
import LordeRo.Property;

/** The component editor's jobs, driven by its keys, buttons and prompts. */
public class CompEditTest extends jCadTestBase {

	/**
	 * start() runs before each test, so each one begins in the component editor with no component,
	 * which startsInTheEmptyComponentEditor checks.
	 */
	@Before
	public void setUp() {
		start();
	}

	/**
	 * Reads the field on every call, so after F4 or a delete it gives the entry then being edited,
	 * or null.
	 */
	LibEntry ent() {
		return cw.editedLE;
	}

	/** Draws a line from the cursor dx grid steps to the right and drops it. */
	void line(int steps) {
		// U starts the line at the cursor; idle() lets it start before the arrows move its free
		// end.
		key(KeyEvent.VK_U);
		idle();
		// Each step is one grid step, so line(2) from the origin ends at x 240.
		for (int i = 0; i < steps; i++) key(KeyEvent.VK_RIGHT);
		key(KeyEvent.VK_SPACE);
		idle();
	}

	@Test
	public void startsInTheEmptyComponentEditor() {
		// With no component being edited the title shows "(empty)", and with no library named at
		// start the drawing's list holds a single library file.
		assertEquals("jCad: Component (empty)", jcm.getTitle());
		assertSame(cw, jcm.curWI);
		assertTrue(jcm.canvas.isShowing());
		assertEquals(1, jCadMain.drwWI.lflist.getSize());
	}

	@Test
	public void createsAComponentAndAnEmptyOrCancelledNameLeavesAll() {
		create("R1");
		assertEquals("R1", ent().name);
		assertEquals("jCad: Component (R1)", jcm.getTitle());
		// F5 asks for a name, and an empty answer creates nothing.
		key(KeyEvent.VK_F5);
		answer("");
		idle();
		key(KeyEvent.VK_F5);
		// Escape is sent only once the prompt is up, and it goes straight to jcm.le rather than
		// through key().
		waitFor(() -> jcm.prompt != null);
		on(new KeyEvent(jcm.le, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, (char) 27));
		idle();
		// Neither attempt added an entry, and R1 is still the one being edited.
		assertEquals(1, cw.localLib.lelist.getSize());
		assertEquals("R1", ent().name);
	}

	@Test
	public void editingWithoutAComponentIsRefused() {
		alt(KeyEvent.VK_C);	// comp-circle
		idle();
		assertEquals(msg(720), message());
		key(KeyEvent.VK_T);	// comp-text-add, refused before it asks for the text
		idle();
		assertNull(jcm.prompt);
		key(KeyEvent.VK_U);
		idle();
		assertEquals(msg(720), message());
	}

	@Test
	public void drawsLinesWithUAndTheMiddleButtonAndDropsThemWithSpace() {
		create("R1");
		line(2);
		CLine cl = ent().clines.getItem(0);
		assertEquals(0, cl.x1);
		assertEquals(240, cl.x2);
		assertEquals(0, cl.attached);
		// The middle button starts a second line where the first ended, at 240, and one step down
		// puts its end at y 120.
		mouse(MouseEvent.BUTTON2);
		idle();
		key(KeyEvent.VK_DOWN);
		mouse(MouseEvent.BUTTON1);	// drops what is attached
		idle();
		cl = ent().clines.getItem(1);
		assertEquals(240, cl.x1);
		assertEquals(120, cl.y2);
		assertEquals(0, cl.attached);
	}

	@Test
	public void theLineIsDrawnOnTheCanvas() throws Exception {
		create("R1");
		line(4);
		// The canvas is redrawn, and the sleep lets the paint reach the screen before the Robot
		// reads a pixel on the line, halfway along its 480.
		ctl(KeyEvent.VK_R);
		idle();
		sleep(300);
		java.awt.Point p = jcm.canvas.getLocationOnScreen();
		int x = cw.draw2canvx(240), y = cw.draw2canvy(0);
		Color c = jcm.jcRobot.getPixelColor(p.x + x, p.y + y);
		assertEquals(Color.green, c);
	}

	@Test
	public void makesACircleAndTurnsALineIntoAnArc() {
		create("R1");
		// A circle is stored as an arc whose start and end coincide (x1 equals x3), with its
		// second point on the far side, 240 to the left.
		alt(KeyEvent.VK_C);
		idle();
		key(KeyEvent.VK_RIGHT);
		key(KeyEvent.VK_SPACE);
		idle();
		CLine c = ent().clines.getItem(0);
		assertTrue(c.Af);
		assertEquals(c.x1, c.x3);
		assertEquals(240, c.x1 - c.x2);
		key(KeyEvent.VK_DOWN);
		key(KeyEvent.VK_DOWN);
		key(KeyEvent.VK_DOWN);
		line(2);	// from 120,360 to 360,360; the cursor stays at its end
		// Comma turns the line just drawn into an arc whose middle point sits halfway, at 240,
		// while its end stays at 360.
		key(KeyEvent.VK_COMMA);
		idle();
		CLine a = ent().clines.getItem(1);
		assertTrue(a.Af);
		assertEquals(240, a.x2);
		assertEquals(360, a.x3);
		// The middle point is left attached, so one step down and Space drop it at y 480, that is
		// 360 plus 120.
		key(KeyEvent.VK_DOWN);
		key(KeyEvent.VK_SPACE);
		idle();
		assertEquals(480, a.y2);
		assertEquals(0, a.attached);
	}

	@Test
	public void addsAndDeletesPins() {
		create("R1");
		key(KeyEvent.VK_1);
		answer("A");
		idle();
		// Right and Space move only the pin's name label to 120, while the pin itself stays at x
		// 0.
		key(KeyEvent.VK_RIGHT);
		key(KeyEvent.VK_SPACE);
		idle();
		assertEquals("A", ent().pdescs.getItem(0).lft.ft.text);
		assertEquals(120, ent().pdescs.getItem(0).lft.x);
		assertEquals(0, ent().pdescs.getItem(0).x);
		// Pause asks before deleting the pin: 'n' keeps it and 'y' removes it, and with no pin
		// left it gives msg(543) without a question.
		key(KeyEvent.VK_PAUSE);
		answerKey('n');
		idle();
		assertEquals(1, ent().pdescs.getSize());
		key(KeyEvent.VK_PAUSE);
		answerKey('y');
		idle();
		assertEquals(0, ent().pdescs.getSize());
		key(KeyEvent.VK_PAUSE);
		idle();
		assertEquals(msg(543), message());
	}

	@Test
	public void addsATextInTheCurrentFont() {
		create("R1");
		// Ctrl-T with '3' makes font 3 current, and the text added next takes that font.
		ctl(KeyEvent.VK_T);
		answerKey('3');
		idle();
		key(KeyEvent.VK_T);
		answer("R1 10k");
		idle();
		key(KeyEvent.VK_SPACE);
		idle();
		assertEquals("R1 10k", ent().lftexts.getItem(0).ft.text);
		assertEquals(3, ent().lftexts.getItem(0).ft.font);
		assertFalse(ent().lftexts.getItem(0).attached);
	}

	@Test
	public void createsAPropertyAndAttachesItByName() {
		create("R1");
		// W asks three questions in turn; the new property starts attached and is dropped one step
		// right, at x 120.
		key(KeyEvent.VK_W);
		answer("C");
		answer("Value");
		answer("10k");
		idle();
		Property p = ent().props.getItem(0);
		assertEquals("Value", p.name);
		assertEquals("10k", p.ft.text);
		assertTrue(p.attached);
		key(KeyEvent.VK_RIGHT);
		key(KeyEvent.VK_SPACE);
		idle();
		assertFalse(p.attached);
		assertEquals(120, p.x);
		// Ctrl-A attaches a property by its name, and Space drops it again before an unknown name
		// is tried.
		ctl(KeyEvent.VK_A);
		answer("Value");
		idle();
		assertTrue(p.attached);
		key(KeyEvent.VK_SPACE);
		ctl(KeyEvent.VK_A);
		answer("Nothing");
		idle();
		assertEquals(msg(535), message());
	}

	/** Presses the keys of a lower-case word, then Enter, with the Robot where the focus is. */
	void typeKeys(String keys) {
		// The wait gives the prompt time to take the focus. Key codes come from the characters and
		// no shift is pressed, which is why only lower-case words can be typed.
		sleep(200);
		for (char ch : keys.toCharArray()) {
			jcm.jcRobot.keyPress(KeyEvent.getExtendedKeyCodeForChar(ch));
			jcm.jcRobot.keyRelease(KeyEvent.getExtendedKeyCodeForChar(ch));
		}
		jcm.jcRobot.keyPress(KeyEvent.VK_ENTER);
		jcm.jcRobot.keyRelease(KeyEvent.VK_ENTER);
		jcm.jcRobot.waitForIdle();
	}

	@Test
	public void promptsInARowTakeRealKeyPresses() {
		create("R1");
		java.awt.Point p = jcm.canvas.getLocationOnScreen();
		// A real click on the canvas gives it the focus, so the Robot's W reaches the editor.
		jcm.jcRobot.mouseMove(p.x + 50, p.y + 50);
		jcm.jcRobot.mousePress(MouseEvent.BUTTON1_DOWN_MASK);
		jcm.jcRobot.mouseRelease(MouseEvent.BUTTON1_DOWN_MASK);
		idle();
		waitFor(() -> jcm.canvas.isFocusOwner());
		jcm.jcRobot.keyPress(KeyEvent.VK_W);
		jcm.jcRobot.keyRelease(KeyEvent.VK_W);
		waitFor(() -> jcm.prompt != null);
		typeKeys("c");
		// Each answer is typed only once the next question is shown, so no key lands in the prompt
		// before it.
		waitFor(() -> msg(105).equals(jcm.prompt));
		typeKeys("type");
		waitFor(() -> msg(106).equals(jcm.prompt));
		typeKeys("passive");
		idle();
		Property pr = ent().props.getItem(0);
		assertEquals("type", pr.name);
		assertEquals("passive", pr.ft.text);
	}

	@Test
	public void attachesTheClosestPointAndMovesIt() {
		create("R1");
		line(2);
		key(KeyEvent.VK_UP);
		key(KeyEvent.VK_A);
		idle();
		CLine cl = ent().clines.getItem(0);
		// attached 2 marks the line's second end as the point that follows the cursor, and two
		// steps down leave it at y 240.
		assertEquals(2, cl.attached);
		key(KeyEvent.VK_DOWN);
		key(KeyEvent.VK_DOWN);
		key(KeyEvent.VK_SPACE);
		idle();
		assertEquals(240, cl.y2);
		alt(KeyEvent.VK_A);	// comp-point-attach, then again: refused while attached
		idle();
		alt(KeyEvent.VK_A);
		idle();
		assertEquals(msg(520), message());
	}

	@Test
	public void movesToTheClosestPointAndDeletesIt() {
		create("R1");
		line(2);
		key(KeyEvent.VK_RIGHT);
		// From x 360, M jumps to the nearest line point, at 240; Backspace then deletes that line,
		// and with no points left M gives msg(530).
		key(KeyEvent.VK_M);
		idle();
		assertEquals(240, cw.ccX);
		key(KeyEvent.VK_BACK_SPACE);
		idle();
		assertEquals(0, ent().clines.getSize());
		key(KeyEvent.VK_M);
		idle();
		assertEquals(msg(530), message());
	}

	@Test
	public void continuesALineFromItsEnd() {
		create("R1");
		line(2);
		// H starts a new line at the end of the last one, at 240, and one step down ends it at y
		// 120.
		key(KeyEvent.VK_H);
		idle();
		key(KeyEvent.VK_DOWN);
		key(KeyEvent.VK_SPACE);
		idle();
		CLine c = ent().clines.getItem(1);
		assertEquals(240, c.x1);
		assertEquals(120, c.y2);
	}

	@Test
	public void reducedGridAndSnapToGrid() {
		create("R1");
		// G halves the grid to 60 and Ctrl-G 'a' is not offered here; G again goes back to 120,
		// snapping the cursor from 60 up to 120.
		key(KeyEvent.VK_G);
		idle();
		assertEquals(msg(605), message());
		key(KeyEvent.VK_RIGHT);
		assertEquals(60, cw.ccX);
		ctl(KeyEvent.VK_G);
		answerKey('a');	// move-abs: not in the component editor
		idle();
		assertEquals(msg(679), message());
		key(KeyEvent.VK_G);	// back to the normal grid, snapped to it
		idle();
		assertEquals(120, cw.ccX);
		assertEquals(msg(606), message());
		key(KeyEvent.VK_RIGHT);
		assertEquals(240, cw.ccX);
	}

	@Test
	public void zooms() {
		ctl(KeyEvent.VK_BACK_SLASH);
		idle();
		// Ctrl-Backslash sets the zoom to its most, which is the value that Alt-Z then divides by
		// 1.2.
		int max = cw.getMaxZoom();
		assertEquals(max, cw.zoom_factor);
		on(new KeyEvent(jcm.canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F, 'f'));	// held: multiplier 2
		alt(KeyEvent.VK_Z);
		idle();
		assertEquals((int) (max / 1.2), cw.zoom_factor);
	}

	@Test
	public void setsLayerWidthFontAndJustification() {
		typeCommand("set-layer");
		answer("3");
		typeCommand("set-line-width");
		answer("20");
		idle();
		assertEquals(3, cw.current_layer);
		assertEquals(20, cw.current_width);
		assertEquals("Layer 3 Width 20", jcm.widthLayer.getText());
		// 'a' picks font 10, '#' names no font and leaves it at 10, and Alt-T 'l' sets the
		// justification to '>'.
		ctl(KeyEvent.VK_T);
		answerKey('a');
		idle();
		assertEquals(10, cw.current_font);
		ctl(KeyEvent.VK_T);
		answerKey('#');
		idle();
		assertEquals(10, cw.current_font);
		alt(KeyEvent.VK_T);
		answerKey('l');
		idle();
		assertEquals('>', cw.current_just);
	}

	@Test
	public void editsAnotherComponentByName() {
		create("AB");
		create("CD");
		// F4 opens another entry by name; an unknown name gives msg(554) and keeps the one being
		// edited.
		key(KeyEvent.VK_F4);
		answer("ab");	// retried in upper case
		idle();
		assertEquals("AB", ent().name);
		assertEquals("jCad: Component (AB)", jcm.getTitle());
		key(KeyEvent.VK_F4);
		answer("XY");
		idle();
		assertEquals(msg(554), message());
		assertEquals("AB", ent().name);
	}

	@Test
	public void listsTheEntryAndAnyKeyClosesTheList() {
		create("R1");
		line(2);
		key(KeyEvent.VK_X);
		waitFor(() -> jcm.listWin != null && jcm.listWin.isShowing());
		idle();
		// The Space only closes the list, so the line stays dropped.
		key(KeyEvent.VK_SPACE);
		assertNull(jcm.listWin);
		assertEquals(0, ent().clines.getItem(0).attached);
	}

	@Test
	public void unknownTypedCommandIsUnimplemented() {
		typeCommand("no-such-command");
		assertEquals(msg(679), message());
		// E also starts with msg(679), so it is not implemented in this editor either.
		key(KeyEvent.VK_E);
		assertTrue(message().startsWith(msg(679)));
	}

	/** Runs jCad in a process of its own and presses Q there. */
	public static class Quitter extends jCadTestBase {
		/**
		 * Runs in the child process and presses Q once the program is up.
		 */
		public static void main(String args[]) {
			Quitter q = new Quitter();
			q.start();
			q.key(KeyEvent.VK_Q);
		}
	}

	@Test
	public void quitEndsTheProgram() throws Exception {
		// Uses the same Java and classpath as the tests, and its output goes to theirs. An open
		// window keeps a JVM running, so an exit code of 0 within 30 seconds shows that Q ended
		// the program.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
			System.getProperty("java.class.path"), Quitter.class.getName()).inheritIO().start();
		assertTrue(p.waitFor(30, java.util.concurrent.TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
	}
}
