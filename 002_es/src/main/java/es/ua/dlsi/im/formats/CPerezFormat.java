package es.ua.dlsi.im.formats;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.util.Arrays;
import java.util.Vector;

/**
 * An implementation of a musical melody coding based on pitch intervals and inter-onset ratios.
 */
public class CPerezFormat 
{
    /** Encodes a musical interval
     * @param semitones -Number of semitones of the intervals
     * @return the character associated to the coded interval
     */
    public static char encodeInterval(int semitones)
    {
        // Truncates toward zero into -26..26 for intervals within the MIDI range, one letter per
        // step on each side. E.g. 12 semitones: 27*tanh(0.5)=12.48, giving 12 and 'L'; -1 semitone
        // gives -1 and 'a'.
        int c = (int) (27.0*Math.tanh( ((float)semitones) / 24.0) );
        if (c==0)
        {
            return '0';
        }
        else if (c>0)
        {
            return (char) ('A'+c-1);
        }
        else
            return (char) ('a'+(-c)-1);
    }
    
     /** Encodes a IOR
     * @param ior -Inter-onset ratio
     * @return the character associated to the coded ratio
     */
    public static char encodeIOR(float ior)
    {
        // Both tables ascend and each lines up with its 11-entry code table; a ratio of exactly
        // 1.0 codes as 'Z' from either side.
        double rat1[] = { 1.0, 1.2, 1.25, 1.3333333333333333, 1.5, 1.6666666666666667,  2.0,  2.5,  3.0,  4.0,  5.0 };
        double rat2[] = {0.2, 0.25, 0.3333333333333333, 0.4, 0.5, 0.6,    0.6666666666666666,  0.75,  .8,  0.8333333333333334, 1.0};
        double ratios[]=null;
        char cod1[] = { 
            'Z', 'A', 'B', 'C', 'D',
            'E', 'F', 'G', 'H', 'I', 
            'Y' };
        
        char cod2[] = { 
            'y', 'i', 'h', 'g', 'f',
            'e', 'd', 'c', 'b', 'a', 
            'Z' };
        
        char cod[]=null;
        
                
        // Ratios past either end saturate to the codes used for 5.0 and 0.2.
        if (ior>4.5)
            return 'Y';
        if (ior<0.2222222222222222)
            return 'y';
        if (ior>=1.0)
        {
            ratios=rat1;
            cod=cod1;
        }
        else
        {
            ratios=rat2;
            cod=cod2;
        }
        int j;        
        // Stops at the first entry not below ior, then takes the nearer neighbour; a tie goes to
        // the higher entry. E.g. 1.22 lies between 1.2 and 1.25, nearer 1.2, so 'A'.
        for (j=0; (j<11) && (!(ior<=ratios[j])); j++);
        if (j==0)
            return cod[0];
        else if ( (j==11) || (ior-ratios[j-1] < ratios[j]-ior) )
        {
            return cod[j-1];
        }
        else
        {
            return cod[j];
        }        

    }

    /**
     * 
     * @param voice
     * @return [interval, IOR] code arrays
     * @throws es.ua.dlsi.im.IMException
     */
    public String[][] encode(Voice voice) throws IMException
    {
        return encode(voice.getNotes());
    }
    
    /**
     * 
     * @param notes
     * @return [interval, IOR] code arrays. Encoded notes
     * @throws es.ua.dlsi.im.IMException
     */
    public String[][] encode(Vector notes)  throws IMException
    {
        System.out.println("# Before encoding voice is converted into mono");
        // Rests are dropped only afterwards, so a vector holding only rests passes this check.
        if (notes.size()==0)
        {
            throw new IMException ("The notes vector is empty");
        }
        Note noteN, noteN1;
        int N=notes.size();
        

        int n;
        String codPitch, codDuration;
        
        //remove pause notes
        Vector nonRests=new Vector();
        for (n=0; n<N; n++)
        {
            noteN=(Note) notes.get(n);
            if (!noteN.isSilence())
            {
                nonRests.add(noteN);
            }
        }
        // The song, and so the resolution, comes from the first element even when it is a rest.
        Song song= ((Note) notes.get(0)).getVoice().getSong();
        // Four beats in ticks; a zero resolution turns the cross-pause check off.
        long silenceThreshold = song.getResolution()*4;
        
        //calculate the melodic intervals
        String result[][]=new String[2][N];
        //entries not coded below stay empty in both rows
        Arrays.fill(result[0], "");
        Arrays.fill(result[1], "");
        int interval, ioi1, ioi2;
        float ior;
        char codInterval, codIOR;
        
        N=nonRests.size();
        
        for (n=0; n<N-1; n++)
        {
            codPitch=codDuration="";

            noteN1=(Note) nonRests.get(n+1);
            noteN=(Note) nonRests.get(n);

            // Do not encode cross-pauses: pauses of at least four beats
            if (( (int) noteN1.getTime() - (int) (noteN.getTime()+noteN.getDuration()) ) >= (int) silenceThreshold && silenceThreshold>0)
            {
                // A gap of at least the threshold between one note's end and the next onset codes
                // the pair as "--" in both rows.
                codPitch=codDuration="--";
            }
            else
            {
                interval=noteN1.getMidiNote()-noteN.getMidiNote();
                ioi1=(int) (noteN1.getTime()-noteN.getTime());

                // The last pair has no following onset, so the second note's duration stands in
                // for its IOI.
                if (n==N-2)
                {
                    ioi2=(int) noteN1.getDuration();

                }
                else
                    ioi2 = (int) (((Note) nonRests.get(n+2)).getTime() - noteN1.getTime());

                // Next IOI over current IOI: a quarter then an eighth at 480 ticks per beat gives
                // 240/480=0.5, coded 'f'. Equal onsets make this Infinity ('Y'), or NaN ('Z') when
                // ioi2 is also zero.
                ior=(float)ioi2/ioi1;
                codInterval=encodeInterval(interval);
                codIOR=encodeIOR(ior);
                codPitch = codPitch + codInterval;
                codDuration = codDuration + codIOR;
            }

            result[0][n]=codPitch;
            result[1][n]=codDuration;
        }
        return result;
    }
}
