/*
 * Builds a suffix tree from a fixed 29-letter string, checks it with the tree's own self test, and
 * then writes its generic tree form to a qtree LaTeX file through QTreeExporter. The export runs
 * only after the assertion passes, because a failed assertion ends the method.
 */
package es.ua.dlsi.tree.suffixtree;

import es.ua.dlsi.im.tree.QTreeExporter;
import es.ua.dlsi.tree.ExportTreeException;
import es.ua.dlsi.tree.SuffixTree;
import es.ua.dlsi.tree.SuffixTreeException;
import es.ua.dlsi.tree.Tree;
import es.ua.dlsi.tree.TreeException;

import java.io.File;

import junit.framework.TestCase;

/**
 * Test for SuffixTree
 */
public class SuffixTreeTest extends TestCase
{

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
    }

    public void testInsertSequence() throws SuffixTreeException, TreeException, ExportTreeException
    {
        String testString = "CDECCDECEFGEFGGAGFECGAGFECDGC";

        // Create a suffix tree.
        SuffixTree st = SuffixTree.ST_CreateTree(testString, testString.length());
        // Now let's test our suffix tree for self consistency.
        assertTrue("SuffixTree self test", st.ST_SelfTest());

        // getTree gives the generic Tree form that QTreeExporter takes, rather than the SuffixTree
        // itself.
        Tree tree = st.getTree();

        String qtreeFileName = "/tmp/suffixtree.tex";
        File qfile = new File(qtreeFileName);
        QTreeExporter qtree = new QTreeExporter();
        qtree.exportTree(qfile, tree);
    }


}
