/*
 * Computes sliding-window descriptors for every voice of a song: the constructor loads descriptor
 * settings from a file, derives note intervals from the song's key, and builds one
 * VoiceNoteWindows per voice. getResults collects each voice's window results in voice order, and
 * getDescriptorNames reports the descriptor names from the loaded settings.
 */
package es.ua.dlsi.im.weka;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.im.windows.DescriptorsParam;
import es.ua.dlsi.im.windows.SlidingWindow;
import es.ua.dlsi.im.windows.VoiceNoteWindows;

import java.util.Vector;

public class MidiWindowsCharacteristicsExtractor {

    private Vector voiceWindows;
    static final int EMPTY = -1;
    int melodyTrack=EMPTY;
    DescriptorsParam dp;
    SlidingWindow sw;

    public MidiWindowsCharacteristicsExtractor(Song song, String fileDescr, SlidingWindow psw) throws IMException {
        voiceWindows = new Vector();
        dp = new DescriptorsParam();
        dp.loadFromFile(fileDescr);
        try {
            song.calculateNotesIntervalFromKey();
        } catch (IMException e) {
            song.setDefaultKeyChange();
            song.calculateNotesIntervalFromKey();
        }
        Voice v;
        for (int i=0; i<song.getNumVoices(); i++){
           v = song.getVoice(i);
           // Each voice gets its own SlidingWindow with psw's W and D, so no window state is
           // shared between voices; the field keeps only the last one built.
           sw = new SlidingWindow(psw.getW(),psw.getD());  
           VoiceNoteWindows w = new VoiceNoteWindows(sw,v);
           w.calcDescriptors(dp,song);
           voiceWindows.add(w);
        
        }
        
     }
    
    
    public Vector getResults() {
        
        VoiceNoteWindows win;
        Vector resultsVoices = new Vector();
        for (int i=0; i<voiceWindows.size(); i++){
            win = (VoiceNoteWindows)voiceWindows.get(i);
            resultsVoices.add(win.getResults());
        
        }
        
        return resultsVoices;
    }
    
    public Vector getDescriptorNames (){
        
        return dp.getDescriptorNames();
    }
    
    /**
     * melodyTrack starts as EMPTY (-1), and this class only reads and writes it through these
     * accessors.
     */
    public final int getMelodyTrack()
    {
        return melodyTrack;
    }

    public final void setMelodyTrack(int melodyTrack)
    {
        this.melodyTrack= melodyTrack;
    }

}
