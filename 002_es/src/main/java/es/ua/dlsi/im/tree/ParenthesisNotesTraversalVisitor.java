/*
 * Flattens a tree traversal into one vector, with "(" at the start, ")" at the end and one entry
 * per visited key. TreeSongKey entries become the played note, or the string "-129" when empty.
 * Any other key is added as its toString text. count tallies only TreeSongKey entries.
 */
package es.ua.dlsi.im.tree;

import es.ua.dlsi.tree.IKey;
import es.ua.dlsi.tree.ITraversalVisitor;
import es.ua.dlsi.tree.TreeException;

import java.util.Vector;

/**
 * Collect notes in a traversal in parentesis encoding
 */
public class ParenthesisNotesTraversalVisitor implements ITraversalVisitor
{
	// ////////////////////////////////////////////////////
	// VARIABLES
	// ////////////////////////////////////////////////////

	private Vector notes=new Vector();
    
    int count;
	
	public void startTree()
	{
		notes.add("(");
	}
	
	public void visitKey(IKey key) throws TreeException
	{
        // Null keys add nothing and are not counted.
        if (key==null)
            return;
        
        if (key instanceof TreeSongKey)
        {
            TreeSongKey tsk=(TreeSongKey)key;
            if (tsk.isEmpty())
            {
                // Empty keys still increase count, so the count includes these markers as well as
                // notes.
                notes.add("-129");
                count++;
            }
            else
            {
                notes.add(tsk.getNotatedNote().getPlayedNote());
                count++;
            }
        }
        else
        {
            notes.add(key.toString());
        }
	}
	
	public void endTree()
	{
		notes.add(")");
	}
	
	public Object getCollectedData()
	{
		// Returns the live vector the visitor keeps filling, so later visits change what callers
		// already hold.
		return notes;
	}

    /**
     * Return the number of real notes included in the string
     * @return Returns the count.
     */
    public final int getCount() {
        return count;
    }	
	

}
