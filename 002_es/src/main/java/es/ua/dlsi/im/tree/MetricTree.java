package es.ua.dlsi.im.tree;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.model.Bar;
import es.ua.dlsi.im.model.Figure;
import es.ua.dlsi.im.model.Measure;
import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.NotatedNote;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.tree.Tree;
import es.ua.dlsi.tree.TreeException;

import java.util.Iterator;
import java.util.Vector;

/** 
 * MetricTree is a Tree representing the metric structure of a monophonic song:
 * one node per bar, divided according to its meter, with the notes placed
 * in the nodes.
 * 
 * NOTE: when the note changes the continuation tag must be true
 */
public class MetricTree extends Tree 
{
	// ////////////////////////////////////////////////////
	// VARIABLES
	// ////////////////////////////////////////////////////
	
	/**
	 * The minimum duration allowed
	 */
	private static final double MINIMUM_DURATION=0.015625; //(1/64)
	
	private Song song;
	private Voice voice;
	
	/**
	 * These cursors are static. They carry the current note across the recursive putNotesInTree
	 * calls and lastNode across constructLeavesList, and every MetricTree shares them, so only one
	 * tree can be built at a time.
	 */
	private static Iterator notesIterator;
	private static Note nextNote;
	private static double pendingDuration;
	private static MetricTree lastNode;
	private static boolean continuation;
	
	/**
	 * With this list it is easy to access to the keys of the notes
	 */
	private Vector[] leavesKeysLists;
	
	/**
	 * Links only leaves that hold a note, in left-to-right order across all bars, because lastNode
	 * is reset once before the first bar.
	 */
	private MetricTree previousLeaf;
	private MetricTree nextLeaf;

	/**
	 * The song is inherited from the parent; voice is set only on the root.
	 */
	public MetricTree(Tree aparent, double duration, char weakStrong) 
	{
		super(aparent);
		
		MetricTree mtparent = (MetricTree) aparent;
		if (aparent!=null)
			song = mtparent.song;
		else
			song = null;
		
		setKey(new MetricTreeKey(duration, weakStrong));
	}

    public MetricTree(Song song) throws IMException,TreeException,NoMeterException
	{
		super(null);
		
		MetricTreeKey key = new MetricTreeKey(MetricTreeKey.EMPTY_DURATION,MetricTreeKey.EMPTY_WS);
		setKey(key);
		
		this.song=song;
		// the minimum duration handled by the program is a 1/64 of a quarter (a 256th), or the shortest figure
		// the resolution divides evenly (a 128th at 480 ticks per quarter)
		song.quantize(song.getMinimumQuantizationFigure(),true);
		song.poly2Mono();
		
		//create one node for each bar
		
		Bar[] bars=song.getBars();
		
		for (int i=0; i<bars.length; i++)
		{
			// Key durations are ticks divided by the song resolution.
			MetricTree child = new MetricTree (this, bars[i].getDuration()/(double)song.getResolution(), MetricTreeKey.EMPTY_WS);
			addChild(child);
			child.createChildrenForMeter(bars[i].getMeter());
		}
		
		// One list per bar, indexed like the root's children.
		leavesKeysLists=new Vector[bars.length];
		lastNode=null;
		
        //put the notes into the metric tree
		voice = song.getUniqueVoice(0);
		voice.fillUpWithRests();
		notesIterator=voice.getNotes().iterator();
		// Loads the first note and its pendingDuration before any bar is filled.
		this.nextNote();
		
		for (int i=0; i<bars.length; i++)
		{
			MetricTree child = (MetricTree)getChild(i);
			// Bars are filled in order with a single cursor. A note that outlasts a bar continues
			// into the next bar with continuation=true.
			child.putNotesInTree();
			// Must follow putNotesInTree. The leaves list is built afterwards because
			// propagateEqual may remove children.
			child.propagateEqual();
			
			leavesKeysLists[i]=new Vector();
			child.constructLeavesList(leavesKeysLists[i]);
		}
	}
    
    /**
     * Constructs the list of leaves in the tree of each bar
     * @param aleavesList
     */
    private void constructLeavesList(Vector aleavesList)
    {
        // Depth-first traversal, left to right; leaves without a note are skipped.
        if (!isLeaf())
        {
            for (int i=0; i<getNumChildren(); i++)
            {
                MetricTree child=(MetricTree)getChild(i);
                child.constructLeavesList(aleavesList);
            }
        }
        else if (getMTKey().getNote()!=null)
        {
            aleavesList.add(getMTKey());
                      
            //create doubly linked list
            this.previousLeaf=lastNode;
            if (lastNode!=null)
                lastNode.nextLeaf=this;
            lastNode=this;
        }       
    }
    
    /**
     * Creates the notes for the song one by one each bar.
     * It is better if the bars are before with the same metric too
     */
    public void createSongNotatedNotes() throws IMException
    {
        //create empty notated notes for the song
        for (int i=0; i<song.getNumVoices(); i++)
            song.getVoice(i).createEmptyNotatedNotes();

        //for the ties and inserted notes between bars
        NotatedNote previousNotatedNote=null;
                
        Bar[] bars=song.getBars();
        
        // previousNotatedNote persists across bars, so a continuation in the first leaf of a bar
        // ties from the last note of the previous bar. It throws if the very first leaf is a
        // continuation.
        for (int i=0; i<leavesKeysLists.length; i++)
        {            
            int N=leavesKeysLists[i].size();
            NotatedNote[] notatedNotes=new NotatedNote[N];
            for (int in=0; in<N; in++)
            {
                MetricTreeKey mtk=(MetricTreeKey)leavesKeysLists[i].get(in);
                Figure figure=Figure.create(mtk.getDuration());
                notatedNotes[in]=new NotatedNote(mtk.getNote(),figure.getFigure(),figure.getDots());
                
                  //the tags
                if (mtk.getMelodicAnalisisRule()!=null)
                    notatedNotes[in].setLyrics(mtk.getMelodicAnalisisNoteType()+":"+mtk.getMelodicAnalisisRule());

                //ties (in case they were not inserted during the creation of the notated notes)
                if (mtk.isContinuation())
                {
                    if (previousNotatedNote==null)
                        throw new IMException("The previous notated note is null but this node is a continuation");
                    
                    previousNotatedNote.setStartsTie(true);
                }        
                previousNotatedNote=notatedNotes[in];
            }

            // Measure numbers start at 1.
            Measure measure=new Measure(i+1,bars[i].getDuration(),notatedNotes);
            voice.addMeasureAndNotes(measure);
        }
    }
	
	/**
	 * If all the children have the same note, the parent takes it; the children
	 * are removed if all of them but the first one are continuations
	 */	
	private void propagateEqual()
	{
		// Works bottom-up: a child is processed before it is compared. The loop stops at the first
		// child that differs.
		if (!isLeaf())
		{
			MetricTree leftChild=(MetricTree)getChild(0);
			MetricTreeKey left=leftChild.getMTKey();

			leftChild.propagateEqual();

			//speed up and avoid null pointers
			int pitch;
			// A null left note gets a sentinel pitch; children compare only by midi pitch, never
			// by note object.
			if (left.getNote()==null)
				pitch=Integer.MAX_VALUE;
			else 
				pitch=left.getNote().getMidiNote();
			
			//check whether the other children have the same note
			boolean equal=true;
			boolean tied=leftChild.isLeaf(); //a left child that kept its children holds a re-articulated note
			for (int i=1; equal && i<getNumChildren(); i++)
			{
				MetricTree child=(MetricTree)getChild(i);
				child.propagateEqual();
				
				Note note=child.getMTKey().getNote();
				if (note==null || note.getMidiNote()!=pitch)
					equal=false;
				else
					if (!child.getMTKey().isContinuation() || !child.isLeaf())
						tied=false; //at least one was not tied, so we can not join them
			}
			//if not equal stop
			if (equal)
			{
				MetricTreeKey key=getMTKey();
				key.setNote(left.getNote());
				// The parent keeps the left child's continuation, so a tie into this span survives
				// collapsing.
				if (left.isContinuation())
					getMTKey().setContinuation(true);
				
				// When a sibling starts a new note of the same pitch, the parent takes the note
				// but the children are kept.
				if (tied)
					removeChildren();
			}			
		}
	}
	
	/** return
	 * getKey
	 */
	public MetricTreeKey getMTKey()
	{
		return (MetricTreeKey)getKey();
	}
	
	/**
	 * Greedy fill. If the current note's remaining duration covers this node, the node takes the
	 * note and loses its subtree. Otherwise processing descends, halving leaves. For example,
	 * pending 0.75 on a 1.0 leaf gives 0.5 (note), then 0.25 (note), and the next note starts at
	 * the last 0.25.
	 */
	private void putNotesInTree() throws IMException,TreeException
	{
		if (nextNote!=null)
		{		
			MetricTreeKey key = getMTKey();
	
			//we have to check whether the note is in the box
			//or, if not, put the child if the key duration is below the duration left
			if (pendingDuration>=key.getDuration())
			{
				//the note is in the box so we put it
				//(we make sure there are no children iff it is a leaf)
				key.setNote(nextNote);
				removeChildren();
				key.setContinuation(continuation);
				pendingDuration-=key.getDuration();
				// A remainder below 1/64 counts as finished, which absorbs rounding left over from
				// quantization.
				if (pendingDuration<MINIMUM_DURATION)
					nextNote();
				else
					continuation=true; //if there are more notes, the next one will have to have continuation=true
			}
			else
			{
				if (!isLeaf()) //if it has children, pass them the processing
				{
					for (int i=0; i<getNumChildren(); i++){
						MetricTree c = (MetricTree)getChild(i);
						c.putNotesInTree();
					}
				}
				else
				//if this node is a leaf and the duration of the note
				//is greater than the minimum, create two children and
				//propagate the processing to them
				if (key.getDuration()>MINIMUM_DURATION){
					// A leaf at or below MINIMUM_DURATION that the note does not cover is left
					// without a note.
					createNextLevelChildren(key.getDuration());
					for (int i=0; i<getNumChildren(); i++){
						MetricTree c = (MetricTree)getChild(i);
						c.putNotesInTree();
					}
				}
			}
		}
	}
	
	/**
	 * Each new note starts with continuation=false. A null nextNote marks the end, after which
	 * putNotesInTree does nothing.
	 */
	private void nextNote()
	{
		if (notesIterator.hasNext())
		{
			nextNote=(Note)notesIterator.next();
	        pendingDuration=nextNote.getDuration()/(double)song.getResolution();
			continuation=false;
		}
		else
		{
			nextNote=null;
		}
	}
	
	/**
	 * Compound numerators must be multiples of 3 up to 12. For 6/8, two children each get a 3/4
	 * meter and then three children each. For 12/8, two children each get 6/8. Simple meters split
	 * 2 or 3 ways directly, and 4 becomes two 2/4 halves. Any other meter throws.
	 */
	private void createChildrenForMeter(Meter meter) throws IMException,TreeException
	{
		int beats = meter.getNumerator();
        int resolution=song.getResolution();
		if (meter.isCompound()) //Compound
		{
			//creates three key children for each kind of three times meter
			//if numChildren % 3=0
			if (beats>12 || beats%3!=0)
				throw new IMException("Meter not supported: "+meter.toString());
			
			beats=beats/3; //temporal. It will be readjusted for 12/8 and 12/16
            
            //because every compound meter is a case of N*(3/...) 
            int den=meter.getDenominator()/2;
            long duration=meter.getDuration()/3;
            
			int num=3;
			//if numChildren==4, it is a 12/x meter, so as there are too many beats, 
			//4 become 2 and the division number, x, doubles.
			if (beats==4){
				beats=2;
				den=8;
                num=6;
			}

			double childKeyDuration=((MetricTreeKey)getKey()).getDuration()/beats;
			// The first child is strong and the rest are weak.
			char ws=MetricTreeKey.STRONG;
            
			for (int i=0; i<beats; i++){
                
                //creates a meter for the child (num/den)
                Meter beatMeter=new Meter(resolution,meter.getTime()+i*duration,num,den);
                
				MetricTree child = new MetricTree (this, childKeyDuration, ws);
				ws=MetricTreeKey.WEAK;
				addChild(child);
                
                //creates the N*num/den children
                child.createChildrenForMeter(beatMeter);
			}
		}
		else
		{
            char ws=MetricTreeKey.STRONG;
            if (beats==2 || beats==3)
            {
				double childKeyDuration=((MetricTreeKey)getKey()).getDuration()/beats;
				for (int i=0; i<beats; i++)
				{
					MetricTree child = new MetricTree (this, childKeyDuration, ws);
					ws=MetricTreeKey.WEAK;
					addChild (child);
				}
            }
            else if (beats==4)
            {
				long duration=meter.getDuration()/2;
				double childKeyDuration=((MetricTreeKey)getKey()).getDuration()/2;
				for (int i=0; i<2; i++)
				{                    
					Meter twoFour=new Meter(resolution,meter.getTime()+i*duration,2,4);
				
					MetricTree child = new MetricTree (this, childKeyDuration, ws);
					ws=MetricTreeKey.WEAK;
					addChild (child);
                    child.createChildrenForMeter(twoFour);
				}
            }
            else
                throw new IMException("Meter not supported: "+meter.toString());
		}
	}
	
	/**
	 * We have to create L & R children
	 * @param duration
	 */
	private void createNextLevelChildren(double duration) throws TreeException
	{
		// Two equal halves, strong then weak.
		MetricTree c=new MetricTree(this,duration/2,MetricTreeKey.STRONG);
		addChild(c);
		c=new MetricTree(this,duration/2,MetricTreeKey.WEAK);
		addChild(c);
	}

	/** return
	 * nextLeaf
	 */
	public final MetricTree getNextLeaf()
	{
		return nextLeaf;
	}

	/** params
	 * nextLeaf:
	 */
	public final void setNextLeaf(MetricTree nextLeaf)
	{
		this.nextLeaf=nextLeaf;
	}

	/** return
	 * previousLeaf
	 */
	public final MetricTree getPreviousLeaf()
	{
		return previousLeaf;
	}

	/** params
	 * previousLeaf:
	 */
	public final void setPreviousLeaf(MetricTree previousLeaf)
	{
		this.previousLeaf=previousLeaf;
	}
 
    public MetricTree getMTParent()
    {
        return (MetricTree)getParent();
    }

}
