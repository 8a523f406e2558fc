package es.ua.dlsi.im.formats;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.im.segmentation.TreeKeyMelodySegmenter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Vector;

/**
 * 
 * Representation of a pitch names and durations of a voice, both in string format
 */
public class PitchDurationString {
    
    private final static String ZEROZERO="";        
    private final static String MINUS2="-2";
    private final static String MINUS1 ="-1";
    private final static String ZERO="0";
    private final static String ONE="1";
    private final static String TWO="2";
    
    /**
     * The <code>EMPTY</code> pitch format
     */
    public static final int PITCH_FORMAT_EMPTY=0;
    
    /**
     * The <code>NAMES</code> pitch format
     */
    public static final int PITCH_FORMAT_NAMES=1;
    

    /**
     * The <code>FOLDED PITCH</code> pitch format
     */
    public static final int PITCH_FORMAT_FOLDED_PITCH=2;

    /**
     * The <code>CONTOUR</code> pitch format
     */
    public static final int PITCH_FORMAT_CONTOUR=3;


    public static final int PITCH_FORMAT_HIGH_DEF_CONTOUR=4;

    /**
     * The <code>PITCH_FORMAT_INTERVAL</code> pitch format
     */
    public static final int PITCH_FORMAT_INTERVAL=5;

    /**
     * The <code>PITCH_FORMAT_INTERVAL_FROM_TONIC</code> pitch format
     */
    public static final int PITCH_FORMAT_INTERVAL_FROM_TONIC=6;
    
    public static final int PITCH_FORMAT_DORAISAMY=7;
    
    /**
     * The maximun descriptor value for the pitch format
     */
    public static final int MAX_PITCH_FORMAT = PITCH_FORMAT_DORAISAMY;
    
    /**
     * The string description for the pitch format
     */
    public static final String []PITCH_FORMAT_STRINGS={"EMPTY", 
                                                "NAMES",
                                                "FOLDED_PITCH",
                                                "CONTOUR",
                                                "HIGH_DEF_CONTOUR",
                                                "INTERVAL",
                                                "INT_TONIC",
                                                "DORAISAMY"
                                                };
    
    /**
     * The <code>EMPTY</code> duration format
     */
    public static final int DURATION_FORMAT_EMPTY=0;
    
    /**
     * The <code>ABSOLUTE</code> duration format
     */
    public static final int DURATION_FORMAT_ABSOLUTE=1;

    /**
     * The <code>CONTOUR</code> duration format
     */
    public static final int DURATION_FORMAT_CONTOUR=2;

    /**
     * The <code>IOI</code> duration format
     */
    public static final int DURATION_FORMAT_IOI=3;

    /**
     * The <code>IOR</code> duration format
     */
    public static final int DURATION_FORMAT_IOR=4;
    
    public static final int DURATION_FORMAT_HIGH_DEF_CONTOUR=5;
    
    
    public static final int DURATION_FORMAT_DORAIOSAMY=6;
    
    /**
     * The maximun descriptor value for the duration format
     */
    public static final int MAX_DURATION_FORMAT=DURATION_FORMAT_DORAIOSAMY;
    
    /**
     * The string description for the duration format
     */
    public static final String []DURATION_FORMAT_STRINGS={"EMPTY", 
                                                "ABSOLUTE",
                                                "CONTOUR",
                                                "IOI",
                                                "IOR",
                                                "HIGH_DEF_CONTOUR",
                                                "DORAISAMY"
                                                };
    
    private final static String DIVIDE="/";
    
    private final static String MULTIPLY ="*";
    
    private final static String LESS="-";
    private final static String EQUAL="=";
    private final static String PLUS="+";
    
    private final static String EMPTY_STRING = "";
    
    private final static String REST_CHAR = "s";
    
    private final static String EMPTY_TREE_LABEL ="-";
    
    
    /**
     * An array with all the notes for this PitchDURASTring. 
     * The <i>i</i> position of this array is the <i>i</i> Note that exists in the music piece.
     * If the note <i>i</i> is not a Note instance, then this position is null 
     */
    private Note []notes;
    
    /**
     * Array with all the names of the pitches for this string
     */
    private String []pitchNames;
    
    /**
     * Array with all the names of the pitches for this string folded to one octave
     */
    private String []foldedPitches;
    
    /**
     * Array with the pitch contour of the notes (-1, 0, 1)
     */
    private String []pitchContour;

    private String []highDefPitchContour;
    
    /**
     * The intervals between notes
     */
    private String []intervals;
    
    private String []intervalsFromTonic;
    
    private String []pitchDoraisamy = null;
    
    private String []emptyPitches;
    
    /**
     * Array with the duration of all the notes for this string
     */
    private String []durations;
    
    /**
     * Array with all the notes duration contour (-1, 1, 0)
     */
    private String []rhythmContour;
    
    private String []highDefRhythmContour;
    
    /**
     * The IOI of the notes (not the rests); if the note is a rest, the IOI value is empty
     */
    private String []ioi;
    
    /**
     * The IOR of consecutive notes; wether consecutive notes are rest, the value is empty
     */
    private String []ior;
    
    private String []durationDoraisamy = null;
    
    private int []pitchValues;
       
	private static final String[] noteNames = new String[] { "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A",
			"A#", "B" };
    
    
    /**
     * Creates the PitchDurationString from a <code>Voice</code> object. This voice must be monophonic.
     * The PitchDurationString instance is created with all the features activated 
     * @param voice The <code>Voice</code> object
     * @throws IMException If the voice is polyphonic
     */
    public PitchDurationString (Voice voice) throws IMException {
        // Only monophonic voices are accepted, because every feature assumes one note per
        // position.
        if (!voice.isMonophonic()) throw new IMException ("The voice from which the PitchDuration must be extracted is not monophonic");
        
        init (voice.getNotes());
        
    }
    
    /**
     * Creates the PitchDurationString from a notecontainer Vector. 
     * The PitchDurationString instance is created with all the features activated 
     * @param sourceNotes a Vector of the objects Note (and the objects String in other case).
     * @throws IMException If the Vector is null or its length is equal to 0
     */ 
    public PitchDurationString (Vector sourceNotes) throws IMException {
        init (sourceNotes);
    }
    
    /**
     * The initializing method
     */
    public void init (Vector sourceNotes) throws IMException {
                
        // Rejects null or empty input. A sequence holding only Strings is rejected just below.
        if (sourceNotes==null ||sourceNotes.size()==0) throw new IMException("Cannot create the PitchDurationString with a sequence of 0 notes");
        
        int i;
        
        // We need the key to extract the interval from tonic
        KeyChange key; 

        // Only the first Note object is located here. It supplies the voice and song used for the
        // key and the resolution.
        for (i=0; i<sourceNotes.size() && !(sourceNotes.get(i) instanceof Note); i++);
        
        if (i==sourceNotes.size())throw new IMException("Cannot find any Note object");
        
        
        Voice voice=((Note)sourceNotes.get(i)).getVoice();
        Song thisSong = voice.getSong();
        

        try {
        // The key is estimated over the whole song, not only these notes, and only the first key
        // found is used. Any failure inside the segmenter is rethrown as an IMException carrying
        // the original exception's text.
        TreeKeyMelodySegmenter treeKey = new TreeKeyMelodySegmenter(thisSong, null);
        
        KeyChange []keys=treeKey.segmentate();
                
        if (keys==null||keys.length==0) throw new IMException("Cannot get the key of song");
            
        // We take the first key
        key=keys[0];
        }catch (Exception e){throw new IMException(e.toString());}
        
        int lastMidiNote=-1, midiNote;
        long lastDuration=-1, duration;
        // notes instances for the information in the other arrays 
        notes=new Note [sourceNotes.size()];
        durations=new String[notes.length];
        
        foldedPitches=new String[notes.length];
        
        highDefPitchContour = new String[notes.length];
        
        intervals=new String[notes.length];
        
        intervalsFromTonic =new String[notes.length];
        
        ioi=new String[notes.length];
        ior=new String[notes.length];
        pitchContour=new String[notes.length];
        pitchNames=new String[notes.length];
        rhythmContour=new String[notes.length];
        pitchValues =new int [notes.length];
        emptyPitches =new String[notes.length];
        highDefRhythmContour =new String[notes.length];
        pitchDoraisamy = new String[notes.length];
        durationDoraisamy = new String[notes.length];
        
        int [] intervalWithNext = new int [notes.length];
        
        int lastIOIIndex=-1;
        Note lastNote=null;
        
        String lastPitchName=null;
        String lastPitchContour=null;
        String lastHighDefContour=null;
        String lastInterval=null;
        String lastFoldedPitch=null;
        String lastIntervalFromTonic=null;
        
        // The formatter always prints between 1 and 3 decimals. 1 beat prints as "1.0", and 1/3 is
        // rounded to "0.333". The decimal separator is forced to '.' whatever the default locale
        // is.
        NumberFormat nf=NumberFormat.getInstance();
        nf.setMaximumFractionDigits(3);
        nf.setMinimumFractionDigits(1);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        ((DecimalFormat)nf).setDecimalFormatSymbols(symbols);
        
        for (i=0; i<notes.length; i++) {
                            
            Object obj=sourceNotes.get(i);
                        
            // A String entry is copied verbatim into most feature arrays as a marker. Its notes
            // slot is null, its IOI, IOR and high-definition rhythm contour are empty, and its
            // pitch value stays 0. The last-value trackers are not updated, so the next Note is
            // compared across it.
            if (obj instanceof String){
                            
                durations[i]=(String)obj;
                rhythmContour[i]=(String)obj;
                emptyPitches[i]=(String)obj;
                foldedPitches[i]=(String)obj;    
                highDefPitchContour[i]=(String)obj;
                highDefRhythmContour[i]="";
                
                intervals[i]=(String)obj;
                intervalsFromTonic[i]=(String)obj;    
                ioi[i]="";
                ior[i]="";
                pitchContour[i]=(String)obj;
                durationDoraisamy[i]="";
                pitchDoraisamy[i]=(String)obj;    
                pitchNames[i]=(String)obj;
                
                notes[i] = null;
                
            } else {
                notes[i]= (Note)sourceNotes.get(i);
                Note note= notes[i];  
                
                emptyPitches[i]="-";
                
                // Avoid reprocessing it
                if (note == lastNote){ // Previous note copy
                    intervalsFromTonic[i] = lastIntervalFromTonic;
                    pitchNames[i] = lastPitchName;
                    pitchContour[i] = lastPitchContour;
                    highDefPitchContour[i] = lastHighDefContour;
                    intervals[i] = lastInterval;
                    foldedPitches[i] = lastFoldedPitch;
                    pitchValues[i] = 0;
                    
                }else if (note.isSilence()) {
                    pitchNames[i]="";
                    foldedPitches[i]="";
                    intervalsFromTonic[i]="";
                    pitchValues[i]=0;
                    
                    
                    
                    /*
                     * We let all the other values in emtpy
                     */
                    pitchContour[i]="";
                    // A rest leaves lastMidiNote untouched. The next sounding note is therefore
                    // compared with the last sounding pitch before the rest.
                    highDefPitchContour[i]="";
                    intervals[i]="";
                    intervalsFromTonic[i]="";
                    foldedPitches[i]="";
                    pitchDoraisamy[i]="";
                    
                    
                } else{

                    // Pitch class 0..11 of the MIDI note. For example, MIDI 61 gives 1.
                    int fp = note.getMidiNote() % 12;
                                        
                    // Folded pitches are stored 1-based, 1..12. For example, MIDI 61 is stored as
                    // "2".
                    foldedPitches[i]= (new Integer(fp+1)).toString();
                                            
                    // The interval from the tonic uses the folded pitch class, so octave does not
                    // matter.
                    intervalsFromTonic[i]=(new Integer(key.intervalFromKey(fp))).toString();
                    
                    pitchNames[i] = (new Integer(note.getMidiNote())).toString();                
                    
                    pitchValues[i] = notes[i].getMidiNote();
                    
                    // The pitch contour: -1, 0, 1
                    if (lastMidiNote == -1) {
                        // first note
                        lastMidiNote = note.getMidiNote();
                        // The first sounding note has nothing to compare with, so its contours and
                        // interval are empty. lastMidiNote stays -1 only until then, because MIDI
                        // notes are never negative.
                        pitchContour[i]="";
                        highDefPitchContour[i]="";
                        intervals[i]="";
                        
                    } else{
                        if (lastMidiNote < (midiNote=note.getMidiNote())) {// up
                            pitchContour[i]="1";
                        }
                        else if (lastMidiNote == midiNote) {// repetition
                            pitchContour[i]="0";
                        }
                        else{
                            pitchContour[i]="-1"; // down
                        }    
                        
                        // The highdefcontour
                        
                        // Up more than 4 semitones
                        if (lastMidiNote < midiNote -4){
                            // A rise of more than 4 semitones is "2". For example, 60 to 65 gives
                            // "2", while 60 to 64 gives "1". Falls are handled symmetrically with
                            // "-2" and "-1".
                            highDefPitchContour[i]="2";
                        } else
                            // Up 4 semitones or less
                            if (lastMidiNote < midiNote){
                                highDefPitchContour[i]="1";
                            } else
                                // Same pitch
                                if (lastMidiNote == midiNote){
                                    highDefPitchContour[i]="0";
                                } else
                                    // Down more than 4 semitones
                                    if (lastMidiNote > midiNote + 4){
                                        highDefPitchContour[i]="-2";
                                    } else
                                        // Down 4 semitones or less
                                        {
                                        
                                        highDefPitchContour[i]="-1";
                                        
                                    }
                        
                        // Intervals
                        int diff = midiNote - lastMidiNote;
                        
                        // Truncate
                        if (diff< -24)
                        	diff = -24;
                        else if (diff > 24)
                        	diff = 24;
                        
                        // The interval is clamped to ±24 semitones before storing. For example, 40
                        // to 72 is +32 and is stored as "24".
                        intervals[i] = (new Integer(diff)).toString();
                        lastMidiNote = midiNote;
                    } // if (lastMidi....)
                } // !note.isSilence                
            
                // The previous note is captured before lastNote is overwritten. The IOI step below
                // compares against it to skip a repeated Note object. Moving this after line 437
                // would make every note look like a repetition.
                Note previousNote = lastNote;
                lastNote=note;
                
                // remember the values to avoid reprocessing
                lastPitchName=pitchNames[i];
                lastPitchContour=pitchContour[i];
                lastHighDefContour=highDefPitchContour[i];
                lastInterval=intervals[i];
                lastFoldedPitch=foldedPitches[i];
                lastIntervalFromTonic=intervalsFromTonic[i];
                
                // The duration is expressed in beats, with the song resolution as ticks per beat.
                // For example, 240 ticks at resolution 480 gives "0.5", and 160 gives "0.333".
                durations[i]= nf.format((float)note.getDuration()/(float)thisSong.getResolution());
                            
                // The rhythm contour: -1, 0, 1           
                if (lastDuration == -1) {
                    // first note
                    lastDuration = note.getDuration();
                    // Rests also take part in the rhythm contour, unlike the IOI. The first Note,
                    // sounding or not, gets empty rhythm contours, and the -1 marks this only
                    // until then.
                    rhythmContour[i]="";
                    highDefRhythmContour[i]="";
                } else{
                    if (lastDuration < (duration=note.getDuration())) {// up
                        rhythmContour[i]="1";
                    }
                    else if (lastDuration == duration) {
                        rhythmContour[i]="0";
                    }
                    else{
                        rhythmContour[i]="-1"; // down
                    }    
                    
                    // Strictly more than double the previous duration gives "2". For example, 120
                    // to 480 gives "2", while 240 to 480, exactly double, gives "1".
                    if (lastDuration*2 < duration){ // Next note more than doubles the duration
                        highDefRhythmContour[i]="2";
                    } else
                        if (lastDuration < duration){ // Next note longer
                            highDefRhythmContour[i]="1";
                        } else
                            if (lastDuration == duration){ // Next note same duration
                                highDefRhythmContour[i]="0";
                            } else
                                if (lastDuration > duration*2){ // Next note shorter than half the duration
                                    // Strictly less than half the previous duration gives "-2".
                                    // For example, 480 to 120 gives "-2", while 480 to 240 gives
                                    // "-1".
                                    highDefRhythmContour[i]="-2";
                                } else
                                    // Next note shorter (at least half)
                                   {
                                    
                                    highDefRhythmContour[i]="-1";
                                }

                    
                    
                    lastDuration = duration;
                } // if (lastDuration ...)
                
                // Both slots start empty for every Note and are filled later, when the next
                // sounding note is found. A trailing sounding note keeps an empty Doraisamy pitch.
                ioi[i]="";
                pitchDoraisamy[i]="";
                // Rests and consecutive repeats of the same Note object get no IOI and no interval
                // code. IOI and the Doraisamy pitch code are written one step late: when a
                // sounding note arrives, the previous sounding note at lastIOIIndex receives them.
                // The current index stays empty until a later note fills it.
                if (!note.isSilence() && !(note == previousNote)) { // The IOI has not to include rests or repetitions
                    
                    
                    if (lastIOIIndex != -1) {
                        //Calculate the last ioi if there was a note before
                        long IOI = note.getTime() - notes[lastIOIIndex].getTime();
                        // IOI is the distance between the onsets of two consecutive sounding
                        // notes, and any rests between them count towards it. For example, onsets
                        // at 0 and 720 give "720" at the earlier index.
                        ioi[lastIOIIndex] = (new Long(IOI)).toString();
                       
                        // Doraisamy coding of the interval with the next note
                        int itvl = note.getMidiNote() - notes[lastIOIIndex].getMidiNote();
                        intervalWithNext[lastIOIIndex] = itvl;
                        pitchDoraisamy[lastIOIIndex] = CPerezFormat.encodeInterval(itvl) + ""; 

                        // Two sounding notes starting at the same tick make the IOI 0. This aborts
                        // the whole construction with an IMException, so zero never reaches the
                        // IOR division below.
                        if (IOI == 0){
                            System.err.println(" PROBLEM: ");
                            System.err.println("Last IOI index: " + (notes[lastIOIIndex].toString())+ " ");
                            System.err.println("This note: " + note.toString());
                            
                            throw new IMException ("The ioi is 0 between the note with index " +lastIOIIndex+ " and the one with index "+i);
                            
                        }
                    }
                    
                    lastIOIIndex=i;
                } // !note.isSilence()
            } // obj is a Note
        }
        
        // Last IOI calculation (if there is one)
        if (lastIOIIndex != -1) ioi[lastIOIIndex] = (new Long(notes[lastIOIIndex].getDuration())).toString();
        
        
        // The earlier-index pattern is used again here: each IOR is written to the previous
        // sounding note once the next IOI is known.
        int lastIOIidx = -1;
        // Second pass: calculates the IOR
        for (i=0; i<notes.length; i++) {
            // Both arrays are reset at the current index before anything is written to an earlier
            // index. Writes to lastIOIidx always target an index already reset, so they are never
            // overwritten.
            ior [i] = "";     
            durationDoraisamy[i] = "";
            
                // ioi is never null here, because the first pass set every slot to "" or a number.
                // Only non-empty entries, which are sounding notes, take part in the ratio.
                if (!ioi[i].equals("")){
                    if(lastIOIidx!=-1){
                        // We can calculate the IOR for this note
                        long IOI = Long.parseLong(ioi[i]);
                        long lastIOI = Long.parseLong(ioi[lastIOIidx]);
                        
                        // IOR
                        float IOR = (float)IOI / (float)lastIOI;
                        // IOR is the next IOI divided by this one, stored at the earlier index.
                        // For example, IOIs 480 then 240 give "0.5" at the first index. The last
                        // sounding note keeps an empty IOR.
                        ior[lastIOIidx] = (new Float(IOR)).toString();       
                        // Doraisamy coding of the IOR
                        durationDoraisamy[lastIOIidx] = CPerezFormat.encodeIOR(IOR) + "";
                    }
                    lastIOIidx=i;
                }
        }
        
        
        
    }
    
        
    /**
     * Gets the durations for this PitchDurationString
     * @return Returns the durations.
     */
    public final String[] getDurations() {
        // All getters return the internal arrays themselves. Changes made by a caller are visible
        // in this instance.
        return durations;
    }
    
    /**
     * Gets the pitch names for this PitchDurationString, folded to one octave
     * @return Returns the pitches.
     */
    public final String[] getFoldedPitches() {
        return foldedPitches;
    }
    
     

    
    /**
     * @return the high definition pitch contour
     */
    public final String[] getHighDefPitchContour() {
        return highDefPitchContour;
    }

    /**
     * @return the intervals
     */
    public final String[] getIntervals() {
        return intervals;
    }
    
    /**
     * Gets the Doraisamy-pitches for this PitchDurationString
     * @return the PitchDoraisamy
     */
    public final String[] getPitchDoraisamy() throws IMException {

        return pitchDoraisamy;
    }
    
    /**
     * @return the intervals from the tonic
     */
    public final String[] getIntervalsFromTonic() {
        return intervalsFromTonic;
    }
    
    /**
     * @return Returns the ioi.
     */
    public final String[] getIoi() {
        return ioi;
    }
    
    /**
     * @return Returns the ior.
     */
    public final String[] getIor() {
        return ior;
    }
    
    /**
     * @return Returns the notes.
     */
    public final Note[] getNotes() {
        return notes;
    }
    
    /**
     * @return Returns the pitchContour.
     */
    public final String[] getPitchContour() {
        return pitchContour;
    }
    
    /**
     * @return Returns the pitchNames.
     */
    public final String[] getPitchNames() {
        return pitchNames;
    }
    
    /**
     * @return Returns the rhythmContour.
     */
    public final String[] getRhythmContour() {
        return rhythmContour;
    }

    
    /**
     * @return Returns the DurationDoraisamy.
     */
    public final String[] getDurationDoraisamy() throws IMException {
        return durationDoraisamy;
    }

    /** 
     * Gets a particuar string with the representation of this PitchDURAs, 
     * according with the descriptors selected
     * @param pitchFormat One of the descriptor PitchDurationString.PITCH_FORMAT_...
     * @param durationFormat One of the descriptor PitchDurationString.DURATION_FORMAT_...
     * @param coupled if 1, the pitches and durations appear coupled between []; if 0, they are separated by spaces; otherwise nothing is added between them. 
     * @return A StringBuffer with the representation
     * @throws IMException If pitchformat or durationformat are not correct
     */
    public final StringBuffer getRepresentation(int pitchFormat, int durationFormat, int coupled) throws IMException {
                
        StringBuffer b= new StringBuffer ();
        
        for (int i=0; i<notes.length; i++) {
                        
            // With coupled 1 each note prints as "[p,d] ". With coupled 0 it prints as "p d ". Any
            // other value joins pitch and duration with nothing between them and nothing after
            // them.
            if (coupled == 1)b.append('[');
            
            switch (pitchFormat){
                case PitchDurationString.PITCH_FORMAT_CONTOUR:
                    b.append(pitchContour[i]);
                    break;
                case PitchDurationString.PITCH_FORMAT_EMPTY:
                    // The "-" placeholder is printed only when both formats are EMPTY, so each
                    // note still leaves a visible token.
                    if (durationFormat == PitchDurationString.DURATION_FORMAT_EMPTY){
                        b.append(emptyPitches[i]);
                    }
                    break;
                case PitchDurationString.PITCH_FORMAT_FOLDED_PITCH:
                    b.append(foldedPitches[i]);
                    break;
                case PitchDurationString.PITCH_FORMAT_HIGH_DEF_CONTOUR:
                    b.append(highDefPitchContour[i]);
                    break;
                case PitchDurationString.PITCH_FORMAT_INTERVAL:
                    b.append(intervals[i]);
                    break;
                case PitchDurationString.PITCH_FORMAT_INTERVAL_FROM_TONIC:
                    b.append(intervalsFromTonic[i]);
                    break;
                case PitchDurationString.PITCH_FORMAT_NAMES: 
                    b.append(pitchNames[i]);
                    break;
                case PitchDurationString.PITCH_FORMAT_DORAISAMY:
                    if (pitchDoraisamy[i] != null)
                        b.append(pitchDoraisamy[i]);
                    break;
                    
                default:
                    throw new IMException("Invalid pitch format: "+pitchFormat);
            }
            
            if (coupled == 1) b.append(',');
            else
            if (coupled == 0) b.append(' ');
            
            switch (durationFormat){
                
                case PitchDurationString.DURATION_FORMAT_CONTOUR:
                    b.append(rhythmContour[i]);
                    break;
                case PitchDurationString.DURATION_FORMAT_EMPTY: 
                    break;
                case PitchDurationString.DURATION_FORMAT_ABSOLUTE:
                    b.append(durations[i]);
                    break;
                case PitchDurationString.DURATION_FORMAT_HIGH_DEF_CONTOUR:
                    b.append(highDefRhythmContour[i]);
                    break;
                case PitchDurationString.DURATION_FORMAT_IOI:
                    b.append(ioi[i]);
                    break;
                case PitchDurationString.DURATION_FORMAT_IOR: 
                    b.append(ior[i]);
                    break;
                case PitchDurationString.DURATION_FORMAT_DORAIOSAMY:
                    if (durationDoraisamy[i] != null)
                        b.append(durationDoraisamy[i]);
                    break;
                default:
                    throw new IMException("Invalid duration format: "+durationFormat);
            }
            
            if (coupled == 1)b.append("] ");
            else
            if (coupled == 0) b.append(' ');
        }
        
        return b;
        
    }
    
    /** 
     * Gets a particuar string with the representation of this PitchDURAs, 
     * according with the descriptors selected
     * @param pitchFormat One of the descriptor PitchDurationString.PITCH_FORMAT_...
     * @param durationFormat One of the descriptor PitchDurationString.DURATION_FORMAT_...
     * @return A String object per note of this PitchDurationString
     */
    public final String[] getRepresentation(int pitchFormat, int durationFormat) throws IMException {
        // The result holds one string per position, including String-marker positions.
        String []result= new String[notes.length];
        
        for (int i=0; i<notes.length; i++) {
            StringBuffer b= new StringBuffer ();
            
            switch (pitchFormat){
                case PitchDurationString.PITCH_FORMAT_CONTOUR:
                    b.append(pitchContour[i]);
                    break;
                case PitchDurationString.PITCH_FORMAT_EMPTY:
                    if (durationFormat == PitchDurationString.DURATION_FORMAT_EMPTY){
                        b.append(emptyPitches[i]);
                    }
                    break;
                case PitchDurationString.PITCH_FORMAT_FOLDED_PITCH:
                    b.append(foldedPitches[i]);
                    break;
                case PitchDurationString.PITCH_FORMAT_HIGH_DEF_CONTOUR:
                    b.append(highDefPitchContour[i]);
                    break;
                case PitchDurationString.PITCH_FORMAT_INTERVAL:
                    b.append(intervals[i]);
                    break;
                case PitchDurationString.PITCH_FORMAT_INTERVAL_FROM_TONIC:
                    b.append(intervalsFromTonic[i]);
                    break;
                case PitchDurationString.PITCH_FORMAT_NAMES:
                    b.append(pitchNames[i]);
                    break;
                case PitchDurationString.PITCH_FORMAT_DORAISAMY:
                    if (i < (pitchDoraisamy.length))
                        b.append(pitchDoraisamy[i]);
                    break;
                default:
                    throw new IMException("Invalid pitch format: "+pitchFormat);
            }
            
            // Unlike the StringBuffer variant, pitch and duration are always separated by a single
            // space here, and nothing is appended after the duration.
            b.append(' ');
                        
            switch (durationFormat){
                
                case PitchDurationString.DURATION_FORMAT_CONTOUR:
                    b.append(rhythmContour[i]);
                    break;
                case PitchDurationString.DURATION_FORMAT_EMPTY:
                    break;
                case PitchDurationString.DURATION_FORMAT_ABSOLUTE:
                    b.append(durations[i]);
                    break;
                case PitchDurationString.DURATION_FORMAT_HIGH_DEF_CONTOUR:
                    b.append(highDefRhythmContour[i]);
                    break;
                case PitchDurationString.DURATION_FORMAT_IOI:
                    b.append(ioi[i]);
                    break;
                case PitchDurationString.DURATION_FORMAT_IOR:
                    b.append(ior[i]);
                    break;
                case PitchDurationString.DURATION_FORMAT_DORAIOSAMY:
                    if (i< (durationDoraisamy.length)) 
                        b.append(durationDoraisamy[i]);
                    break;
                default:
                    throw new IMException("Invalid duration format: "+durationFormat);
            }

            result[i]=b.toString();
        }
        
        return result;
    }
    
        
    /**
     * Gets the numeric value under MIDI format of the notes pitches of the PitchDURAs
     * @return An array of integers with the values 
     */
    public final int[] getPitchValues (){
        // Rests, String markers and repeated Note objects hold 0 here.
        return pitchValues;
    }
    
    /**
     * Gets the value of the pitch format descriptor according on its string format
     * @param pitch The pitch format in string
     * @return The value of the descriptor
     */
    public static int getPitchFormatFromString (String pitch) throws IMException{
        // Only the names of PITCH_FORMAT_STRINGS are recognised, with exact and case-sensitive
        // matching. Any other name throws an IMException.
        if (pitch.equals("EMPTY")) return PITCH_FORMAT_EMPTY;
        else
        if (pitch.equals("NAMES")) return PITCH_FORMAT_NAMES;
        else
        if (pitch.equals("FOLDED_PITCH")) return PITCH_FORMAT_FOLDED_PITCH;
        else
        if (pitch.equals("CONTOUR")) return PITCH_FORMAT_CONTOUR;    
        else
        if (pitch.equals("HIGH_DEF_CONTOUR")) return PITCH_FORMAT_HIGH_DEF_CONTOUR;
        else
        if (pitch.equals("INTERVAL")) return PITCH_FORMAT_INTERVAL;    
        else
        if (pitch.equals("INT_TONIC")) return PITCH_FORMAT_INTERVAL_FROM_TONIC;
        else
        if (pitch.equals("DORAISAMY")) return PITCH_FORMAT_DORAISAMY;
        else
            throw new IMException ("The pitch format is not correct: "+pitch );
        
    }

    /**
     * Gets the value of the duration format descriptor according on its string format
     * @param duration The duration format in string
     * @return The value of the descriptor
     */
    public static int getDurationFormatFromString (String  duration) throws IMException{
        // Only the names of DURATION_FORMAT_STRINGS are recognised, with exact and case-sensitive
        // matching. Any other name throws an IMException.
        if (duration.equals("EMPTY")) return DURATION_FORMAT_EMPTY;
        else
        if (duration.equals("ABSOLUTE")) return DURATION_FORMAT_ABSOLUTE;
        else
        if (duration.equals("CONTOUR")) return DURATION_FORMAT_CONTOUR;
        else
        if (duration.equals("HIGH_DEF_CONTOUR")) return DURATION_FORMAT_HIGH_DEF_CONTOUR;        
        else    
        if (duration.equals("IOI")) return DURATION_FORMAT_IOI;
        else
        if (duration.equals("IOR")) return DURATION_FORMAT_IOR;    
        else
        if (duration.equals("DORAISAMY")) return DURATION_FORMAT_DORAIOSAMY;
        else
            throw new IMException ("The duration format is not correct: "+duration );
        
    }
    
}
