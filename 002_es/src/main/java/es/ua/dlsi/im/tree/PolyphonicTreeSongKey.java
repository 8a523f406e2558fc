/*
 * Holds the label of one node of a pitch tree: a vector of Integer pitch indices, the propagation
 * rule that produced it and an optional decorator; tree code compares, clones and prints these
 * keys.
 */
package es.ua.dlsi.im.tree;

import es.ua.dlsi.tree.IKey;

import java.util.Vector;

public class PolyphonicTreeSongKey implements IKey
{
    // If this key has been created as a result of a propagation, here will be
    // wrote the rule of propagation that has been applied
    // In another case, this here must be null.
    private String propagationRuleApplied = null;
    /**
     * A vector with the data of this key
     */
    Vector data;
    //  The decorator
    IPolyphonicKeyDecorator decorator;

    public PolyphonicTreeSongKey()
    {
        data = new Vector();
        decorator = null;
    }
    public PolyphonicTreeSongKey(Vector source)
    {
        data = (Vector)source.clone();
        decorator = null;
    }
    /**
     * Only a null vector is empty; a key with no pitches is not.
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
            sb.append('[');
            sb.append(']');
            return sb.toString();
        }

        StringBuffer sb = new StringBuffer();
        sb.append('[');

        // Pitches 60 and 64 print as [60,64]; a key with no pitches prints [].
        if (data.size()>0)
        {
            sb.append(data.get(0));
            for (int i=1; i<data.size(); i++)
            {
                sb.append(',');
                sb.append(data.get(i));
            }
        }
        sb.append(']');

        return sb.toString();
    }


    public boolean equals(Object obj)
    {
        PolyphonicTreeSongKey other = (PolyphonicTreeSongKey)obj;
        if (isEmpty())
        {
            if (other.isEmpty())
                return true;
            return false;
        }

        // Vector equality is order-sensitive, so keys built from the same sorted pitches compare
        // equal while the same pitches in another order do not.
        return data.equals(other.data);
    }

    public final IPolyphonicKeyDecorator getDecorator() {
        return decorator;
    }

    public final void setDecorator(IPolyphonicKeyDecorator decorator) {
        this.decorator = decorator;
    }
    
    public Object clone()
    {
        PolyphonicTreeSongKey result =
                new PolyphonicTreeSongKey();
        // Only the pitches are copied; the propagation rule and decorator are not.
        result.data = (Vector)data.clone();
        return result;
    }
    
    public String getStringLabel()
    {
        // Gives the same text as toString, with no removal of duplicates.
        return toString();
    }
}
