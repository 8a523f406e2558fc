package es.ua.dlsi.im.harmony;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.model.Bar;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.util.Vector;

/**
 * Harmonizator v1 proposal, only for meters with denominator 4 (2/4, 3/4, 4/4)
 * It is able to detected some harmony rules, but only when
 *   the metric structure is correct. 
 */
public class Harmonizer implements IHarmonizer {

    private Song song;
    protected Vector hnotes=null;
 
    /**
     * Order matters: the single voice is made monophonic and its gaps filled with rests before
     * splitting, so constructHNotes sees the resulting note list.
     */
    public Harmonizer (Song asong) throws IMException {

        song = asong;

        hnotes = new Vector();

        Voice voice = song.getUniqueVoice();
        voice.poly2Mono();
        voice.fillUpWithRests();
        constructHNotes(voice.getNotes());
    }
    

    /**
     * Builds the harmony notes, splitting each note at the strong beats it crosses
     */
    private void constructHNotes(Vector notes) throws IMException{
        // Empty input leaves hnotes empty; tagNotes then tags and prints nothing.
        if(notes == null || notes.size() ==0) return;
        Note note;
        Bar bars[];
        try{
        	bars = song.getBars();
        }catch(IMException e){
            throw new HarmonyException(e);
        }
        if(bars == null || bars.length ==0) 
        	throw new HarmonyException("No bar returned");

        int n, N = notes.size();
        int isbt;
        for (n=0; n<N; n++){
            note = (Note)notes.get(n);
            Bar bar = note.getBar();
            // Only the 4/4 list ends at the next bar's start. In 2/4 and 3/4 the list stays inside
            // the bar, so those notes are not split at the bar line.
            long[] strongBeatTimes = getStrongBeatTimesAndFirstNextBar(bar);
            long time = note.getTime();
            long endTime = note.getEndTime();
            HNote hnote;
            isbt=0;    //strong beat time index

            hnote = new HNote(note);
            hnote.setTime(time);
            hnotes.add(hnote);

            //go through strongBeatTimes until change
            while(isbt < strongBeatTimes.length){
                // Splits only when a strong beat lies strictly inside the note. Example: 4/4,
                // resolution 480, bar at 0, a note from 480 to 1440 is split at 960 into 480 + 480
                // ticks, and the second part is a continuation.
                if( time < strongBeatTimes[isbt] && strongBeatTimes[isbt] < endTime){  //hi ha canvi

                    //if time < strongBeatTimes[isbt] should not be continuation
                    hnote.setDuration( strongBeatTimes[isbt] - time);
                    time = strongBeatTimes[isbt];

                    hnote = new HNote(note);
                    hnote.setTime(time);
                    // The continuation first gets all of the remaining length. If a later strong
                    // beat also falls inside, the next pass shortens it.
                    hnote.setDuration(endTime - time );            //adjust duration in this case will be reduced later
                    hnote.setContinuation(true);
                    hnotes.add(hnote);
                    
                    // Bar numbers start at 1, so getNumber()-1 indexes this bar and +1 the next.
                    // The bars array must hold that next bar or this throws.
                    if(isbt == strongBeatTimes.length-1 && bar.getMeter().getNumerator() == 4){    //adjust bar in this case
                        Bar nextBar = bars[bar.getNumber()-1+1];        //starts in bar 0
                        hnote.setBar(nextBar);
                    }
                }
                isbt++;

            }
        }
    }
    
    /**
     * Returns the strong beat times of the bar; for 4/4 the last one is the start of the next bar
     */
    private long[] getStrongBeatTimesAndFirstNextBar(Bar bar) throws HarmonyException{
        long[] strongBeats;
        if(bar.getMeter().getDenominator() != 4)
            throw new HarmonyException("Not supported meter: " + bar.getMeter().toString());
        // Integer division: a 4/4 bar of 1920 ticks gives 480 ticks per beat.
        long beatDuration = bar.getDuration()/bar.getMeter().getNumerator();
        
        // Strong beats are 2/4: beats 1 and 2; 3/4: beats 1 and 3; 4/4: beats 1, 3 and the start
        // of the next bar.
        switch(bar.getMeter().getNumerator()){
            case 2:
                strongBeats = new long[2];
                strongBeats[0] = bar.getStartTime();
                strongBeats[1] = strongBeats[0] + beatDuration;
                break;

            case 3:
                strongBeats = new long[2];
                strongBeats[0] = bar.getStartTime();
                strongBeats[1] = strongBeats[0] + beatDuration*2;
                break;

            case 4:
                strongBeats = new long[3];
                strongBeats[0] = bar.getStartTime();
                strongBeats[1] = strongBeats[0] + beatDuration*2;
                strongBeats[2] = strongBeats[0] + beatDuration*4;
                break;

            default:
                throw new HarmonyException("Not supported meter: " + bar.getMeter().toString());
        }
        return strongBeats;
    }

    /* (non-Javadoc)
     * @see es.ua.dlsi.im.harmony.IHarmonizer#tagNotes()
     */
    public void tagNotes() throws HarmonyException{
        //if note starts in first beat -> attached to rest note
            //else attached to strange note
    
        int N = hnotes.size();
        HNote hnote, nextHNote;
        HNote previousNote=null;
        int n;

        for (n=0; n<N; n++) {

            hnote = (HNote)hnotes.get(n);                        //now
            // null only for the last note; later rules check n before using it.
            nextHNote = (n< N-1)? (HNote)hnotes.get(n+1): null;    //next not null
            
            // Duration in beats; only notes longer than one beat are tagged, so a note of exactly
            // one beat is left alone.
            float duration = (float) hnote.getDuration() / song.getResolution();
            if(duration > 1){    //note of more than one is the main target
                float positionInBar = (float) hnote.getTimeInBar() / song.getResolution();
                // Positions are compared exactly to whole beats. With resolution 480, an offset of
                // 960 ticks is 2.0, while 720 ticks (1.5) falls through to untagged.
                if(positionInBar == 0){ //first beat rule
                  //strange note rule if this note:
                  //  starts with the same previous pitch
                  //  ends with the second higher degree of the next note
                  //  and continues with more than 1 beat of rests
                    
                    HNote nextNextHNote = (n<N-2)? (HNote)hnotes.get(n+2): null;    //next next
                    // previousNote is the preceding HNote whether or not it was tagged, including
                    // continuations and rests.
                    if(previousNote != null
                            && previousNote.getPitch() == hnote.getPitch()              //same pitch
                            && nextHNote != null
                            && is2ndInterval(hnote, nextHNote)                          //end with second higher degree of the next
                            && (nextNextHNote == null || nextNextHNote.isSilence())){   //continue with more than 1 beat of rests
                        hnote.setType(HNote.NOTE_TYPE_STRANGE);
                        hnote.setConfidence(0.9);
                    }else{
                        hnote.setType(HNote.NOTE_TYPE_REAL);
                        hnote.setConfidence(0.9);
                    }
                }else if(positionInBar == 1){   //second beat rule: Anapaestic rule
                    //strong note rule = 0.9 if this note:
                    //  is 2nd ascending interval respect previous note and
                    //  is 2nd descending interval respect next note
                    if(n==0 || n == N-1){   //must not be in the bounds of the array
                        hnote.setType(HNote.NOTE_TYPE_REAL);        //if this is the first note or the last then we are not actually in the range of 4
                        hnote.setConfidence(0.9);
                    }else if(is2ndInterval(previousNote, hnote)
                            && is2ndInterval(hnote, nextHNote)){    //apply fourth rule if intervals are 2nd
                        hnote.setType(HNote.NOTE_TYPE_STRANGE);
                        hnote.setConfidence(0.9);
                    }else{
                        hnote.setType(HNote.NOTE_TYPE_REAL);
                        hnote.setConfidence(0.9);
                    }
                }else if(positionInBar == 2){    //4th beat rule
                    //anapaestic rule strong note rule if this note:
                    //  is 2nd descending interval respect next note
                    if(n == N-1){   //must not be the last note
                        hnote.setType(HNote.NOTE_TYPE_REAL);       //if this is the last note then we are not actually in the range of 4
                        hnote.setConfidence(0.9);
                    }else if(is2ndInterval(hnote, nextHNote)){    //must be also 2nd interval next
                        hnote.setType(HNote.NOTE_TYPE_STRANGE);
                        // interval is positive when the next note is higher: descending gives 0.9,
                        // ascending 0.8.
                        if(interval(hnote, nextHNote) < 0){     //special for descending interval
                            hnote.setConfidence(0.9);
                        }else{
                            hnote.setConfidence(0.8);
                        }
                    }else{
                        hnote.setType(HNote.NOTE_TYPE_REAL);
                        hnote.setConfidence(0.9);
                    }
                }else{
                    // Confidence is not set here and keeps its previous value.
                    hnote.setType(HNote.NOTE_TYPE_UNTAGGED);        //third beat and second bar part is untagged
                }
            }
            // Updated for every HNote, including short ones that got no tag.
            previousNote = hnote;
        }
        
        // print results
        for (n=0;n<hnotes.size();n++) {
            hnote = (HNote)hnotes.get(n);
            System.out.println(hnote.toString() + " - " + hnote.getType() + ":" + hnote.getConfidence());
        }
    }

    private static int interval(HNote n,HNote n2){
        // Signed semitones from n to n2; positive means n2 is higher.
        return n2.getPitch()-n.getPitch();
    }
    
    /**
     * True for a distance of 1 or 2 semitones in either direction; unisons and larger leaps are
     * false.
     */
    private static boolean is2ndInterval(HNote n,HNote n2){
        int interv = n.getPitch()-n2.getPitch();
        if(interv < 0) interv = -interv;
        if(interv == 1 || interv == 2)
            return true;
        else
            return false;
    }
    
    private static boolean is2ndDescIterval(Note n,Note n2){
        int interv = n.getMidiNote()-n2.getMidiNote();
        if(interv == 1 || interv == 2)
            return true;
        else
            return false;
    }
    
    private long silence(Note n,Note next){
        return next.getTime()-n.getEndTime();
    }

}
