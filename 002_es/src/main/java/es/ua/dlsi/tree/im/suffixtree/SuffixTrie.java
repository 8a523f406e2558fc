package es.ua.dlsi.tree.im.suffixtree;

import es.ua.dlsi.im.pr.Sequence;
import es.ua.dlsi.tree.TreeException;
import es.ua.dlsi.tree.Trie;

/**
 * Suffix trie
 */
public class SuffixTrie extends Trie
{
    /** Constructor for a SuffixTrie.
     */
    public SuffixTrie(SuffixTrie parent)
    {
        super(parent);
    }
    /** Constructor for the root of a SuffixTrie.
     */
    public SuffixTrie() {
    }
    /**
     * Insert a sub-sequence into the tree. The depth is limited only by the sequence length
     * @param sequence The sequence of String
     */
    @Override
    public void insert(Sequence sequence) throws TreeException
    {
        // Depth equals the sequence length, so no suffix is cut.
        insert(sequence.length(),sequence);
        
        
    }
    /**
     * Insert a sub-sequence into the tree by indicating the maximum depth
     * @param sequence The sequence of String
     */
    public void insert(int maxDepth, Sequence sequence) throws TreeException 
    {
        // One insert per start position; e.g. "CDE" adds CDE, DE and E, each cut at maxDepth.
        for (int i=0;i<sequence.length();i++) {
            // Insert substring from this position
            insert(maxDepth,sequence,i);
        }
    }
    @Override
    protected SuffixTrie addChild(TrieKey key) throws TreeException {
        SuffixTrie st=new SuffixTrie(this);
        st.setKey(key);
        addChild(st);
        // Children are also indexed by the string form of their label, so labels with equal
        // toString share one lookup entry.
        mappedChildren.put(key.getLabel().toString(),st);
        return st;
    }

}
