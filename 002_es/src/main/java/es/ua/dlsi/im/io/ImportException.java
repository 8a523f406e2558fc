package es.ua.dlsi.im.io;

/**
 * The exception happened when trying to import a song.
 */
public class ImportException extends Exception {
	/**
	 * Keeps the underlying exception as the cause.
	 */
	public ImportException(Exception e) {
		super(e);
	}
	/**
	 * Carries only a message, with no cause.
	 */
	public ImportException(String message) {
		super(message);
	}
}
