package es.ua.dlsi.im.model;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoKeyChangeException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.statistics.Histogram;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * Model of a song. A song contains voices. A song or a voice can contain
 * {@link es.ua.dlsi.im.model.Metaelement Metaelements}, which are elements
 * that are not included in a specific voice (such as meter changes or
 * key changes).
 *
 */
public class Song {

	/**
	 * Comments below treat resolution as ticks per quarter note, since a whole note is taken as
	 * resolution*4 throughout.
	 */
	private String title;
	private String subtitle;
	private String author;
	private int resolution;
	private Vector voices;
	private Vector metaelements;
	private Bar bars[]=null;

	/**
	 * A single shared instance: every song given the default key holds this same object, so
	 * changing it affects all of them.
	 */
	public static final KeyChange CMAJOR=new KeyChange(0,0,'M');
	
	public Song(){
		voices=new Vector();
		metaelements=new Vector();
		// With 220 ticks per quarter, a whole note lasts 880 ticks.
		resolution=220;
	}

	public int getResolution(){
		return resolution;
	}

	public void setResolution(int value){
		resolution=value;
	}

	/**
	 * If sounding figures in song would be quantized, this method computes
	 * which would be the minimum figure needed (according to the resolution).
	 * This allows that in case there are some short durations (such as those
	 * in ornaments) the whole score is not overencumbered by small durations
	 * that need several ties to be expressed.
	 * @return numerical value of the lowest figure according to resolution and
	 * figures tried according to IMConstants
	 */
	public int getMinimumQuantizationFigure(){
		int i=2;
		// The first two figures are skipped because they would be too long notes
		int resolutionWhole=resolution*4; // the value of a whole note
		// The first figure that does not divide the whole-note length evenly stops the search, and
		// the figure before it is returned. If FIGURES[2] already fails, FIGURES[1] is returned.
		while (i<IMConstants.FIGURES.length && resolutionWhole%IMConstants.FIGURES[i]==0){
			i++; // tries next figure by decreasing durations (i-1)
		}
		return IMConstants.FIGURES[i-1];
	}

	/**
	 * Adds and returns an empty voice
	 * @return the new Voice
	 */
	public Voice addVoice() {
		Voice v=new Voice(this);
		voices.add(v);
		return v;
	}

	/**
	 * Adds a voice in song
	 * @param voice
	 */
	public void addVoice(Voice voice) {
		// The voice is re-parented to this song before being stored.
		voice.setSong(this);
		voices.add(voice);
	}

	/**
	 *
	 * adds a metaelement in current Song
	 */
	public void addMetaelement(Metaelement metaelement) {
		metaelements.add(metaelement);
	}

	/**
	 *
	 * returns the numberOfVoices
	 */
	public int getNumVoices() {
		return voices.size();
	}

	/**
	 * Gets the ith Voice.
	 * @param i index of the voice
	 * @return the Voice if exists
	 * @throws IMException if the voice does no exist
	 */
	public Voice getVoice(int i) throws IMException{
		if (i<0){
			throw new IMException("Cannot get a negative voice");
		}
		// Guards both bounds so callers get an IMException rather than a Vector index error.
		if (i>=voices.size()){
			throw new IMException("Cannot get the voice "+i+", there are only "+voices.size());
		}
		return ((Voice)voices.get(i));
	}

	/**
	 *
	 * Obtains all the metaelements of a specific class
	 *
	 * @param metaelementClass The class of the metaelement to check
	 * @return a Vector with all the metaelements in the specific class
	 */
	public Vector getMetaelements(Class metaelementClass) {
		// A new Vector is built on each call, so sorting or editing the result leaves the song's
		// metaelements untouched.
		Vector v=new Vector();
		Iterator iter=metaelements.iterator();
		while (iter.hasNext()){
			Metaelement element=(Metaelement)iter.next();
			if (metaelementClass.isInstance(element)){
				v.add(element);
			}
		}
		return v;
	}

	/**
	 *
	 * This method construct the notated version according to the available Meters
	 *
	 * @param quantizationFigure the figure to quantize
	 * @throws IMException if there are PlayedElements referencing a non existing notated object
	 * @throws NoMeterException if there is no meter in song
	 */
	public void constructNotatedVersion(int quantizationFigure) throws IMException, NoMeterException {
		//Collects all the metaelements
		Vector meterChanges=getMetaelements(Meter.class);
		if (meterChanges.size()==0){
			throw new NoMeterException("There are is no meter in song");
		}
		// TODO we assume there are no meter changes while notating (for notation,
		// great deal of cases should be considered: the meter change can happen
		// at a point when there is no barline, the measure of the meter change
		// may have or not have different durations of the consecutive or previous
		// measures...). If there are meter changes, a warning is shown.
		if (meterChanges.size()>1){
			System.err.println("There are more than one meter changes in song, they are ignored");			
			for (int i=0;i<meterChanges.size();i++){
				System.err.println("\t"+((Meter)meterChanges.get(i)).toString());			
			}
		}
		for (int i=0;i<voices.size();i++){
			// Every meter is passed on, even when more than one was just reported as ignored.
			getVoice(i).constructNotatedVersion(meterChanges,quantizationFigure);
		}		
	}
	
	/**
	 * Calculates the played version of every voice in the song
	 * @throws IMException if it is unable to get a Notated note or a PlayedNote
	 */
	public void constructPlayedVersion() throws IMException{
		for (int i=0;i<voices.size();i++){
			getVoice(i).constructPlayedVersion();
		}		
	}

	/**
	 * Returns true if other is a Song with the same number of voices and
	 * each voice equal to the corresponding one in this song.
	 * @param other The object which this must be analyzed with
	 * @return true if equal, false otherwise
	 *
	 */
	public boolean equals(Object other){
		if (!(other instanceof Song)){
			System.err.println("The object to be compared is not a Song");
			return false;
		}
		Song another=(Song)other;
		boolean res=true;
		int i;
		// Voice counts are compared first so the loop below can index both songs with the same i.
		if (getNumVoices()!=another.getNumVoices()){
			return false;
		}
		for (i=0;res && i<voices.size();i++){
			try {
				// If a voice cannot be fetched, res keeps its last value and the comparison goes
				// on.
				res=getVoice(i).equals(another.getVoice(i));
			} catch (IMException e) {
				System.err.println("Error getting voice in Song.equals "+e.getMessage());
			}
		}
		return res;
	}

	public Vector getMetaelements() {
		// The live internal Vector is returned, so changes made through it alter the song.
		return metaelements;
	}

	public Vector getVoices(){
		return voices;
	}

	/**
	 * Calculates the equivalent duration of a figure according to the song
	 * resolution
	 * @param figureConstant constant for the needed figure
	 * @return the equivalent duration
	 */
	public int getFigureDuration(int figureConstant) throws IMException{
		if (figureConstant==0){
			throw new IMException("The figureConstant is not valid: "+figureConstant);
		}
		// Integer division: at resolution 220, figure 8 gives 880/8=110, and figure 3 gives 293
		// (remainder dropped).
		return getResolution()*4/figureConstant;
	}

	public void setTitle(String title){
		this.title=title;
	}

	public String getTitle(){
		return title;
	}

	/**
	 * Gets the first Meter of the song, or a 4/4 meter at time 0 with the song
	 * resolution if the song has none
	 * @return the first Meter
	 */
	public Meter getFirstMeter() throws NoMeterException{
		Vector v=getMetaelements(Meter.class);
		if (v.size()>0){
			return (Meter) v.get(0);
		}
		return new Meter(resolution, 0, 4,4);
	}
	
	/**
	 * 
	 * @return the first KeyChange in the song
	 * @throws NoKeyChangeException if there is no key change in song
	 */
	public KeyChange getFirsKeyChange() throws NoKeyChangeException{
		Vector v=getMetaelements(KeyChange.class);
		if (v==null || v.size()==0){
			throw new NoKeyChangeException("No key change found");
		}
		return (KeyChange) v.get(0);
	}
	
	public void setDefaultKeyChange(){
		addMetaelement(CMAJOR);
	}

	public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Song[");
        buffer.append("title = ").append(title);
        buffer.append(", resolution = ").append(resolution);
        buffer.append(", voices = ").append(voices);
        buffer.append(", metaelements = ").append(metaelements);
        buffer.append("]");
        return buffer.toString();
    }
	
	/**
	 * @return the duration of a measure in song 
     *
	 * @throws NoMeterException
	 */
	public long getMeasureDuration() throws NoMeterException,IMException{
		Meter meter=getFirstMeter();
		if (resolution==0){
			throw new IMException("Cannot getMeasureDuration() because resolution is 0");
		}
		// The length of the first meter's measure in ticks (a 6/8 measure is six eighths).
		return meter.getDuration();
	}

	/**
	 * Gets whether in the song there are more than one Meter
	 * @return
	 * @throws NoMeterException
	 */
	public boolean hasMeterChanges() throws NoMeterException{
		Vector v=getMetaelements(Meter.class);
		if (v==null || v.size()==0){
			throw new NoMeterException("No meter found");
		}
		if (v.size()>1){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Makes the song monophonic, joining two or more notes with the same onset 
	 * @throws IMException 
	 *
	 */
	public void poly2Mono() throws IMException{
		for (int i=0;i<voices.size();i++){
			getVoice(i).poly2Mono();
		}		
	}
	
	/**
	 * Reduces the polyphony of every voice
	 * @param option the reduction option passed to each voice
	 * @throws IMException 
	 */
	public void polyReduction(int option) throws IMException{
		for (int i=0;i<voices.size();i++){
			getVoice(i).polyReduction(option);
		}		
	}
	
	public void quantize(int figure, boolean quantizeDuration)  throws NoMeterException,IMException{
		for (int i=0;i<voices.size();i++){
			getVoice(i).quantize(figure,quantizeDuration);
		}		
	}

	public long getSongDuration() throws IMException{
		long max=0;
		for (int i=0;i<voices.size();i++){
			Voice voice=getVoice(i);
			int numNotes=voice.getNumNotes();
			if (numNotes!=0){
				// Takes the latest note end in the voice as the voice end. A song without notes
				// lasts 0.
				for (int nt=0;nt<numNotes;nt++){
					long time=voice.getNote(nt).getEndTime();
					max=Math.max(max,time);
				}
			}
		}
		return max;
	}
	
	/**
	 * Obtains the number of measures of the song according to the duration of the
	 * song and the measure duration
	 * @return the number of measures in song
	 * @throws NoMeterException if there is no meter in song
	 */
	public int getNumMeasures() throws NoMeterException,IMException{
		long songDuration=getSongDuration();
		// Rounds up so a partial last measure counts: 1000 ticks at 880 per measure gives 2.
		int result=(int)Math.ceil((double)songDuration/getMeasureDuration());
		return result;
	}
	
	/**
	 * Calculates for each voice and each time point in song the difference between the pitch
	 * of the note and the key present then in the song. This value is stored within the own note.
	 * @throws IMException if there is no key change in song
	 * 
	 */
	public void calculateNotesIntervalFromKey() throws IMException{
		Vector keyChanges=getMetaelements(KeyChange.class);
		if (keyChanges.size()==0){
			throw new IMException("There is no key change in the song");
		}
		int numVoices=getNumVoices();
		int iv, nt; // iterators for voice and notes
		for (iv=0;iv<numVoices;iv++){
			// Voice index 9 is skipped as percussion, matching MIDI channel 10 when counting from
			// 1.
			if (iv!=9){ // skip percussion
				Voice voice=getVoice(iv);
				int N=voice.getNumNotes();
				nt=0;
				int NKC=keyChanges.size();
				// NOTE: this algorithm works OK when key changes are sorted
				//       nt is not restarted at new key change
				for (int kc=0;kc<NKC;kc++){
					KeyChange keyChange=(KeyChange)keyChanges.get(kc);
					long endTime;
					if (kc==NKC-1){
						// The last key change reaches to the end of the voice, so every remaining
						// note is assigned a key.
						endTime=Long.MAX_VALUE;
					}else{
						KeyChange nextKeyChange=(KeyChange)keyChanges.get(kc+1);
						endTime=nextKeyChange.getTime();
					}
					boolean exit=false;
					while (nt<N && !exit){
						Note note=voice.getNote(nt);
						// Notes before the first key change's time are handled with that first
						// key, because only the end of each key span is checked.
						if (note.getTime()>=endTime){
							exit=true;
						}else{
							int intervalFromKey, foldedPitch;
							foldedPitch=note.getFoldedPitch()-1;
							// Adding 12 keeps the result non-negative when the key is above the
							// pitch: pitch 2 in key 7 gives (2+12-7)%12=7.
							intervalFromKey=(foldedPitch+12-keyChange.getKey())%12;
							note.setIntervalFromKey(intervalFromKey);
							note.setNonDiatonicIndex(keyChange.getNonDiatonicIndex(intervalFromKey));
							nt++;
						}
					}
				}
			}
		}
	}

	/**
	 * Obtains the zero-based number of the first measure with a notes (the first
	 * note in time, not talking about polyphony or any other consideration)
	 * @return the zero-based number of the first measure with a note
	 * @throws NoMeterException if the song has not any meter
	 * @throws IMException if the song has not any note
	 */
	public int getFirstMeasureWithNotes() throws NoMeterException,IMException{
		long firstTime=Long.MAX_VALUE;
		for (int iv=0;iv<getNumVoices();iv++){
			if (iv!=9){ // percussion is excluded
				Voice voice=getVoice(iv);
				if (voice.getNumNotes()>0){
					// Takes note 0 as the earliest note of the voice, which holds only when notes
					// are ordered in time.
					long time=voice.getNote(0).getTime();
					if (time<firstTime){
						firstTime=time;
					}
				}
			}
		}
		if (firstTime==Long.MAX_VALUE){
			throw new IMException("Cannot calculate the first measure with notes because the song has no note");
		}
		long measureDuration=getMeasureDuration();
		// Zero-based: a first note at tick 1800 with 880-tick measures falls in measure
		// 1800/880=1.
		return (int)(firstTime/measureDuration);
	}
	
	/**
	 * Obtains a counter, in a 12 x N grid, of number of notes
	 * that are active in the tonal pitch k (0=tonic, 1=minor second, 2=major second,...,11=major seventh)
	 * and time subdivision n, excluding voice 10 because that is percussion. 
	 * NOTE1: only in the first tonality in the song (first key change) is used, that is, secondary tonalities
	 *        are not taken into account.
	 * NOTE2: a sounding pitch that has the same timestamp that the duration of the song itself is skipped
	 *        (the prolongation of this note is analyzed at the previous time subdivision).
	 * @param divisionFigure the number of parts a measure is divided into
	 * @return
	 * @throws NoKeyChangeException 
	 * @throws IMException 
	 * @throws NoMeterException 
	 */
	public int[][] getTonalGrid(int divisionFigure) throws NoMeterException, IMException, NoKeyChangeException{
		long songDuration=getSongDuration();
		// With an 880-tick measure and divisionFigure 16, each cell is 55 ticks. A divisionFigure
		// of 0, or a cell that rounds down to 0 ticks, throws ArithmeticException.
		long divisionFigureResolution=getMeasureDuration()/divisionFigure; // resolution of the subdivision of the measure
		// The '1+' leaves room for a note that ends exactly at the end of the song
		final int N=1+(int)Math.ceil((float)songDuration/divisionFigureResolution);
		int[][] grid=new int[12][N];
		int k,i; // tonal pitch and grid time iterators
		for (k=0;k<12;k++){
			for (i=0;i<N;i++){
				grid[k][i]=0;
			}
		}
		int key=getFirsKeyChange().getKey();
		int iv,nt; // iterators for voices and notes
		for (iv=0;iv<getNumVoices();iv++){
			if (iv!=9){ // skip percussion
				Voice voice=getVoice(iv);
				int numNotes=voice.getNumNotes();
				for (nt=0;nt<numNotes;nt++){
					Note note=voice.getNote(nt);
					// The same 0-11 folding as in calculateNotesIntervalFromKey, always against
					// the first key.
					int tonalPitch=(12+note.getFoldedPitch()-1-key)%12;
					long start=note.getTime();
					// A note from tick 0 to 55 ends at 54 and so fills cell 0 only, not cell 1.
					long end=note.getEndTime()-1; // -1 to exclude the note is already off
					int gridStartIndex=(int)(start/divisionFigureResolution);
					int gridEndIndex=(int)(end/divisionFigureResolution);
					// Cells past N are dropped rather than overflowing the array.
					for (i=gridStartIndex;i<N && i<=gridEndIndex;i++){
						grid[tonalPitch][i]++;
					}
				}
			}
		}
		return grid;
	}
	
	/**
	 * Obtains a counter, in a voice x MidiNote (0-127) x GridColumnCells grid, of sounding notes in the song
	 * NOTE1: a sounding pitch that has the same timestamp that the duration of the song itself is skipped
	 *        (the prolongation of this note is analyzed at the previous time subdivision).
	 * @param ticks the duration of each grid column
	 * @return
	 * @throws IMException 
	 */
	public short[][][] getAbsolutePitchGrid(int ticks) throws IMException{
		long songDuration=getSongDuration();
		// Same sizing as the tonal grid, but with a fixed cell length in ticks and with percussion
		// voices included.
		final int N=1+(int)Math.ceil((float)songDuration/ticks);
		short[][][] grid=new short[getNumVoices()][128][N];
		int k,i; // pitch and grid time iterators
		final int NVoices=getNumVoices();
		for (int iv=0;iv<NVoices;iv++){
			for (k=0;k<128;k++){
				for (i=0;i<N;i++){
					grid[iv][k][i]=0;
				}
			}
		}
		for (int iv=0,nt;iv<NVoices;iv++){
			Voice voice=getVoice(iv);
			int numNotes=voice.getNumNotes();
			for (nt=0;nt<numNotes;nt++){
				Note note=voice.getNote(nt);
				long start=note.getTime();
				long end=note.getEndTime()-1; // -1 to exclude the note is already off
				int gridStartIndex=(int)(start/ticks);
				int gridEndIndex=(int)(end/ticks);
				for (i=gridStartIndex;i<N && i<=gridEndIndex;i++){
					// The MIDI note is used directly as the index, so a value outside 0-127 throws
					// ArrayIndexOutOfBoundsException.
					grid[iv][note.getMidiNote()][i]++;
				}
			}
		}
		return grid;
	}

	/**
	 * Obtains a counter, in a Period x Scale degree grid, of whether a chord 
	 * is present in a specific time period or not. A chord is considered present 
	 * when at least half of the subperiods in a specific period have the three pitches
	 * of the chord for that degree. Only major and minor keys are considered.
	 * NOTE1: only in the first tonality in the song (first key change) is used, that is, secondary tonalities
	 *        are not taken into account.
	 * NOTE2: a sounding pitch that has the same timestamp that the duration of the song itself is skipped
	 *        (the prolongation of this note is analyzed at the previous time subdivision).
	 * @param chordDivisionFigure the division to determin whether a chord is present (4 for a minim, for example)
	 * @param divisionFigure the figure that a measure is measured in different times (16 for semiquavers, for example)
	 * @return
	 * @throws NoKeyChangeException 
	 * @throws IMException 
	 * @throws NoMeterException 
	 */
	public int[][] getChordGrid(int chordDivisionFigure, int divisionFigure) throws NoMeterException, IMException, NoKeyChangeException{
		// will be 0 for major keys and 1 otherwise
		int mode=(getFirsKeyChange().getMode()=='M')?0:1;
		getFirsKeyChange().getKey();
		int i,chordDegree,j;
		int[][] grid=getTonalGrid(divisionFigure);
		// With 16 and 4, each chord period spans 4 grid cells. A remainder here misaligns the
		// periods.
		int cellsByChord=divisionFigure/chordDivisionFigure; // must be exact division
		// Cells left over after the last full chord period are not examined.
		int NChords=grid[0].length/cellsByChord;
		int[][] chords=new int[NChords][7];
		for (i=0;i<NChords;i++){
			for (j=0;j<7;j++){
				chords[i][j]=0;
			}
		}
		int noteKey, both, cell, cellsWithChord;
		for (i=0;i<NChords;i++){
			for (chordDegree=0;chordDegree<7;chordDegree++){
				// cellsWithChord will have the number of cells (sub Grid[][]) of a chord
				cellsWithChord=0;
				for (j=0;j<cellsByChord;j++){
					both=0;
					for (noteKey=0;noteKey<12;noteKey++){
						cell=grid[noteKey][i*cellsByChord+j];
						// Counts pitch classes that both sound in this cell and have a positive
						// weight in the chord table for this degree.
						if ((cell)*KeyChange.CHORDS[mode][chordDegree][noteKey]>0){
							both++;
						}
					}
					// Exactly three such pitch classes are needed; more or fewer does not count.
					if (both==3){ // all chord notes are in...
						cellsWithChord++; // cell length is enough to call it a chord
					}
				}
				// if half of cells are chords, assume there is a chord
				if ((float)cellsWithChord/cellsByChord>=0.5){
					chords[i][chordDegree]++;
				}
			}
		}
		return chords;
	}

	/**
	 * Sets an unique key change in song, removing the previous
	 * key changes if needed
	 * @param key the new unique key change
	 */
	public void setUniqueKey(KeyChange key){
		Iterator iter=metaelements.iterator();
		while (iter.hasNext()){
			Metaelement m=(Metaelement)iter.next();
			if (m instanceof KeyChange){
				// Removing through the iterator avoids ConcurrentModificationException while
				// walking the same Vector.
				iter.remove();
			}
		}
		addMetaelement(key);
	}

	/**
	 * Deletes the voice  with index i
	 * @param i index (starting at 0)
	 */
	public void deleteVoice(int i) {
		// An index out of range makes Vector throw ArrayIndexOutOfBoundsException. Bars cached by
		// getBars stay as they were.
		voices.remove(i);
	}
	
    /**
     * Obtains the index of the voice with this MIDI channel
     * @param midiChannel MIDI channel
     * @return index of the voice (0-based) 
     * @throws IMException if there is no voice with this midiChannel
     */
    public int getVoiceIndexWithMidiChannel(int midiChannel) throws IMException{
        for (int i=0;i<voices.size();i++){
            Voice v=getVoice(i);
            if (v.getMidiChannel()==midiChannel){
                // The first voice on that channel wins when several share it.
                return i;
            }
        }
        throw new IMException("Voice with MIDI channel "+midiChannel+" not found");
    }

    /**
     * Clears all the voices
     */
    public void clearVoices(){
        // Removing from the end avoids shifting the remaining elements.
        for (int i=voices.size()-1;i>=0;i--){
            voices.remove(i);
        }
    }
    
	/**
	 * Gets all the bars in the song (independently of the voices), even the bars
     * with no notes. The result is cached and the notes are assigned to their bars.
	 * @return an array of Bar objects
	 * @throws IMException 
	 */
	public Bar[] getBars() throws IMException{
		// not thread safe
		if (bars!=null){
			// Once built, bars stay cached: later changes to voices, meters or resolution are not
			// reflected.
			return bars;
		}
		long duration=getSongDuration();
		long resolution=getResolution();
		Vector meterChanges=getMetaelements(Meter.class);
		Vector startTimes=new Vector();
        Vector meters=new Vector();
		long currentTime=0;
		if (meterChanges.size()==0){
			throw new IMException("Cannot get bars without any meter");
		}
		// Sorting the copy returned by getMetaelements leaves the song's own order unchanged.
		Collections.sort(meterChanges, Meter.METER_COMPARATOR);
		boolean exit=false;
		for (int i=0;!exit && i<meterChanges.size();i++){
			Meter currentMeter=(Meter)meterChanges.get(i);
			Meter nextMeter;
			if (i<meterChanges.size()-1){
				nextMeter=(Meter)meterChanges.get(i+1);
			}else{
				nextMeter=null;
			}
			long currentMeterDuration=currentMeter.getDuration();
			long nextMeterTime=-1;
            // the last meter lasts until the end of the song
			if (nextMeter==null){
				// The last meter runs to the song end, so the final bar can extend past it. A song
				// of 0 ticks gets no bars.
				nextMeterTime=duration;
			}else{
				nextMeterTime=nextMeter.getTime();
			}
			// Bars start at tick 0 even when the first meter is set later, so those early bars use
			// the first meter.
			while (currentTime<nextMeterTime){
				startTimes.add(new Long(currentTime));
				meters.add(currentMeter);
                
				currentTime+=currentMeterDuration;
			}
            // if the bars of this meter do not end exactly at the next meter change,
            // the remaining meter changes are ignored
            if (currentTime!=nextMeterTime && currentTime<duration){
                // For example, 880-tick bars ending at 2640 against a meter change at 2000 stop
                // the scan there, and later meters get no bars.
                exit=true;
            }
		}
		Bar[] result=new Bar[startTimes.size()];
		for (int i=0;i<result.length;i++){
			// Bar numbers start at 1.
			result[i]=new Bar((Meter)meters.get(i),i+1,(Long)startTimes.get(i));
		}
        bars=result;
        // Also, the notes in each bar are marked
        for (int iv=0,ib,nt;iv<getNumVoices();iv++){
            Voice voice=getVoice(iv);
            int N=voice.getNumNotes();
            nt=0; // the first note in the voice
            if (N>0){
                for (ib=0;nt<N && ib<bars.length;ib++){
                    // assigns this bar to the notes starting before its end
                    Note note=voice.getNote(nt);
                    long barEndTime=bars[ib].getEndTime();
                    // Notes must be ordered in time: each note gets the first bar, from the
                    // current one on, whose end lies after its start.
                    while (nt<N && note.getTime()<barEndTime){
                        note.setBar(bars[ib]);
                        nt++;
                        if (nt<N){
                            note=voice.getNote(nt);                        
                        }
                    }
                }
            }
        }
		return result;
	}
	
	/**
	 * Calculates the unique voice in the song, with a default minimum
	 * number of notes of 3.
	 * @return the unique voice
	 * @throws IMException if there are several voices with notes or no voice
	 */
	public Voice getUniqueVoice() throws IMException{
		return getUniqueVoice(3);
	}
	
	/**
	 * Calculates the unique voice in the song, with a specific minimum
	 * number of notes
	 * @param minimumNumberOfNotes the number of notes a voice must exceed to be considered
	 * @return the unique voice
	 * @throws IMException if there are several voices with notes or no voice
	 */
	public Voice getUniqueVoice(int minimumNumberOfNotes) throws IMException{
        Voice voice=null;
        int numNotesPrevious=0;
        for (int i=0;i<voices.size();i++){
            Voice v=(Voice)voices.get(i);
            // Throws only when the voice already chosen and the current voice both have more than
            // the minimum. With a minimum of 3, voices of 5 and 4 notes throw.
            if (numNotesPrevious>minimumNumberOfNotes && voice!=null && v.getNumNotes()>minimumNumberOfNotes){
               throw new IMException("This song has more than a track with voices");
            }
            // A voice at or below the minimum is taken only when none is chosen yet, so a first
            // small voice gives way to a later larger one. Voices of 2 then 5 notes return the
            // second.
            if (v.getNumNotes()>minimumNumberOfNotes || voice==null){
                voice=v;
                numNotesPrevious=v.getNumNotes();
            }
        }
        if (voice==null){
            throw new IMException("The song has not any voice");
        }
        return voice;
	}

    /**
     * Gets the number or the first non empty voice
     * @param numNotes minimum number of notes for a non empty voice
     * @return the number of the first non empty voice
     * @throws IMException if there is no such voice in the song
     */
    public int getFirstNonEmptyVoiceNumber(int numNotes) throws IMException{
        for (int iv=0;iv<getNumVoices();iv++){
                Voice voice=getVoice(iv);
                // Uses >=, unlike getUniqueVoice, which needs more than its minimum.
                if (voice.getNumNotes()>=numNotes){                    
                    return iv;
                }
        }
        // no non empty voice!
        throw new IMException("Cannot get a non empty voice!");
    }
    
	/**
	 * Joins all the voices from different MIDI channels, except for a specific melody
	 * voice and drums (channel 10). The voices of the song are replaced in such a way
	 * that: index 0 contains the melody (if found), then the rest of the notes, and
	 * at the end the drums (if any).
	 * @return always 2
	 */
	public int joinVoices(int melodyVoice) throws IMException {
        Voice melody=null;
        Voice other=null;
        Voice drums=null;
        // Created up front, so this voice is always added below, even when empty.
        other=new Voice(this);
        for (int iv=0;iv<getNumVoices();iv++){
			Voice voice=getVoice(iv);
			if (iv==melodyVoice){
				melody=voice;
			}else{
				if (voice.getMidiChannel()==10){
					// If several voices use channel 10, only the last one is kept and the others
					// are dropped.
					drums=voice;
				}else{
					// copy the rest of the song in a single voice
					int numNotes=voice.getNumNotes();
					for (int ntIt=0;ntIt<numNotes;ntIt++){
						// addNote merges the notes of each voice by time.
						other.addNote(voice.getNote(ntIt));
					}
				}
			}
        }
        // The old voice list is replaced, so indices change: melody first if found, then the
        // joined voice, then drums.
        voices.clear();
        if (melody!=null){
        	voices.add(melody);
        }else{
        	System.out.println("No melody voice");
        }
        if (other!=null){
        	voices.add(other);
        }else{
        	System.out.println("No other voice");
        }
        if (drums!=null){
        	voices.add(drums);
        }else{
        	System.out.println("No drums voice");
        }
        // Returns 2 whatever number of voices remains.
        return 2;
	}

	/**
	 * Calculates the absolute interval between two notes in the same voice,
	 * and stores the result in a Histogram over the Integer objects that
	 * represent this interval (0=unison, 1=one half tone,...). The voices are 
	 * analyzed in isolation, so the intervals between contiguous notes in song
	 * that are in different voices are neglected
	 * NOTE1: the calculates intervals are NOT relative
	 * NOTE2: histogram may be null, in which case it is created a new one, but if
	 * it is not null, the interval is added to this histogram, which allows to
	 * analyze several songs in the same histogram.
	 * @return the histogram of intervals between two notes in song
	 * @throws IMException 
	 */
	public Histogram absoluteIntervalHistogram(Histogram histogram) throws IMException{
		if (histogram==null){
			histogram=new Histogram();
		}
        for (int iv=0;iv<getNumVoices();iv++){
			Voice voice=getVoice(iv);
            try {
                voice.checkNotesAreOrderedInTime();
            } catch (IMException e) {
                // Orders the voice in place when needed, so the song itself is changed.
                voice.orderNotesByTime();
            }
            long sumAbsIntervalG=0;
			int numNotes=voice.getNumNotes();
			if (numNotes>0){
				int nt=0; // note iterator
				Vector lastNotes=new Vector();
				Vector actNotes=new Vector();
				Note notei=voice.getNote(nt);
				long onset=notei.getTime();
				long actOnset=onset;
				// collects the notes sharing the first onset
				while (onset==actOnset && nt<numNotes){
					lastNotes.add(notei);
					nt++;
					if (nt<numNotes){
						notei = voice.getNote(nt);
						actOnset = notei.getTime();
					}
				}
				Note note;
				while (nt<numNotes){
					note = voice.getNote(nt);
					onset = note.getTime();
					actOnset=onset;
					actNotes.clear();
					// processes all the consecutive notes with this onset
					while (onset==actOnset){
						actNotes.add(note);
						int pitch=note.getMidiNote();
						// calculate the abs interval between this
						// note and each one in lastNotes
						for (int i=0;i<lastNotes.size();i++){
							Note lastNote=(Note)lastNotes.get(i);
							int lastPitchG=lastNote.getMidiNote();
							int absIntervalG=Math.abs(pitch-lastPitchG);
                            sumAbsIntervalG+=absIntervalG;
                            histogram.addElement(new Integer(absIntervalG));
						}
						// moves to the next note
						nt++;
						if (nt<numNotes){
							note = voice.getNote(nt);
							actOnset = note.getTime();
						}else{
							// the loop ends, and so the voice
							break;
						}
					}
					// the notes of this onset become the previous ones
                    lastNotes=new Vector(actNotes);
				}
			}
		}
        return histogram;
	}
	
	/**
	 * Calculates inter-onset intervals (IOIs) between contiguous onsets in the same voice,
	 * and stores the result in a Histogram over the Long objects that represent each
	 * IOI in ticks. The voices are analyzed in isolation, so the intervals between
	 * contiguous notes in song that are in different voices are neglected
	 * NOTE: histogram may be null, in which case it is created a new one, but if
	 * it is not null, the interval is added to this histogram, which allows to
	 * analyze several songs in the same histogram.
	 * @param histogram the histogram to add the IOIs to, or null
	 * @return the histogram of IOIs
	 * @throws IMException 
	 */
	public Histogram IOIHistogram(Histogram histogram) throws IMException{
		if (histogram==null){
			histogram=new Histogram();
		}
        for (int iv=0;iv<getNumVoices();iv++){
			Voice voice=getVoice(iv);
            try {
                // Orders the voice in place when needed, so the song itself is changed.
                voice.checkNotesAreOrderedInTime();
            } catch (IMException e) {
                voice.orderNotesByTime();
            }
            long sumIOI=0;
			int numNotes=voice.getNumNotes();
			if (numNotes>0){
				int nt=0; // note iterator
				Note notei=voice.getNote(nt);
				long onset=notei.getTime();
				long actOnset=onset;
				// skips the notes sharing the first onset
				while (onset==actOnset && nt<numNotes){
					nt++;
					if (nt<numNotes){
						notei = voice.getNote(nt);
						actOnset = notei.getTime();
					}
				}
				// start the lastOnset with the onset of the first note analyzed
				// with this voice
				long lastOnset=onset;
				Note note;
				while (nt<numNotes){
					note = voice.getNote(nt);
					onset = note.getTime();
					actOnset=onset;
					// calculates the difference between this onset and the last onset
					long ioi=Math.abs(onset-lastOnset);
                    sumIOI+=ioi;
                    histogram.addElement(new Long(ioi));
					// skips all the consecutive notes with this onset
					while (onset==actOnset){
						nt++;
						if (nt<numNotes){
							note = voice.getNote(nt);
							actOnset = note.getTime();
						}else{
							// nothing here because this is the last iteration of this voice
							break;
						}
					}
					// advances to the next onset, lastOnset contains the last iteration onset
					lastOnset=onset;
				}
			}
		}
        
		return histogram;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final String getAuthor() {
		return author;
	}
}
