package es.ua.dlsi.im.formats;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.model.Note;

import java.util.Vector;

/**
 * Splits a note sequence into fixed-length windows measured in ticks: resolution times beats.
 */
public class NotesWindows {

    
    /**
     * Groups the notes into consecutive time windows by their onset
     * @param notes
     * @param beats window length in beats
     * @return one vector of notes per window
     * @throws es.ua.dlsi.im.IMException
     */
    public static Vector[] getWindows(Vector notes,int beats) throws IMException
    {
        if (notes==null || notes.size()==0)
        {
            throw new IMException("The notes array is null or empty");
        }
        Note firstNote;
        Note lastNote;
        firstNote=(Note) notes.get(0);
        lastNote=(Note) notes.get(notes.size()-1);
        // Zero beats or a zero resolution makes windowSize zero, and the division below then
        // throws ArithmeticException.
        long windowSize=(firstNote.getVoice().getSong().getResolution())*beats;
        long maxT;
        // The last element sets the window count, so notes are expected in time order.
        maxT=lastNote.getEndTime();
        // maxT/windowSize is long division, so ceil changes nothing and the count is quotient+1.
        // E.g. with 1920-tick windows and maxT 3840 there are three windows, the last one empty.
        Vector windows [] = new Vector [1+(int)Math.ceil(maxT/windowSize)];
        for (int i=0; i<windows.length; i++)
            windows[i]=new Vector();
        int win;
        Note note;
        for (int i=0; i<notes.size(); i++ ) 
        {
            note=(Note) notes.get(i);
            // Notes are placed by onset only, so a note may run past the end of its window.
            win=(int) (note.getTime()/windowSize);
            windows[win].add(note);
        }
        return windows;
    }
}
