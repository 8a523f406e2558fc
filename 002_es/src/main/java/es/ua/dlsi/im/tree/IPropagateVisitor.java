/*
 * Declares a key-equality test between two TreeSongKey values that may throw IMException.
 */
package es.ua.dlsi.im.tree;

import es.ua.dlsi.im.IMException;

public interface IPropagateVisitor 
{
	public boolean equalKeys(TreeSongKey k1, TreeSongKey k2) throws IMException;
}
