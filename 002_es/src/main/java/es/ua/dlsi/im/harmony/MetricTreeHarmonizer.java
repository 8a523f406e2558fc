package es.ua.dlsi.im.harmony;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.tree.MetricTree;
import es.ua.dlsi.im.tree.MetricTreeKey;
import es.ua.dlsi.tree.TreeException;

/**
 * Harmonizator based on metric tree
 * It is able to detected some harmony rules, but only when
 *   the metric structure is correct. 
 * There exist a metric tree and metric tree keys. All the added information of the harmonization
 * of the song must be created in the metric tree keys.
 */
public class MetricTreeHarmonizer implements IHarmonizer {

    /**
     * All tagging results are written into the MetricTreeKey of each leaf; the song itself is not
     * changed here.
     */
    protected MetricTree metricTree;
 
    public MetricTreeHarmonizer (Song song) throws IMException, TreeException, NoMeterException {
        metricTree = new MetricTree(song);
    }
    
    /**
     * Depth-first, left to right; only leaves are tagged, and inner nodes are only traversed.
     */
    public void tagNotes(MetricTree tree) throws IMException{ 
        if(!tree.isLeaf()){        //not leaf, recursive call for all children
            int i, N = tree.getNumChildren();
            for(i=0;i<N;i++){
                MetricTree child = (MetricTree)tree.getChild(i);
                tagNotes(child);
            }
        }else{ //is leaf, rules for tagging can be applied
			MetricTreeKey mtk = tree.getMTKey();	//get this MetricTreeKey
            // The leaf two steps ahead, or null when fewer than two leaves follow.
            MetricTree nextNext = null; //next next metric tree in an in order traversal
            if(tree.getNextLeaf() != null)
                nextNext = tree.getNextLeaf().getNextLeaf();//next leaf can be null
					
            MetricTree previous = tree.getPreviousLeaf();
            MetricTree next = tree.getNextLeaf();
                // Every leaf must have a metric parent, or this throws before any rule runs.
                MetricTreeKey parentMTK = tree.getMTParent().getMTKey();
                if(mtk.isEmptyWS() && parentMTK.isEmptyWS()){
					mtk.setMelodicAnalisisNoteType(MetricTreeKey.NOTE_TYPE_REAL);
					mtk.setMelodicAnalisisConfidence(1.0);
					mtk.setMelodicAnalisisRule("L0");
                }else if(mtk.getDuration() > 1 || (mtk.getDuration() == 1 && next!=null && next.getMTKey().isContinuation())){  //note of more than one is the main target
                    // Strong under a strong parent, or strong under a parent with no strength, is
                    // treated as the first beat.
                    if((mtk.isStrong() && parentMTK.isStrong()) || ((mtk.isStrong() && parentMTK.isEmptyWS()))){ //first beat rule
                      //strange note rule if this note:
                      //  starts with the same previous pitch
                      //  ends with the second higher degree of the next note
                      //  and continues with more than 1 beat of rests
                        if(previous!= null && previous.getMTKey().getPitch() == mtk.getPitch()              //same pitch
                                && next != null
                                && is2ndInterval(mtk, next.getMTKey())                          //end with second higher degree of the next
                                && (nextNext == null || nextNext.getMTKey().isSilence())){ //continue with more than 1 beat of rests or next next null
							mtk.setMelodicAnalisisNoteType(MetricTreeKey.NOTE_TYPE_STRANGE);
							mtk.setMelodicAnalisisConfidence(0.9);
							mtk.setMelodicAnalisisRule("L1A");
                        }else{
							mtk.setMelodicAnalisisNoteType(MetricTreeKey.NOTE_TYPE_REAL);
							mtk.setMelodicAnalisisConfidence(0.9);
							mtk.setMelodicAnalisisRule("L1");
                        }
                    }else if(mtk.isWeak() && parentMTK.isStrong()){   //second beat rule: Anapaestic rule
                      //strong note rule = 0.9 if this note:
                      //  is 2nd ascending interval respect previous note and
                      //  is 2nd descending interval respect next note
						if(previous!=null &&  next != null
								&& is2ndInterval(previous.getMTKey(), mtk)
								&& is2ndInterval(mtk, next.getMTKey())){    //apply rule if intervals are 2nd
							mtk.setMelodicAnalisisNoteType(MetricTreeKey.NOTE_TYPE_STRANGE);
							mtk.setMelodicAnalisisConfidence(0.9);
							mtk.setMelodicAnalisisRule("L2A");
						} else {
							mtk.setMelodicAnalisisNoteType(MetricTreeKey.NOTE_TYPE_REAL);
							mtk.setMelodicAnalisisConfidence(0.9);
							mtk.setMelodicAnalisisRule("L2");
						}
                    }else if((mtk.isStrong() && parentMTK.isWeak())
                            || (mtk.isWeak() && parentMTK.isEmptyWS())){
						// Exactly 2 gets confidence 0.9; any other length over 1 is tagged real
						// with only 0.5.
						if(mtk.getDuration() == 2) {
							mtk.setMelodicAnalisisNoteType(MetricTreeKey.NOTE_TYPE_REAL);
							mtk.setMelodicAnalisisConfidence(0.9);
							mtk.setMelodicAnalisisRule("L3");
						} else {
							mtk.setMelodicAnalisisNoteType(MetricTreeKey.NOTE_TYPE_REAL);
							mtk.setMelodicAnalisisConfidence(0.5);
							mtk.setMelodicAnalisisRule("L3b");
						}
                    }else if(mtk.isWeak() && parentMTK.isWeak()){    //fourth rule
                        //rule four is for third beat, untagged
						mtk.setMelodicAnalisisNoteType(MetricTreeKey.NOTE_TYPE_UNTAGGED); //third beat and second bar part is untagged
						mtk.setMelodicAnalisisRule("L4");
                    }else{
                        // Any other strength pairing aborts the traversal; leaves already visited
                        // keep their tags.
                        throw new HarmonyException("The node position is not supported, "
                                +"parent strength="+parentMTK.getStrength()+", this strength= "+ mtk.getStrength()
                                +", duration = "+ mtk.getDuration()+", pitch = "+ mtk.getPitch());
                    }
                }
                //short notes: no rule for them
        }
        
    }
    
    /* (non-Javadoc)
     * @see es.ua.dlsi.im.harmony.IHarmonizer#tagNotes()
     */
    public void tagNotes() throws HarmonyException{
       try{
            tagNotes(metricTree);
        }catch(IMException e){
            // Pitch or tree errors are rethrown as HarmonyException.
            throw new HarmonyException(e);
        }    
    }

    private static int interval(MetricTreeKey n,MetricTreeKey n2) throws IMException{
        return n2.getPitch()-n.getPitch();
    }
    
    /**
     * True for a distance of 1 or 2 semitones in either direction, as in Harmonizer.
     */
    private static boolean is2ndInterval(MetricTreeKey n,MetricTreeKey n2) throws IMException{
        int interv = n.getPitch()-n2.getPitch();
        if(interv < 0) interv = -interv;
        if(interv == 1 || interv == 2)
            return true;
        else
            return false;
    }
    
    private static boolean is2ndDescIterval(MetricTreeKey n,MetricTreeKey n2) throws IMException{
        int interv = n.getPitch()-n2.getPitch();
        if(interv == 1 || interv == 2)
            return true;
        else
            return false;
    }
    
    private long silence(Note n,Note next){
        return next.getTime()-n.getEndTime();
    }

    /**
     * @return the metricTree
     */
    public final MetricTree getMetricTree() {
        return metricTree;
    }


}
