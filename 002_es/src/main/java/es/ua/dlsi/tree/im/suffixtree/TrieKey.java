/*
 * Trie node key that pairs a label with a visit counter. SuffixTrie.addChild indexes children by
 * the label's string, and the counter is what the visit-count queries are based on.
 */
package es.ua.dlsi.tree.im.suffixtree;

import es.ua.dlsi.tree.IKey;

/**
 * Nodo suffix tree
 *
 */
public class TrieKey implements IKey
{
    /**
     * It starts at 1, so a newly created key already counts one visit, and incCounter adds one for
     * each later visit.
     */
    protected int counter=1;
    protected Object label;
    
    public TrieKey(Object label)
    {
        this.label=label;
    }
    /**
     * @return the counter
     */
    public final int getCounter() {
        return counter;
    }

    public final void incCounter() {
        this.counter++;
    }
    /**
     * @return  the label
     */
    public final Object getLabel() {
        return label;
    }
    /**
     * @param label the new label
     */
    public final void setLabel(Object label) {
        this.label = label;
    }

    /**
     * For example, label "C" with counter 3 gives "$C_3$", and a null label with counter 1 gives
     * "$-_1$".
     */
    public String getStringLabel()
    {
        StringBuffer sb=new StringBuffer();
        sb.append('$');
        if (label==null) sb.append('-');
        else sb.append(label.toString());
        sb.append('_');
        sb.append(counter);
        sb.append('$');
        return sb.toString();
    }
    @Override
    public String toString()
    {
        return getStringLabel();
    }

}
