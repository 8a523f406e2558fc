package es.ua.dlsi.im.tree;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.model.Bar;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.tree.IKey;
import es.ua.dlsi.tree.Tree;
import es.ua.dlsi.tree.TreeException;

import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Tree whose keys are PolyphonicSongTreeKey objects holding Note objects. The root has one child
 * per extracted measure, and each measure is split by its meter down to one leaf per quantization
 * cell.
 */
public class PolyphonicSongTree extends Tree
{
    /**
     * Turns power-of-two figures and meter denominators into base-2 exponents.
     */
    private static final double LOG2 = Math.log(2);

    public PolyphonicSongTree(Tree aparent)
    {
        super(aparent);
    }

    /**
     * Does a recursive postorder propagation of the keys of the children to their parents.
     * This method can only be applied to a populated tree.
     * Some inner nodes can remain nonempty.
     * If at some level the children have different nonempty keys, the action depends on merge:
     * if it is false, the key of the parent gathers the notes of all the children;
     * if it is true, the children are merged.
     * The propagation rule used is stored in the propagated key.
     */
    public void propagate(boolean merge) throws TreeException
    {
        // Propagation starts at the root's children, so the root's own key is never derived from
        // them.
        for (int i=0; i<getNumChildren(); i++)
        {
            ((PolyphonicSongTree)getChild(i)).propagate(1, merge);
        }
    }

    /**
     * Recursive postorder propagation from the given level
     */
    public void propagate(int currentLevel, boolean merge) throws TreeException
    {
        // A leaf keeps the key of its grid cell; only inner nodes get a key derived from their
        // children.
        if (!isLeaf())
        {
            int nchildren = getNumChildren();
            // Postorder: the children are finished first, so their keys are final before this node
            // compares them.
            for (int i=0; i<nchildren; i++)
            {
                ((PolyphonicSongTree)getChild(i)).propagate(currentLevel+1, merge);
            }
            // Check if the key of the node is empty.
            PolyphonicSongTreeKey label = (PolyphonicSongTreeKey)getKey();
            // A node that already holds notes keeps its key unchanged unless merge is set.
            if (!(label.isEmpty() || label.getData().size()==0))
            {
                if (merge)
                    mergeChildren();
                return;
            }
            // Checks if all the key of the children are equal.  And at the same time
            // checks if all the childs are leaf (not necesaary for propagation rule 1, but
            // it is for the rule 2.
            boolean equal = true;
            boolean allChildrenAreLeaves = true;
            // A non-leaf always has at least one child, so child 0 exists.
            PolyphonicSongTree first = (PolyphonicSongTree)getChild(0);
            for (int i=1; equal && i<nchildren; i++)
            {
                PolyphonicSongTree child = (PolyphonicSongTree)getChild(i);
                allChildrenAreLeaves = allChildrenAreLeaves && child.isLeaf();
                if (!child.getKey().equals(first.getKey()))
                    equal = false;
            }
            // Vector equality means the same notes in the same order. The first child's key moves
            // up, and the children are removed only when prune is true.
            if (equal)
            {
                boolean prune = allChildrenAreLeaves && first.isLeaf();
                promoteNode(first, prune, PROPAGATION_RULE_1);
                return;
            }
            if (merge)
            {
                mergeChildren();
                return;
            }

            // At this point, merge is false and the labels are different
            // The key of the parent node must contain the labels of all the children (if they are not empty)
            PolyphonicSongTreeKey key =
                new PolyphonicSongTreeKey();
            // Notes are concatenated in child order, with no duplicates removed. A note that spans
            // several cells appears once for each child that holds it.
            for (int i=0; i<nchildren;i++)
            {
                PolyphonicSongTreeKey childKey = (PolyphonicSongTreeKey)getChild(i).getKey();
                if (childKey.getData().size()>0)
                {
                    key.add(childKey.getData());
                }
            }
            // This key carries no propagation rule, which stays null.
            setKey(key);
        }
    }

    private void mergeChildren() throws TreeException
    {
        throw new TreeException("TODO mergeChildren");

    }

    /**
     * Gives this node the key of the given child and records which rule produced it. Children are
     * dropped only when prune is true.
     */
    private void promoteNode(Tree node, boolean prune,
                             String propagationRuleApplied)
        throws TreeException
    {
        IKey newKey = (IKey)((PolyphonicSongTreeKey)node.getKey()).clone();
        setKey((PolyphonicSongTreeKey)newKey);
        if (!(node.getKey() instanceof PolyphonicSongTreeKey))
        {
            throw new TreeException("The key of the tree is not a TreeSongKey");
        }

        // Set the propagation rule applied
        ((PolyphonicSongTreeKey)getKey()).setPropagationRuleApplied(propagationRuleApplied);

        if (prune)
            removeChildren();
    }




    private static final String PROPAGATION_RULE_1 = "1";
    private static final String PROPAGATION_RULE_2 = "2";


    /**
     * Populates the tree using the meters of the bars of the song.
     * The notes of the song are first quantized into a grid of cells whose
     * duration is the one of minimumFigure. Then a subtree is built for each
     * measure according to its meter, with a cell at each leaf, and it is propagated.
     * @param song Song read from file in a internal structure.
     * @param fromMeasure Number of the Measure where the polyphonic extraction starts.
     * Measures should start with 1.
     * @param toMeasure Number of the Measure where the polyphonic extraction finnish. If 0, extraction finnish in the last measure of the
     * song.
     * @param minimumFigure Minimum time subdivision (figure) allowed.
     * @throws TreeException
     * @throws NoMeterException
     * @throws IMException
     */
    public void populateWithMeters(Song song,
                         int fromMeasure,
                         int toMeasure,
                         int minimumFigure) throws TreeException, NoMeterException, IMException
    {
        // fromMeasure is 1-based. toMeasure 0 means the extraction runs to the last bar of the
        // song.
        if (fromMeasure<1)
        {
            throw new IMException("Measure numbering begins with 1, and the fromMeasure is "+fromMeasure);
        }
        if (toMeasure!=0 && toMeasure<fromMeasure)
        {
            throw new IMException("toMeasure < fromMeasure");
        }

        long resolution = song.getResolution();
        long quantizationTicks = song.getFigureDuration(minimumFigure);
        Bar[] bars = song.getBars();
        long fromTime = bars[fromMeasure-1].getStartTime();

        // A toMeasure at or past the bar count is clamped to the last bar.
        if (toMeasure<=0 || toMeasure >= bars.length)
            toMeasure = bars.length;
        // End tick of the last extracted bar.
        long toTime = bars[toMeasure-1].getStartTime()+bars[toMeasure-1].getDuration();
        long duration = toTime-fromTime;

        // Adds one cell beyond the rounded-up count. For example, 1920 ticks with 120-tick cells
        // gives 16 + 1 = 17 cells.
        int N = 1+(int)Math.ceil((float)duration/quantizationTicks);
        Vector[] grid = new Vector[N];
        for (int i=0; i<N; i++)
        {
            grid[i] = new Vector();
        }

        for (int iv=0; iv<song.getNumVoices(); iv++)
        {
            // Voice 9 is the General MIDI percussion channel, and its note numbers are drum sounds
            // rather than pitches.
            if (iv==9) // Percussion
                continue;
            Voice voice = song.getVoice(iv);
            int numNotes = voice.getNumNotes();
            boolean exit = false;
            for (int i=0; !exit && i<numNotes;i++)
            {
                Note note = voice.getNote(i);
                // Notes in a voice are taken as ordered by time. The first note that starts at or
                // after toTime stops the scan of that voice, and notes that start before fromTime
                // are skipped even if they sound into the range.
                if (note.getTime()>=toTime)
                    exit = true;
                else if (note.getTime()>=fromTime)
                {
                    long start = note.getTime();
                    // The end is made inclusive with -1, so a note ending exactly on a cell
                    // boundary does not fill the next cell. With 120-tick cells, a note from 0 to
                    // 240 fills cells 0 and 1 only.
                    long end = Math.min(note.getEndTime()-1, toTime);
                    int midiNote = note.getMidiNote();

                    // Grid cells are counted from the first extracted measure
                    int gridStartIndex = (int)((start - fromTime) / quantizationTicks);
                    int gridEndIndex = (int)((end - fromTime) / quantizationTicks);
                    for (int g=gridStartIndex; g<=gridEndIndex; g++)
                        grid[g].add(note);
                }
            }
        } // Next voice

        int nmeasures=toMeasure - fromMeasure+1;

        // The leaves of all measures take grid cells in order, so each measure continues from
        // where the previous one stopped.
        currentCell = 0;
        Vector emptyKey = new Vector();
        setKey(new PolyphonicSongTreeKey(emptyKey));
        // For example, a minimumFigure of 16 gives 4.
        int logMinFigure=(int)(Math.log(minimumFigure)/LOG2);
        for (int measure=0; measure<nmeasures; measure++)
        {
            // Computes the number of cells by measure and the depth of the tree
            PolyphonicSongTree measureTree = new PolyphonicSongTree(this);
            measureTree.setKey(new PolyphonicSongTreeKey());
            addChild(measureTree);
            Bar bar = bars[measure+fromMeasure-1];
            int logDenominator = (int)(Math.log(bar.getMeter().getDenominator())/LOG2);

            // Example: a 4/4 bar with minimumFigure 16 gives 1+4-2 = 3, plus 1 = 4 levels, and 4
            // beats x 2 x 2 = 16 leaves. A 6/8 bar gives 1+4-3 = 2, plus 2 = 4 levels, and 2 x 3 x
            // 2 = 12 leaves.
            int treeLevels = 1+logMinFigure-logDenominator;
            int firstLevelDivisions, secondLevelDivisions;
            if (bar.getMeter().isCompound())
            {
                firstLevelDivisions = bar.getMeter().getNumerator()/3;
                secondLevelDivisions = 3;
                treeLevels += 2;
            }
            else
            {
                firstLevelDivisions = bar.getMeter().getNumerator();
                secondLevelDivisions = 2;
                treeLevels += 1;
            }
            
            measureTree.populateSubtreeWithMeters(measureTree, 1,
                           treeLevels, grid, firstLevelDivisions, secondLevelDivisions);
            // Level 0 propagates the measure node itself as well as everything below it.
            measureTree.propagate( 0, false);
        }
    }

    /**
     * Index of the next grid cell to assign to a leaf, shared by all instances.
     */
    private static int currentCell;
    /**
     *  Populates the subtree. Each leaf of the tree represents each of the
     *  cells of an entire measure. It uses
     * a recursive postorder traversal.
     */
    private void populateSubtreeWithMeters(
            PolyphonicSongTree parent,
                int currentLevel, int maxLevel,
                Vector[] grid,
                int firstLevelDivisions,
                int secondLevelDivisions) throws TreeException
    {
        // Level 1 splits into beats, level 2 into 3 for compound meters or 2 otherwise, and every
        // deeper level halves.
        int nchilds;
        if (currentLevel==1)
            nchilds = firstLevelDivisions;
        else if (currentLevel==2)
            nchilds = secondLevelDivisions;
        else
            nchilds = 2;

        if (currentLevel<maxLevel)
        {
            for (int child=0; child<nchilds; child++)
            {
                PolyphonicSongTree tree = new PolyphonicSongTree(parent);
                tree.setKey(new PolyphonicSongTreeKey());
                parent.addChild(tree);
                populateSubtreeWithMeters(tree, currentLevel+1,
                        maxLevel, grid, firstLevelDivisions, secondLevelDivisions);
            }
        }
        else if (currentLevel==maxLevel)
        {
            // Fails when the meters ask for more leaves than there are grid cells.
            if (currentCell>=grid.length)
            {
                throw new TreeException("Internal populateSubtreeWithMeters: "+currentCell+" >= "+grid.length);
            }
            // The leaf key gets its own copy of the cell's note vector, but the Note objects are
            // shared.
            PolyphonicSongTreeKey key = new PolyphonicSongTreeKey(grid[currentCell]);
            parent.setKey(key);
            currentCell++;
        }
    }

    
    /***************************************************************
     *  Writes a simple string rep. of the tree t
     ***************************************************************/
    public String toString()
    {
        // An empty tree prints "()". Otherwise a node prints its key followed by its children,
        // nested in parentheses.
        StringBuffer sb = new StringBuffer();
        sb.append('(');

        if (!isEmpty())
        {
            sb.append(getKey().toString());
            for (int i=0; i<getNumChildren(); i++)
            {
                sb.append(getChild(i).toString());
            }
        }
        sb.append(')');
        return sb.toString();
    }

    /**
     * This method returns a Tree whose keys are of the class PolyphonicTreeSongKey
     */
    public PolyphonicTreeSong convertToKeysTreeSong() throws TreeException
    {
        PolyphonicTreeSong root = new PolyphonicTreeSong(null);
        convertToKeysTreeSong(root);
        return root;
    }
    /**
     * This method populates the given Tree with keys of the class PolyphonicTreeSongKey
     */
    private void convertToKeysTreeSong(PolyphonicTreeSong root) throws TreeException
    {
        // An empty node leaves the target untouched. The TreeSet removes duplicate MIDI numbers
        // and sorts them ascending.
        if (!isEmpty())
        {
            PolyphonicSongTreeKey key = (PolyphonicSongTreeKey)getKey();
            Vector notes = key.getData();
            TreeSet setNotes = new TreeSet();
            for (int i=0; i<notes.size(); i++)
            {
                setNotes.add(new Integer(((Note)(notes.get(i))).getMidiNote()));
            }
            Vector vnotes = new Vector();
            Iterator iter = setNotes.iterator();
            while(iter.hasNext())
            {
                Integer midiNote = (Integer)iter.next();
                vnotes.add(midiNote);
            }

            PolyphonicTreeSongKey keysKey =
                new PolyphonicTreeSongKey(vnotes);
            root.setKey(keysKey);
            for (int i=0; i<getNumChildren();i++)
            {
                PolyphonicTreeSong child = new PolyphonicTreeSong(root);
                root.addChild(child);
                ((PolyphonicSongTree)getChild(i)).convertToKeysTreeSong(child);
            }
        }
    }
    /**
     * This method return the labels in the leaves of the tree, but ordered from
     * left to right
     */

    public Vector getLeavesContent()
    {
        Vector result = new Vector();
        getLeavesContent(result);
        return result;
    }
    /**
     * This method return the labels in the leaves of the tree, but ordered from
     * left to right
     */
    protected void getLeavesContent(Vector result)
    {
        // Leaves are appended left to right, and their key objects are added rather than the
        // notes.
        if (!isLeaf())
        {
            for (int i=0; i<getNumChildren(); i++)
            {
                ((PolyphonicSongTree)getChild(i)).getLeavesContent(result);
            }
        }
        else
        {
            result.add(getKey());
        }
    }
}
