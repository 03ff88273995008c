package galviro;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Starts the program: creates the main window with the search panel on the Swing thread.
 */
public class Main {

	public static void main(String[] args) {
		// Swing components are built and shown only on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("Поиск файлов");
				frame.getContentPane().add(new MainPanel(frame));
				frame.pack();
				// Closing the window ends the whole program.
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setVisible(true);
			}
		});
	}
}
