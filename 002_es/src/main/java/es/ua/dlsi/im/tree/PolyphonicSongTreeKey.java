/*
 * Holds the notes attached to one node of a song tree as a vector of Note objects, along with the
 * propagation rule that produced it and an optional decorator. Tree code fills it from a grid
 * cell, appends children's notes with add, compares keys with equals during propagation and copies
 * them with clone when a child key is promoted.
 */
package es.ua.dlsi.im.tree;

import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.tree.IKey;

import java.util.TreeSet;
import java.util.Vector;

public class PolyphonicSongTreeKey implements IKey
{
    private final static String EMPTY = "";

    // If this key has been created as a result of a propagation, here will be
    // wrote the rule of propagation that has been applied
    // In another case, this here must be null.
    private String propagationRuleApplied = null;
    /**
     * A vector with the notes of this key
     */
    Vector data;
    //  The decorator
    IPolyphonicKeyDecorator decorator;

    public PolyphonicSongTreeKey()
    {
        data = new Vector();
        decorator = null;
    }
    /**
     * Takes a shallow copy of the vector, so later additions to the caller's vector (such as a
     * grid cell) do not change this key, while the Note objects themselves stay shared.
     */
    public PolyphonicSongTreeKey(Vector source)
    {
        data = (Vector)source.clone();
        decorator = null;
    }
    /**
     * Only a null data vector counts as empty; a key with zero notes is not empty, which is why
     * callers also test getData().size().
     */
    public boolean isEmpty()
    {
        if (data==null)
            return true;
        return false;
    }
   
    public final String getPropagationRuleApplied() {
        return propagationRuleApplied;
    }
    public final void setPropagationRuleApplied(String propagationRuleApplied) {
        this.propagationRuleApplied = propagationRuleApplied;
    }
    public Vector getData()
    {
        return data;
    }
    
    public String toString()
    {
        if (isEmpty())
        {
            StringBuffer sb = new StringBuffer();
            // Each brace is written with a preceding backslash, so notes 60 and 64 print as
            // \{60,64\}.
            sb.append("\\{");
            sb.append("\\}");
            return sb.toString();
        }

        StringBuffer sb = new StringBuffer();
        sb.append("\\{");
        if (data.size()>0)
        {
            for (int i=0; i<data.size(); i++)
            {
                if (i>0)
                    sb.append(',');
                // Null entries are skipped
                Note note = (Note)data.get(i);
                if (note!=null)
                    sb.append(note.getMidiNote());
            }
        }
        sb.append("\\}");
        return sb.toString();
    }


    public boolean equals(Object obj)
    {
        PolyphonicSongTreeKey other = (PolyphonicSongTreeKey)obj;
        if (isEmpty())
        {
            if (other.isEmpty())
                return true;
            return false;
        }

        // Compares element by element with each Note's equals, so the same notes in a different
        // order make the keys unequal.
        return data.equals(other.data);
    }

    public Object clone()
    {
        // The copy carries only the notes; the propagation rule and decorator start from their
        // defaults, so callers set the rule afterwards.
        PolyphonicSongTreeKey result =
                new PolyphonicSongTreeKey();
        result.data = (Vector)data.clone();
        return result;
    }

    public final IPolyphonicKeyDecorator getDecorator() {
        return decorator;
    }

    public final void setDecorator(IPolyphonicKeyDecorator decorator) {
        this.decorator = decorator;
    }
    
    public String getStringLabel()
    {
        if (this.isEmpty())
            return EMPTY;
        
        TreeSet setNotes = new TreeSet();
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        if (data.size()>0)
        {
            for (int i=0; i<data.size(); i++)
            {
                // Null entries are skipped
                Note note = (Note)data.get(i);
                if (note!=null)
                {
                    Integer inote = new Integer(note.getMidiNote());
                    // Repeated MIDI numbers are written once, in order of first appearance: notes
                    // 60, 64, 60 give {60,64}. The comma depends on the set already holding a
                    // number, so skipped nulls add no separator.
                    if (!setNotes.contains(inote))
                    {
                        if (!setNotes.isEmpty())
                            sb.append(',');
                        setNotes.add(inote);
                        sb.append(note.getMidiNote());
                    }
                }
            }
        }
        sb.append("}");
        return sb.toString();
    }
    public void add(Vector items)
    {
        // Appends to the live vector in place, keeping duplicates.
        data.addAll(items);
    }
}
