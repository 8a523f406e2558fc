/*
 * Estimates the keys of a song by decorating each node of a metric tree of its notes with a weight
 * for each of 24 major and minor keys, where a lower weight means a better fit. The constructor
 * builds the tree and the candidate key list. segmentate runs calcKeyWheight, which scores every
 * node, bottom-up, by matching its pitch classes against chord templates and adding the children's
 * weights. It then returns the root's best keys. getBestKeySegmentation picks one key per child of
 * a node with a cost for each change and writes them to the song as KeyChange elements.
 * bestTonalityFromAlterations gives a separate duration-based ratio per key signature.
 */
package es.ua.dlsi.im.harmony;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoKeyChangeException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Metaelement;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.im.tree.PolyphonicSongTree;
import es.ua.dlsi.im.tree.PolyphonicSongTreeKey;
import es.ua.dlsi.im.tree.QTreeExporter;
import es.ua.dlsi.im.tree.TonalityTreeKey;
import es.ua.dlsi.tree.ExportTreeException;
import es.ua.dlsi.tree.TreeException;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Class for estimation of tonal segmentation
 *  based on tree reductions
 */
public class TreeKeyFinder{
    /**
     * Root of the note tree built in the constructor; calcKeyWheight replaces the decorator of
     * every node with a TonalityTreeKey of key weights.
     */
    private PolyphonicSongTree tree;
    /**
     * The 24 candidate keys; every weight array and the index decoding in getBestKeySegmentation
     * rely on this order.
     */
    private KeyChange[] keys=null;

    /**
     * Static, so setDebug on any instance switches debug output for every instance.
     */
    public static boolean debug=false;

    /**
     * The song under analysis; getBestKeySegmentation removes its key changes and adds new ones.
     */
    private Song song;
    
    public TreeKeyFinder(Song asong, String propertiesFile) throws TreeException, NoMeterException, IMException, IOException
    {

        this.song=asong;
        song.setUniqueKey(new KeyChange(0, 0, 'M'));

        tree=new PolyphonicSongTree(null);
        tree.populateWithMeters(song, 1, 0, 8);


        // Entry j holds tonic j/2 in mode 'M' when j is even and 'm' when odd, e.g. index 0 is
        // (0,'M'), 1 is (0,'m') and 9 is (4,'m').
        keys=new KeyChange[24];
        char [] modes={'M', 'm'};

        int j=0;
        for(int k=0; k < 12; k++){
            for(int i=0; i < 2; i++){
                keys[j]=new KeyChange(0, k, modes[i]);
                j++;
            }
        }
    }
    
    /**
     * Segments current song in key changes
     *
     * @return the keys of the whole song ordered by weight
     */    
    public KeyChange[] segmentate() throws NoMeterException, IMException, NoKeyChangeException, ExportTreeException{
        KeyChange[] result=new KeyChange[1];
        
        if (debug) {
			String qtreeFileName = "/tmp/keytree.tex";
			File qfile = new File(qtreeFileName);
			QTreeExporter qtree = new QTreeExporter();
			// Writes the tree before any weights are computed, so the exported file shows it
			// without key decorators.
			qtree.exportTree(qfile, tree);
		}


        // Must run before any decorator is read below, since it is what attaches the
        // TonalityTreeKey to each node.
        this.calcKeyWheight(tree);        
        
        
        if (debug){
            
            //KEY PROBS, DEBUG
            KeyChange[] bestsProbs;            
            PolyphonicSongTree child;
            for(int i=0; i < tree.getNumChildren(); i++){
               System.out.println("\nMeasure "+(i+1));
                // Children of the root are reported as measures, numbered from 1.
                child=(PolyphonicSongTree) tree.getChild(i);
                bestsProbs=(((TonalityTreeKey)((PolyphonicSongTreeKey) child.getKey()).getDecorator()).bestWheight());
                for(int j=0; j < bestsProbs.length; j++){
                    System.out.println(bestsProbs[j].toString());
                }
            }
        }
     
        Hashtable resultAlterations=bestTonalityFromAlterations(song);
        KeyChange bestKey=null;
        double bestPunct=0;
        double sumAlts=0;
        for(Iterator iter=resultAlterations.entrySet().iterator(); iter.hasNext();){
            Map.Entry entry=(Map.Entry)iter.next();
            double alts=((Double)entry.getValue()).doubleValue();
            sumAlts+=alts;
        }

        KeyChange[] bestsProbs;
        // The root's weights already include every descendant's, because calcKeyWheight sums
        // children into parents.
        bestsProbs=(((TonalityTreeKey)((PolyphonicSongTreeKey) tree.getKey()).getDecorator()).bestWheight());        
        
        result=bestsProbs;

        return result;
    }

    /**
     * Calcula los pesos de cada encaje en las tonalidades
     * 
     * @param tree nodo del que se toman las notas
     * @return los pesos de cada tonalidad para el nodo
     * @throws IMException
     */    
    private TonalityTreeKey calTonalitiesProbabilities(PolyphonicSongTree tree) throws IMException{
        int lowestNote=129;
        
        TonalityTreeKey ttk=new TonalityTreeKey();
        PolyphonicSongTreeKey treeKey=(PolyphonicSongTreeKey)tree.getKey();
        
        Vector vdata=treeKey.getData();
        
        // One flag per pitch class, so repeated notes and octaves count once; count ends as the
        // number of distinct pitch classes.
        int[] intervals=new int[12];
        int count=0;
        for(int i=0; i < vdata.size(); i++){
            Note note=(Note)vdata.get(i);
            
            if (!note.isSilence()){
                int midiNote=note.getMidiNote();
                
                if (midiNote < lowestNote) lowestNote=midiNote;
                int interv=midiNote%12;
                if (intervals[interv]==0){
                    intervals[interv]=1;
                    count++;
                }            
            }
        }
        
        //Obtener el array de intervalos sin octavas
        int[] data=new int[count];
        int j=0;
        // Scanning flags in index order leaves data sorted ascending, e.g. MIDI notes 60, 64, 67
        // and 72 give data {0,4,7}.
        for(int i=0; i< intervals.length; i++){
            if (intervals[i] !=0){
                data[j]=i;
                j++;
            }
        }
                                    
        
        StringBuffer tabs=new StringBuffer();
        
        if (debug){
            StringBuffer sb=new StringBuffer();
            for(int i=1; i < tree.getLevel(); i++) tabs.append('\t');
            sb.append(tabs);
            sb.append("Tree data at level: "+tree.getLevel()+": "+tree.getKey().toString()+"\n");
            sb.append(tabs);
            sb.append("Without octave ...: ");
            for(int i=0; i < data.length; i++){
                sb.append(data[i]+",");
            }
            System.out.println(sb.toString());                    
        }
        
        for(int k=0; k < keys.length; k++){
            int tonalDegrees=0;
            int modalDegrees=0;
            int scaleNotes=0;
            int[] chordNotes=new int[7];
            int[] seventhNotes=new int[7];
            for(int i=0; i < chordNotes.length; i++)  {            
                chordNotes[i]=0;
                seventhNotes[i]=0;
            }
            
            
            int[] foundIntervals=new int[11];
            
            for(int i=0; i < data.length; i++){
                int interval=keys[k].intervalFromKey(data[i]);
                int degree=keys[k].getDegree(interval);
                //grados tonales I, IV, V; grado modal III; 0 fuera de la escala
                if (degree==1 || degree==4 || degree==5){
                    tonalDegrees++;
                    scaleNotes++;
                } else if (degree==3){
                    modalDegrees++;
                    scaleNotes++;
                } else if (degree !=0){
                    scaleNotes++;
                }
                
                for(int c=0; c < chordNotes.length; c++){
                    if (KeyChange.CHORDS[keys[k].getIMode()][c][interval]==1){
                        chordNotes[c]++;
                    }
                    if (KeyChange.SEVENTH[keys[k].getIMode()][c][interval]==1){
                        seventhNotes[c]++;
                    }
                }
            }
            int punct=0;
            
            // Flags the values intervalFromKey returns for this key, used as indices 0 to 11 into
            // the chord templates below.
            int[] intervalsPresent=new int[12];
            for(int i=0; i < data.length; i++){
                int interval=keys[k].intervalFromKey(data[i]);
                intervalsPresent[interval]=1;
            }                      
            // Templates are indexed by those intervals: 1 marks a required note, 2 an optional
            // one, 0 a note foreign to the chord. The tonic triad requires 0, 4 and 7; VI requires
            // 0, 4 and 9; V7 requires 5, 7 and 11 with 2 optional; VII7 requires 2, 5, 9 and 11;
            // the minor form requires 2, 5, 8 and 11.
            int[] tonicTriad={1,0,0,0,1,0,0,1,0,0,0,0};
            int[] chordIst=tonicTriad;
            int[] viChord={1,0,0,0,1,0,0,0,0,1,0,0};
            int[] chordVIth=viChord;
            int[] v7thChord={0,0,2,0,0,1,0,1,0,0,0,1};
            int[] chordV7th=v7thChord;
            int[] vii7thChord={0,0,1,0,0,1,0,0,0,1,0,1};
            int[] chordVII7th=vii7thChord;
            int[] viiMinorChord={0,0,1,0,0,1,0,0,1,0,0,1};
            int[] chordVII7thMinor=viiMinorChord;
            punct=0;
            // For a major key only the first template with a nonzero match counts, tried in the
            // order V7 (×50), VII7 (×40), I (×20), VI (×10). With intervals {0,4,7} neither
            // seventh chord matches and the triad scores 1, so punct is 20. Adding interval 9
            // keeps the triad match but costs 0.2, giving (int)(0.8*20) = 16.
            if (keys[k].getMode()=='M'){
                double belongs;
                belongs=this.belongsToChord(chordV7th, intervalsPresent);
                if (belongs != 0){
                    this.ruleOutput("RV:"+belongs+" "+keys[k].toLongString());                    
                    punct=(int)(belongs*50);                                        
                } else {
                    belongs=this.belongsToChord(chordVII7th, intervalsPresent);
                    if (belongs != 0){
                        this.ruleOutput("RVII:"+belongs+" "+keys[k].toLongString());                    
                        punct=(int)(belongs*40);
                    } else {
                        belongs=this.belongsToChord(chordIst, intervalsPresent);
                        if (belongs != 0){
                            this.ruleOutput("RI:"+belongs+" "+keys[k].toLongString());                                                
                            punct=(int)(belongs*20);
                        } else {
                            belongs=this.belongsToChord(chordVIth, intervalsPresent);
                            if (belongs != 0){
                                this.ruleOutput("RVI:"+belongs+" "+keys[k].toLongString());                    
                                punct=(int)(belongs*10);
                            }
                        }
                    }
                }
                
            } else {
                // Minor keys are tested only against the VII7 minor template.
                double belongs=this.belongsToChord(chordVII7thMinor, intervalsPresent);  
                if (belongs != 0){
                    this.ruleOutput("RVIIm:"+belongs+" "+keys[k].toLongString());                    
                    punct=(int)(belongs*40);

                }
            }            
          
            
            // Stored negated, so a stronger chord match gives a lower weight; the segmentation
            // pass picks minima, so lower means better. Keys with no match get 0.
            ttk.addTonality(keys[k], -punct); //add tonality: menos como jerarquías             
            if (debug && -punct != 0){
                System.out.println(tabs+"\t-- Key "+keys[k].toString()+" --------->"+(-punct));
            }

        }
        return ttk;
    }
    
    /**
     * Scores how well the sounding intervals fit one template, from 0 to 1; a missing required
     * note returns 0 at once. Both arrays are read at indices 0 to 11.
     */
    double  belongsToChord(int[] chordNotes, int[] nodeIntervals)
    {
        int optionalPresent=0;
        int chordOptionalNotes=0;
        double penalty=0;
        
        for(int c=0; c < 12; c++){
            if (chordNotes[c]==1){//nota obligatoria
                if (nodeIntervals[c]==0) return 0; //no lo contiene
            } else if (chordNotes[c]==2){ //opcional
                chordOptionalNotes++;
                if (nodeIntervals[c]!=0){ //lo contiene
                    optionalPresent++;
                }                    
            } else if (nodeIntervals[c]!=0) { //interval no found in chord
                // Enough foreign intervals can bring the score down to zero, which the caller
                // treats as no match.
                penalty+=0.2;
            }
        }
        
        // optionalPresent counts optional chord notes that sound. A chord with all its optional
        // notes sounding, or with none declared, scores 1 minus penalty. One with exactly one
        // optional note missing scores 0.5 minus penalty. Any more missing scores 0. No score
        // goes below 0.
        if (optionalPresent==chordOptionalNotes){
            return Math.max(0, 1-penalty);
        } else if (optionalPresent == (chordOptionalNotes-1)){
            return Math.max(0, 0.5-penalty);
        } else {
            return 0;
            
        }            
    }
    
    /**
     * Prints every rule hit, whether or not debug is set.
     */
    private void ruleOutput(String rule){
        System.out.println(rule);
    }

    /**
     * Calculates the key weights of the tree nodes, adding the weights of the children
     * 
     * @param tree tree to calculate
     * @throws IMException
     */
    private void calcKeyWheight(PolyphonicSongTree tree) throws IMException{
        // Post-order: every child is scored, and its decorator finalised, before its parent reads
        // the child's weights.
        if (!tree.isLeaf()){ //NO son hojas
            PolyphonicSongTreeKey treeKey=(PolyphonicSongTreeKey) tree.getKey();
            treeKey.getData();
            
            //Inicializar las probabilidades de cada nodo de cada hijo
            float keyRank[][]=new float[keys.length][tree.getNumChildren()];
            PolyphonicSongTree child;
            int NChildren=tree.getNumChildren();
            for(int i=0; i < NChildren; i++){ //sobre cada child
                if (debug && tree.isRoot()){
                    System.out.println("**** Subtree "+(i+1)+"*****");                	
                }
                child=(PolyphonicSongTree) tree.getChild(i);

                this.calcKeyWheight(child);
                for(int j=0; j  < keys.length; j++){
                    keyRank[j][i]=((TonalityTreeKey)((PolyphonicSongTreeKey) child.getKey()).getDecorator()).getTonalityWheight(keys[j]);
                }
            } 
                        
            // The node's own chord-template weights, from all notes in its data.
            TonalityTreeKey ttk=this.calTonalitiesProbabilities(tree);
            ttk.rank();            
            ((PolyphonicSongTreeKey) tree.getKey()).setDecorator(ttk);
            
            TonalityTreeKey targetTTK=new TonalityTreeKey();
            float ranks;
            // Each key's weight becomes the node's own plus the sum of its children's weights.
            // Those are already cumulative, so the root totals the whole tree. E.g. an own weight
            // of -20 with children at -50 and 0 gives -70.
            for(int i=0; i < keys.length; i++){
                ranks=ttk.getTonalityWheight(keys[i]);                
                for(int j=0; j < NChildren; j++){
                    ranks+=keyRank[i][j];
                    
                }
                
                targetTTK.addTonality(keys[i], ranks);
            }
            // This decorator replaces the one set just above, so parents read the summed weights.
            targetTTK.rank();
            ((PolyphonicSongTreeKey) tree.getKey()).setDecorator(targetTTK);        
        } else { //hojas
            // A leaf's weight is only its own template score.
            TonalityTreeKey ttk=this.calTonalitiesProbabilities(tree);
            ttk.rank();
            ((PolyphonicSongTreeKey) tree.getKey()).setDecorator(ttk);            
        }               
    } 

  
    /**
     * Finds the best key/modes segmentation for a tree with a decorator
     * @return the first key change set on the song
     * @throws NoMeterException
     */
    private KeyChange getBestKeySegmentation(PolyphonicSongTree tree) throws NoMeterException, IMException, NoKeyChangeException
    {
        // Borrar todo
        Iterator iter = song.getMetaelements().iterator();
        while (iter.hasNext())
        {
            Metaelement element = (Metaelement)iter.next();
            // Exact class comparison, so only elements whose class is KeyChange itself are
            // removed; the check below throws if any KeyChange is still returned.
            if (element.getClass() == KeyChange.class)
            {
                iter.remove();
            }
        }
		
        if (song.getMetaelements(KeyChange.class).size()>0)
        {
			throw new IMException("Key changes badly removed");
        }
        
        // Needs at least one child, since the first column is read from child 0.
        int NChildren=tree.getNumChildren();
        // m[k][i] is the lowest total weight of any key sequence over children 0 to i that ends in
        // keys[k]; path[k][i] is the key index before it in that sequence.
        float[][] m = new float[24][NChildren];
        int[][] path= new int[24][NChildren];
        
        // Inicializar
        for (int k=0; k<24; k++)
        {
	        PolyphonicSongTree child=(PolyphonicSongTree) tree.getChild(0);
	        m[k][0] = ((TonalityTreeKey)((PolyphonicSongTreeKey) child.getKey()).getDecorator()).getTonalityWheight(keys[k]);
	        path[k][0]=-1;
	    }
		
        for (int i=1; i<NChildren; i++)
        {
    		PolyphonicSongTree child=(PolyphonicSongTree) tree.getChild(i);
    		for (int km=0; km<24; km++)
    		{
    		    float min = Float.MAX_VALUE;
    		    int keyMin=-1;
				
    		    for (int km1=0; km1<24; km1++)
    		    {
        			// The cost of child i in key km plus the best cost to reach km1 at child i-1,
        			// with 5 added when the key changes. E.g. with C major at -20 in both children
        			// and G major at -30 in the second, staying in C costs -40 but switching costs
        			// -20-30+5 = -45, so the switch wins.
        			float childRank = ((TonalityTreeKey)((PolyphonicSongTreeKey) child.getKey()).getDecorator()).getTonalityWheight(keys[km]);
        			float value = childRank + m[km1][i-1];
					
        			if (km1!=km)
        			{
        			    // penalización por cambio de tonalidad
        			    value += 5;
        			}
					
        			// Strict comparison keeps the lowest key index on ties.
        			if (value<min)
        			{
                        min = value;
                        keyMin = km1;
    				}
    			}
				
    			m[km][i]=min;
    			path[km][i]=keyMin;
            }
        }

        float min = Float.MAX_VALUE;
        int keyMin=-1;
        // The cheapest final key, again favouring the lowest index on ties.
        for (int km1=0; km1<24; km1++)
        {
            float value =m [km1][NChildren-1];
            if (value<min)
            {
                min = value;
                keyMin = km1;
            }
		}
        
        int[] keyModes = new int[NChildren];
        keyModes[NChildren-1]=keyMin;
		
		
        // Follows the stored predecessors from the last child back to the first to recover one key
        // per child.
        for (int i=NChildren-2; i>=0; i--)
        {
            keyModes[i]=path[keyMin][i+1];
            keyMin=keyModes[i];
        }
		
        int[] keyModesCount=new int[24];
        for (int i=0; i<24; i++) keyModesCount[i]=0;
        int lastKeyMode=-1;
        long time;
		
        // Adds a KeyChange only where the key differs from the previous child's, timed at the
        // child index times the song's measure duration.
        for (int i=0; i<NChildren; i++)
        {
            int km=keyModes[i];
			
            if (km!=lastKeyMode)
            {
                lastKeyMode=km;
              		time=i*this.song.getMeasureDuration();
                // Decodes the index with the constructor's layout: tonic is index/2, even indices
                // major and odd ones minor.
                int k=keyModes[i]/2;
                char mode;
                int m1=keyModes[i]%2;
                if (m1==0) mode='M';
                else mode ='m';
                KeyChange keyChange=new KeyChange(time, k, mode);
                song.addMetaelement(keyChange);
                keyModesCount[km]++;
            }
		}

		
        // Returns the song's first key change, which is taken after the additions above.
        return this.song.getFirsKeyChange();
    }	
		
	/*
	 * PROPERTIES *
	 */
    public void setDebug(boolean debugMode){
        debug=debugMode;
    }
    
    /**
     * Finds the best key/mode segmentation from alterations
     *
     * It uses a simple algorithm based on counting the number of alterations of a key.  
     * @param song
     * @return Hashtable result, with the same format as bestTonalityFromAlterations(double[])
     * @throws IMException
     */
    public Hashtable bestTonalityFromAlterations(Song song) throws IMException
    {
        //DURACIONES DE LAS NOTAS
        double[] intervals={0,0,0,0,0,0,0,0,0,0,0,0};
                
        double resolution=song.getResolution();
        for(int iv=0; iv < song.getNumVoices(); iv++){
            Voice v=song.getVoice(iv);
            int N=v.getNumNotes();
            for(int i=0; i < N; i++){
                Note n=v.getNote(i);
                if (!n.isSilence()){
                    // Duration is measured in units of the song's resolution, e.g. a note lasting
                    // twice the resolution adds 2.0. The -1 assumes folded pitches run from 1 to
                    // 12.
                    intervals[n.getFoldedPitch()-1]+=n.getDuration()/resolution;                     
                }
            }
        }
        
        return bestTonalityFromAlterations(intervals);
    }
    
  
    /**
     * Protected method for using in tests with custom interval duration
     * 
     * @param intervals duration of each of the 12 pitch classes
     * @return the alterations ratio for each key
     */
    protected Hashtable bestTonalityFromAlterations(double[] intervals)
    {
        //Tonalidades con hasta 7 alteraciones de CIRCULO DE QUINTAS
        int[][] keyAlterationsSharp=new int[7][12];
        int[][] keyAlterationsFlat=new int[7][12];
        
        // Row k of each mask marks the first k+1 entries of the sharp or flat fifths-circle table,
        // so rows 0 to 6 cover one to seven accidentals.
        int numAlterations=1;
        for(int k=0; k < 7; k++){                     
            //Ninguno por defecto
            for(int i=0; i < 12; i++)  {
                keyAlterationsSharp[k][i]=0;
                keyAlterationsFlat[k][i]=0;
            }
                        
            //Las alteraciones, 1 a 1
            for(int alts=0; alts<numAlterations; alts++){
                keyAlterationsSharp[k][KeyChange.SHARPS_FIFTHS_CIRCLE[alts]]=1;
                keyAlterationsFlat[k][KeyChange.FLATS_FIFTHS_CIRCLE[alts]]=1;
            }       
            numAlterations++;
        }

        double maxNumAlterationsSharps=0;
        double maxNumAlterationsFlats=0;
        int bestNumAlterationsSharps=-1;
        int bestNumAlterationsFlats=-1;
        
        Hashtable result = new Hashtable();
        double altsSharps;
        double altsFlats;
        double notAltsSharps;
        double notAltsFlats;
        double total = 0;
        for(int k=0; k < 7; k++){
            altsSharps = 0;
            altsFlats = 0;
            notAltsSharps = 0;
            notAltsFlats = 0;
            
            for(int i=0; i < 12; i++){
                // alts sums the duration of the pitch classes a row marks. notAlts sums the
                // duration one index below each marked class for sharps, or one index above for
                // flats, wrapping around 12.
                altsSharps+=keyAlterationsSharp[k][i]*intervals[i];
                altsFlats+=keyAlterationsFlat[k][i]*intervals[i];
                
                notAltsSharps+=keyAlterationsSharp[k][i]*intervals[(12+i-1)%12];
                notAltsFlats+=keyAlterationsFlat[k][i]*intervals[(i+1)%12];
            }
            total+=altsSharps+altsFlats+notAltsSharps+notAltsFlats;
            
            // The +1 keeps the ratio finite when no neighbour sounds. E.g. 3.0 on a marked class
            // and 1.0 below it gives 3.0/2.0 = 1.5.
            double divSharps= altsSharps/(notAltsSharps+1.0);
            double divFlats= altsFlats/(notAltsFlats+1.0);
            
            // The sharp ratio for k+1 accidentals is stored under a major key, and the flat ratio
            // for k+1 under a minor key, each built from getKeyFromKeySignature at time 0.
            KeyChange major=new KeyChange(0, KeyChange.getKeyFromKeySignature(k+1), 'M');
            KeyChange minor=new KeyChange(0, KeyChange.getKeyFromKeySignature(-k-1), 'm');
            result.put(major, new Double(divSharps));
            result.put(minor, new Double(divFlats));
        }
        System.err.println("@TODO - falta a\u00f1adir CM y tonos menores");
        return result;
    }    
}
