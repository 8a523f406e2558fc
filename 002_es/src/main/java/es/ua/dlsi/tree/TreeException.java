package es.ua.dlsi.tree;

/**
 * Exception thrown in a tree operation
 *
 */
public class TreeException extends Exception 
{
	/**
	 * @param msg the error message
	 */
	public TreeException(String msg) {
		// The message becomes the exception's detail message.
		super(msg);	
	}
}
