/*
 * Covers library files: the ones named at start and found through the jcad.libpath property,
 * reading and writing with Alt-R and F7, deleting entries and building an entry from a part. Files
 * come from the test resources and a temporary folder, and outcomes are checked by message number,
 * list sizes and the entries' fields. One test writes a library, stops the program, starts it
 * again and checks the entry it reads back.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import LordeRo.CLine;
import LordeRo.Comp;
import LordeRo.LibEntry;
import LordeRo.Point;

/** Library files: loading at start, the path, reading, writing, deleting, adding a part. */
public class LibraryTest extends jCadTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Turns a test resource into a file path that can be typed into a prompt.
	 */
	String lib(String name) {
		return new File(getClass().getResource("/" + name).getPath()).getPath();
	}

	@Test
	public void whatIsReadIsWrittenBackTheSame() throws Exception {
		start();
		alt(KeyEvent.VK_R);
		answer(lib("parts.lib"));
		idle();
		assertEquals(msg(601), message());
		assertEquals(2, cw.localLib.lelist.getSize());
		File out = new File(tmp.getRoot(), "out");	// the extension is added
		key(KeyEvent.VK_F7);
		answer(out.getPath());
		idle();
		assertEquals(msg(601), message());
		// The written file must match the read one byte for byte.
		assertEquals(new String(Files.readAllBytes(new File(lib("parts.lib")).toPath())),
			new String(Files.readAllBytes(new File(out.getPath() + ".lib").toPath())));
	}

	@Test
	public void loadsLibrariesAtStartThroughThePathAndRefusesOneTwice() {
		// The path lists a missing folder first, so the lookup has to go on to the resources'
		// folder. The property is cleared in finally so that no other test sees it.
		System.setProperty("jcad.libpath", "/nonexistent" + File.pathSeparator + new File(lib("parts.lib")).getParent());
		try {
			// "parts" is found through the path and power.lib by its full name; "parts.lib" is
			// then refused with msg(508), which leaves the one library file plus these two.
			start("parts", lib("power.lib"), "parts.lib");
		} finally {
			System.clearProperty("jcad.libpath");
		}
		assertEquals(3, jCadMain.drwWI.lflist.getSize());
		assertEquals("parts.lib", jCadMain.drwWI.lflist.getItem(1).filename);
		assertEquals("GND", jCadMain.drwWI.lflist.getItem(2).lelist.getItem(0).name);
		assertEquals(msg(508), message());
	}

	@Test
	public void aMissingFileGivesAMessageAndABadOneIsNotRead() throws Exception {
		start("nofile");
		assertEquals(msg(331), message());
		assertEquals(1, jCadMain.drwWI.lflist.getSize());
		File bad = tmp.newFile("bad.lib");
		// An entry whose line lacks coordinates must not be read at all, so the local library
		// stays empty.
		Files.write(bad.toPath(), "ENTRY X\nLINE 1 2\nEND\n".getBytes());
		alt(KeyEvent.VK_R);
		answer(bad.getPath());
		idle();
		assertEquals(0, cw.localLib.lelist.getSize());
	}

	@Test
	public void writingRefusesAnEmptyLibraryAndAnUnwritableFile() {
		start();
		key(KeyEvent.VK_F7);
		idle();
		// F7 with no entries gives msg(756), and a folder that does not exist gives msg(330).
		assertEquals(msg(756), message());
		create("R1");
		key(KeyEvent.VK_F7);
		answer(new File(tmp.getRoot(), "no/such/dir/x").getPath());
		idle();
		assertEquals(msg(330), message());
	}

	@Test
	public void deletesALocalEntryUnlessTheDrawingUsesIt() {
		start();
		create("R1");
		create("R2");
		// A drawing component that uses R2 makes its deletion refused with msg(540).
		Comp c = new Comp();
		c.le = cw.localLib.lelist.getItem(1);
		jCadMain.drwWI.clist.addItem(c);
		typeCommand("comp-delete");
		answer("R2");
		idle();
		assertEquals(msg(540), message());
		typeCommand("comp-delete");
		answer("R9");
		idle();
		assertEquals(msg(554), message());
		// Deleting the entry being edited leaves no edited entry, and the title shows "(empty)".
		key(KeyEvent.VK_F4);
		answer("R1");
		typeCommand("comp-delete");
		answer("R1");
		idle();
		assertEquals(1, cw.localLib.lelist.getSize());
		assertNull(cw.editedLE);
		assertEquals("jCad: Component (empty)", jcm.getTitle());
	}

	@Test
	public void buildsAComponentFromAPartWritesItAndReadsItBack() throws Exception {
		start(lib("parts.lib"), lib("power.lib"));
		create("NEW");
		key(KeyEvent.VK_N);
		answer("NOPE");
		idle();
		assertEquals(msg(554), message());
		key(KeyEvent.VK_N);
		answer("RES");
		idle();
		key(KeyEvent.VK_R);	// turned by 90 degrees
		idle();
		key(KeyEvent.VK_RIGHT);
		key(KeyEvent.VK_SPACE);
		idle();
		File out = new File(tmp.getRoot(), "new.lib");
		key(KeyEvent.VK_F7);
		answer(out.getPath());
		idle();
		// The written file is read back by a freshly started program, so the checks below see only
		// what the file holds.
		stop();

		start();
		alt(KeyEvent.VK_R);
		answer(out.getPath());
		idle();
		key(KeyEvent.VK_F4);
		answer("NEW");
		idle();
		LibEntry e = cw.editedLE;
		assertEquals("NEW", e.name);
		CLine l = e.clines.getItem(0);
		// The part is turned by 90 degrees and placed one step right, so each of its points
		// carries that turn plus 120 in x.
		assertEquals(120, l.x1);
		assertEquals(0, l.y1);
		assertEquals(120, l.x2);
		assertEquals(-240, l.y2);
		assertEquals(10, l.width);
		assertTrue(e.clines.getItem(1).Af);
		assertEquals(3, e.lftexts.getItem(0).ft.rotation);
		assertEquals("R?", e.lftexts.getItem(0).ft.text);
		assertEquals(2, e.pdescs.getSize());
		assertEquals("passive part", e.pdescs.getItem(0).props.getItem(0).ft.text);
		assertEquals(4, e.pdescs.getItem(0).props.getItem(0).ft.rotation);
		assertEquals("10k", e.props.getItem(0).ft.text);
		Point p = e.polys.getItem(0).pl.getItem(2);
		assertEquals(120 + 120, p.x);
		assertEquals(-120, p.y);
	}
}
