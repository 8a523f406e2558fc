/*
 * Checked exception for the corpora XML manager's failures; all four constructors only pass
 * message and cause on to Exception.
 */
package es.ua.dlsi.im.corporaxml;

public class CorporaXMLManagerException extends Exception {

	private static final long serialVersionUID = 1L;

	public CorporaXMLManagerException() {
	}

	public CorporaXMLManagerException(String message) {
		super(message);
	}

	public CorporaXMLManagerException(String message, Throwable cause) {
		super(message, cause);
	}

	public CorporaXMLManagerException(Throwable cause) {
		super(cause);
	}

}
