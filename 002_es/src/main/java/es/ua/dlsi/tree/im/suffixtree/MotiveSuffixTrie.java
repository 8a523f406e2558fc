package es.ua.dlsi.tree.im.suffixtree;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.formats.CPerezFormat;
import es.ua.dlsi.im.io.ExportException;
import es.ua.dlsi.im.mains.MotiveExperiments;
import es.ua.dlsi.im.model.Metaelement;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.NoteCalcFields;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.im.pr.Sequence;
import es.ua.dlsi.tree.TreeException;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.Vector;

/**
 * Motives suffix trie
 *
 */
public class MotiveSuffixTrie {
    /**
     * The resulting motives trie
     */
    protected SuffixTrie motives=null;
    /**
     * Stays -1 until findMotives(Sequence,int) runs; the getters test motives, not this field.
     */
    protected int repetitions=-1;
    protected Sequence sequence=null;
    /**
     * Paths must be strictly longer than this, so the shortest motive kept has 6 symbols.
     */
    public static final int MIN_MOTIVE_LENGTH=5;
    /**
     * Depth cap passed to SuffixTrie.insert, so no suffix stored in the first trie is longer than
     * this.
     */
    public static final int MAX_MOTIVE_NUM_NOTES=512;
    /**
     * Name given to motive voices that are too short or too long, marking them for removal
     */
    public static final String INVALID_MOTIVE_NAME="REMOVE";
    
    /**
     * Find motives
     * @param inputSequence Doraisamy sequence
     * @param minRepetitions Threshold
     * @return  array of Sequence
     * @throws es.ua.dlsi.im.IMException
     * @throws es.ua.dlsi.tree.TreeException
     */
    public Vector findMotives(Sequence inputSequence,int minRepetitions) throws IMException, TreeException {
        // Both fields and motives are replaced on every call, so the getters always describe the
        // latest run.
        this.repetitions=minRepetitions;
        this.sequence=inputSequence;
        
        // Every suffix of the sequence goes into this trie, each cut at MAX_MOTIVE_NUM_NOTES
        // symbols.
        SuffixTrie st=new SuffixTrie();
        st.insert(MAX_MOTIVE_NUM_NOTES, sequence);
        Vector paths=st.getPathsVisitedMoreThan(repetitions-1); // Paths visited at least 'repetitions' times
        
        // Frequent paths go into a fresh trie in reverse order; its paths are read back and
        // reversed again below, so results read in the original direction.
        motives=new SuffixTrie();
        
        for (Iterator iter=paths.iterator();iter.hasNext();) {
            Vector path=(Vector)iter.next();
            // Strict comparison: a path of exactly MIN_MOTIVE_LENGTH symbols is dropped.
            if (path.size()>MIN_MOTIVE_LENGTH) { // Skip too short paths
                Sequence seqPath=new Sequence(null,path);
                motives.insertInverted(seqPath);
            }
        }
        Vector result=new Vector();
        paths=motives.getPaths();
        for (Iterator iter=paths.iterator();iter.hasNext();) {
            //  Leafs
            Vector path=(Vector)iter.next();
            Sequence seqPath=new Sequence(null,path);
            // Paths of a trie filled with insertInverted come out back to front; without this the
            // motives would be reversed.
            seqPath.invert(); // Invert ALWAYS
            if (seqPath.length()>MIN_MOTIVE_LENGTH) {
                result.add(seqPath);
            }
        }
        return result;
    }
    /** Generates a (minrepetitions,#motives) plot
     * @return the last threshold tried
     */
    public int thresholdPlot(PrintStream out, Sequence sequence) throws IMException, TreeException
    {
        int sequenceLength=sequence.length();
        // Thresholds run from 1 up to but not including half the length; e.g. 60 symbols allows
        // thresholds 1 to 29.
        int max=sequenceLength/2;
        boolean exit=false;
        int previousMotivesSize=-1;
        
        int threshold=1;
        // Stops at the first threshold that yields no motives, or when max is reached.
        for (;!exit && threshold<max;threshold++) {
            // Each call rebuilds both tries and overwrites this object's motives, repetitions and
            // sequence.
            Vector motives=findMotives(sequence,threshold);
            
            float avg=0;
            int motivesSize=motives.size();
            int sum=0;
            
            if (motivesSize>0) {
                int minMotiveLength=Integer.MAX_VALUE;
                int maxMotiveLength=1;
                for (Iterator iter=motives.iterator();iter.hasNext();) {
                    Sequence element=(Sequence)iter.next();
                    int l=element.length();
                    avg+=l;
                    if (l<minMotiveLength) minMotiveLength=l;
                    if (l>maxMotiveLength) maxMotiveLength=l;
                }


                // motivesSize is at least 1 in this branch, so the mean is defined.
                avg=avg/motivesSize;

                // On the first non-empty threshold previousMotivesSize is -1, so the change is
                // motivesSize+1; e.g. 7 motives print 8.
                int motiveDiff=motivesSize-previousMotivesSize;
                previousMotivesSize=motivesSize;

                // Columns: threshold, motive count, mean length, shortest, longest, change in
                // count.
                out.println(threshold+" "+motivesSize+" "+avg+" "+minMotiveLength+" "+maxMotiveLength+" "+motiveDiff);
            } else {
                // The empty row has only three columns.
                out.println(threshold+" "+0+" "+"0.0");
                exit=true;
            }
        }
        // The loop increment runs once more after the last body, so subtracting 1 gives the last
        // threshold actually tried.
        return threshold-1;

    }
    /**
     * Returns if an array of String is a substring of another
     */
    private static boolean isSubstring(String[] substring, String[] representation, int offset) {
        // A match must fit wholly inside representation; a match that runs past its end does not
        // count, and an empty substring always matches.
        int j=0;
        int i=offset;
        for (;j<substring.length&& i<representation.length;i++,j++) {
            if (!substring[j].equals(representation[i])) return false;
        }
        return j==substring.length;
    }
    /**
     * Generate a "motive song": original song with new voices named "Motive 1", "Motive 2", etc. with repeatead motives copied
     * 
     * @param song Original song
     * @param repetitions Repetitions parameter
     * @param eachMotiveInAVoice If true, each motive is placed in a diferent voice. Otherwise, all motives are place 
     * in only one motive (singen)
     * 
     * @return a song
     */
    public Song findMotives(Song song, int repetitions, boolean eachMotiveInAVoice, boolean removeTooShortTooLongMotives) throws IMException, TreeException 
    {
        Song motivesSong=new Song();
        motivesSong.setTitle("Motives of "+song.getTitle());
        motivesSong.setResolution(song.getResolution());
        // metaelements
        Vector mes=song.getMetaelements();
        for (Iterator iter=mes.iterator();iter.hasNext();) {
            Metaelement element=(Metaelement)iter.next();
            motivesSong.addMetaelement(element);
        }
        
        // Get the voice
        CPerezFormat cperez=new CPerezFormat();
        // A single voice is needed; the test calls poly2Mono before this.
        Voice voice=song.getUniqueVoice();
        // Old phrase marks are cleared so only the motive begin and end marks set below remain on
        // this voice.
        voice.cleanPhraseMarks();
        String[][] doraisamy=cperez.encode(voice);
        // Symbol i joins both encoding rows at index i, so row 1 must be at least as long as row
        // 0.
        String[] representation=new String[doraisamy[0].length];
        for (int i=0;i<representation.length;i++) {
            representation[i]=doraisamy[0][i]+doraisamy[1][i];
        }
        Sequence sequence=new Sequence(null,representation);
        // Also overwrites this object's motives, repetitions and sequence.
        Vector paths=this.findMotives(sequence, repetitions);
        System.out.println("Paths, removed suffixes, returned #"+paths.size());
        
        int n=1; // the n-th motive
        Voice motiveVoice;
        // Add the original song first
        motivesSong.addVoice(voice);
        voice.setName("Original song");
        voice.setAbbreviatedName("O.S.");            
        
        for (Iterator iter=paths.iterator();iter.hasNext();) {
            int numNotes=voice.getNumNotes();
            Sequence path=(Sequence)iter.next();
            String[] strPath=path.getStringArray();
 
            boolean found=false;
            motiveVoice=null;
            // Restarts for each motive, giving "Motive 3.1", "Motive 3.2" for successive
            // occurrences of the third motive.
            int nn=1; // counter for name n.nn
            
            // Notes are indexed by representation position, which assumes the encoding gives one
            // symbol per note.
            for (int i=0;i<representation.length;i++) {
                voice.getNote(i).setLyrics(representation[i]);
                if (isSubstring(strPath, representation,i)) {
                    
                    // In single-voice mode all occurrences of a motive share the first voice made
                    // for it; motiveVoice is reset per motive, so each motive still gets its own
                    // voice.
                    if (motiveVoice==null || eachMotiveInAVoice) {
                        motiveVoice=motivesSong.addVoice();
                        if (eachMotiveInAVoice) { 
                            motiveVoice.setName("Motive "+n+"."+nn);                
                            motiveVoice.setAbbreviatedName("M. "+n+"."+nn);
                            nn++;
                        }
                        else { // singen
                            motiveVoice.setName("Motive "+n);                
                            motiveVoice.setAbbreviatedName("M. "+n);
                        }
                    }
                    
                    
                    found=true;
                    
                    int j=0;
                    long firstOnset=0L;
                    long lastOnset=0L;
                    // i is not advanced past a match, so overlapping occurrences are each copied;
                    // copying stops at the last note of the voice.
                    for (;i+j<numNotes && j<strPath.length;j++) {
                        Note sourceNote=voice.getNote(i+j);
                        if (j==0) {
                            // First note: [
                            NoteCalcFields ncf=new NoteCalcFields();
                            ncf.setPhraseBegin(true);
                            ncf.setMarkup("M"+n);
                            sourceNote.setNoteCalcFields(ncf);
                            firstOnset=sourceNote.getTime();
                        } else if (j==strPath.length-1) {
                            // Last note: ]
                            NoteCalcFields ncf=new NoteCalcFields();
                            ncf.setPhraseEnd(true);
                            sourceNote.setNoteCalcFields(ncf);
                            lastOnset=sourceNote.getEndTime(); // not exactly (we probably should lookup the time of the next or previous bar)
                        }                            
                        
                        Note note=(Note) sourceNote.clone();
                        note.setVoice(motiveVoice);
                        note.setLyrics(strPath[j]);
                        motiveVoice.addNote(note);
                    }
                    // Tick span divided by resolution; e.g. 1920 ticks at resolution 480 gives
                    // 4.0. If copying ends before the last symbol, lastOnset stays 0 and the span
                    // is negative.
                    double motiveDuration=(double)(lastOnset-firstOnset)/song.getResolution();
                    // In single-voice mode one occurrence out of range renames the shared voice,
                    // marking every occurrence in it.
                    if (removeTooShortTooLongMotives && (motiveDuration<3 || motiveDuration>24)) {
                        motiveVoice.setName(INVALID_MOTIVE_NAME);
                    }
                }
            }
            // The exception message lists the whole encoding, comma-separated.
            if (!found) {
                StringBuffer sb=new StringBuffer();
                for (int index=0;index<representation.length;index++) {
                    if (index>0) sb.append(',');
                    sb.append(representation[index]);
                }
                
                throw new IMException("The path "+ path.toString()+" has not been found in "
                        + "Doraisamy representation: "+sb.toString());
            }
            // Advances once per motive, not per occurrence.
            n++;
        }
        
        return motivesSong;
    }

    /**
     * Writes the (threshold, #motives, notes and durations) plot of the song's motives, one line
     * per threshold, as MotiveExperiments writes it to its plot stream; no MIDI or Lilypond file
     * is written
     */
    public static void thresholdPlot(PrintStream outputFile, Song song) throws IMException, TreeException, NoMeterException, ExportException
    {
        MotiveExperiments.getMotivesFromSong(song, outputFile, false, song.getTitle(), null, null);
    }
    /**
     * If the motives has not been searched (findMotives) this method throws a IMException
     * @return the motives
     * @throws es.ua.dlsi.im.IMException
     */
    public final SuffixTrie getMotives() throws IMException {
        // Both findMotives overloads set motives, since the Song variant calls the Sequence
        // variant.
        if (motives==null) throw new IMException("Call findMotives before");
        return motives;
    }
    /**
     * If the motives has not been searched (findMotives) this method throws a IMException
     * @return the repetitions parameter
     * @throws es.ua.dlsi.im.IMException
     */
    public final int getRepetitions() throws IMException {
        if (motives==null) throw new IMException("Call findMotives before");
        return repetitions;
    }
    /**
     * If the motives has not been searched (findMotives) this method throws a IMException
     * @return the sequence analysed
     * @throws es.ua.dlsi.im.IMException
     */
    public final Sequence getSequence() throws IMException {
        if (motives==null) throw new IMException("Call findMotives before");
        return sequence;
    }
}
