/*
 * Starts the real window through Main and works it on the Swing thread, finding fields, labels and
 * buttons by walking the component tree and windows by title. close() disposes every window after
 * each test, so the next test's title lookup can only find its own frame.
 */
package galviro;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the window that Main opens, as a user would.
 */
public class MainPanelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Collects every component of the type depth first, a parent before its children in
	 * getComponents order, so callers can pick fields and labels by position.
	 */
	private <T> List<T> find(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			find((Container) child, type, found);
		}
		return found;
	}

	/**
	 * Throws when no button has exactly this text, so a bare call also checks that such a button
	 * is there.
	 */
	private AbstractButton button(Container c, String text) {
		for (AbstractButton b : find(c, AbstractButton.class, new ArrayList<AbstractButton>())) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	// Waits for a shown window with this title
	private Window window(String title) throws Exception {
		// Polls 500 times with 20 ms sleeps, giving up after about ten seconds.
		for (int i = 0; i < 500; i++) {
			for (Window w : Window.getWindows()) {
				// Only dialogs and frames carry a title; any other window gets null and never
				// matches.
				String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
				if (w.isShowing() && title.equals(t)) {
					return w;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no window " + title);
	}

	// Starts the program, fills the fields and clicks "Поиск"; returns the main window
	private Window search(final String folder, final String mask) throws Exception {
		// Main.main only queues the window creation and returns, hence the wait for the frame by
		// title.
		Main.main(new String[0]);
		final Window frame = window("Поиск файлов");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				List<JTextField> fields = find(frame, JTextField.class, new ArrayList<JTextField>());
				fields.get(0).setText(folder);
				fields.get(1).setText(mask);
				button(frame, "Поиск").doClick();
				button(frame, "Остановить");
			}
		});
		return frame;
	}

	@After
	public void close() {
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	@Test
	public void searchShowsFoundPathsAndTotals() throws Exception {
		// a.txt of 3 bytes and sub/b.txt of 5 bytes match, while c.log and the folder sub don't,
		// so the labels should read 2 files, 0 folders and 3 + 5 = 8 bytes.
		File a = tmp.newFile("a.txt");
		Files.write(a.toPath(), new byte[3]);
		File b = new File(tmp.newFolder("sub"), "b.txt");
		Files.write(b.toPath(), new byte[5]);
		tmp.newFile("c.log");

		final Window frame = search(tmp.getRoot().getPath(), ".*\\.txt");
		final Window results = window("Результаты поиска");
		final List<String> texts = new ArrayList<String>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Paths are compared as a set because listFiles gives no fixed order.
				texts.add(find(results, JTextArea.class, new ArrayList<JTextArea>()).get(0).getText());
				for (JLabel label : find(frame, JLabel.class, new ArrayList<JLabel>())) {
					texts.add(label.getText());
				}
				button(frame, "Поиск");
				button(results, "Закрыть").doClick();
			}
		});

		assertEquals(new HashSet<String>(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath())),
				new HashSet<String>(Arrays.asList(texts.get(0).split("\n"))));
		// Index 0 holds the text area and index 1 the first label, so the second to fourth labels
		// in tree order are the totals.
		assertEquals(Arrays.asList("Найдено файлов: 2", "Найдено папок: 0", "Размер найденных файлов (байт): 8"),
				texts.subList(2, 5));
		assertFalse(results.isVisible());
	}

	@Test
	public void missingFolderShowsError() throws Exception {
		String missing = new File(tmp.getRoot(), "missing").getPath();
		Window frame = search(missing, ".*");
		Window error = window("Ошибка");
		Object message = find(error, JOptionPane.class, new ArrayList<JOptionPane>()).get(0).getMessage();
		assertTrue(String.valueOf(message).contains(missing));
		button(frame, "Поиск");
	}
}
