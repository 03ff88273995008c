/*
 * Runs FileFinder on small trees in a temporary folder, recording each listener callback as a line
 * to check totals, event order, the errors for a bad folder or mask, and an early stop.
 */
package searchtools;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileFinderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// Writes down every callback as a line
	static class Recorder implements SearchListener {
		List<String> events = new ArrayList<String>();

		public void onSearchStart() {
			events.add("start");
		}

		public void onSearchProgressChange(long totalLength, long filesNumber, long directoriesNumber) {
			events.add(totalLength + " " + filesNumber + " " + directoriesNumber);
		}

		public void onSearchEnd() {
			events.add("end");
		}
	}

	/**
	 * Makes the parent folders first, then writes length zero bytes, so the file's length equals
	 * the given number.
	 */
	private File file(String path, int length) throws Exception {
		File f = new File(tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), new byte[length]);
		return f;
	}

	@Test
	public void findsWholeNamesInEveryFolderAndCountsThem() throws Exception {
		// Whole-name matching keeps x.txt.bak out and takes the folder dir.txt as a folder; x, y
		// and z give 3 files of 4 + 6 + 1 = 11 bytes.
		File x = file("x.txt", 4);
		file("x.txt.bak", 7);
		File y = file("dir.txt/y.txt", 6);
		File z = file("other/deep/z.txt", 1);
		File dir = y.getParentFile();

		FileFinder finder = new FileFinder();
		Recorder recorder = new Recorder();
		finder.addListener(recorder);
		// A stop before the search and the totals of an earlier one don't carry over
		finder.stopSearch();
		finder.findAll(tmp.getRoot().getPath(), ".*");
		recorder.events.clear();
		List found = finder.findAll(tmp.getRoot().getPath(), ".*\\.txt");

		assertEquals(new HashSet<File>(Arrays.asList(x, dir, y, z)), new HashSet<Object>(found));
		assertEquals(3, finder.getFilesNumber());
		assertEquals(1, finder.getDirectoriesNumber());
		assertEquals(11, finder.getDirectorySize());
		// One start, one progress per match (four), one end; the last progress carries the final
		// totals.
		assertEquals(6, recorder.events.size());
		assertEquals("start", recorder.events.get(0));
		assertEquals("11 3 1", recorder.events.get(4));
		assertEquals("end", recorder.events.get(5));
	}

	@Test
	public void badFolderOrMaskThrowsAndStillEnds() throws Exception {
		File x = file("x.txt", 1);
		String missing = new File(tmp.getRoot(), "missing").getPath();
		String[][] cases = { { "", ".*" }, { missing, ".*" }, { x.getPath(), ".*" }, { tmp.getRoot().getPath(), "[" } };
		for (String[] c : cases) {
			FileFinder finder = new FileFinder();
			Recorder recorder = new Recorder();
			finder.addListener(recorder);
			try {
				finder.findAll(c[0], c[1]);
				fail("no error for " + c[0] + " " + c[1]);
			} catch (PatternSyntaxException e) {
				assertEquals("[", c[1]);
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().contains(c[0]));
			}
			// Every check fails before the walk, so no progress shows, yet the finally block still
			// sends end.
			assertEquals(Arrays.asList("start", "end"), recorder.events);
		}
	}

	@Test
	public void stopEndsTheWalkEarly() throws Exception {
		for (int i = 0; i < 20; i++) {
			file("d" + i + "/f" + i, 1);
		}
		final FileFinder finder = new FileFinder();
		finder.addListener(new Recorder() {
			public void onSearchProgressChange(long totalLength, long filesNumber, long directoriesNumber) {
				// Stopping at the first match ends each loop at its next check, so only that one
				// entry comes back, well under the 40 that exist.
				finder.stopSearch();
			}
		});
		assertTrue(finder.findAll(tmp.getRoot().getPath(), ".*").size() < 40);
	}
}
