package searchtools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Walks a folder tree and collects the files and folders whose whole names match a regular
 * expression, telling the listeners about the start, each find and the end of the search.
 */
public class FileFinder {

	private List listeners = new ArrayList();

	// Set from another thread by stopSearch(), read by the walk
	private volatile boolean stopped = false;

	private long filesNumber = 0;
	private long directoriesNumber = 0;
	private long directorySize = 0;

	public void addListener(SearchListener listener) {
		listeners.add(listener);
	}

	/**
	 * Runs on the calling thread and returns the found entries as File objects in the order met.
	 * onSearchEnd is sent on every call, also a stopped one or one that ends in an error.
	 */
	public List findAll(String folder, String mask) throws Exception {
		// A stop called before this run and the totals of the last run don't carry over.
		stopped = false;
		filesNumber = 0;
		directoriesNumber = 0;
		directorySize = 0;

		// Start is sent before the input is checked, so even bad input gets a start and an end.
		for (int i = 0; i < listeners.size(); i++) {
			((SearchListener) listeners.get(i)).onSearchStart();
		}
		try {
			File start = new File(folder);
			if (folder.length() == 0) {
				throw new Exception("Не указана папка для поиска");
			}
			if (!start.exists()) {
				throw new Exception("Папка не существует: " + start.getAbsolutePath());
			}
			if (!start.isDirectory()) {
				throw new Exception("Это не папка: " + start.getAbsolutePath());
			}
			// A bad mask throws PatternSyntaxException here, inside the try, so the end is still
			// sent.
			Pattern pattern = Pattern.compile(mask);

			List found = new ArrayList();
			walk(start, pattern, found);
			return found;
		} finally {
			for (int i = 0; i < listeners.size(); i++) {
				((SearchListener) listeners.get(i)).onSearchEnd();
			}
		}
	}

	/**
	 * Recurses into every folder, matching or not, so finds may lie at any depth below a
	 * non-matching folder.
	 */
	private void walk(File folder, Pattern pattern, List found) {
		File[] entries = folder.listFiles();
		// A folder that can't be listed is passed over
		if (entries == null) {
			return;
		}
		// Each level checks the flag, so after a stop every pending folder loop ends and the
		// recursion unwinds.
		for (int i = 0; i < entries.length && !stopped; i++) {
			File entry = entries[i];
			boolean isFolder = entry.isDirectory();
			// matches() needs the whole name, so ".*\.txt" skips "x.txt.bak".
			if (pattern.matcher(entry.getName()).matches()) {
				found.add(entry);
				if (isFolder) {
					directoriesNumber++;
				} else {
					filesNumber++;
					// Only files add to the size; a found folder adds nothing to it.
					directorySize += entry.length();
				}
				// Progress is sent only on a match and carries running totals, e.g. after files of
				// 4 and 6 bytes: 10, 2, 0.
				for (int j = 0; j < listeners.size(); j++) {
					((SearchListener) listeners.get(j)).onSearchProgressChange(directorySize, filesNumber, directoriesNumber);
				}
			}
			if (isFolder) {
				walk(entry, pattern, found);
			}
		}
	}

	/**
	 * Called from another thread: the running findAll stops soon and returns what it found.
	 */
	public void stopSearch() {
		stopped = true;
	}

	public long getFilesNumber() {
		return filesNumber;
	}

	public long getDirectoriesNumber() {
		return directoriesNumber;
	}

	public long getDirectorySize() {
		return directorySize;
	}
}
