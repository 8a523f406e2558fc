/*
 * Turns a set of MIDI and KAR files, taken from a file or directory or from one corpus of a
 * corpora XML file, into Weka data sets with one instance per track that has notes and is not on
 * channel 10. setSource or setSourceCorporaXML imports each file into a Song, wraps it in a
 * MidiCharacteristicsExtractor and picks a melody track when exactly one can be found. getDataSet
 * then builds the header in readHeader, fills one Instances per song from the extractors, and
 * merges them into a single cached data set. Each instance carries a running id that voiceNumbers
 * maps back to its one-based voice number. A source must be set before getStructure or getDataSet,
 * which otherwise throw IOException.
 */
package es.ua.dlsi.im.weka;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.corpora.FileType;
import es.ua.dlsi.im.corporaxml.CorporaXMLManager;
import es.ua.dlsi.im.corporaxml.CorporaXMLManagerException;
import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.ImportException;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.melrecog.MelodyTrackNamesDictionary;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.ProtectedProperties;
import weka.core.converters.AbstractLoader;
import weka.core.converters.BatchConverter;
import weka.core.converters.FileSourcedConverter;

/**
 * Loader that builds Weka data sets from MIDI files, one instance per track
 */
public class MidiLoader extends AbstractLoader implements FileSourcedConverter, BatchConverter {		
	//track attributes
	public static final String TRACK_NUM_SONG 							= "NumSong";
	public static final String TRACK_NUM_NOTES 							= "TrackNumNotes";
	public static final String TRACK_NUM_SIGNIFICANT_SILENCES			= "TrackNumSignificantSilences";
	public static final String TRACK_NUM_NONSIGNIFICANT_SILENCES		= "TrackNumNonSignificantSilences";
	
	public static final String TRACK_DURATION 							= "TrackDuration";
	public static final String TRACK_NORMALIZED_DURATION 				= "TrackNormalizedDuration";
	public static final String TRACK_POLYPHONY_RATE						= "TrackPolyphonyRate";
	public static final String TRACK_IS_POLYPHONIC 						= "TrackIsPolyphonic";
	public static final String TRACK_OCCUPATION_RATE					= "TrackOccupationRate";

	public static final String TRACK_IS_MELODY 							= "IsMelody";

	//NOTES - Pitch
	public static final String TRACK_HIGHEST_PITCH 						= "HighestPitch";
	public static final String TRACK_LOWEST_PITCH 						= "LowestPitch";
	public static final String TRACK_PITCH_RANGE 						= "PitchRange";
	public static final String TRACK_AVG_PITCH 							= "AvgPitch";
	
	public static final String TRACK_HIGHEST_NORMALIZED_PITCH 			= "HighestNormalizedPitch";
	public static final String TRACK_LOWEST_NORMALIZED_PITCH 			= "LowestNormalizedPitch";
	public static final String TRACK_AVG_NORMALIZED_PITCH 				= "AvgNormalizedPitch";
	
	public static final String TRACK_AVG_RELATIVE_PITCH					= "AvgRelativePitch";
	public static final String TRACK_TYPICAL_DESVIATION_PITCH			= "StdDesviationPitch";
	public static final String TRACK_NORMALIZED_TYPICAL_DESVIATION_PITCH	= "NormalizedStdDesviationPitch";
	
	
	//NOTES - Duration
	public static final String TRACK_SHORTEST_DURATION 					= "ShortestDuration";
	public static final String TRACK_LONGEST_DURATION 					= "LongestDuration";
	public static final String TRACK_DURATION_RANGE 					= "DurationRange";
	public static final String TRACK_AVG_DURATION 						= "AvgDuration";
	
	public static final String TRACK_HIGHEST_NORMALIZED_DURATION 		= "HighestNormalizedDuration";
	public static final String TRACK_LOWEST_NORMALIZED_DURATION 		= "LowestNormalizedDuration";
	public static final String TRACK_AVG_NORMALIZED_DURATION 			= "AvgNormalizedDuration";
	
	public static final String TRACK_AVG_RELATIVE_DURATION				= "AvgRelativeDuration";
	public static final String TRACK_TYPICAL_DESVIATION_DURATION		= "StdDesviationDuration";
	public static final String TRACK_NORMALIZED_TYPICAL_DESVIATION_DURATION	= "NormalizedStdDesviationDuration";
	
	//INTERVALS
	public static final String TRACK_HIGHEST_ABS_INTERVAL 				= "HighestAbsInterval";
	public static final String TRACK_LOWEST_ABS_INTERVAL 				= "LowestAbsInterval";
	public static final String TRACK_ABS_INTERVAL_RANGE 				= "AbsIntervalRange";
	public static final String TRACK_AVG_ABS_INTERVAL 					= "AvgAbsInterval";						
	
	public static final String TRACK_HIGHEST_NORMALIZED_ABS_INTERVAL 	= "HighestNormalizedAbsInterval";
	public static final String TRACK_LOWEST_NORMALIZED_ABS_INTERVAL 	= "LowestNormalizedAbsInterval";
	public static final String TRACK_AVG_NORMALIZED_ABS_INTERVAL		= "AvgNormalizedAbsInterval";
	
	public static final String TRACK_AVG_RELATIVE_ABS_INTERVAL			= "AvgRelativeAbsInterval";
	public static final String TRACK_TYPICAL_DESVIATION_ABS_INTERVAL	= "StdDesviationAbsInterval";
	
	public static final String TRACK_MOST_REPEATED_INTERVAL 			= "MostRepeatedInterval";
	public static final String TRACK_NORMALIZED_MOST_REPEATED_INTERVAL 	= "NormalizedMostRepeatedInterval";
	public static final String TRACK_DISTINCT_INTERVALS 				= "DistinctIntervals";						
	public static final String TRACK_NORMALIZED_DISTINCT_INTERVALS 		= "NormalizedDistinctIntervals";
	
	
	public static final String TRACK_NAME	 							= "TrackName";
	
	public static final String TRACK_SYNCOPATION	 							= "TrackSyncopation";
	public static final String TRACK_NORMALIZED_SYNCOPATION				 	= "TrackNormalizedSyncopation";
	
	public static final String TRACK_ENTROPY 							= "TrackEntropy";
	
	
	//SILENCES - Duration
	public static final String TRACK_SHORTEST_SILENCE_DURATION 			= "ShortestSilenceDuration";
	public static final String TRACK_LARGEST_SILENCE_DURATION 			= "LongestSilencDuration";
	public static final String TRACK_SILENCE_DURATION_RANGE 			= "SilencDurationRange";
	public static final String TRACK_AVG_SILENCE_DURATION 				= "AvgSilencDuration";
	
	public static final String TRACK_SHORTEST_NORMALIZED_SILENCE_DURATION 	= "HighestNormalizedSilencDuration";
	public static final String TRACK_LARGEST_NORMALIZED_SILENCE_DURATION 	= "LowestNormalizedSilencDuration";
	public static final String TRACK_AVG_NORMALIZED_SILENCE_DURATION 		= "AvgNormalizedSilencDuration";
	
	public static final String TRACK_AVG_RELATIVE_SILENCE_DURATION			= "AvgRelativeSilencDuration";
	public static final String TRACK_TYPICAL_DESVIATION_SILENCE_DURATION	= "StdDesviationSilencDuration";
	public static final String TRACK_NORMALIZED_TYPICAL_DESVIATION_SILENCE_DURATION	= "NormalizedStdDesviationSilencDuration";
	
	
	public static final String TRACK_NUM_IOI 							= "TrackNumIOI";
	public static final String TRACK_SHORTEST_IOI 						= "ShortestIOI";
	public static final String TRACK_LARGEST_IOI 	 					= "LargestIOI";
	public static final String TRACK_IOI_RANGE 	 						= "IOIRange";
	public static final String TRACK_AVG_IOI 	 						= "AvgIOI";
	
	
	public static final String TRACK_SHORTEST_NORMALIZED_IOI 	 		= "HighestNormalizeIOI";
	public static final String TRACK_LARGEST_NORMALIZED_IOI 	 		= "LowestNormalizedIOI";
	public static final String TRACK_AVG_NORMALIZED_IOI 	 			= "AvgNormalizedIOI";
	
	public static final String TRACK_AVG_RELATIVE_IOI 					= "AvgRelativeIOI";
	public static final String TRACK_TYPICAL_DESVIATION_IOI 	 		= "NormalizedStdDesviationIOI";
	public static final String TRACK_NORMALIZED_TYPICAL_DESVIATION_IOI	= "StdDesviationIOI";
	
	public static final String TRACK_NUM_NONDIATONIC_NOTES				= "TrackNumNonDiatonicNotes";
	public static final String TRACK_AVG_NONDIATONIC_NOTE				= "AvgNonDiatonicNotes";
	public static final String TRACK_AVG_NORMALIZED_NONDIATONIC_NOTES	= "AvgNormalizedNonDiatonicNotes";
	public static final String TRACK_AVG_RELATIVE_NONDIATONIC_NOTES		= "AvgRelativeNonDiatonicNotes";
	public static final String TRACK_TYPICAL_DESVIATION_NONDIATONIC_NOTES = "StdDesviationNonDiatonicNotes";
	public static final String TRACK_NORMALIZED_TYPICAL_DESVIATION_NONDIATONIC_NOTES	= "NormalizedStdDesviationNonDiatonicNotes";
	
	public static final String TRACK_PITCH_NORMALITY					= "PitchNormality";
	public static final String TRACK_DURATION_NORMALITY					= "DurationNormality";
	public static final String TRACK_ABS_INTERVAL_NORMALITY				= "AbsIntervalNormality";
	public static final String TRACK_SILENCE_DURATION_NORMALITY			= "SilenceDurationNormality";
	public static final String TRACK_IOI_NORMALITY						= "IOINormality";
	public static final String TRACK_NON_DIATONIC_NOTES_NORMALITY		= "NonDiatonicNotesNormality";
	
	/**
	 * Names the per-instance id column that getDataSet fills and getVoiceNumberFromInstance maps
	 * back to a voice number.
	 */
	public static final String INSTANCE_ID								= "InstanceIdentifier";
	
	/** Arff class attribute name */
	private static final String CLASS_ATTRIBUTE = TRACK_IS_MELODY;
	
	/**
	 * Numeric columns come right after the two internal ones, in this array's order, so moving an
	 * entry here changes the column index of every later attribute in the header.
	 */
	private static final String [] NUMERIC_ATTRIBUTE_NAMES = {TRACK_NUM_NOTES, TRACK_NUM_SIGNIFICANT_SILENCES, 
		TRACK_NUM_NONSIGNIFICANT_SILENCES, TRACK_DURATION, TRACK_NORMALIZED_DURATION,
		TRACK_POLYPHONY_RATE, TRACK_OCCUPATION_RATE,
		
		TRACK_HIGHEST_PITCH, TRACK_LOWEST_PITCH, TRACK_PITCH_RANGE, TRACK_AVG_PITCH, 
		TRACK_AVG_RELATIVE_PITCH, TRACK_TYPICAL_DESVIATION_PITCH, 
		
		TRACK_AVG_NORMALIZED_PITCH, TRACK_LOWEST_NORMALIZED_PITCH, 
		TRACK_HIGHEST_NORMALIZED_PITCH, TRACK_NORMALIZED_TYPICAL_DESVIATION_PITCH,
		
		TRACK_SHORTEST_DURATION, TRACK_LONGEST_DURATION, TRACK_DURATION_RANGE, TRACK_AVG_DURATION,
		TRACK_AVG_RELATIVE_DURATION, TRACK_TYPICAL_DESVIATION_DURATION,
		
		TRACK_AVG_NORMALIZED_DURATION, TRACK_LOWEST_NORMALIZED_DURATION, TRACK_HIGHEST_NORMALIZED_DURATION,
		TRACK_NORMALIZED_TYPICAL_DESVIATION_DURATION,
		
		TRACK_HIGHEST_ABS_INTERVAL, TRACK_LOWEST_ABS_INTERVAL, TRACK_ABS_INTERVAL_RANGE, 
		TRACK_AVG_ABS_INTERVAL, TRACK_AVG_RELATIVE_ABS_INTERVAL, TRACK_TYPICAL_DESVIATION_ABS_INTERVAL, 
		
		TRACK_AVG_NORMALIZED_ABS_INTERVAL, TRACK_LOWEST_NORMALIZED_ABS_INTERVAL, TRACK_HIGHEST_NORMALIZED_ABS_INTERVAL,
		TRACK_MOST_REPEATED_INTERVAL, TRACK_DISTINCT_INTERVALS, TRACK_SYNCOPATION, 
		
		TRACK_NORMALIZED_MOST_REPEATED_INTERVAL, TRACK_NORMALIZED_DISTINCT_INTERVALS, 
		TRACK_NORMALIZED_SYNCOPATION,
		
		TRACK_SHORTEST_SILENCE_DURATION, TRACK_LARGEST_SILENCE_DURATION, TRACK_SILENCE_DURATION_RANGE,
		TRACK_AVG_SILENCE_DURATION, TRACK_SHORTEST_NORMALIZED_SILENCE_DURATION,
		TRACK_LARGEST_NORMALIZED_SILENCE_DURATION, TRACK_AVG_NORMALIZED_SILENCE_DURATION,
		TRACK_AVG_RELATIVE_SILENCE_DURATION, TRACK_TYPICAL_DESVIATION_SILENCE_DURATION,
		TRACK_NORMALIZED_TYPICAL_DESVIATION_SILENCE_DURATION, 
		
		TRACK_NUM_IOI,
		TRACK_SHORTEST_IOI, TRACK_LARGEST_IOI, TRACK_IOI_RANGE, TRACK_AVG_IOI,
		TRACK_SHORTEST_NORMALIZED_IOI, TRACK_LARGEST_NORMALIZED_IOI, TRACK_AVG_NORMALIZED_IOI,
		TRACK_AVG_RELATIVE_IOI, TRACK_TYPICAL_DESVIATION_IOI,
		
		TRACK_NORMALIZED_TYPICAL_DESVIATION_IOI,
		
		TRACK_NUM_NONDIATONIC_NOTES,
		TRACK_AVG_NONDIATONIC_NOTE, TRACK_AVG_NORMALIZED_NONDIATONIC_NOTES,
		TRACK_AVG_RELATIVE_NONDIATONIC_NOTES, TRACK_TYPICAL_DESVIATION_NONDIATONIC_NOTES,
		
		TRACK_NORMALIZED_TYPICAL_DESVIATION_NONDIATONIC_NOTES,
		
		TRACK_PITCH_NORMALITY, TRACK_DURATION_NORMALITY, TRACK_ABS_INTERVAL_NORMALITY,
		TRACK_SILENCE_DURATION_NORMALITY, TRACK_IOI_NORMALITY, TRACK_NON_DIATONIC_NOTES_NORMALITY,
		TRACK_ENTROPY};
	
	/**
	 * Boolean attributes are added last by readHeader, so IsMelody, the class, is always the final
	 * column.
	 */
	private static final String [] BOOLEAN_ATTRIBUTE_NAMES = {TRACK_IS_POLYPHONIC, TRACK_IS_MELODY};
	/**
	 * Empty, so the nominal loop in readHeader adds no columns.
	 */
	private static final String [] NOMINAL_ATTRIBUTE_NAMES = {};
	/**
	 * Internal attributes are added first, taking columns 0 and 1: the song index and the instance
	 * id.
	 */
	private static final String [] INTERNAL_ATTRIBUTES_NAMES = {TRACK_NUM_SONG, INSTANCE_ID};
	
	/** True and False values for boolean attributes */
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	
	
	/** Extractor of MIDI characteristcts for each track of the song */
	private MidiCharacteristicsExtractor [] midiCharacteristicsExtractor;
	
	/**
	 * Sum of getNumVoices() over the songs that imported without error, counted in loadMidiFiles
	 * and used only as the initial capacity of the merged data set.
	 */
	private int totalNumVoices;
	
	/** Attribute name -> Attribute */
	private Hashtable attributes;
	
	/** Internal structure with nominal attributes values: naming values (Integer) in a hashtable (attribute name -> value -> order)*/
	private Hashtable nominalAttributeValues;
	
	/**
	 * Looks up which tracks of a song have melody-like names; loadMidiFiles uses it only for songs
	 * with more than one voice.
	 */
	private MelodyTrackNamesDictionary melodyTrackNamesDiccionary;
	
	/** The file extension for MIDI files */
	public static String FILE_EXTENSION = ".mid";
	public static final String CORPORA_FILE_EXTENSION = ".xml";
	
	/** the file that is currently being read */
	protected String m_File;
	
	/** Song importer (MIDI) */
	protected ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
	
	/** The structure of the data set. */
	protected Instances m_structure = null;
	
	/**
	 * One entry per loaded file, in file order; an entry is null when the file failed to load or
	 * the song was dropped for lacking a melody track. Null until getDataSet runs.
	 */
	private Instances [] songsDataSet = null;
	
	/**
	 * Maps each instance id (as a Double) to the one-based voice number it was built from; filled
	 * by getDataSet and never cleared by reset.
	 */
	private Hashtable voiceNumbers = new Hashtable();
	
	/** header Vector */
	private FastVector m_cumulativeStructure;
	
	/** The vector with names of attributes */
	private FastVector attribNames;
	
	/**
	 * Relation name for the header, set by setSource or setSourceCorporaXML.
	 */
	private String relationName;
	
	/** Kept for Weka's FileSourcedConverter; the source path is always used as given. */
	private boolean m_useRelativePath;
	
	/**
	 * When true, songs whose extractor reports no melody track are skipped whole, and instances
	 * whose IsMelody value is missing are left out of the merged data set.
	 */
	private boolean removeNonTaggedMelodyInstances;// si es verdadero se eliminan instancias sin clase marcada que no sea 1 o 0.
	
	// ----------------- MODELO DE DATOS -----------------------------------------
	
	private Instances instances;// instancias ya leidas
	
	/**
	 * m_File is set to the working directory here and nowhere else in this class; the flag is kept
	 * for getDataSet and getDataSetFromSongs.
	 */
	public MidiLoader(boolean removeNonTaggedMelodyInstances) {
        m_File = (new File(System.getProperty("user.dir"))).getAbsolutePath();
        m_structure = null;
        this.removeNonTaggedMelodyInstances = removeNonTaggedMelodyInstances;
        setRetrieval(NONE);
        nominalAttributeValues = new Hashtable();
        melodyTrackNamesDiccionary = new MelodyTrackNamesDictionary();
    }

	/**
	 * Builds (once) the data set with one instance per non-percussion track with notes.
	 */
	public Instances getDataSet() throws IOException {
		// The merged data set is cached: after the first successful build every call returns the
		// same object, even if a new source has been set since.
		if (instances != null) return instances;
		// The extractor array is filled by setSource or setSourceCorporaXML, so one of them must
		// run first.
		if (midiCharacteristicsExtractor == null) throw new IOException("No source has been specified");
		// Rebuilds the header, so attribNames and the attributes map exist before the getAttribute
		// calls below.
		readStructure();
		
		songsDataSet = new Instances[midiCharacteristicsExtractor.length];
		// Ids start at 1 and grow across all songs and voices, and only kept voices take one; e.g.
		// songs with 3 and 2 kept tracks get ids 1 to 3 and 4 to 5.
		long instanceID = 1;
		double rand =0;
		for (int is = 0; is < midiCharacteristicsExtractor.length; is++) {
			Attribute attr = null;
			if (midiCharacteristicsExtractor[is] == null) {
				songsDataSet[is] = null; //estara vacio ya que esa cancion no se ha podido importar o no se ha especificado Melodyy y se requería
				continue;
			}
			// A song whose extractor reports -1 as melody track is skipped only when the flag is
			// on; with it off such songs still produce instances.
			if (removeNonTaggedMelodyInstances && midiCharacteristicsExtractor[is].getMelodyTrack() == -1) {
				songsDataSet[is] = null; //estara vacio ya que esa cancion no se ha podido importar o no se ha especificado Melodyy y se requería
				continue;
			}
			
			// The relation name is the song index as text; the third argument is only an initial
			// capacity, not a limit.
			songsDataSet[is] = new Instances(new Integer(is).toString(), attribNames, midiCharacteristicsExtractor.length);
			songsDataSet[is].setClass(getAttribute(CLASS_ATTRIBUTE));
			
			for (int iv = 0; iv < midiCharacteristicsExtractor[is].getNumVoices();iv++) {
				// Voices on MIDI channel 10 produce no instance and consume no instance id.
				if (midiCharacteristicsExtractor[is].getVoiceMidiChannel(iv) == 10) {//es un instrumento de percusion. Ignorar
					continue;
				}
				try {
					// Only voices with at least one note become instances, so the count-based
					// guards below start from one note or more.
					if (midiCharacteristicsExtractor[is].getVoiceNumNotes(iv) > 0) {
						
						// One slot per header attribute; values are set through Attribute objects,
						// so each column index comes from the header and not from the order of
						// these calls.
						Instance inst = new Instance(attribNames.size());
						//guardar id unica de instancia.
	                	attr = getAttribute(INSTANCE_ID);
	                	rand = (double) instanceID++;
	                	inst.setValue(attr, rand);
	                	Double d = new Double(rand);
	                	// voiceNumbers keeps its entries between calls, so a key already present
	                	// means an id was handed out twice; the exception is turned into an
	                	// IOException by the catch below.
	                	if (voiceNumbers.containsKey(d)) throw new Exception("The instance id is repeated");
	                	// Stored one-based: voice index 0 is recorded as voice 1.
	                	voiceNumbers.put(d, new Integer(iv+1));//almacenar el numero de pista para poder saber a que voz pertenece esta instancia
						attr = getAttribute(TRACK_NUM_SONG);
						// NumSong holds the file's position in the loaded list, which is also its
						// index in getSongsDataSets.
						inst.setValue(attr, is);
						attr = getAttribute(TRACK_NUM_NOTES);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getVoiceNumNotes(iv));
						attr = getAttribute(TRACK_NUM_SIGNIFICANT_SILENCES);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getVoiceNumSignificantSilences(iv));
						attr = getAttribute(TRACK_NUM_NONSIGNIFICANT_SILENCES);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getVoiceNumNonSignificantSilences(iv));
						attr = getAttribute(TRACK_DURATION);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getVoiceDuration(iv));
						attr = getAttribute(TRACK_NORMALIZED_DURATION);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getVoiceNormalizedDuration(iv));
						attr = getAttribute(TRACK_POLYPHONY_RATE);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getVoicePolyphonyRate(iv));
						attr = getAttribute(TRACK_IS_POLYPHONIC);
						// Boolean attributes list false then true, so index 1 stands for true and
						// 0 for false.
						inst.setValue(attr, midiCharacteristicsExtractor[is].getVoiceIsPolyphonic(iv) ? 1 :0);
						attr = getAttribute(TRACK_OCCUPATION_RATE);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getVoiceOccupationRate(iv));
						attr = getAttribute(TRACK_IS_MELODY);
						// The extractor returns -1 when the melody tag is unknown, stored as
						// missing; any other value is used directly as the nominal index, 0 for
						// false and 1 for true.
						if (midiCharacteristicsExtractor[is].getVoiceIsMelody(iv) == -1) {
							inst.setMissing(attr);
						}
						else inst.setValue(attr, (double)midiCharacteristicsExtractor[is].getVoiceIsMelody(iv));
						
						
						attr = getAttribute(TRACK_HIGHEST_PITCH);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getHighestPitch(iv));
						attr = getAttribute(TRACK_LOWEST_PITCH);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getLowestPitch(iv));
						attr = getAttribute(TRACK_PITCH_RANGE);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getPitchRange(iv));
						attr = getAttribute(TRACK_AVG_PITCH);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getAvgPitch(iv));
						
						attr = getAttribute(TRACK_HIGHEST_NORMALIZED_PITCH);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getHighestNormalizedPitch(iv));
						attr = getAttribute(TRACK_LOWEST_NORMALIZED_PITCH);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getLowestNormalizedPitch(iv));
						attr = getAttribute(TRACK_AVG_NORMALIZED_PITCH);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getAvgNormalizedPitch(iv));
						attr = getAttribute(TRACK_AVG_RELATIVE_PITCH);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getAvgRelativePitch(iv));
						attr = getAttribute(TRACK_TYPICAL_DESVIATION_PITCH);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getTypicalDesviationPitch(iv));
						attr = getAttribute(TRACK_NORMALIZED_TYPICAL_DESVIATION_PITCH);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getNormalizedTypicalDesviationPitch(iv));
						attr = getAttribute(TRACK_NUM_NONDIATONIC_NOTES);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getVoiceNumNonDiatonicNotes(iv));
						// A voice with no non-diatonic notes has nothing to average, so the five
						// statistics over them are marked missing instead of read from the
						// extractor.
						if (midiCharacteristicsExtractor[is].getVoiceNumNonDiatonicNotes(iv) == 0) {
							inst.setMissing(getAttribute(TRACK_AVG_NONDIATONIC_NOTE));
							inst.setMissing(getAttribute(TRACK_AVG_NORMALIZED_NONDIATONIC_NOTES));
							inst.setMissing(getAttribute(TRACK_AVG_RELATIVE_NONDIATONIC_NOTES));
							inst.setMissing(getAttribute(TRACK_TYPICAL_DESVIATION_NONDIATONIC_NOTES));
							inst.setMissing(getAttribute(TRACK_NORMALIZED_TYPICAL_DESVIATION_NONDIATONIC_NOTES));
						}
						else {
							attr = getAttribute(TRACK_AVG_NONDIATONIC_NOTE);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getAvgNonDiatonicNote(iv));
							attr = getAttribute(TRACK_AVG_NORMALIZED_NONDIATONIC_NOTES);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getAvgNormalizedNonDiatonicNote(iv));
							attr = getAttribute(TRACK_AVG_RELATIVE_NONDIATONIC_NOTES);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getAvgRelativeNonDiatonicNote(iv));
							attr = getAttribute(TRACK_TYPICAL_DESVIATION_NONDIATONIC_NOTES);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getTypicalDesviationNonDiatonicNotes(iv));
							attr = getAttribute(TRACK_NORMALIZED_TYPICAL_DESVIATION_NONDIATONIC_NOTES);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getNormalizedTypicalDesviationNonDiatonicNote(iv));
						}
						
						
						attr = getAttribute(TRACK_SHORTEST_DURATION);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getLowestDuration(iv));
						attr = getAttribute(TRACK_LONGEST_DURATION);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getHighestDuration(iv));
						attr = getAttribute(TRACK_DURATION_RANGE);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getDurationRange(iv));
						attr = getAttribute(TRACK_AVG_DURATION);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getAvgDuration(iv));
						attr = getAttribute(TRACK_HIGHEST_NORMALIZED_DURATION);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getHighestNormalizedDuration(iv));
						
						attr = getAttribute(TRACK_LOWEST_NORMALIZED_DURATION);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getLowestNormalizedDuration(iv));
						attr = getAttribute(TRACK_AVG_NORMALIZED_DURATION);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getAvgNormalizedDuration(iv));
						attr = getAttribute(TRACK_AVG_RELATIVE_DURATION);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getAvgRelativeDuration(iv));
						attr = getAttribute(TRACK_TYPICAL_DESVIATION_DURATION);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getTypicalDesviationDuration(iv));
						attr = getAttribute(TRACK_NORMALIZED_TYPICAL_DESVIATION_DURATION);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getNormalizedTypicalDesviationDuration(iv));
						
						
						
						// Silence statistics follow the significant-silence count: with none, all
						// ten silence attributes are missing.
						if (midiCharacteristicsExtractor[is].getVoiceNumSignificantSilences(iv) == 0) {
							inst.setMissing(getAttribute(TRACK_SHORTEST_SILENCE_DURATION));
							inst.setMissing(getAttribute(TRACK_LARGEST_SILENCE_DURATION));
							inst.setMissing(getAttribute(TRACK_SILENCE_DURATION_RANGE));
							inst.setMissing(getAttribute(TRACK_AVG_SILENCE_DURATION));
							inst.setMissing(getAttribute(TRACK_LARGEST_NORMALIZED_SILENCE_DURATION));
							inst.setMissing(getAttribute(TRACK_SHORTEST_NORMALIZED_SILENCE_DURATION));
							inst.setMissing(getAttribute(TRACK_AVG_NORMALIZED_SILENCE_DURATION));
							inst.setMissing(getAttribute(TRACK_AVG_RELATIVE_SILENCE_DURATION));
							inst.setMissing(getAttribute(TRACK_TYPICAL_DESVIATION_SILENCE_DURATION));
							inst.setMissing(getAttribute(TRACK_NORMALIZED_TYPICAL_DESVIATION_SILENCE_DURATION));
						}
						else {
							attr = getAttribute(TRACK_SHORTEST_SILENCE_DURATION);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getShortestSilenceDuration(iv));
							attr = getAttribute(TRACK_LARGEST_SILENCE_DURATION);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getLargestSilenceDuration(iv));
							attr = getAttribute(TRACK_SILENCE_DURATION_RANGE);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getSilenceDurationRange(iv));
							attr = getAttribute(TRACK_AVG_SILENCE_DURATION);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getAvgSilenceDuration(iv));
							attr = getAttribute(TRACK_LARGEST_NORMALIZED_SILENCE_DURATION);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getLargestNormalizedSilenceDuration(iv));
							attr = getAttribute(TRACK_SHORTEST_NORMALIZED_SILENCE_DURATION);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getShortestNormalizedSilenceDuration(iv));
							attr = getAttribute(TRACK_AVG_NORMALIZED_SILENCE_DURATION);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getAvgNormalizedSilenceDuration(iv));
							attr = getAttribute(TRACK_AVG_RELATIVE_SILENCE_DURATION);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getAvgRelativeSilenceDuration(iv));
							attr = getAttribute(TRACK_TYPICAL_DESVIATION_SILENCE_DURATION);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getTypicalDesviationSilenceDuration(iv));
							attr = getAttribute(TRACK_NORMALIZED_TYPICAL_DESVIATION_SILENCE_DURATION);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getNormalizedTypicalDesviationSilenceDuration(iv));
						}
						
						
						
						attr = getAttribute(TRACK_NUM_IOI);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getVoiceNumIOI(iv));
						
						// No inter-onset intervals means all ten IOI statistics are missing; the
						// count itself was stored just above either way.
						if (midiCharacteristicsExtractor[is].getVoiceNumIOI(iv) == 0) {
							inst.setMissing(getAttribute(TRACK_SHORTEST_IOI));
							inst.setMissing(getAttribute(TRACK_LARGEST_IOI));
							inst.setMissing(getAttribute(TRACK_IOI_RANGE));
							inst.setMissing(getAttribute(TRACK_AVG_IOI));
							inst.setMissing(getAttribute(TRACK_LARGEST_NORMALIZED_IOI));
							inst.setMissing(getAttribute(TRACK_SHORTEST_NORMALIZED_IOI));
							inst.setMissing(getAttribute(TRACK_AVG_NORMALIZED_IOI));
							inst.setMissing(getAttribute(TRACK_AVG_RELATIVE_IOI));
							inst.setMissing(getAttribute(TRACK_TYPICAL_DESVIATION_IOI));
							inst.setMissing(getAttribute(TRACK_NORMALIZED_TYPICAL_DESVIATION_IOI));
						}
						else {
							attr = getAttribute(TRACK_SHORTEST_IOI);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getShortestIOI(iv));
							attr = getAttribute(TRACK_LARGEST_IOI);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getLargestIOI(iv));
							attr = getAttribute(TRACK_IOI_RANGE);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getIOIRange(iv));
							attr = getAttribute(TRACK_AVG_IOI);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getAvgIOI(iv));
							
							attr = getAttribute(TRACK_LARGEST_NORMALIZED_IOI);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getLargestNormalizedIOI(iv));
							attr = getAttribute(TRACK_SHORTEST_NORMALIZED_IOI);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getShortestNormalizedIOI(iv));
							
							attr = getAttribute(TRACK_AVG_NORMALIZED_IOI);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getAvgNormalizedIOI(iv));
							attr = getAttribute(TRACK_AVG_RELATIVE_IOI);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getAvgRelativeIOI(iv));
							
							
							attr = getAttribute(TRACK_TYPICAL_DESVIATION_IOI);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getTypicalDesviationIOI(iv));
							
							
							attr = getAttribute(TRACK_NORMALIZED_TYPICAL_DESVIATION_IOI);
							inst.setValue(attr,  midiCharacteristicsExtractor[is].getNormalizedTypicalDesviationIOI(iv));
						}
						// An interval needs two notes, so a one-note voice gets all thirteen
						// interval attributes missing.
						if(midiCharacteristicsExtractor[is].getVoiceNumNotes(iv)<2){
							inst.setMissing(getAttribute(TRACK_LOWEST_ABS_INTERVAL));
							inst.setMissing(getAttribute(TRACK_HIGHEST_ABS_INTERVAL));
							inst.setMissing(getAttribute(TRACK_ABS_INTERVAL_RANGE));
							inst.setMissing(getAttribute(TRACK_AVG_ABS_INTERVAL));
							inst.setMissing(getAttribute(TRACK_HIGHEST_NORMALIZED_ABS_INTERVAL));
							inst.setMissing(getAttribute(TRACK_LOWEST_NORMALIZED_ABS_INTERVAL));
							inst.setMissing(getAttribute(TRACK_AVG_NORMALIZED_ABS_INTERVAL));
							inst.setMissing(getAttribute(TRACK_AVG_RELATIVE_ABS_INTERVAL));
							inst.setMissing(getAttribute(TRACK_TYPICAL_DESVIATION_ABS_INTERVAL));
							inst.setMissing(getAttribute(TRACK_MOST_REPEATED_INTERVAL));
							inst.setMissing(getAttribute(TRACK_NORMALIZED_MOST_REPEATED_INTERVAL));
							inst.setMissing(getAttribute(TRACK_DISTINCT_INTERVALS));
							inst.setMissing(getAttribute(TRACK_NORMALIZED_DISTINCT_INTERVALS));
						}
						else{
							attr = getAttribute(TRACK_LOWEST_ABS_INTERVAL);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getLowestAbsInterval(iv));
							attr = getAttribute(TRACK_HIGHEST_ABS_INTERVAL);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getHighestAbsInterval(iv));
							attr = getAttribute(TRACK_ABS_INTERVAL_RANGE);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getAbsIntervalRange(iv));
							attr = getAttribute(TRACK_AVG_ABS_INTERVAL);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getAvgAbsInterval(iv));
							attr = getAttribute(TRACK_HIGHEST_NORMALIZED_ABS_INTERVAL);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getHighestNormalizedAbsInterval(iv));
							attr = getAttribute(TRACK_LOWEST_NORMALIZED_ABS_INTERVAL);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getLowestNormalizedAbsInterval(iv));
							attr = getAttribute(TRACK_AVG_NORMALIZED_ABS_INTERVAL);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getAvgNormalizedAbsInterval(iv));
							attr = getAttribute(TRACK_AVG_RELATIVE_ABS_INTERVAL);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getAvgRelativeAbsInterval(iv));
							attr = getAttribute(TRACK_TYPICAL_DESVIATION_ABS_INTERVAL);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getTypicalDesviationAbsInterval(iv));
							attr = getAttribute(TRACK_MOST_REPEATED_INTERVAL);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getMostRepeatedInterval(iv));
							attr = getAttribute(TRACK_NORMALIZED_MOST_REPEATED_INTERVAL);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getNormalizedMostRepeatedInterval(iv));
							attr = getAttribute(TRACK_DISTINCT_INTERVALS);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getDistinctIntervals(iv));
							attr = getAttribute(TRACK_NORMALIZED_DISTINCT_INTERVALS);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getNormalizedDistinctIntervals(iv));
						
						}
						// Syncopation values are set for every kept voice, with no count guard.
						attr = getAttribute(TRACK_SYNCOPATION);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getVoiceSyncopation(iv));
						attr = getAttribute(TRACK_NORMALIZED_SYNCOPATION);
						inst.setValue(attr, midiCharacteristicsExtractor[is].getVoiceNormalizedSyncopation(iv));
	
						// Pitch and duration normality are set only for voices with two or more
						// notes.
						if(midiCharacteristicsExtractor[is].getVoiceNumNotes(iv)<2){
							inst.setMissing(getAttribute(TRACK_PITCH_NORMALITY));
							inst.setMissing(getAttribute(TRACK_DURATION_NORMALITY));
						}
						else{
							attr = getAttribute(TRACK_PITCH_NORMALITY);
							inst.setValue(attr,midiCharacteristicsExtractor[is].getNormalityNoteDistribution(iv));
							attr = getAttribute(TRACK_DURATION_NORMALITY);
							inst.setValue(attr,midiCharacteristicsExtractor[is].getNormalityDurationDistribution(iv));
						
						}
						
						// Non-diatonic normality is set only when the voice has at least two
						// non-diatonic notes.
						if(midiCharacteristicsExtractor[is].getVoiceNumNonDiatonicNotes(iv)<2){
							inst.setMissing(getAttribute(TRACK_NON_DIATONIC_NOTES_NORMALITY));
						}
						else{
							attr = getAttribute(TRACK_NON_DIATONIC_NOTES_NORMALITY);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getNormalityNonDiatonicDistribution(iv));
						}
						// Silence-duration normality is set only when the voice has two or more
						// non-significant silences.
						if(midiCharacteristicsExtractor[is].getVoiceNumNonSignificantSilences(iv)<2){
							inst.setMissing(getAttribute(TRACK_SILENCE_DURATION_NORMALITY));
						}
						else{
							attr = getAttribute(TRACK_SILENCE_DURATION_NORMALITY);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getNormalitySilenceDurationDistribution(iv));
						}
						// IOI and interval normality need three notes; e.g. a two-note voice gets
						// its interval statistics above but both of these values missing.
						if(midiCharacteristicsExtractor[is].getVoiceNumNotes(iv)<3){
							inst.setMissing(getAttribute(TRACK_IOI_NORMALITY));
							inst.setMissing(getAttribute(TRACK_ABS_INTERVAL_NORMALITY));
						}
						else{
							attr = getAttribute(TRACK_IOI_NORMALITY);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getNormalityIOIDistribution(iv));
							attr = getAttribute(TRACK_ABS_INTERVAL_NORMALITY);
							inst.setValue(attr, midiCharacteristicsExtractor[is].getNormalityIntervalDistribution(iv));
						}
							
						// The instance joins its song's set only after every attribute has been
						// set or marked missing.
						songsDataSet[is].add(inst);
					}
					
				}
				catch (Throwable t) {
					// Any failure for one voice, such as a repeated id or an unknown attribute
					// name, aborts the whole build as an IOException with the same message;
					// instances stays null, so a later call runs the build again.
					System.err.println(t.toString());
					throw new IOException(t.getMessage());
				}
			}
		}
		
	     // Merges the per-song sets into the single data set that is cached and returned.
	     instances=getDataSetFromSongs();
	     return instances;
	}
	
	/**
	 * Reads InstanceIdentifier through the instance's own data set header, so the instance must
	 * still be attached to a data set; the id is looked up as a Double key in voiceNumbers and the
	 * stored one-based voice number returned, or an exception thrown when the id is unknown.
	 */
	public int getVoiceNumberFromInstance(Instance inst) throws Exception {
		Attribute attr = inst.dataset().attribute(INSTANCE_ID);
		double instanceID = inst.value(attr);
		Object number = voiceNumbers.get(new Double(instanceID));
		if (number == null) throw new Exception("The instance with ID " + instanceID + " cannot be found in the voiceNumbers hash");
		return ((Integer) number).intValue();
	}
	
	/**
	 * 
	 * @return song instances
	 */
	public Instances [] getSongsDataSets() {
		// Returns the array itself, with null entries for skipped songs, or null before getDataSet
		// has run.
		return songsDataSet;
	}

	/**
	 * 
	 * @return dataset with all instances (songs are removed)
	 * @throws IOException
	 */
	public Instances getDataSetFromSongs() throws IOException {
		// Needs the header and songsDataSet that getDataSet builds, so it is meant to run after or
		// from getDataSet; totalNumVoices only sizes the initial capacity.
		Instances dataSet = new Instances("MIDI", attribNames, totalNumVoices);
		Attribute attrClas = getAttribute(CLASS_ATTRIBUTE);
		dataSet.setClass(attrClas);
		Instance instance;
		int out=0;
		for (int i = 0; i < songsDataSet.length; i++) {
			// Skipped songs leave null entries, which add nothing.
			if (songsDataSet[i] == null) continue; 
			for (int j = 0; j < songsDataSet[i].numInstances(); j++) {
				instance = songsDataSet[i].instance(j);
				// With the flag on, instances whose IsMelody is missing are counted and left out;
				// with it off every instance is kept, tagged or not.
				if (removeNonTaggedMelodyInstances && instance.classIsMissing()) {
					out++;
				}
				else {
					dataSet.add(instance);
				}
			}
		}
		// The count of left-out instances goes to standard error and is zero whenever the flag is
		// off.
		System.err.println("Songs -> dataset, leaving #instances out:"+out);
		return dataSet;
	}
	
	/**
	 * Creates the value map for an attribute on first request and stores it, so later calls for
	 * the same name get the same map.
	 */
	private Hashtable getAttributeHash(String attr) {
		Hashtable hash = (Hashtable) nominalAttributeValues.get(attr);
		if (hash == null) {
			hash = new Hashtable();
			nominalAttributeValues.put(attr, hash);
		}
		return hash;
	}
	
	/**
	 * The first time a value is seen it is added to the attribute and its index remembered; later
	 * calls with the same value return that index from the map without adding it again.
	 */
	private int getNominalValue(Attribute attribute, String value) {
		Hashtable hashAttr = getAttributeHash(attribute.name());
		Integer ivalue = (Integer) hashAttr.get(value);
		if (ivalue == null) {
			int newValue = attribute.addStringValue(value);
			ivalue = new Integer(newValue);
			hashAttr.put(value, ivalue);
			return newValue;
		}
		return ivalue.intValue();
	}

	/**
	 * Returns a placeholder, as there is no single file extension for this loader.
	 * 
	 * @return "---"
	 */
	public String getFileExtension(){
		return "---";
	}

	/**
	 * @return the extensions of the files read: MIDI and KAR
	 */
	public String[] getFileExtensions() {
		return new String[] {MidiSongImporter.FILE_EXTENSION, MidiSongImporter.KAR_FILE_EXTENSION};
	}

	public void setUseRelativePath(boolean value) {
		m_useRelativePath = value;
	}

	public boolean getUseRelativePath() {
		return m_useRelativePath;
	}

	public String getRevision() {
		return "1.0";
	}

	/**
	 * Returns a description of the file type. Only used if there are no file
	 * extensions for this type of file.
	 * 
	 * @return a description of the file type.
	 */
	public String getFileDescription() {
		return "MIDI file(s)";
	}

	/**
	 * Returns the file set for this converter.
	 * 
	 * @return the file used as the source for this converter
	 */
	public File retrieveFile() {
		// m_File is assigned only in the constructor, so this returns the working directory as a
		// File rather than the loaded source.
		return new File(m_File);
	}

	/**
	 * Sets the file or directory to be loaded.
	 * 
	 * @param file the File
	 * @throws IOException if an error occurs
	 */
	public void setFile(File file) throws IOException {
		// Goes through setSource, so it also resets the header and retrieval mode.
		setSource(file);
	}
	
	/**
	* Returns a string describing this loader
	* @return a description of the loader suitable for
	* displaying in the explorer/experimenter gui
	*/
	public String globalInfo() {
		return "Reads a source that is a MIDI file, .......";
	}
	

	/**
	* Resets the Loader ready to read a new data set
	*/
	public void reset() {
	  // Clears only the header and the retrieval mode; loaded extractors, per-song sets, the
	  // cached data set and voiceNumbers all stay.
	  m_structure = null;
	  setRetrieval(NONE);
	}
	
	/**
	* Resets the Loader object and sets the source of the data set to be
	* the supplied File object.
	*
	* @param file the source file.
	* @exception IOException if an error occurs
	*/
	public void setSource(File file) throws IOException {
	
	 // The reset happens before the null check, so a null argument still clears the header.
	 reset();
	
	 if (file == null) {
	   throw new IOException("Source file object is null!");
	 }
	 relationName = file.getAbsolutePath().replaceAll("\\.[cC][sS][vV]$", "");
	 
	 // Files are read only when no extractor array exists yet; once a source has been loaded,
	 // later calls keep the earlier songs and change only the relation name.
	 if (midiCharacteristicsExtractor == null) {
		 Vector midiFilesVector = new Vector();
		 String[] extensions = {MidiSongImporter.FILE_EXTENSION, MidiSongImporter.KAR_FILE_EXTENSION};
		 try {
			// Fills the vector with the files matching the MIDI and KAR extensions; an IMException
			// from this step is passed on as IOException.
			FileUtils.readMidiFiles(file, midiFilesVector, extensions);
		} catch (IMException e2) {
			throw new IOException(e2.toString());
		}
		 loadMidiFiles(midiFilesVector);
	 }
	}

	/**
	 * Imports each file of the vector (java.io.File objects) and prepares its characteristics
	 * extractor.
	 */
	private void loadMidiFiles(Vector midiFilesVector) {
		 // One slot per file found; a slot stays null when that file fails to import.
		 midiCharacteristicsExtractor = new MidiCharacteristicsExtractor[midiFilesVector.size()];
		 
		 File filei;
		 Song song;
		 totalNumVoices = 0;
		 for (int i = 0; i < midiFilesVector.size(); i++) {
			 try{
			 	filei = (File) midiFilesVector.get(i);
			 	System.err.println("# Reading MIDI file: " + filei.getAbsolutePath());
			 			 	
			 	try {
					// The song's title is replaced by the file name.
					song = importer.importSong(filei);
					song.setTitle(filei.getName());
				} catch (ImportException e) {				
					e.printStackTrace();					
					// This IOException is caught by the outer catch below, so a failed import is
					// only logged and that file's slot stays null.
					throw new IOException(e.toString());
				}				
				midiCharacteristicsExtractor[i] = new MidiCharacteristicsExtractor(song);
				int melodyTrack = -1;
				
				// A single-voice song takes its only voice as melody, using the same one-based
				// numbering as the dictionary indexes.
				if (song.getNumVoices() == 1) {
					melodyTrack = 1;//mono voice
				}
				else {
					Vector melodies = melodyTrackNamesDiccionary.getMelodyTrackIndexes(song);
					// Only an unambiguous match is used; zero or several tracks with melody-like
					// names leave the melody track unset.
					if (melodies.size() == 1) {
						melodyTrack = ((Integer) melodies.get(0)).intValue();						
					}
					System.err.println("Melodies:"+melodies.toString());
				}
				
				// setMelodyTrack is called only when a melody was chosen, turning the one-based
				// number into a zero-based index: track 3 becomes 2.
				if (melodyTrack != -1) midiCharacteristicsExtractor[i].setMelodyTrack(melodyTrack-1);			
				
				// Reached only when nothing above threw, so failed files add no voices to the
				// total.
				totalNumVoices += song.getNumVoices();
			 }
			catch(Exception e1){
				// Any failure for a file is printed and the loop goes on with the next file.
				System.err.println(e1.getMessage());
			}
		}
	}
	
	/**
	 * Resets, sets the relation name from the file and corpus names, and loads the MIDI files of
	 * that corpus of the corpora XML (file names relative to the XML's folder).
	 */
	public void setSourceCorporaXML(String fileName, String corpusName) throws IOException {
		reset();
		if (fileName == null) {
	   	   throw new IOException("Source xml file name is null!");
	 	}
		if (corpusName == null) {
	   	   throw new IOException("Corpus name is null!");
	 	}
		// The relation name joins file and corpus names; e.g. corpora.xml and train give
		// corpora.xml_train, and a .csv is stripped only when it ends the joined string.
		String fileCorpus = fileName+"_"+corpusName;
		relationName = fileCorpus.replaceAll("\\.[cC][sS][vV]$", "");
	
		// Same load-once rule as setSource: an existing extractor array is kept and no files are
		// read.
		if (midiCharacteristicsExtractor == null) {
			Vector midiFilesVector = new Vector();
			try {
				CorporaXMLManager manager = new CorporaXMLManager(fileName, null);
				FileType[] files = manager.getCorpusFiles(corpusName);
				for (int i = 0; i < files.length; i++) {
					// Each corpus entry is resolved to a file through the manager and passed on to
					// loadMidiFiles.
					midiFilesVector.add(manager.getFile(files[i]));
				}
			} catch (CorporaXMLManagerException e) {
				throw new IOException(e.toString());
			}
			loadMidiFiles(midiFilesVector);
		}
	}
	/**
	* Determines and returns (if possible) the structure (internally the
	* header) of the data set as an empty set of instances.
	*
	* @return the structure of the data set as an empty set of Instances
	* @exception IOException if an error occurs
	*/
	public Instances getStructure() throws IOException {
	
	 // The extractor array is the marker that a source has been set.
	 if (midiCharacteristicsExtractor == null) {
	   throw new IOException("No source has been specified");
	 }
	
	 // The header is built once and reused until reset clears it.
	 if (m_structure == null) {
	   try {
	    	readStructure();
	   } catch (FileNotFoundException ex) {
	
	   }
	 }
	
	 return m_structure;
	}
	
	/**
	 * Building the structure amounts to building the header.
	 */
	private void readStructure() throws IOException {
		readHeader();		
	}
		
	/**
	 * Only works after readHeader has filled the attributes map; unknown names raise IOException.
	 */
	public Attribute getAttribute(String name) throws IOException {
		Object value = this.attributes.get(name);
		if (value == null) throw new IOException("The attribute '" + name + "' has been not found");
		return (Attribute) value;
	}
	
	/**
	* Incremental reading is not supported.
	*
	* @return never returns normally
	* @exception IOException always
	*/
	public Instance getNextInstance(Instances structure) throws IOException {
	
	 throw new IOException("MidiLoader can't read data sets incrementally.");
	}
	
	private void readHeader() throws IOException {
		
	 // A fresh map and list each time, so Attribute objects from an earlier header are no longer
	 // returned by getAttribute.
	 attributes = new Hashtable();
	 attribNames = new FastVector();
	 
	 //Construir estructura
	
	 Properties prop = new Properties();
	 // The metadata property weight with value 0 is attached only to the internal attributes.
	 prop.setProperty("weight", "0");
	 ProtectedProperties properties = new ProtectedProperties(prop);
	 
	//internal attributes
	 
		Attribute attr;
		//numsong no sea inteligible para clasificador
		for (int i = 0; i < INTERNAL_ATTRIBUTES_NAMES.length; i++) {
			// Internal attributes are numeric and carry the metadata above.
			attr = new Attribute(INTERNAL_ATTRIBUTES_NAMES[i], properties);
			attributes.put(INTERNAL_ATTRIBUTES_NAMES[i], attr);
			attribNames.addElement(attr);
		}

		for (int i = 0; i < NUMERIC_ATTRIBUTE_NAMES.length; i++) {
			// Numeric attributes carry no metadata.
			attr = new Attribute(NUMERIC_ATTRIBUTE_NAMES[i]);
			attributes.put(NUMERIC_ATTRIBUTE_NAMES[i], attr);
			attribNames.addElement(attr);
		}
		for (int i = 0; i < NOMINAL_ATTRIBUTE_NAMES.length; i++) {
			// Each nominal attribute would start with an empty value list.
			attr = new Attribute(NOMINAL_ATTRIBUTE_NAMES[i], new FastVector());
			attributes.put(NOMINAL_ATTRIBUTE_NAMES[i], attr);
			attribNames.addElement(attr);
		}
		FastVector booleanValues = new FastVector();
		// False is added first so it gets index 0 and true index 1, matching the 0 and 1 written
		// by getDataSet.
		booleanValues.addElement(FALSE);
		booleanValues.addElement(TRUE);
		for (int i = 0; i < BOOLEAN_ATTRIBUTE_NAMES.length; i++) {
			attr = new Attribute(BOOLEAN_ATTRIBUTE_NAMES[i], booleanValues);
			attributes.put(BOOLEAN_ATTRIBUTE_NAMES[i], attr);
			attribNames.addElement(attr);
		}

		// A failure here is only printed, leaving m_structure null after the reset done by the
		// setters.
		try{ m_structure = new Instances(relationName, attribNames, 0);}
		   catch (Throwable t){
			   t.printStackTrace();
		   }
	}
	
	
	public MidiCharacteristicsExtractor getMidiCharacteristicsExtractor(int index) {
		// May return null for a file that failed to import; throws when no source has been set.
		return midiCharacteristicsExtractor[index];
	}

	public int getNumSongs() {
		// Counts every file found, including the ones that failed to import.
		return midiCharacteristicsExtractor.length;
		 }

	/**
	 * Main method.
	 *
	 * @param args args[0] is the MIDI file or directory to load
	 */
	public static void main(String[] args) {
		if (args.length > 0) {
			File inputfile = new File(args[0]);
	
			try {
				// The flag is false, so untagged songs and instances are kept in the printed data
				// set.
				MidiLoader atf = new MidiLoader(false);
				atf.setSource(inputfile);			
				// Prints the merged data set through Instances.toString, which gives ARFF text.
				System.out.println(atf.getDataSet());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			System.err.println("Usage:\n\tMidiLoader <file.csv>\n");
		}
	}

	
	/**
	 * @return the voiceNumbers
	 */
	public Hashtable getVoiceNumbers() {
		// Returns the live map used by getVoiceNumberFromInstance, not a copy.
		return voiceNumbers;
	}
}
