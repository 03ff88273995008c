/*
 * Builds a single-column Swing form where the user picks a folder and types a regular expression,
 * then runs a FileFinder search on a background thread. The panel registers itself as the finder's
 * listener. Its callbacks arrive on the search thread and post label updates to the event dispatch
 * thread through invokeLater. The search button switches its action command between "search" and
 * "stop", and onSearchEnd switches it back. When findAll returns, the result list opens in a modal
 * ResultsDialog owned by the saved frame, and any exception is shown in an error dialog instead.
 */
package galviro;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import searchtools.FileFinder;
import searchtools.SearchListener;

/**
 * Implements Runnable so that the panel itself is the body of the search thread started in
 * actionPerformed.
 */
public class MainPanel extends JPanel implements SearchListener, ActionListener, Runnable {

	private JTextField folderName = null;
	private JTextField patternField = null;
	

	private JLabel patternLabel = null; 
	
    private JLabel filesNumberLabel = null; 
    private JLabel foldersNumberLabel = null; 
    private JLabel filesSizeLabel = null;

    private JButton selectFolder = null;
    private JButton startSearch = null;

    private JFileChooser fc = null;
    
    /**
     * The constructor and every callback use these prefixes, so each label always reads as prefix
     * plus number, for example prefix plus "0" at start.
     */
    private final String FILES_NUMBER_LABEL = "Найдено файлов: ";
    private final String FOLDERS_NUMBER_LABEL = "Найдено папок: ";
    private final String FILES_SIZE_LABEL = "Размер найденных файлов (байт): ";
    
    /**
     * Only the browse dialog sets this; the search reads the text field instead, so a typed path
     * is searched too.
     */
    private File startFolder = null;
    private FileFinder finder = null;
    /**
     * Kept so that stopSearch can wait for the running search to finish.
     */
    private Thread searchThread = null;
    
    private JFrame frame = null;
    
	public  MainPanel(JFrame frame){
		
		// Zero rows with one column puts each added component in its own row, in the order it was
		// added.
		this.setLayout(new GridLayout(0, 1));
		
		this.frame = frame; // Saving the link to the owner JFrame
		
		
		// Adding interface elements. Can be made in a cycle by defining label captions and corresponding component types
		folderName = new JTextField(40);
		
		patternLabel = new JLabel("Регулярное выражение");
		patternField = new JTextField(40);
		
	    filesNumberLabel = new JLabel(FILES_NUMBER_LABEL); 
	    foldersNumberLabel = new JLabel(FOLDERS_NUMBER_LABEL); 
	    filesSizeLabel = new JLabel(FILES_SIZE_LABEL);
		
		selectFolder = new JButton("Обзор...");
		startSearch = new JButton("Поиск");

	
		
		// Both buttons share this listener, and the action command, not the event source, selects
		// the branch in actionPerformed.
		selectFolder.addActionListener(this);
		selectFolder.setActionCommand("browse");
		startSearch.addActionListener(this);
		startSearch.setActionCommand("search");
		
		// Добавляем элементы интерфейса в контейнер
		this.add(folderName);
		this.add(selectFolder);
		this.add(patternLabel);
		this.add(patternField);
		this.add(filesNumberLabel);
		this.add(foldersNumberLabel);
		this.add(filesSizeLabel);
		
		this.add(startSearch);
		
		fc = new JFileChooser();
		// The chooser only accepts directories, so a browsed path is always a folder.
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		finder = new FileFinder();
		finder.addListener(this);
	}

	
	// Callbacks of the SearchListener interface
	// The code executes in the working thread, and the Swing methods on the data from the main thread of the application
	// must be executed in the main thread of the application - that's why there are Runnable classes and anonymous methods
    public void onSearchStart() {
    	// Resets all three counters to zero before any progress values arrive.
    	SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    filesNumberLabel.setText(FILES_NUMBER_LABEL + "0");
			    foldersNumberLabel.setText(FOLDERS_NUMBER_LABEL + "0");
			    filesSizeLabel.setText(FILES_SIZE_LABEL + "0");
			}
		});
    }
    /**
     * The parameters are final so the anonymous Runnable can capture them; note that the size
     * comes first, then files, then folders.
     */
    public void onSearchProgressChange(final long totalLength, final long filesNumber, final long directoriesNumber){
    	SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    filesNumberLabel.setText(FILES_NUMBER_LABEL + filesNumber);
			    foldersNumberLabel.setText(FOLDERS_NUMBER_LABEL + directoriesNumber);
			    filesSizeLabel.setText(FILES_SIZE_LABEL + totalLength);
			}
		});
    }
    
    public void onSearchEnd(){
    	// Reads the totals on the calling thread and copies them into finals, so the posted update
    	// shows the values as they were when the search ended.
    	final long fn = finder.getFilesNumber();
    	final long dn = finder.getDirectoriesNumber();
    	final long fl = finder.getDirectorySize();
    	
    	SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    filesNumberLabel.setText(FILES_NUMBER_LABEL + fn);
			    foldersNumberLabel.setText(FOLDERS_NUMBER_LABEL + dn);
			    filesSizeLabel.setText(FILES_SIZE_LABEL + fl);
	            
			    // Restores the button so the next click starts a new search, including when a
			    // search ends without a stop.
			    startSearch.setText("Поиск");
			    startSearch.setActionCommand("search");
			}
		});
    }
    
	public void actionPerformed(ActionEvent e) {
		if(e.getActionCommand().equals("browse")){
			int retVal = fc.showOpenDialog(this);
			if(retVal == JFileChooser.APPROVE_OPTION){
				startFolder = fc.getSelectedFile();
				folderName.setText(startFolder.getAbsolutePath());
			}
		}
		// The event's command was fixed at click time, so setting "stop" below does not also run
		// the stop branch for the same click.
		if(e.getActionCommand().equals("search")){
			searchThread = new Thread(this);
			searchThread.start();
	            
			startSearch.setText("Остановить");
			startSearch.setActionCommand("stop");
		}
		if(e.getActionCommand().equals("stop")){
			this.stopSearch();
			startSearch.setText("Поиск");
			startSearch.setActionCommand("search");
		}
	}
	
	/**
	 * Asks the finder to halt, then yields until the thread dies so a new search cannot overlap
	 * the old one; when called from actionPerformed this wait happens on the event dispatch
	 * thread.
	 */
	public void stopSearch(){
		finder.stopSearch();
		
		if(searchThread!=null){
			while(searchThread.isAlive()){
				Thread.yield();
			}
		}
	}

	public void run() {
		try {
			final String mask = patternField.getText();
			// Raw List; ResultsDialog casts each element to File.
			final List res = finder.findAll(folderName.getText(), mask);
		    
			// Show dialog showing the search results in the main thread of the application
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// The dialog is built and shown on the event dispatch thread, as Swing
					// requires.
					ResultsDialog rd = new ResultsDialog(frame, res);
					rd.pack();
					rd.setVisible(true);
				}
				});
		} catch (final Exception err) {
			final String error = err.getMessage();
			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
			        JOptionPane.showMessageDialog(frame,
			                error,
			                "Ошибка",
			                JOptionPane.ERROR_MESSAGE);
				}
			});
		}
	}

}
