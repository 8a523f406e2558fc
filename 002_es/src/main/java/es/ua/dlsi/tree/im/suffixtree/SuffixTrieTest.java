/*
 * Builds a suffix trie of a 29-symbol melody and exports it as QTree. It then takes the paths
 * visited more than once and inserts each one reversed into a second trie. Finally it prints that
 * trie's leaf paths, turned back to their original order, as the repeated segments.
 */
package es.ua.dlsi.tree.im.suffixtree;

import es.ua.dlsi.im.pr.Sequence;
import es.ua.dlsi.im.tree.QTreeExporter;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import junit.framework.TestCase;

public class SuffixTrieTest extends TestCase
{
    public void testInsertSequence () throws Exception
    {
        String[] testString={
            "C","D","E","C",
            "C","D","E","C",
            "E","F","G","E",
            "F","G","G","A",
            "G","F","E",
            "C","G","A",
            "G","F","E",
            "C","D","G","C",
        };

        SuffixTrie st=new SuffixTrie();
        Sequence seq=new Sequence(null,testString);
        // This insert uses the sequence length as the maximum depth, so each of the 29 suffixes
        // goes in whole.
        st.insert(seq);
        // Draw QTree
        String qtreeFileName="/tmp/suffixtrie.tex";
        File qfile = new File(qtreeFileName);
        QTreeExporter qtree = new QTreeExporter();
        qtree.exportTree(qfile, st);
        
        // Threshold 1 matches what findMotives passes for 2 repetitions, since it passes
        // repetitions minus one.
        Vector paths=st.getPathsVisitedMoreThan(1);
        SuffixTrie motives=new SuffixTrie();
        System.out.println ("All Paths, returned #"+paths.size());
        for (Iterator iter=paths.iterator();iter.hasNext();) {
            Vector path=(Vector)iter.next();
            Sequence seqPath=new Sequence(null,path);
            
            for (Iterator itemIter=path.iterator();itemIter.hasNext();) {
                Object item=itemIter.next();
                System.out.print(item.toString());
            }
            System.out.println();
            // Reversed, a path that ends a longer repeated path becomes a prefix of it. The two
            // then share a branch, so the shorter one does not produce a leaf of its own.
            motives.insertInverted(seqPath);
        }
        paths=motives.getPaths();
        System.out.println ("Paths, removed suffixes, returned #"+paths.size());
        for (Iterator iter=paths.iterator();iter.hasNext();) {
            //  Leafs
            Vector path=(Vector)iter.next();
            Sequence seqPath=new Sequence(null,path);
            // The leaf paths come out reversed, so invert restores the melody order.
            seqPath.invert();
            System.out.println (seqPath.toString());
        }
        System.out.println("--Fin.--");
    }
}
