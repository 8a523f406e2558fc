package es.ua.dlsi.im.io;

/**
 * The exception happened when trying to export a song.
 */
public class ExportException extends Exception {
	/**
	 * Keeps the underlying exception as the cause.
	 */
	public ExportException(Exception e) {
		super(e);
	}
	/**
	 * Carries only a message, with no cause.
	 */
	public ExportException(String message) {
		super(message);
	}
}
