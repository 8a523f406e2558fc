/*
 * Builds a tree over a range of measures of a song in which each leaf is one quantized time cell
 * holding the sorted pitch indices sounding in it, then propagates labels upward. populate first
 * counts pitches per cell from every voice except index 9, then for each measure adds a subtree
 * whose leaves take consecutive grid cells through the static currentCell counter, and propagates
 * it. Propagation is postorder: equal child keys are copied up and identical leaves pruned, and
 * differing keys are either merged into a pitch union or replaced by the first child that has
 * notes.
 */
package es.ua.dlsi.im.tree;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.tree.IKey;
import es.ua.dlsi.tree.Tree;
import es.ua.dlsi.tree.TreeException;

import java.util.Vector;

public class PolyphonicTreeSong extends Tree
{
    private static final double LOG2 = Math.log(2);

    public PolyphonicTreeSong(Tree aparent)
    {
        super(aparent);
    }

    public void populate(Song song,
                         int fromMeasure,
                         int toMeasure,
                         int minimumFigure) throws TreeException, NoMeterException, IMException
    {
        if (fromMeasure<1)
        {
            throw new IMException("Measure numbering begins with 1, and the fromMeasure is "+fromMeasure);
        }
        if (toMeasure<1)
        {
            throw new IMException("Measure numbering begins with 1, and the toMeasure is "+toMeasure);
        }
        
        long quantizationTicks = song.getFigureDuration(minimumFigure);

        // TODO. The measureDuration should be stored and computed for each measure
        // All measures should not take the tema signature of the song
        long measureDuration = song.getMeasureDuration();
        
        int nmeasures=toMeasure - fromMeasure+1;
        long duration = nmeasures*measureDuration;
        
        // Every measure is taken to last song.getMeasureDuration() ticks, so the range starts at
        // (fromMeasure-1) times that duration.
        long fromTime = (fromMeasure-1)*measureDuration;
        long toTime = toMeasure*measureDuration;

        // One cell more than the range needs, because a note end clamped to toTime lands at index
        // duration/quantizationTicks: 2 measures of 1920 ticks with 120-tick cells give 32 cells
        // plus 1, so N = 33.
        int N = 1+(int)Math.ceil((float)duration/quantizationTicks);
        int[][] grid = new int[N][128];
        for (int i=0; i<N; i++)
        {
            for (int k=0; k<128; k++)
            {
                grid[i][k] = 0;
            }
        }

        for (int iv=0; iv<song.getNumVoices(); iv++)
        {
            if (iv==9) // Percussion
                continue;
            Voice voice = song.getVoice(iv);
            int numNotes = voice.getNumNotes();
            boolean exit = false;
            for (int i=0; !exit && i<numNotes;i++)
            {
                Note note = voice.getNote(i);
                if (note.getTime()>=toTime)
                    exit = true;
                else if (note.getTime()>=fromTime)
                {
                    long start = note.getTime();
                    // Subtracting one tick keeps a note that ends exactly on a cell boundary out
                    // of the next cell: a note from 0 to 240 with 120-tick cells marks cells 0 and
                    // 1 only.
                    long end = Math.min(note.getEndTime()-1, toTime);    
                    int intevalFromKey = note.getIntervalFromKey();
                    int octave = note.getOctave();
                    
                    // Grid cells are counted from the first extracted measure
                    int gridStartIndex = (int)((start - fromTime) / quantizationTicks);
                    int gridEndIndex = (int)((end - fromTime) / quantizationTicks);
                    // The pitch index is octave*12 plus the interval from the key and must fall in
                    // 0..127; each cell counts how many notes share that index.
                    for (int g=gridStartIndex; g<=gridEndIndex; g++)
                        grid[g][octave*12+intevalFromKey]++;
                }
            }
        }
        int meterNumerator = 4;
        // The numerator is fixed at 4, so with minimumFigure 16 a measure has 16 cells and
        // treeLevels is log2(16)+1 = 5, four binary splits down to 16 leaves; leaves line up with
        // measures only when this equals measureDuration/quantizationTicks.
        int cellsByMeasure = (int)((float)meterNumerator*minimumFigure/4);
        int treeLevels = (int)(Math.log(cellsByMeasure)/LOG2)+1;
        // Reset before the first measure so leaves consume grid cells left to right across all
        // measures.
        currentCell = 0;
        Vector emptyKey = new Vector();
        setKey(new PolyphonicTreeSongKey(emptyKey));
        for (int measure=0; measure<nmeasures; measure++)
        {
            PolyphonicTreeSong measureTree = new PolyphonicTreeSong(this);
            measureTree.setKey(new PolyphonicTreeSongKey());
            addChild(measureTree);
            measureTree.populateSubtree(measureTree, 1, treeLevels, grid);
            // Propagates the measure's children; the measure node itself keeps the key set above.
            measureTree.propagate( false);
        }
    }

    private static int currentCell;

    /**
     *  Populates the subtree. Each leaf of the tree represents each of the
     *  cells of an entire measure. It uses
     * a recursive postorder traversal.
     */
    private void populateSubtree(
            PolyphonicTreeSong parent,
                int currentLevel, int maxLevel,
                int[][] grid) throws TreeException
    {
        // Builds a complete binary tree: a node above maxLevel gets two children, and a node at
        // maxLevel becomes a leaf holding the next grid cell.
        if (currentLevel<maxLevel)
        {
            int nchilds = 2;
            for (int child=0; child<nchilds; child++)
            {
                PolyphonicTreeSong tree = new PolyphonicTreeSong(parent);
                tree.setKey(new PolyphonicTreeSongKey());
                parent.addChild(tree);
                populateSubtree(tree, currentLevel+1, maxLevel, grid);
            }
        }
        else if (currentLevel==maxLevel)
        {
            Vector notes = new Vector();
            for (int i=0; i<128; i++)
            {
                // Counts are reduced to presence: a cell with count 2 at index 60 and 1 at 64
                // yields the ascending list [60,64].
                if (grid[currentCell][i]!=0)
                    notes.add(new Integer(i));
            }
            PolyphonicTreeSongKey key = new PolyphonicTreeSongKey(notes);
            parent.setKey(key);
            currentCell++;
        }

    }

    /**
     * Starts each child at level 1; the node this is called on is not itself relabelled.
     */
    public void propagate(boolean merge) throws TreeException
    {
        for (int i=0; i<getNumChildren(); i++)
        {
            ((PolyphonicTreeSong)getChild(i)).propagate(1, merge);
        }
    }

    public void propagate(int currentLevel, boolean merge) throws TreeException
    {
        if (!isLeaf())
        {
            int nchildren = getNumChildren();
            for (int i=0; i<nchildren; i++)
            {
                ((PolyphonicTreeSong)getChild(i)).propagate(currentLevel+1, merge);
            }
            // Check if the key of the node is empty.
            PolyphonicTreeSongKey label = (PolyphonicTreeSongKey)getKey();
            // Leaves and nodes already carrying pitches keep their key; freshly built inner nodes
            // hold an empty vector and go on to be relabelled.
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
            PolyphonicTreeSong child0 = (PolyphonicTreeSong)getChild(0);
            for (int i=1; equal && i<nchildren; i++)
            {
                PolyphonicTreeSong child = (PolyphonicTreeSong)getChild(i);
                allChildrenAreLeaves = allChildrenAreLeaves && child.isLeaf();  
                if (!child.getKey().equals(child0.getKey()))
                    equal = false;
            }
            // The comparison loop stops at the first difference, but allChildrenAreLeaves is only
            // read when every child was visited. Two leaves both holding [60] give the parent [60]
            // under rule 1 and are removed; equal inner children are kept.
            if (equal)
            {
                boolean prune = allChildrenAreLeaves && child0.isLeaf();
                promoteNode(child0, prune, PROPAGATION_RULE_1);
                return;
            }
            if (merge)
            {
                mergeChildren();
                return;
            }

            // At this point, merge is false and the labels are different
            // The label of the parent node must be a child label. It must be "promoted" from one
            // of the children.
            // Here, we will chose the first child having at least one note at this time
            int ichild = -1;

            // Rule 2 copies the key of the leftmost child that has at least one pitch and keeps
            // all children: children [] and [62] make the parent [62].
            for (int i=0; ichild==-1 && i<nchildren; i++)
            {
                PolyphonicTreeSongKey childKey = (PolyphonicTreeSongKey)getChild(i).getKey();
                if (childKey.getData().size()>0)
                    ichild = i;
            }


            // Reached when no child key holds a pitch; the children are dropped and the node keeps
            // its own key.
            if (ichild==-1)
            {
                System.err.println("This case of propagation in PolyphonicTreeSong should'nt appear");
                removeChildren();
            }
            else
            {
                promoteNode(this.getChild(ichild), false,
                            PROPAGATION_RULE_2);
            }
        }
    }
    /**
     * Sets this node's key to the union of its own pitches and those of each child whose isEmpty()
     * is false, as an ascending list built through a 128-slot counter; no propagation rule is set
     * on the merged key.
     */
    private void mergeChildren()
    {
        // Get the keys of the current node
        int[] keys = new int[128];

        for (int i=0; i<128; i++)
            keys[i] = 0;

        Vector currentNodeKey = ((PolyphonicTreeSongKey)getKey()).getData();
        for (int j=0; j<currentNodeKey.size(); j++)
            keys[((Integer)currentNodeKey.get(j)).intValue()]++;

        int nchildren = getNumChildren();
        for (int i=0; i<nchildren;i++)
        {
            Tree child = getChild(i);
            if (!child.isEmpty())
            {
                PolyphonicTreeSongKey key = (PolyphonicTreeSongKey)child.getKey();
                Vector data = key.getData();
                for (int j=0; j<data.size(); j++)
                {
                    keys[((Integer)data.get(j)).intValue()]++;
                }
            }
        }

        Vector key = new Vector();
        for (int i=0; i<128; i++)
            if (keys[i]!=0)
                key.add(new Integer(i));
        setKey(new PolyphonicTreeSongKey(key));
    }
    private void promoteNode(Tree node, boolean prune,
                             String propagationRuleApplied)
        throws TreeException
    {
        // The cloned key starts without a rule, so the rule is recorded on this node's copy and
        // the child's key is left untouched.
        IKey newKey = (IKey)((PolyphonicTreeSongKey)node.getKey()).clone();
        setKey((PolyphonicTreeSongKey)newKey);
        if (!(node.getKey() instanceof PolyphonicTreeSongKey))
        {
            throw new TreeException("The key of the tree is not a TreeSongKey");
        }

        // Set the propagation rule applied
        ((PolyphonicTreeSongKey)getKey()).setPropagationRuleApplied(propagationRuleApplied);

        if (prune)
            removeChildren();
    }

    private static final String PROPAGATION_RULE_1 = "1";
    private static final String PROPAGATION_RULE_2 = "2";

}
