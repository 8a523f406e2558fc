package es.ua.dlsi.im.model;

/**
 * The literals defined for all the library
 *  
 */

public class Literals {
	/**
	 * A single space
	 */	
	public final static String SPACE = " ";
}
