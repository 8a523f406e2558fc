package es.ua.dlsi.im.tree;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.NotatedNote;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.tree.Tree;
import es.ua.dlsi.tree.TreeException;

import java.util.Vector;

/**
 * This class is a Tree to represent a song
 */
public class TreeSong extends Tree {

    //This variable stores the level of the tree at the creation time (to be able to know what was
    // the level before any promotion)
    private int originalLevel=getLevel();

    /**
     * Field initialisers run after super(parent), so originalLevel already holds this node's depth
     * under the given parent.
     */
    public TreeSong(Tree parent) {
        super(parent);
    }

    /**
     * This method populates the TreeSong when this entity has as different parent.
     * This tree will act as the root node that contains all measures of the song
     * @param voice
     * @param fromMeasure first measure of the song to be placed inside the tree. Measure numbering begins with 1.
     * @param toMeasure last measure of the song to be placed inside the tree. The measure toMeasure is included inside the tree
     * @throws TreeException
     * @throws NoMeterException
     * @throws IMException
     */
    public void populate(Voice voice, int fromMeasure, int toMeasure) throws TreeException, NoMeterException,  IMException  {
        // Both bounds count from 1 and must not exceed the voice's measure count. A fromMeasure
        // greater than toMeasure is not rejected; it simply adds no children.
        if (fromMeasure<1) {
            throw new IMException("Measure numbering begins with 1, and the fromMeasure is "+fromMeasure);
        }
        if (toMeasure<1) {
            throw new IMException("Measure numbering begins with 1, and the toMeasure is "+toMeasure);
        }
        int numMeasures=voice.getNumMeasures();
        if (fromMeasure>numMeasures) {
            throw new IMException("fromMeasure ("+fromMeasure+") is greater than the number of measures ("+numMeasures+")");
        }
        if (toMeasure>numMeasures) {
            throw new IMException("toMeasure ("+toMeasure+") is greater than the number of measures ("+numMeasures+")");
        }
        //in order to populate the song, a meter must be known. At moment we assume that all songs have the same meter
        Vector meterChanges=voice.getSong().getMetaelements(Meter.class);
        if (meterChanges.size()==0) {
            throw new IMException("Cannot create a tree if meter is unknown");
        }

        // Measure length in ticks is the first meter's measure. For example, 3/4 and 6/8 with
        // resolution 480 both give 1440.
        long measureDuration=((Meter)meterChanges.get(0)).getDuration();

        clear();
        setKey(new TreeSongKey());
        //Create a fill a tree for each measure
        int currentMeasure;
        //look for fromMeasure
        int n=voice.getNumNotatedNotes();
        if (n>0) {
            int i;
            // Notes must be ordered by measure number. This loop skips the notes before
            // fromMeasure, and i then carries on across measures so each note is taken only once.
            for(i=0;i<n && voice.getNotatedNote(i).getMeasure().getNumber()<fromMeasure;i++);
            if (i==n) {
                System.err.println("There are no notes to populate the tree");
            } else {
                for(currentMeasure=fromMeasure;currentMeasure<=toMeasure;currentMeasure++) {
                    //TODO: According to the current measrue length, change the measure length (e.g., in case of anacrusa an incomplete measures)
                    Vector notes=new Vector();
                    for(;i<n && voice.getNotatedNote(i).getMeasure().getNumber()==currentMeasure;i++) {
                        notes.add(voice.getNotatedNote(i));
                    }
                    // A measure without notes adds no child. From then on, child index and
                    // currentMeasure-fromMeasure no longer match.
                    if (notes.size()==0) {
                        System.err.println("There are no notes for this measure: "+currentMeasure);
                    } else {
                        TreeSong tree=new TreeSong(this);
                        notes.iterator();
                        // The split starts from the first note's full duration. Notes are consumed
                        // from the vector, so anything left after the call did not fit in the
                        // measure.
                        long remainingNoteDuration=tree.populate(notes, ((NotatedNote)notes.get(0)).getDuration(), measureDuration);
                        if (!notes.isEmpty()) {
                            System.err.println("The tree has been filled and there are remaining notes");
                        }
                        if (remainingNoteDuration>0) {
                            System.err.println("The tree has been filled and the remaining note duration > 0");
                        }

                        addChild(tree);
                    }
                }
            }
        } else {
            System.err.println("There are no notes to populate the tree");
        }
    }

    /**
     * This method is called by the public method populate to populate the current tree. Divide to conquer strategy will
     * be applied here
     * @param notes
     * @param remainingNoteDuration
     * @param treeLevelDuration
     * @return the duration of the current note still to be placed
     */
    private long populate(Vector notes, final long remainingNoteDuration, final long treeLevelDuration) throws IMException, TreeException {
        // The notes must cover the whole measure. If they run out while part of it is still
        // unfilled, the next call throws here.
        if (notes.isEmpty()) {
            throw new TreeException("Notes vector is empty in populate tree");
        }
        NotatedNote note=(NotatedNote)notes.get(0);
        long _remainingNoteDuration=remainingNoteDuration;  //cannot modify method parameters
        long _treeLevelDuration=treeLevelDuration;
        if (_remainingNoteDuration==0) {
            _remainingNoteDuration=note.getDuration();
        }
        // Example with a 1920-tick measure and a 480-tick first note: 1920 and then 960 are split
        // in half. The first 480 node takes the note and returns 0, and its right sibling restarts
        // with the next note's duration.
        if (_remainingNoteDuration==_treeLevelDuration) {
            //If it is equal, the note belongs to this division
            setKey(new TreeSongKey(note));
            notes.remove(0);
            //All the notatedNote has been used
            _remainingNoteDuration=0;
        } else if (_remainingNoteDuration<_treeLevelDuration) {
            //_remainingNoteDuration will be then reassigned by one of the recursive calls
            //If remaining duration is less than the tree level, more subdividing is needed
            //Empty node (or division)
            setKey(new TreeSongKey());
            //We need to split this node in 2 smaller nodes.
            //In the eventually odd case, the left node will receive the longest one
            //Left child
            long originalDuration=_treeLevelDuration;
            long rightDuration=_treeLevelDuration/2;
            long leftDuration=_treeLevelDuration-rightDuration; //if odd duration, add to left node
            _treeLevelDuration=leftDuration;
            TreeSong leftTree=new TreeSong(this);
            _remainingNoteDuration=leftTree.populate(notes,_remainingNoteDuration, _treeLevelDuration);
            addChild(leftTree);
            //Right child
            _treeLevelDuration=rightDuration;
            TreeSong rightTree=new TreeSong(this);
            _remainingNoteDuration=rightTree.populate(notes, _remainingNoteDuration,_treeLevelDuration);
            addChild(rightTree);
        } else{
            //(remainingNoteDuration > treeLevelDuration)
            //it has more duration than its available space. Will be used in the increased sibling
            //node
            //Internal key (inheriting the original one)
            setKey(new TreeSongKey(note));
            // A note longer than this node, for example 960 ticks in a 480 node, labels the node
            // and returns the remaining 480. The following nodes then receive the same note until
            // it fits exactly and is removed.
            _remainingNoteDuration-=_treeLevelDuration;
        }
        return _remainingNoteDuration;
    }


    /**
     * The root holds no note, so levels start at 1 and maxLevel is shifted by one to count from
     * below the root.
     */
    public void propagate(IPropagateVisitor propagateVisitor, int maxLevel, boolean prune) throws IMException, TreeException {
        //The root node contains no value
        propagate(propagateVisitor,1, maxLevel+1, 0, prune);
    }

    /**
     * This method promotes the node to be in its parent level. Note that this is never called for the root
     * @param node
     * @param prune
     * @param propagationRuleApplied
     * @throws TreeException
     */
    private void promoteNode(Tree node, boolean prune, String propagationRuleApplied) throws TreeException {
        if (getParent()==null) {
            throw new TreeException("Root node is being promoted");
        }
        // The child's originalLevel is copied along with its key. Rules applied further up
        // therefore compare the depth at which the note was first placed, not the depth it was
        // promoted to.
        setKey(node.getKey());
        originalLevel=((TreeSong)node).originalLevel;
        if (!(getKey() instanceof TreeSongKey)) {
            throw new TreeException("The key of the tree is not a TreeSongKey");
        }
        ((TreeSongKey)getKey()).setPropagationRuleApplied(propagationRuleApplied);
        if (prune) {
            removeChildren();
        }
    }

    /**
     * Propagates the keys of the children bottom-up, applying the propagation rules to each node.
     */
    private void propagate(IPropagateVisitor propagateVisitor, int currentLevel, int maxLevel, int divisor, final boolean prune) throws IMException, TreeException {
        // Bottom-up: all children are propagated first, so the rules below see their already
        // promoted keys.
        if (!isEmpty()) {
            int divX2;
            if (divisor==0) {
                divX2=1;
            } else {
                 divX2=divisor*2;
            }
            //Visit all child nodes and do the interval propagation
            //Note: This loop is executed even in leaf nodes
            for(int i=0;i<getNumChildren();i++) {
                ((TreeSong)getChild(i)).propagate(propagateVisitor, currentLevel+1, maxLevel, divX2, prune);
            }

            // Promotion drops the children only when pruning is on and those children lie deeper
            // than maxLevel.
            if (getParent()!=null && getNumChildren()>0) {
                //Root node has no parent
                //If not having children it is not necessary to do something
                boolean pruneChildren=prune && getLevel()+1>maxLevel;

                // Rules are tried in order and the first match wins; every child key is cast to
                // TreeSongKey. With two non-note children, rule 5.1 promotes child 0. Rule 3
                // promotes the child created at least three levels higher, for example original
                // levels 2 and 5. That child is the longer note, since each level halves the
                // duration.
                if (getNumChildren()==1) {
                    //(6) Trivial change: Only one child
                    promoteNode(getChild(0), pruneChildren, "6");
                } else if (!((TreeSongKey)getChild(1).getKey()).isNote()) {
                    //(5.1) Child 1 is not note. Replace the subtree by child 0 (assert.Child(0) is note)
                    promoteNode(getChild(0), pruneChildren, "5.1");
                } else if (!((TreeSongKey)getChild(0).getKey()).isNote()) {
                    //(5.2) Child 0 is not a note. Replace subtree by child 1 (assert.Child(1) is a note)
                    promoteNode(getChild(1), pruneChildren, "5.2");
                } else if (propagateVisitor.equalKeys((TreeSongKey)getChild(0).getKey(), (TreeSongKey)getChild(1).getKey())) {
                    //(2) If children are equal, propagate key to the current node (and remove subnodes)
                    promoteNode(getChild(0), pruneChildren, "2");
                } else if (((TreeSong)getChild(0)).originalLevel<= ((TreeSong)getChild(1)).originalLevel-3 ) {
                    //(3.1*) The child 2 has been subdivided 3 levels more than the child 1. Replace the subtree by child 1
                    promoteNode(getChild(0), pruneChildren, "3.1");
                } else if (((TreeSong)getChild(1)).originalLevel<=((TreeSong)getChild(0)).originalLevel-3 ) {
                    //(3.2*) The chidl 1 has been subdivided 3 levels more than the child 2. Replace the subtree by the child 2
                    promoteNode(getChild(1), pruneChildren, "3.2");
                } else if (getParent().getNumChildren()>1) {
                    //(4) The children rule cannot be applied. Try now the parent rule
                    //If there is only one parent, then there is no rule to try
                    //(1) Check if both children are different to the parent
                    //Applying parent rule. Finding the sibling of the current tree
                    TreeSongKey siblingKey;
                    boolean thisIsLeftChild;
                    // Only the parent's first two children are compared. Children are propagated
                    // left to right, so a left child sees its right sibling's key as populated,
                    // while a right child sees its left sibling after propagation. If the parent
                    // has a single child, no rule applies and this node keeps its empty key.
                    if (getParent().getChild(0)==this) {
                        //This tree is the left child
                        siblingKey=((TreeSongKey)getParent().getChild(1).getKey());
                        thisIsLeftChild=true;
                    } else {
                        siblingKey=((TreeSongKey)getParent().getChild(0).getKey());
                        thisIsLeftChild=false;
                    }
                    if (propagateVisitor.equalKeys((TreeSongKey)getChild(0).getKey(),siblingKey)) {
                        //The same values as sibling nodes. It increases the cardinality of the parent
                        //but do not add new information.
                        //(1)By applying the (1.1 & 1.2) rules, change the subtree.
                        promoteNode(getChild(1), pruneChildren, "1.3");
                    } else if (propagateVisitor.equalKeys((TreeSongKey)getChild(1).getKey(),siblingKey)) {
                        //Only go if child(0)!=parent (rule 1.1)
                        //(2)By applying the (1.3 & 1.4) rules, change the subtree
                        promoteNode(getChild(0), pruneChildren, "1.4");
                    } else {
                        //(5) If is not possible to change the substree, set the key of the current node as the left child
                        promoteNode(getChild(0), false, "4.1");
                    }
                }
            }
            // Independently of the rules, any node at or below maxLevel loses its children when
            // pruning is on. This includes nodes handled by rule 4.1, which never prunes on
            // promotion.
            if (prune) {
                if (currentLevel>=maxLevel) {
                    //If prune is true and we are at or below maxLevel, prune children
                    removeChildren();
                }
            }
        }
    }


    // (non-Javadoc)
    // @see es.ua.dlsi.tree.Tree#clone()
    public Object clone() {
        // The copy is a new root with no parent. Its children are cloned recursively and its keys
        // are set from this tree's keys.
        TreeSong ts=new TreeSong(null);
        ts.setKey(this.getKey());
        ts.originalLevel=this.originalLevel;
        int n=getNumChildren();
        for(int i=0;i<n;i++) {
            TreeSong newChild=(TreeSong)((TreeSong)getChild(i)).clone();
            try {
                ts.addChild(newChild);
            } catch (TreeException e) {
                e.printStackTrace();
            }
        }
        return ts;
    }

}
