/*
 * Each test builds a one-voice 4/4 song in memory, adds one or more measures of notes, populates a
 * TreeSong from that voice and then checks the tree's shape. The checks cover one root child per
 * measure, a single leaf for a whole note, one measure node with two leaves for two half notes,
 * and a preorder string for a mixed measure. Note onsets are chained by adding each note's
 * duration to t. The last test only runs a propagation pass with the visitor that setUp builds.
 */
package es.ua.dlsi.im.tree;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.model.Measure;
import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.NotatedNote;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.tree.IKey;
import es.ua.dlsi.tree.ITraversalVisitor;
import es.ua.dlsi.tree.TreeException;
import es.ua.dlsi.tree.TreeTraversal;

import junit.framework.TestCase;

public class TreeSongTest extends TestCase {
     /**
      * Used only by testPropagation; setUp assigns it.
      */
     IPropagateVisitor propagateVisitor; 

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // JUnit 3 calls setUp before every test method, so each test gets a new visitor and no
        // visitor state carries over between tests.
        propagateVisitor = new PitchOctavePropagateVisitor();
    }
    
    public void testSingleWholeTreeConstruction()
    throws TreeException, NoMeterException, IMException {
        long t = 0;
        Song song = new Song();
        song.setResolution(120);

	/* Meter. Just one */
        song.addMetaelement(new Meter(song.getResolution(), 0, 4, 4));
        Voice voice = song.addVoice();            

	// Read only after the Meter has been added, because the measure duration comes from the song's
	// meter and resolution.
	long measureDuration = song.getMeasureDuration();
	NotatedNote[] notesMeasure1 = new NotatedNote[1];
	// Figure 1 is a whole note at onset 0, so this single note fills the 4/4 measure.
	NotatedNote C = new NotatedNote(voice, t, 4, 1, 1, 0);
	notesMeasure1[0] = C;
	Measure measure1 = new Measure(1, measureDuration, notesMeasure1);
	voice.addMeasureAndNotes(measure1);


	TreeSong tree = new TreeSong(null);
	// Populates the tree from measure 1 through the last measure, so the whole voice goes into the
	// tree.
	tree.populate(voice, 1, voice.getNumMeasures());
        assertEquals("Tree root has one child for one measure", 1, tree.getNumChildren());
        // A whole note fills the measure without subdivision, so the measure's node is itself a
        // leaf.
        assertTrue("Measure 1 tree has one leaf for the whole", tree.getChild(0).isLeaf());
    }

    /**
     * Two half notes in a 4/4 measure
     */
    public void testTwoHalfNotesTreeConstruction()
    throws TreeException, NoMeterException, IMException {
        long t = 0;
        Song song = new Song();
        song.setResolution(120);

	/* Meter. Just one */
        song.addMetaelement(new Meter(song.getResolution(), 0, 4, 4));
        Voice voice = song.addVoice();            

	long measureDuration = song.getMeasureDuration();
	NotatedNote[] notesMeasure1 = new NotatedNote[2];
	NotatedNote C = new NotatedNote(voice, t, 4, 1, 2, 0);
	notesMeasure1[0] = C;
	// Advances t so D starts where C ends; two halves back to back fill the measure exactly.
	t += C.getDuration();
	NotatedNote D = new NotatedNote(voice, t, 4, 2, 2, 0);
	notesMeasure1[1] = D;
	Measure measure1 = new Measure(1, measureDuration, notesMeasure1);
	voice.addMeasureAndNotes(measure1);


	TreeSong tree = new TreeSong(null);
	tree.populate(voice, 1, voice.getNumMeasures());
        assertEquals("Tree root has one child for one measure", 1, tree.getNumChildren());
        // Two halves give one split of the measure node into two children.
        assertEquals("Measure 1 tree has an internal node and two children", 2, tree.getChild(0).getNumChildren());
        assertTrue("Left child is a leaf (1st half)", tree.getChild(0).getChild(0).isLeaf());
        assertTrue("Right child is a leaf (2nd half)", tree.getChild(0).getChild(1).isLeaf());
    }

    /**
     * A quarter, a half, a sixteenth and a dotted eighth in one measure
     */
    public void test4_2_16_8Dotted_TreeConstruction()
    throws TreeException, NoMeterException, IMException {
        long t = 0;
        Song song = new Song();
        song.setResolution(120);

	/* Meter. Just one */
        song.addMetaelement(new Meter(song.getResolution(), 0, 4, 4));
        Voice voice = song.addVoice();            

	long measureDuration = song.getMeasureDuration();
	NotatedNote[] notesMeasure1 = new NotatedNote[4];
	notesMeasure1[0] = new NotatedNote(voice, t, 4, 1, 4, 0);
	t += notesMeasure1[0].getDuration();
	notesMeasure1[1] = new NotatedNote(voice, t, 4, 3, 2, 0);
	t += notesMeasure1[1].getDuration();
	notesMeasure1[2] = new NotatedNote(voice, t, 4, 5, 16, 0);
	t += notesMeasure1[2].getDuration();
	// The final 1 marks a dot. Durations are quarter 1/4, half 1/2, sixteenth 1/16 and dotted
	// eighth 3/16, which sum to one whole measure.
	notesMeasure1[3] = new NotatedNote(voice, t, 4, 7, 8, 1); // dotted
	t += notesMeasure1[3].getDuration();
	Measure measure1 = new Measure(1, measureDuration, notesMeasure1);
	voice.addMeasureAndNotes(measure1);


	TreeSong tree = new TreeSong(null);
	tree.populate(voice, 1, voice.getNumMeasures());

        
        // traverse the tree
        // a visitor
        ITraversalVisitor visitor = new ITraversalVisitor() {
            // Numbers the keys in the order the preorder traversal visits them.
            int counter=1;
            StringBuffer sb = new StringBuffer();

            // Each subtree is wrapped in parentheses, so the string records nesting as well as
            // visit order.
            public void startTree() {
                sb.append('(');
            }

            public void visitKey(IKey key) {
                // just a counter
                sb.append(counter);
                counter++;
            }

            public void endTree() {
                sb.append(')');
            }

            public Object getCollectedData() {
                return sb.toString();
            }
        };
        TreeTraversal.preorderTraversal(tree, visitor);
        String treeTraversal = (String) visitor.getCollectedData();
        // The expected string implies this layout. Root 1 holds measure node 2, which splits into
        // halves 3 and 6. Node 3 holds 4, the quarter, and 5, the first part of the half note.
        // Node 6 holds 7, the rest of the half note, and 8. Node 8 splits into 9 and 12. Node 9
        // holds 10, the sixteenth, and 11, the first sixteenth of the dotted eighth. Node 12 is
        // that note's remaining eighth.
        assertEquals("Expected traversed tree", "(1(2(3(4)(5))(6(7)(8(9(10)(11))(12)))))", treeTraversal);
    }

    /**
     * 3 whole notes (tree of 3 children)
     */
    public void test3WholeTreeConstruction()
    throws TreeException, NoMeterException, IMException {
        long t = 0;
        Song song = new Song();
        song.setResolution(120);

	/* Meter. Just one */
        song.addMetaelement(new Meter(song.getResolution(), 0, 4, 4));
        Voice voice = song.addVoice();            

	long measureDuration = song.getMeasureDuration();
	NotatedNote[] notesMeasure1 = new NotatedNote[1];
	notesMeasure1[0] = new NotatedNote(voice, t, 4, 1, 1, 0);
	// t keeps running across measures, so each whole note starts at the beginning of its own
	// measure.
	t += notesMeasure1[0].getDuration();
	Measure measure1 = new Measure(1, measureDuration, notesMeasure1);
	voice.addMeasureAndNotes(measure1);

	NotatedNote[] notesMeasure2 = new NotatedNote[1];
	notesMeasure2[0] = new NotatedNote(voice, t, 4, 1, 1, 0);
	t += notesMeasure2[0].getDuration();
	Measure measure2 = new Measure(2, measureDuration, notesMeasure2);
	voice.addMeasureAndNotes(measure2);

	NotatedNote[] notesMeasure3 = new NotatedNote[1];
	notesMeasure3[0] = new NotatedNote(voice, t, 4, 1, 1, 0);
	t += notesMeasure3[0].getDuration();
	Measure measure3 = new Measure(3, measureDuration, notesMeasure3);
	voice.addMeasureAndNotes(measure3);


	TreeSong tree = new TreeSong(null);
	tree.populate(voice, 1, voice.getNumMeasures());
        // Three measures give three root children, one leaf per whole note.
        assertEquals("Tree root has tree children for three measures", 3, tree.getNumChildren());
        assertTrue("Measure 1 tree has one leaf for the whole", tree.getChild(0).isLeaf());
        assertTrue("Measure 2 tree has one leaf for the whole", tree.getChild(1).isLeaf());
        assertTrue("Measure 3 tree has one leaf for the whole", tree.getChild(2).isLeaf());
    }

    
    public void testPropagation()
    throws TreeException, NoMeterException, IMException {
        long t = 0;
        Song song = new Song();
        // Kept in a local so the Meter is built with the same resolution the song uses.
        int resolution = 220;
        song.setResolution(220);

	/* Meter. Just one */
        song.addMetaelement(new Meter(resolution, 0, 4, 4));
        Voice voice = song.addVoice();            

	long measureDuration = song.getMeasureDuration();
	NotatedNote[] notesMeasure1 = new NotatedNote[2];
	NotatedNote C = new NotatedNote(voice, t, 4, 1, 2, 0);
	notesMeasure1[0] = C;
	t += C.getDuration();
	NotatedNote D = new NotatedNote(voice, t, 4, 2, 2, 0);
	notesMeasure1[1] = D;
	Measure measure1 = new Measure(1, measureDuration, notesMeasure1);
	voice.addMeasureAndNotes(measure1);


	TreeSong tree = new TreeSong(null);
	tree.populate(voice, 1, voice.getNumMeasures());
        // Nothing is asserted afterwards, so this test passes whenever propagation completes
        // without throwing.
        tree.propagate(propagateVisitor, 20, true);
        
    }
    
}
