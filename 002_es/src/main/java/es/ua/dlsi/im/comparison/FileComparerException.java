package es.ua.dlsi.im.comparison;

/**
 * The exception happened when comparing two files.
 */
public class FileComparerException extends Exception {
	public FileComparerException(String message) {
		super(message);
	}

	public FileComparerException(Exception e) {
		super(e);
	}
}
