/*
 * Holds the raw text fields of an ESAC song through plain getters and setters, and turns two of
 * them into the musical model. The key and mel fields must be set before parseFields is called.
 * parseFields validates the key line and stores the ID, shortest rhythmic unit and tonic from it.
 * It then adds a Meter and a KeyChange at time 0 and calls parseMelody. parseMelody splits the
 * melody text into note tokens and builds notated notes on one new voice, together with measures,
 * phrases and tuplets. It pads an incomplete first measure with leading rests and finally calls
 * constructPlayedVersion.
 */
package es.ua.dlsi.im.formats;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.io.ImportException;
import es.ua.dlsi.im.model.IMConstants;
import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Measure;
import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.NotatedNote;
import es.ua.dlsi.im.model.Phrase;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Tuplet;
import es.ua.dlsi.im.model.Voice;

import java.util.Iterator;
import java.util.Vector;

/** A class representing an esac song which uses the essen/esac format. The melody has been parsed
 * to the corresponding Java representation.<p>
 * The attributes of the song are:
 * <ol><li>title
 *     <li>key
 *     <li>function
 *     <li>region
 *     <li>source :  the source (manuscript, print, book, record or
field notation) from which the song was taken. It is like a bibliography
reference field.
 *     <li>lyrics
 *     <li>remarks
 * </ol>
 */
public class EsacSong extends  Song
{
    /** Returns the collection to which the song belongs */
    public String getCollection() 
    {
        return collection;
    }


    public void setCollection(String value) 
    {
        collection = value;
    }

    /** Returns the comment field */
    public String getCmt() 
    {
        return cmt;
    }


    public String getCnr() 
    {
        return cnr;
    }


    public String getFct() 
    {
        return fct;
    }


    public String getFunction() 
    {
        return function;
    }


    public String getKey() 
    {
        return key;
    }
    

    public String getLyrics() 
    {
        return lyrics;
    }


    /**
     * Once parseMelody has run, this returns the melody with every double space already replaced
     * by the bar character.
     */
    public String getMel() 
    {
        return mel;
    }


    public String getRegion() 
    {
        return region;
    }


    public String getRemarks() 
    {
        return remarks;
    }


    public String getSource() 
    {
        return source;
    }


    public void setCmt(String value) 
    {
        cmt = value;
    }


    public void setCnr(String value) 
    {
        cnr = value;
    }


    public void setFct(String value) 
    {
        fct = value;
    }


    public void setFunction(String value) 
    {
        function = value;
    }


    /**
     * The value is only validated and interpreted when parseFields runs.
     */
    public void setKey(String value) 
    {
        key = value;
    }


    public void setLyrics(String value) {
        lyrics = value;
    }


    public void setRegion(String value) {
        region = value;
    }


    public void setRemarks(String value) {
        remarks = value;
    }


    public void setSource(String value) {
        source = value;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String value) {
        this.src = value;
    }


    public String getStn() {
        return stn;
    }


    public void setStn(String value) {
        stn = value;
    }

    public String getCad() {
        return cad;
    }

    public String getEth() {
        return eth;
    }

    public void setCad(String value) {
        cad = value;
    }

    public void setEth(String value) {
        eth = value;
    }


    public String getAcc() {
        return acc;
    }


    public String getFa() {
        return fa;
    }


    public void setAcc(String value) {
        acc = value;
    }

    public void setFa(String value) {
        fa = value;
    }


    /**
     * This must be set before parseFields, because parseMelody reads and rewrites this string.
     */
    public void setMel(String essenMelody) 
    {
        mel=essenMelody;
    }

    public String getID() {
        return ID;
    }

    public String getTonic() {
        return tonic;
    }

    
    

    /**
     * parseFields overwrites this with the first token of the key line.
     */
    public void setID(String value) {
        ID = value;
    }

    /**
     * parseFields overwrites this with the third token of the key line.
     */
    public void setTonic(String value) {
        tonic = value;
    }

    
    
    /** This method can be invoked to parse the fields 
     * <ul><li>IDpattern
     * <li>Shortest rhythmic unit
     * <li>Tonic
     * <li>Meter (time signature)
     * </ul>
     * and to set the melody line.
     * <p>
     * A Java Voices and notes representation of the melodic component is created
     * from the ESAC melody fields.
     * As IM only monophonic voices are supported, one voice is created for the melody.
     */
    public void parseFields() throws ImportException,NoMeterException
    {
        // An absent or empty key line is rejected with the song title in the message, before any
        // other field is parsed.
        if (key==null || key.length()==0)
        {
            throw new ImportException("Song: "+getTitle()+". key line is empty");
        }
        // When "ZZ[" occurs, only the text before it is kept. That text is trimmed and then loses
        // one more trailing character, whatever that character is.
        int positionZZ=key.indexOf("ZZ[");
        String processedKey;
        if (positionZZ>=0)
        {
            processedKey=key.substring(0,positionZZ).trim();
            processedKey=processedKey.substring(0,processedKey.length()-1);
        }
        else
            processedKey=key;

       String[] split=processedKey.split("[ .]");
       String[] fields= new String[4];
       if (split==null)
            {
                throw new ImportException("Song: "+getTitle()+". key line is empty: "+key);
            }
            int j=0;
            for (int i=0; i<split.length; i++)
            {
                if (split[i]==null || split[i].trim().length()<=0)
                    continue;
                // A fifth non-empty token is rejected as soon as it appears, so the four-slot
                // fields array can never overflow.
                if (j==4)
                    throw new ImportException("The KEY has more that 4 entries, maybe it has a compound meter that is not supported");
                if (j==0)
                    ID=split[i];
                fields[j]=split[i];
                j++;
            }
        
        // Fewer than four tokens is also an error, so exactly four are required.
        if (j!=4)
        {
            throw new ImportException("Song: "+getTitle()+". key line ("+key+") has not 4 fields, has : "+j);
        }
        try
        {
            // The shortest rhythmic unit is later turned into a figure index and a duration. It is
            // the default length of every note that has no underscores.
            shortestRhythmicUnit=Integer.parseInt(fields[1]);
        }
        catch (NumberFormatException e)
        {
           throw new ImportException("Song: "+getTitle()+". The 2nd field (shortestRhythmicUnit) in key is not a number");
        }
        
        // The tonic is its first letter A to G plus an optional 'b' or '#'. For example, "Bb"
        // passes, "H" fails the letter test and "C##" fails the length test.
        tonic=fields[2];
        char tonicNote=tonic.charAt(0);
        if (tonicNote<'A' || tonicNote>'G')
        {
            throw new ImportException("Song: "+getTitle()+". The tonic is not valid: "+tonic);
        }
        if (tonic.length()>2)
        {
            throw new ImportException("Song: "+getTitle()+". The tonic length is not valid: "+tonic);
        }
        if (tonic.length()==2)
        {
            char tonicAlteration=tonic.charAt(1);
            if (tonicAlteration!='b' && tonicAlteration!='#')
            {
                throw new ImportException("Song: "+getTitle()+". The tonic alteration is not valid: "+tonic);
            }
        }
        // FREI meters raise NoMeterException rather than ImportException, so callers can tell an
        // unmetered song from a malformed one.
        if (fields[3].startsWith(METER_FREI))
        {
            throw new NoMeterException("The Esac FREI meters are not supported");
        }
        // The meter needs exactly two parts around "/". "6/8/2" is rejected, and so is "3/",
        // because String.split drops trailing empty parts and leaves one part.
        String meterStrings[]=fields[3].split(METER_DIVISOR);
        if (meterStrings==null || meterStrings.length!=2)
        {
            throw new ImportException("Song: "+getTitle()+". The meter string in the key field is invalid: "+fields[3]);
        }
        
        int num;
        try
        {
            num=Integer.parseInt(meterStrings[0]);
        }
        catch (NumberFormatException e)
        {
            throw new ImportException("Song: "+getTitle()+". The 1st field (numerator) in key is not a number: "+meterStrings[0]);
        }


        int den;
        try
        {
            den=Integer.parseInt(meterStrings[1]);
        }
        catch (NumberFormatException e)
        {
            throw new ImportException("Song: "+getTitle()+". The 2nd field (denominator) in key is not a number: "+meterStrings[1]);
        }
        
        // The meter is registered at time 0, before parseMelody runs.
        Meter meter=new Meter(getResolution(),0,num,den);
        addMetaelement(meter);
        int tonicPitch;
        // A and B are set directly because indexing SEMITONES by letter minus 'C' would give
        // negative indices for them. C through G map to indices 0 through 4.
        if (tonic.charAt(0)=='A')
        {
            tonicPitch=9;
        }
        else if (tonic.charAt(0)=='B')
        {
            tonicPitch=11;
        }
        else
            tonicPitch=IMConstants.SEMITONES[tonic.charAt(0)-'C'];
        // A flat lowers the pitch class by one. Any other second character was already checked to
        // be '#', so it raises it by one.
        if (tonic.length()==2)
        {
            if (tonic.charAt(1)=='b')
                tonicPitch--;
            else
                tonicPitch++;
        }
        // Results outside 0..11 wrap: Cb gives -1, stored as 11, and B# gives 12, stored as 0.
        if (tonicPitch<0)
            tonicPitch=12+tonicPitch;
        else if (tonicPitch>11)
            tonicPitch=tonicPitch-12;
        // The key change always has mode 'M' and starts at time 0, whatever the tonic.
        KeyChange kc=new KeyChange(0,tonicPitch,'M');
        addMetaelement(kc);
        // The melody is parsed only after every key field has passed validation.
        parseMelody();
    }
    
    /** This method parses the esac melody which is set as a String to
     * this Object and initializes a {@link es.ua.dlsi.im.model.Voice Voice} structure
     * with the corresponding {@link es.ua.dlsi.im.model.NotatedNote NotatedNotes}
     * @todo IM only supports monophony
     */
    private void parseMelody() throws ImportException,NoMeterException
    {
        // This sentinel marks a token in which no scale degree was read. It cannot clash with the
        // degrees 0 to 7.
        int NOTE_INIT=-128;
        try
        {
            // All notes, measures and phrases of this melody go to this single voice.
            Voice voice=addVoice();
            // Each note starts from this figure index, and every '_' in its token moves the index
            // one step lower.
            int shortestRhythmicUnitFigureIndex=IMConstants.getFigureIndex(shortestRhythmicUnit);
            // This duration is the size of each padding rest inserted before an incomplete first
            // measure.
            long shortestRhythmicUnitDuration=getFigureDuration(shortestRhythmicUnit);
            long measureDuration=getMeasureDuration();
            //1. split the melody in string notes: carrying the note duration, tie to next, etc.
            Vector notes=new Vector();
            // This buffer collects the characters of the token being built.
            StringBuffer sb=new StringBuffer();
            char car=0;
            char previousCar=0;
            // in Esac " " is not necessary, but is frequently used to separate tokens!
            mel=mel.replaceAll(ORIGINAL_ESAC_BAR_SEPARATOR,ESAC_BAR_SEPARATOR_REPLACEMENT);
            for (int i=0; i<mel.length(); i++)
            {
                // previousCar is updated before spaces are skipped. A space between an octave sign
                // and its digit therefore makes that digit start a new token.
                previousCar=car;
                car=mel.charAt(i);
                if (car==' ') //ignore spaces
                {
                    continue;
                }
                
                // These five characters close a non-empty token and then start the next one
                // themselves. For example, "3_^_|5" yields "3_", "^_", "|" and "5", and "+3" stays
                // one token. A lone "|" is flushed once the next digit arrives.
                if (i>0 && (car=='|' || car=='+' || car=='-' || car=='^' || car=='(' )   && sb.length()>0 
                ) 
                {
                    notes.add(sb.toString());
                    sb=new StringBuffer();
                }

                //a digit starts a new note unless it follows an octave sign or a tuplet opening
                if ( (car>='0' && car<='9') && previousCar!='+' && previousCar!='-' 
                     && previousCar!='('
                   )
                {
                    if (sb.length()>0)
                    {
                        notes.add(sb.toString());
                        sb=new StringBuffer();
                    }
                }
                
                sb.append(car);
            }
            // Without this, the final token would be lost, because tokens are otherwise flushed
            // only when the next token begins.
            if (sb.length()>0) //add last note 
                {
                notes.add(sb.toString());
            }
            
            // This is the running onset time: each created note starts here and advances it by its
            // duration.
            long currentTime=0;
            NotatedNote anote;
            boolean newBar=false;
            Phrase currentPhrase=new Phrase();
            String noteStr;
            int numNotesTuplet=0; //tuplet notes left
            // This is the last created note, which a tie token takes its pitch and octave from.
            NotatedNote previousNote=null;
            // This holds the notes of the open tuplet from '(' up to ')'. It is null when no
            // tuplet is open.
            Vector tupletNotes=null;
            int octave;
            // These are the notes of the measure being filled. The vector is replaced after each
            // bar line.
            Vector measureNotes=new Vector();
            int measureNumber=1; //measure count. The first measure can be incomplete
            // Every note in order. The notes stay here until parsing ends, so the pickup shift and
            // the inserted rests can still change them.
            Vector notatedNotes=new Vector();
            Iterator iter=notes.iterator();
            while (iter.hasNext())
            {
                noteStr=(String) iter.next();
                // Blank tokens and tokens equal to the "//" end marker produce no note. A '/'
                // inside a longer token is simply ignored by the default branch.
                if (noteStr.trim().length()<=0 || noteStr.trim().equals(END_OF_MELODY))
                    continue;
                
                //2. for each note string parse its structure
                int note=NOTE_INIT;
                int alteration=0;
                octave=0;
                boolean tiedToPreviousNote=false;
                int dots=0;
                int figureIndex=shortestRhythmicUnitFigureIndex;
                boolean tupletNotesEnd=false;
                for (int j=0; j<noteStr.length(); j++)
                {
                    car=noteStr.charAt(j);
                    switch (car)
                    {
                        // The octave is a flag, not a count, so "++3" means the same as "+3". The
                        // alteration flags work the same way.
                        case '+' :
                            octave=1;
                            break;
                        case '-' :
                            octave=-1;
                            break;
                        case 'b':
                            alteration=-1;
                            break;
                        case '#':
                            alteration=1;
                            break;
                        case '.':
                            dots++;
                            break;
                        case '_':
                            // Index 0 is the longest figure allowed, so one underscore too many
                            // raises an error instead of underflowing.
                            if (figureIndex==0)
                            {
                                throw new ImportException("Cannot create a figure greater that a whole");
                            }
                            figureIndex-=1;
                            break;
                        case '^': //tie
                            tiedToPreviousNote=true;
                            break;
                        case '(':
                            // Opening a tuplet starts a fresh collection and discards any tuplet
                            // that was not closed.
                            tupletNotes=new Vector();
                            break;
                        case ')':
                            tupletNotesEnd=true;
                            break;
                        case 'x':
                            // Prints a notice to standard error and otherwise ignores the
                            // character.
                            System.err.println("@todo Car\u00b7cter x del Esac");
                            break;
                        case '|':
                            //adjust beat
                            //duration of the already defined notes
                            long durSum=0;
                            for (Iterator iterator=measureNotes.iterator(); iterator.hasNext();)
                            {
                                NotatedNote element=(NotatedNote)iterator.next();
                                durSum+=element.getDuration();
                            }
                            // Padding applies only to the first measure. For example, with a
                            // measure of 6 shortest units and a pickup of 2, the hole is 4. The
                            // two pickup notes move 4 units later, and four rests are inserted at
                            // times 0, 1, 2 and 3 units.
                            if (measureNumber==1 && durSum<measureDuration)
                            {
                                long hole=measureDuration-durSum;
                                for (Iterator iterator=notatedNotes.iterator(); iterator.hasNext();)
                                {
                                    NotatedNote element=(NotatedNote)iterator.next();
                                    element.setTime(element.getTime()+hole);//displace the notes
                                }
                                currentTime+=hole;
                                // Integer division fills the hole only in whole shortest units, so
                                // any remainder is left without a rest.
                                int nsilences=(int)(hole/shortestRhythmicUnitDuration);
                                long silenceOnsetTime=0;
                                for (int k=0; k<nsilences; k++)
                                {
                                    // A rest uses octave 0 and folded pitch -1, the same values
                                    // that degree 0 produces below.
                                    NotatedNote silence=new NotatedNote(voice,silenceOnsetTime,0,-1,shortestRhythmicUnit,0);
                                    silenceOnsetTime+=silence.getDuration();
                                    // Inserting at index k keeps the padding rests ahead of the
                                    // pickup notes, in time order, in both vectors.
                                    measureNotes.insertElementAt(silence,k);
                                    notatedNotes.insertElementAt(silence,k);
                                }
                            }
                            NotatedNote v[]=new NotatedNote[measureNotes.size()];
                            for (int k=0; k<v.length; k++)
                            {
                                v[k]=(NotatedNote) measureNotes.get(k);
                            }
                            // The measure takes a snapshot array of its notes, and the next notes
                            // start a new vector.
                            Measure  measure=new Measure(measureNumber,measureDuration,v);
                            voice.addMeasure(measure);
                            measureNotes=new Vector();
                            // After the first bar, short measures are stored as they are, with no
                            // padding.
                            measureNumber++;
                            break;
                        case '\n':
                            voice.addPhrase(currentPhrase);
                            currentPhrase=new Phrase();
                            break;
                            
                        default:
                            // Only the digits 0 to 7 are accepted, so 8 and 9 fall through to the
                            // invalid-character error. A '/' is the only other character accepted
                            // without effect.
                            if (car>='0' && car <='7') //scale degree
                            {
                                note=car-'0';
                            }
                            else if (car != '/')
                                throw new ImportException("Invalid character ("+car+")in melody: "+mel);
                            break;
                    }
                }
                // Bar tokens update the measures but create no note.
                if (noteStr.equals(ESAC_BAR_SEPARATOR_REPLACEMENT))
                    continue;
                // now create the corresponding NotatedNote Object
                if (note==NOTE_INIT && !tiedToPreviousNote)
                    throw new ImportException("Song: "+getTitle()+". Missing note number in: '"+noteStr+"'");
                
                //degree, alteration, octave
                int fp;
                int oct;
                // A tie token repeats the previous note's folded pitch and octave and marks that
                // note as starting a tie. Its own duration comes from its underscores and dots.
                if (tiedToPreviousNote)
                {
                    if (note!=NOTE_INIT)
                    {
                        throw new ImportException("Incorrect split into notes of esac melody string: '"+noteStr+"' because have a note number: "+note);
                    }
                    previousNote.setStartsTie(true);
                    fp=previousNote.getFoldedPitch();
                    oct=previousNote.getOctave();
                    previousNote.setStartsTie(true);
                }
                else
                {
                    // Degree 0 is a rest. Other degrees sit in octave 4, shifted by the octave
                    // flag, with the alteration added to the degree's semitone offset.
                    if (note==0)
                    {
                        oct=0;
                        fp=-1;
                    }
                    else
                    {
                        oct=4+octave;
                        fp=alteration+IMConstants.getSemitones(note);
                    }
                }
                anote=new NotatedNote(voice,currentTime,oct,fp,IMConstants.FIGURES[figureIndex],dots);
                
                notatedNotes.add(anote);
                measureNotes.add(anote);
                // The next note starts where this one ends, so notes never overlap or leave gaps
                // except through the first-bar shift.
                currentTime+=anote.getDuration();
                previousNote=anote;
                if (tupletNotesEnd)
                {
                    tupletNotes.add(anote);
                    if (tupletNotes.size()<=2)
                    {
                        throw new IMException("Incorrect tuplet size: "+tupletNotes.size());
                    }
                    NotatedNote v[]=new NotatedNote[tupletNotes.size()];
                    for (int k=0; k<v.length; k++)
                    {
                        v[k]=(NotatedNote) tupletNotes.get(k);
                    }
                    // The tuplet is built from the first note's figure and the number of notes,
                    // and the collection is then reset for the next '('.
                    Tuplet tuplet=new Tuplet(v[0].getFigure(),v.length,v);
                    tupletNotes=null;
                    tupletNotesEnd=false;
                }
                else if (tupletNotes!=null)
                {
                    tupletNotes.add(anote);
                }
                // Rests and tie continuations are added to the current phrase just like sounding
                // notes.
                currentPhrase.addNotatedNote(anote);
                
            }//for each note
            // The last phrase is added here because it has no trailing newline to close it.
            voice.addPhrase(currentPhrase);
            
            // Notes reach the voice only now, so they carry the final times after any
            // first-measure shift.
            for (Iterator iter1=notatedNotes.iterator(); iter1.hasNext();)
            {
                NotatedNote element=(NotatedNote)iter1.next();
                voice.addNotatedNote(element);
            }
            // The played version is built only once every notated note is in the voice.
            constructPlayedVersion();
        }
        catch (IMException e)
        {
            // Any IMException raised while parsing, including the tuplet-size error, is rethrown
            // wrapped in an ImportException.
            throw new ImportException(e);
        }
        
    }
    
//====================================ESAC fields ================================================    
    private int shortestRhythmicUnit;
    /**
     * This is the first token of the key line, set by parseFields.
     */
    private String ID;
    private String tonic;
    
    //fields that are read from esac file 
    private String collection; //additional collection field for diferentiating collections
    /**
     * This is the raw key line. parseFields reads the ID, shortest rhythmic unit, tonic and meter
     * from it.
     */
    private String key;
    private String function;
    private String region;
    private String source;
    private String lyrics;
    private String remarks;
    /**
     * This is the melody text. parseMelody overwrites it with its double spaces turned into bar
     * characters.
     */
    private String mel;
    
    //remaining esac fields
    private String fct;
    private String cad;               
    private String eth;
    private String acc;
    private String fa;
    private String cnr;               
    private String cmt;                
    private String src;
    private String stn;
    private String st;
    private String phras;
    private String foc;
    private String mod;
    private String rhy;
    private String forh;
    private String fop;
    private String np; 
    private String pb;
    private String range; 
    
    private static final String ESAC_BAR_SEPARATOR_REPLACEMENT="|";
    /**
     * A double space in the source text marks a bar. Replacing it with "|" lets the tokenizer
     * treat it as a bar line.
     */
    private static final String ORIGINAL_ESAC_BAR_SEPARATOR="  ";
    /**
     * Tokens equal to this marker are skipped when notes are built.
     */
    private static final String END_OF_MELODY="//";
    /**
     * This separator splits the meter token into numerator and denominator.
     */
    private static final String METER_DIVISOR="/";
    /**
     * Meters starting with this prefix are refused with NoMeterException.
     */
    private static final String METER_FREI="FREI";

    public String getFoc() {
        return foc;
    }

    public String getFop() {
        return fop;
    }

    public String getForh() {
        return forh;
    }

    public String getMod() {
        return mod;
    }

    public String getNp() {
        return np;
    }

    public String getPb() {
        return pb;
    }

    public String getPhras() {
        return phras;
    }

    public String getRange() {
        return range;
    }

    public String getRhy() {
        return rhy;
    }

    public String getSt() {
        return st;
    }

    public void setFoc(String value) {
        foc = value;
    }

    public void setFop(String value) {
        fop = value;
    }

    public void setForh(String value) {
        forh = value;
    }

    public void setMod(String value) {
        mod = value;
    }

    public void setNp(String value) {
        np = value;
    }

    public void setPb(String value) {
        pb = value;
    }

    public void setPhras(String value) {
        phras = value;
    }

    public void setRange(String value) {
        range = value;
    }

    public void setRhy(String value) {
        rhy = value;
    }

    public void setSt(String value) {
        st = value;
    }

}
