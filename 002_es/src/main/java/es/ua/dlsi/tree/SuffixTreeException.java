/*
 * Checked exception for suffix-tree errors, built with no arguments, a message, a cause, or both.
 */
package es.ua.dlsi.tree;

public class SuffixTreeException extends Exception {

	public SuffixTreeException() {
		super();
	}

	public SuffixTreeException(String message) {
		super(message);	
	}

	public SuffixTreeException(Throwable cause) {
		super(cause);
	}

	public SuffixTreeException(String message,
			Throwable cause) {
		super(message, cause);
	}

}
