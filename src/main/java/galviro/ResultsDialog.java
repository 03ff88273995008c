/*
 * Shows search results in a modal dialog with one absolute path per line in a scrollable
 * monospaced text area, and a close button that disposes the dialog.
 */
package galviro;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ResultsDialog extends JDialog implements ActionListener {
	JButton closeButton = null;
	JTextArea res = null;
	
	public ResultsDialog(JFrame owner, List searchResults){
		// Passing true makes the dialog modal, so setVisible(true) blocks the caller until the
		// dialog closes.
		super(owner, true);
		res = new JTextArea(20, 80);
		JScrollPane sp = new JScrollPane(res);
		// Sets the scroll pane's preferred size to 400 by 300, so pack() sizes the dialog to that
		// pane instead of to 20 rows by 80 columns.
		sp.setPreferredSize(new Dimension(400, 300));
		
		
		// Every element must be a File or the cast throws ClassCastException; an empty list leaves
		// the area blank.
		for(int i = 0; i<searchResults.size(); i++) {
			res.append(((File)searchResults.get(i)).getAbsolutePath() + "\n");
		}
		// Moves the caret back to the start so the view opens on the first path rather than the
		// last one appended.
		res.setCaretPosition(0);
		res.setFont(new Font("Monospaced", Font.PLAIN, 14));
		this.setTitle("Результаты поиска");
		
		
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(sp, BorderLayout.CENTER);
		
		closeButton = new JButton("Закрыть");
		closeButton.setActionCommand("close");
		closeButton.addActionListener(this);
		this.getContentPane().add(closeButton, BorderLayout.SOUTH);
		// Closing the window disposes the dialog, the same as the close button.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

	}

	public void actionPerformed(ActionEvent e) {
		if(e.getActionCommand().equals("close")){
			this.dispose();
		}
		
	}
}
