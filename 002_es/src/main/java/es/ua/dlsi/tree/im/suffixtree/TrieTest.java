/*
 * Checks a plain Trie. One test inserts two sequences reversed and expects the shorter to merge
 * into the longer branch. The other checks that pruning by visit count drops once-visited
 * branches.
 */
package es.ua.dlsi.tree.im.suffixtree;

import es.ua.dlsi.im.pr.Sequence;
import es.ua.dlsi.im.tree.QTreeExporter;
import es.ua.dlsi.tree.Trie;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import junit.framework.TestCase;

/**
 * Trie tests
 *
 */
public class TrieTest extends TestCase
{
    public void testInsertSequence () throws Exception
    {
        String[][] testStrings={
            {"C","D","E","C","C"},
            {"C","C"}
            
        };
        Trie st=new Trie();
        for (int i=0;i<testStrings.length;i++) {
            Sequence seq=new Sequence(null,testStrings[i]);
            // Reversed, the inputs are CCEDC and CC. CC is a prefix of CCEDC and so follows the
            // existing branch.
            st.insertInverted(seq);
        }
        
        // Draw QTree
        String qtreeFileName="/tmp/trie.tex";
        File qfile = new File(qtreeFileName);
        QTreeExporter qtree = new QTreeExporter();
        qtree.exportTree(qfile, st);
        
        Vector paths=st.getPaths();
        System.out.println ("Paths #"+paths.size());
        
        StringBuffer sb=new StringBuffer();
        for (Iterator iter=paths.iterator();iter.hasNext();) {
            Vector path=(Vector)iter.next();
            Sequence seqPath=new Sequence(null,path);
            for (Iterator itemIter=path.iterator();itemIter.hasNext();) {
                Object item=itemIter.next();
                sb.append(item.toString());
            }
            sb.append('\n');
        }
        // Because CC merged into the longer branch, only one path remains. Its labels joined give
        // "CCEDC".
        assertEquals("Inverted trie","CCEDC\n",sb.toString());
        
        
        
        
    }

    /**
     * Pruning a plain trie keeps only the branches visited at least twice
     */
    public void testRemoveTreesVisitedLessThan() throws Exception
    {
        Trie st=new Trie();
        st.insert(new Sequence(null,new String[] {"C","D"}));
        // The shared first symbol C has now been visited twice, while D and E are each counted
        // once.
        st.insert(new Sequence(null,new String[] {"C","E"}));
        // C was visited twice, D and E once
        st.removeTreesVisitedLessThan(2);
        // Each path is a Vector of labels, so the single remaining path prints as [[C]].
        assertEquals("[[C]]", st.getPaths().toString());
    }

}
