package searchtools;

/**
 * Callbacks of a running search; they are called on the thread that runs FileFinder.findAll.
 */
public interface SearchListener {

	public void onSearchStart();

	/**
	 * totalLength is the summed byte size of found files only; all three values are totals so far.
	 */
	public void onSearchProgressChange(long totalLength, long filesNumber, long directoriesNumber);

	public void onSearchEnd();
}
