/*
 * Turns a MIDI or KAR file, or a directory of them, into a Weka data set with one row for each
 * analysed window of each voice of each song, classed by whether that voice is the song's melody.
 * setSource imports every song and wraps it in a MidiWindowsCharacteristicsExtractor built from
 * the current sliding window and descriptor file, choosing a zero-based melody track where it can.
 * getDataSet then builds the attribute header from the first extractor's descriptor names, fills
 * one Instances per song and merges them into one cached set. Calls have to run in the order
 * setSlidingWindow and setDescrFile, then setSource, then getDataSet or getStructure, because the
 * extractors read those settings when they are built and the header needs the extractors. Row
 * identifiers map back to one-based voice numbers through voiceNumbers.
 */
package es.ua.dlsi.im.weka;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.ImportException;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.melrecog.MelodyTrackNamesDictionary;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.util.FileUtils;
import es.ua.dlsi.im.windows.SlidingWindow;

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
import weka.core.Utils;
import weka.core.converters.AbstractLoader;
import weka.core.converters.BatchConverter;
import weka.core.converters.FileSourcedConverter;

/**
 * Weka batch loader: getNextInstance refuses incremental reading, so the whole set comes from
 * getDataSet.
 */
public class MidiWindowsLoader extends AbstractLoader implements FileSourcedConverter, BatchConverter
{
    /**
     * Attribute name strings. The names in BOOLEAN_ATTRIBUTE_NAMES and INTERNAL_ATTRIBUTES_NAMES
     * are declared in the header directly, and WINDOW_EMPTY_OVERALL is matched against the
     * extractor's descriptor names so that it is stored as true or false.
     */
    public static final String WINDOW_HIGHEST_PITCH_INTERVAL= "Highest_PitchInterval";
    public static final String WINDOW_IS_MELODY= "IsMelody";
    public static final String WINDOW_IS_POLYPHONIC= "IsPolyphonic_Overall";
    public static final String WINDOW_EMPTY_OVERALL= "WindowEmpty_Overall";
    public static final String WINDOW_NUM_SONG= "NumSong";

    public static final String TRACK_NUM_NOTES= "TrackNumNotes";
    public static final String TRACK_NUM_SIGNIFICANT_SILENCES= "TrackNumSignificantSilences";
    public static final String TRACK_NUM_NONSIGNIFICANT_SILENCES= "TrackNumNonSignificantSilences";
    public static final String TRACK_DURATION= "TrackDuration";
    public static final String TRACK_NORMALIZED_DURATION= "TrackNormalizedDuration";
    public static final String TRACK_POLYPHONY_RATE= "TrackPolyphonyRate";
    public static final String TRACK_OCCUPATION_RATE= "TrackOccupationRate";

    // pitches
    public static final String TRACK_HIGHEST_PITCH= "HighestPitch";
    public static final String TRACK_LOWEST_PITCH= "LowestPitch";
    public static final String TRACK_PITCH_RANGE= "PitchRange";
    public static final String TRACK_AVG_PITCH= "AvgPitch";

    // normalized pitches
    public static final String TRACK_HIGHEST_NORMALIZED_PITCH= "HighestNormalizedPitch";
    public static final String TRACK_LOWEST_NORMALIZED_PITCH= "LowestNormalizedPitch";
    public static final String TRACK_AVG_NORMALIZED_PITCH= "AvgNormalizedPitch";
    public static final String TRACK_AVG_RELATIVE_PITCH= "AvgRelativePitch";
    public static final String TRACK_TYPICAL_DESVIATION_PITCH= "StdDesviationPitch";
    public static final String TRACK_NORMALIZED_TYPICAL_DESVIATION_PITCH = "NormalizedStdDesviationPitch";

    // Durations
    public static final String TRACK_SHORTEST_DURATION= "ShortestDuration";
    public static final String TRACK_LONGEST_DURATION= "LongestDuration";
   public static final String TRACK_DURATION_RANGE= "DurationRange";
    public static final String TRACK_AVG_DURATION= "AvgDuration";

    // normalized and relative durations
    public static final String TRACK_HIGHEST_NORMALIZED_DURATION= "HighestNormalizedDuration";
    public static final String TRACK_LOWEST_NORMALIZED_DURATION= "LowestNormalizedDuration";
    public static final String TRACK_AVG_NORMALIZED_DURATION= "AvgNormalizedDuration";
    public static final String TRACK_AVG_RELATIVE_DURATION= "AvgRelativeDuration";
    public static final String TRACK_TYPICAL_DESVIATION_DURATION= "StdDesviationDuration";
    public static final String TRACK_NORMALIZED_TYPICAL_DESVIATION_DURATION = "NormalizedStdDesviationDuration";

    // pitch intervals
    public static final String TRACK_HIGHEST_ABS_INTERVAL= "HighestAbsInterval";
    public static final String TRACK_LOWEST_ABS_INTERVAL= "LowestAbsInterval";
    public static final String TRACK_ABS_INTERVAL_RANGE= "AbsIntervalRange";
    public static final String TRACK_AVG_ABS_INTERVAL= "AvgAbsInterval";


    // normalized and relative pitch intervals
    public static final String TRACK_HIGHEST_NORMALIZED_ABS_INTERVAL= "HighestNormalizedAbsInterval";
    public static final String TRACK_LOWEST_NORMALIZED_ABS_INTERVAL= "LowestNormalizedAbsInterval";
    public static final String TRACK_AVG_NORMALIZED_ABS_INTERVAL= "AvgNormalizedAbsInterval";
    public static final String TRACK_AVG_RELATIVE_ABS_INTERVAL= "AvgRelativeAbsInterval";
    public static final String TRACK_TYPICAL_DESVIATION_ABS_INTERVAL= "StdDesviationAbsInterval";
    public static final String TRACK_MOST_REPEATED_INTERVAL= "MostRepeatedInterval";
    public static final String TRACK_NORMALIZED_MOST_REPEATED_INTERVAL= "NormalizedMostRepeatedInterval";
    public static final String TRACK_DISTINCT_INTERVALS= "DistinctIntervals";
    public static final String TRACK_NORMALIZED_DISTINCT_INTERVALS= "NormalizedDistinctIntervals";

    public static final String TRACK_NAME= "TrackName";

    public static final String TRACK_SYNCOPATION= "TrackSyncopation";
    public static final String TRACK_NORMALIZED_SYNCOPATION= "TrackNormalizedSyncopation";
    public static final String TRACK_ENTROPY= "TrackEntropy";

    public static final String TRACK_SHORTEST_SILENCE_DURATION= "ShortestSilenceDuration";
    public static final String TRACK_LARGEST_SILENCE_DURATION= "LongestSilencDuration";
    public static final String TRACK_SILENCE_DURATION_RANGE= "SilencDurationRange";
    public static final String TRACK_AVG_SILENCE_DURATION= "AvgSilencDuration";
    public static final String TRACK_SHORTEST_NORMALIZED_SILENCE_DURATION= "HighestNormalizedSilencDuration";
    public static final String TRACK_LARGEST_NORMALIZED_SILENCE_DURATION= "LowestNormalizedSilencDuration";
    public static final String TRACK_AVG_NORMALIZED_SILENCE_DURATION= "AvgNormalizedSilencDuration";
    public static final String TRACK_AVG_RELATIVE_SILENCE_DURATION= "AvgRelativeSilencDuration";
    public static final String TRACK_TYPICAL_DESVIATION_SILENCE_DURATION = "StdDesviationSilencDuration";
    public static final String TRACK_NORMALIZED_TYPICAL_DESVIATION_SILENCE_DURATION = "NormalizedStdDesviationSilencDuration";
    public static final String TRACK_NUM_IOI= "TrackNumIOI";
    public static final String TRACK_SHORTEST_IOI= "ShortestIOI";
    public static final String TRACK_LARGEST_IOI= "LargestIOI";
    public static final String TRACK_IOI_RANGE= "IOIRange";
    public static final String TRACK_AVG_IOI= "AvgIOI";
    public static final String TRACK_SHORTEST_NORMALIZED_IOI= "HighestNormalizeIOI";
    public static final String TRACK_LARGEST_NORMALIZED_IOI= "LowestNormalizedIOI";
    public static final String TRACK_AVG_NORMALIZED_IOI= "AvgNormalizedIOI";
    public static final String TRACK_AVG_RELATIVE_IOI= "AvgRelativeIOI";
    public static final String TRACK_TYPICAL_DESVIATION_IOI= "NormalizedStdDesviationIOI";
    public static final String TRACK_NORMALIZED_TYPICAL_DESVIATION_IOI= "StdDesviationIOI";
    public static final String TRACK_NUM_NONDIATONIC_NOTES = "TrackNumNonDiatonicNotes";
    public static final String TRACK_AVG_NONDIATONIC_NOTE = "AvgNonDiatonicNotes";
    public static final String TRACK_AVG_NORMALIZED_NONDIATONIC_NOTES = "AvgNormalizedNonDiatonicNotes";
    public static final String TRACK_AVG_RELATIVE_NONDIATONIC_NOTES = "AvgRelativeNonDiatonicNotes";
    public static final String TRACK_TYPICAL_DESVIATION_NONDIATONIC_NOTES = "StdDesviationNonDiatonicNotes";
    public static final String TRACK_NORMALIZED_TYPICAL_DESVIATION_NONDIATONIC_NOTES = "NormalizedStdDesviationNonDiatonicNotes";


    public static final String TRACK_PITCH_NORMALITY= "PitchNormality";
    public static final String TRACK_DURATION_NORMALITY= "DurationNormality";
    public static final String TRACK_ABS_INTERVAL_NORMALITY= "AbsIntervalNormality";
    public static final String TRACK_SILENCE_DURATION_NORMALITY= "SilenceDurationNormality";
    public static final String TRACK_IOI_NORMALITY= "IOINormality";
    public static final String TRACK_NON_DIATONIC_NOTES_NORMALITY= "NonDiatonicNotesNormality";
    /**
     * Internal identifiers that getDataSet writes into every row. INSTANCE_ID is a running counter
     * from 1 across all songs, and VOICE_ID and WINDOW_ID are the zero-based voice and window
     * positions.
     */
    public static final String INSTANCE_ID = "InstanceIdentifier";
    public static final String VOICE_ID = "VoiceIdentifier";
    public static final String WINDOW_ID = "WindowIdentifier";

    // attribute used as class
    private static final String CLASS_ATTRIBUTE = WINDOW_IS_MELODY;

    /**
     * Window handed to every extractor created in setSource; replacing it afterwards does not
     * affect extractors already built.
     */
    private SlidingWindow sw;
    /**
     * Path of the descriptor parameters file passed to each extractor; like sw, it is read only
     * when setSource builds the extractors.
     */
    private String descrFile;

    /**
     * Declared as nominal attributes with the two values false and true in that order, so index 0
     * means false and 1 means true; getDataSet relies on this when it sets the class to 0 or 1.
     */
    private static final String[]  BOOLEAN_ATTRIBUTE_NAMES =  { WINDOW_EMPTY_OVERALL, WINDOW_IS_POLYPHONIC, WINDOW_IS_MELODY };
    /**
     * Empty, so readHeader declares no nominal attributes.
     */
    private static final String[]  NOMINAL_ATTRIBUTE_NAMES =  {  };
    /**
     * Declared first in the header as numeric attributes carrying a weight of 0 in their metadata,
     * and filled by getDataSet rather than by the extractor.
     */
    private static final String[]  INTERNAL_ATTRIBUTES_NAMES =  { WINDOW_NUM_SONG, INSTANCE_ID, VOICE_ID, WINDOW_ID };

    /**
     * Labels of the boolean attributes; WindowEmpty_Overall values are stored by these labels.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    /**
     * One extractor for each file found by setSource, in the order FileUtils.readMidiFiles
     * returned them; a slot stays null when importing or building that song throws.
     */
    private MidiWindowsCharacteristicsExtractor[] midiWindowsCharacteristicsExtractor;

    /**
     * Sum of the voice counts of the songs imported without error; it serves only as the initial
     * capacity of the merged data set.
     */
    private int totalNumVoices;
    /**
     * Maps attribute name to Weka Attribute and is rebuilt by each readHeader call; getAttribute
     * resolves every name through it.
     */
    private Hashtable attributes;
    /**
     * For each attribute name, a table from string value to the index Weka gave it, filled by
     * getNominalValue.
     */
    private Hashtable nominalAttributeValues;
    /**
     * Gives the melody track indexes for songs with more than one voice; setSource accepts its
     * answer only when it holds exactly one index.
     */
    private MelodyTrackNamesDictionary melodyTrackNamesDiccionary;

    // the file extension
    public static String FILE_EXTENSION  = ".mid";
    /** dom documents have extension xml */
    public static final String CORPORA_FILE_EXTENSION  = ".xml";

    /** the current file path */
    protected String m_File;

    /** the song importer */
    protected ISongImporter importer;

    /** the structure of the dataset, with a single row */
    protected Instances m_structure = null;


    /**
     * Per-song rows, indexed like the extractor array; null for songs that were not processed.
     */
    private Instances [] songsDataSet = null;

    // Maps each instance id to its original voice number in the MIDI file
    private Hashtable voiceNumbers = new Hashtable();

    /** for holding relational header info */
    private FastVector m_cumulativeStructure;

    /** the vector for holding all the attribute information */
    private FastVector attribNames;

    /** the relation name */
    private String relationName;

    /** kept for Weka's FileSourcedConverter; the source path is always used as given */
    private boolean m_useRelativePath;

    /** are non tagged-melody instances to be removed */
    private boolean removeNonTaggedMelodyInstances;

    /**
     * Merged data set cached by the first successful getDataSet call; reset does not clear it.
     */
    private Instances instances;

    /**
     * The constructor
     */
    public MidiWindowsLoader(boolean removeNonTaggedMelodyInstances)
    {
        super();
        // Starts as the working directory; setSource never changes it, so retrieveFile keeps
        // returning this path.
        m_File = (new File(System.getProperty("user.dir"))).getAbsolutePath();
        importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
        this.removeNonTaggedMelodyInstances = removeNonTaggedMelodyInstances;
    	// No retrieval mode is set until data is read.
    	setRetrieval(NONE);
    	nominalAttributeValues= new Hashtable();

        melodyTrackNamesDiccionary = new MelodyTrackNamesDictionary();

        // Default window uses the largest int for both width and advance, the two values main sets
        // from -w and -d.
        sw= new SlidingWindow(Integer.MAX_VALUE, Integer.MAX_VALUE);
        descrFile= "./descriptores.prop";
    }

    /**
     * Method for creating the dataset, once the source has been set
     * @return the data set
     * @throws IOException
     */
    public Instances getDataSet() throws IOException
    {
        // Later calls return the same object even after setSource or reset, because nothing clears
        // instances.
        if (instances != null)
        {
            return instances;
        }

        // Extractors exist only after setSource; without them there is neither a header nor data.
        if (midiWindowsCharacteristicsExtractor==null)
            throw new IOException("No source has been specified");

        // build the attribute header
        readStructure();

        // The header was just rebuilt, replacing attributes and attribNames, so Attribute objects
        // from an earlier getStructure call are not the ones used for these rows.
        songsDataSet = new Instances[midiWindowsCharacteristicsExtractor.length];

        // Counter shared across all songs so that each row gets a distinct id; it advances only
        // for windows that produce a row, so ids run 1, 2, 3 with no gaps.
        long instanceID = 1;
        for (int songIndex=0;songIndex<midiWindowsCharacteristicsExtractor.length;songIndex++)
        {
            if (midiWindowsCharacteristicsExtractor[songIndex] != null)
            {
                // With removeNonTaggedMelodyInstances set, a song whose extractor reports no
                // melody track (getMelodyTrack returns -1) gets no data set at all; otherwise
                // every song is kept, and the rows of untagged songs are left without a class.
                if (!removeNonTaggedMelodyInstances || midiWindowsCharacteristicsExtractor[songIndex].getMelodyTrack() != -1)
                {
                    // Each song's set is named after its index and shares the header's attributes;
                    // the capacity argument is only an initial size.
                    songsDataSet[songIndex] = new Instances(new Integer(songIndex).toString(), attribNames, midiWindowsCharacteristicsExtractor.length);
                    songsDataSet[songIndex].setClass(getAttribute(CLASS_ATTRIBUTE));
                    // Results are indexed by voice, then by window, and each window holds a float
                    // array whose positions line up with getDescriptorNames.
                    Vector resultsVoices = midiWindowsCharacteristicsExtractor[songIndex].getResults();
                    Vector namesD = midiWindowsCharacteristicsExtractor[songIndex].getDescriptorNames();
                    for (int voiceIndex=0;voiceIndex<resultsVoices.size();voiceIndex++)
                    {
                        Vector resultsWindows = (Vector)resultsVoices.elementAt(voiceIndex);
                        for (int windowIndex=0;windowIndex<resultsWindows.size();windowIndex++)
                        {
                            float []descriptors = (float []) resultsWindows.elementAt(windowIndex);
                            // A window whose descriptor array is empty produces no row and uses no
                            // instance id.
                            if (descriptors.length > 0)
                            {
                                try
                                {
                                    // A new Weka Instance starts with every value missing.
                                    // Attributes the extractor does not report stay missing,
                                    // and so does the class of a song without a melody track.
                                    Instance inst = new Instance(attribNames.size());
                                    Attribute attr = null;

                                    // instance id
                                    attr = getAttribute(INSTANCE_ID);
                                    // The id is stored as a double because Weka values are
                                    // doubles, and the same Double serves as the key into
                                    // voiceNumbers.
                                    double instanceIdValue = (double) instanceID;
                                    instanceID++;
                                    inst.setValue(attr , instanceIdValue);
                                    Double instanceKey = new Double(instanceIdValue);
                                    // voiceNumbers is never cleared, so a key already present
                                    // would mean the id no longer maps to a single voice.
                                    if (voiceNumbers.containsKey(instanceKey))
                                    {
                                        throw new Exception("The instance id is repeated");
                                    }
                                    // The voice number is stored one-based: a row from voice index
                                    // 2 maps to 3, which getVoiceNumberFromInstance returns.
                                    voiceNumbers.put(instanceKey, new Integer(voiceIndex+1));
                                    // SongIndex
                                    attr = getAttribute(WINDOW_NUM_SONG);
                                    inst.setValue(attr , songIndex);
                                    //VoiceIndex
                                    attr = getAttribute(VOICE_ID);
                                    inst.setValue(attr , voiceIndex);
                                    //WindowIndex
                                    attr = getAttribute(WINDOW_ID);
                                    inst.setValue(attr , windowIndex);

                                    for (int descriptorIndex=0;descriptorIndex<descriptors.length;descriptorIndex++)
                                    {
                                        // Each descriptor name must be in the header; otherwise
                                        // getAttribute throws and the whole call fails as an
                                        // IOException.
                                        attr = getAttribute((String)namesD.elementAt(descriptorIndex));
                                        // WindowEmpty_Overall is nominal, so its float becomes a
                                        // label: 0.5 gives true, while 0 or a negative value gives
                                        // false.
                                        if (((String)namesD.elementAt(descriptorIndex)).compareTo(WINDOW_EMPTY_OVERALL)==0)
                                        {
                                            if (descriptors[descriptorIndex]>0.0f)
                                                inst.setValue(attr , TRUE);
                                            else
                                                inst.setValue(attr , FALSE);
                                        }
                                        else
                                        {
                                            inst.setValue( attr , descriptors[descriptorIndex]);
                                        }
                                    }
                                    int melodyTrack = midiWindowsCharacteristicsExtractor[songIndex].getMelodyTrack();
                                    // The melody track is zero-based here because setSource stored
                                    // it minus one. On a match the class gets value index 1
                                    // (true), otherwise index 0 (false); for example, a one-voice
                                    // song has track 0, so all its voice-0 rows are true.
                                    if (melodyTrack != -1)
                                        inst.setValue(getAttribute(CLASS_ATTRIBUTE), voiceIndex == melodyTrack ? 1 : 0);
                                    songsDataSet[songIndex].add(inst);
                                }
                                catch (Throwable t)
                                 {
                                    // Any failure for a single window, including an unknown
                                    // attribute name or a repeated id, ends the whole load as an
                                    // IOException that carries only the message.
                                    t.printStackTrace();
                                    System.err.println("ERROR " + t.toString());
                                    throw new IOException(t.getMessage());
                                 }
                            }
                        }
                    }
                }
                else
                {
                    // An explicit null marks a skipped song, so getDataSetFromSongs passes over
                    // it.
                    songsDataSet[songIndex] = null;
                }
            }
        }

        // The merged set is cached in instances for later calls.
        instances = getDataSetFromSongs();

        return instances;
    }

    /**
     * Maps a row back to its one-based voice number through its instance id. The row must come
     * from this loader's getDataSet, and the header must already be built so that INSTANCE_ID
     * resolves.
     */
    public int getVoiceNumberFromInstance (Instance inst) throws Exception
    {
        Attribute attr = getAttribute(INSTANCE_ID);
        double instanceID = inst.value(attr);
        Object number = voiceNumbers.get(new Double(instanceID));
        if (number == null)
        {
            throw new Exception ("The instance with ID " + instanceID + " cannot be found in the voiceNumbers hash");
        }

        return ((Integer)number).intValue();
    }

    /**
     * Per-song sets as filled by getDataSet: null before that call, with null slots for skipped or
     * failed songs.
     */
    public Instances [] getSongsDataSets ()
    {
        return songsDataSet;
    }

    /**
     * Concatenates the per-song sets in song order into one set named MIDI, with IsMelody as
     * class; getDataSet must have filled songsDataSet first.
     */
    public Instances getDataSetFromSongs () throws IOException
    {
        Instances dataSet = new Instances("MIDI", attribNames, totalNumVoices);
        Attribute attrClas= getAttribute(CLASS_ATTRIBUTE);
        dataSet.setClass(attrClas);

        // Counts the rows left out of the merged set.
        int out = 0;

        for (int i=0;i<songsDataSet.length;i++)
        {
            if (songsDataSet [i] != null)
            {
                for (int j=0;j<songsDataSet [i].numInstances();j++)
                {
                    Instance instance = songsDataSet [i].instance(j);
                    // A missing class means the song has no tagged melody track. Such rows are
                    // dropped only when removeNonTaggedMelodyInstances is set.
                    if (removeNonTaggedMelodyInstances && instance.classIsMissing())
                    {
                        out++;
                    }
                    else
                    {
                        dataSet.add(instance);
                    }
                }
            }
        }

        return dataSet;
    }


	/**
	 * Returns the value table for an attribute name, creating and storing an empty one on first
	 * request so that later lookups share it.
	 */
	private Hashtable getAttributeHash(String attr) {
		Hashtable hash= (Hashtable)nominalAttributeValues.get(attr);
		if (hash==null) {
			hash= new Hashtable();
			nominalAttributeValues.put(attr, hash);
		}
		return hash;
	}

	/**
	 * Gives the index of a string value in a Weka attribute, adding it through addStringValue the
	 * first time and caching the index, so a repeated value reuses the first index instead of
	 * being added twice.
	 */
	private int getNominalValue(Attribute attribute, String value) {
		Hashtable hashAttr= getAttributeHash(attribute.name());
		Integer ivalue= (Integer)hashAttr.get(value);
		if (ivalue==null) {
			int newValue= attribute.addStringValue(value);  //WEKA
			ivalue= new Integer(newValue);
			hashAttr.put(value, ivalue);
			return newValue;
		}
		else return ivalue.intValue();
	}

    /**
     * Returns the file extension used by this loader
     * @return the file extension
     */
    public String getFileExtension()
    {
    	// Fixed placeholder; the extensions actually read come from getFileExtensions.
    	return "---";
    }

    /**
     * Returns the extensions of the files read: MIDI and KAR
     * @return the file extensions
     */
    public String[] getFileExtensions()
    {
        // These are the same extensions that setSource passes to FileUtils.readMidiFiles.
        return new String[] {MidiSongImporter.FILE_EXTENSION, MidiSongImporter.KAR_FILE_EXTENSION};
    }

    public void setUseRelativePath(boolean value)
    {
        m_useRelativePath = value;
    }

    public boolean getUseRelativePath()
    {
        return m_useRelativePath;
    }

    public String getRevision()
    {
        return "1.0";
    }


    /**
     * Returns a description of the file type.
     *
     * @return a short file description
     */
    public String getFileDescription() {
        return "MIDI file(s)";
    }

    /**
     * Returns the current file used.
     *
     * @return		the file
     * @see			#m_File
     */
    public File retrieveFile() {
        // Builds a File from m_File, which holds the working directory set by the constructor.
        return new File(m_File);
    }

    /**
     * Sets the file to load
     * @param file the file to read
     * @exception IOException if the file cannot be read
     */
    public void setFile(File file) throws IOException
    {
        // Behaves like setSource, including its rule that extractors are built only on the first
        // call.
        setSource(file);
    }

    /**
     * Returns a string describing this loader
     * @return a description of the loader suitable for
     * displaying in the explorer/experimenter gui
     */
    public String globalInfo()
    {
        String globalInfo = "Reads a source that is a MIDI file, " +
        ".......";
        return globalInfo;
    }

    /**
     * Resets the Loader ready to read a new data set
     */
    public void reset()
    {
        // Clears only the header and the retrieval mode; the extractors, per-song sets, cached
        // instances and voiceNumbers all remain.
        m_structure = null;
        setRetrieval(NONE);
    }

    /**
     * Resets the Loader object and sets the source of the data set to be
     * the supplied File object.
     * @param file the File.
     * @exception IOException if an error occurs
     */
    public void setSource(File file) throws IOException
    {
        // reset runs first, so even a null file leaves the header cleared before the exception is
        // thrown.
        reset();

        if (file == null)
        {
             throw new IOException("Source file object is null!");
        }

        // The relation name is the absolute path with a trailing .csv removed in any letter case,
        // so corpus.CSV becomes corpus; other extensions stay.
        relationName = file.getAbsolutePath().replaceAll("\\.[cC][sS][vV]$", "");


        // Songs are read only on the first call; a later call keeps the extractors of the first
        // source and only updates relationName.
        if (midiWindowsCharacteristicsExtractor == null)
        {
             Vector midiFilesVector = new Vector();
             String [] extensions = {MidiSongImporter.FILE_EXTENSION, MidiSongImporter.KAR_FILE_EXTENSION};
             try
             {
                // Collects the matching files from the source into midiFilesVector; an IMException
                // here aborts the call.
                FileUtils.readMidiFiles(file, midiFilesVector, extensions);
             }
             catch (IMException imEx)
             {
                throw new IOException(imEx.toString());
             }

             // The array is sized to the file count before importing, so a song that fails keeps a
             // null slot at its position.
             midiWindowsCharacteristicsExtractor = new MidiWindowsCharacteristicsExtractor[midiFilesVector.size()];

             Song song;
             totalNumVoices = 0;
             // Each file is handled on its own: any exception inside the try is printed, and the
             // loop goes on to the next file.
             for (int i=0; i<midiFilesVector.size();i++)
             {
                 try
                 {
                   File midiFile = (File)midiFilesVector.get(i);
                   try
                   {
                      // Import errors are rethrown as IOException, which the outer catch turns
                      // into a printed message and a null slot.
                      song = importer.importSong(midiFile);
                      song.setTitle(midiFile.getName());
                   }
                   catch (ImportException importEx)
                   {
                       importEx.printStackTrace();
                       throw new IOException(importEx.toString());
                   }

                   // The extractor reads the current descrFile and sw, which is why setDescrFile
                   // and setSlidingWindow must come before setSource.
                   midiWindowsCharacteristicsExtractor[i] = new MidiWindowsCharacteristicsExtractor(song, descrFile, sw);

                   int melodyTrack = -1;

                   // melodyTrack is one-based here. A single-voice song is its own melody (1);
                   // otherwise the dictionary must name exactly one track, and zero or several
                   // matches leave -1, meaning no melody.
                   if (song.getNumVoices() == 1)
                   {
                       melodyTrack = 1;
                   }
                   else
                   {
                       Vector melodies = melodyTrackNamesDiccionary.getMelodyTrackIndexes(song);
                       if (melodies.size() == 1)
                       {
                           melodyTrack = ((Integer)melodies.get(0)).intValue();
                       }
                   }

                   if (melodyTrack != -1)
                   {
                        // Stored zero-based to match the voice indexes that getDataSet compares
                        // against.
                        midiWindowsCharacteristicsExtractor[i].setMelodyTrack (melodyTrack - 1);
                   }
                   // Reached only when nothing above threw, so failed songs add no voices.
                   totalNumVoices += song.getNumVoices();
                 }
                 catch (Exception ex)
                 {
                     System.err.println (ex.getMessage());
                 }
             }
        }
    }

    /**
     * Builds the header lazily on first use and returns it with no rows; a FileNotFoundException
     * during the build would be swallowed, leaving m_structure null.
     */
    public Instances getStructure() throws IOException
    {
        if (midiWindowsCharacteristicsExtractor == null)
        {
            throw new IOException("No source has been specified");
        }

        if (m_structure == null)
        {
              try
              {
                  readStructure();
              }
              catch (FileNotFoundException ex) // File not found
            {
            }
        }
        return m_structure;
    }

    /**
     * Reads the data set definition, i.e. the relation name and
     * the attribute names and types.
     * @exception IOException if the structure cannot be built
     */
    private void readStructure() throws IOException
    {
        // The header comes entirely from readHeader; no file is read here.
        readHeader();
    }

    /**
     * Resolves a name through the table built by readHeader, so it works only after getStructure
     * or getDataSet; an unknown name becomes an IOException.
     */
    public Attribute getAttribute(String name) throws IOException
    {
        Object value = attributes.get(name);
        if (value == null)
        {
            throw new IOException ("The attribute '" + name + "' has been not found");
        }
        else
        {
            return (Attribute)value;
        }
    }


    /**
     * Reads and returns the next instance
     * @return the next data set instance
     * @exception IOException always, as incremental reading is not supported
     */
    public Instance getNextInstance(Instances structure) throws IOException
    {
            // Refused on every call, so Weka must read this loader in batch mode.
            throw new IOException("MidiLoader can't read data sets incrementally.");
    }

    private void readHeader() throws IOException
    {
            // New tables are created each time, so Attribute objects handed out earlier no longer
            // belong to the current header.
            attributes = new Hashtable();
            attribNames= new FastVector();

            // Metadata given to every internal attribute, recording a weight of 0.
            Properties prop= new Properties();
            prop.setProperty("weight", "0");
            ProtectedProperties properties= new ProtectedProperties(prop);
            for (int i= 0; i<INTERNAL_ATTRIBUTES_NAMES.length; i++) {
                   Attribute attr= new Attribute(INTERNAL_ATTRIBUTES_NAMES[i], properties);
                   attributes.put(INTERNAL_ATTRIBUTES_NAMES[i], attr );
                   attribNames.addElement(attr);
            }
            // Descriptor names come only from the first song's extractor; rows from other songs
            // are looked up by their own names, and getAttribute rejects any that are absent here.
            Vector namesD = midiWindowsCharacteristicsExtractor[0].getDescriptorNames();
            for (int i=0;i<namesD.size();i++)
            {
                // WindowEmpty_Overall is declared below as a boolean attribute
            	if (((String)namesD.elementAt(i)).compareTo(WINDOW_EMPTY_OVERALL)!=0) {
            		Attribute attr= new Attribute((String)namesD.elementAt(i));
            		attributes.put((String)namesD.elementAt(i), attr);
            		attribNames.addElement(attr);
            	}
            }

            // Nothing runs here while NOMINAL_ATTRIBUTE_NAMES is empty.
            for (int i= 0; i<NOMINAL_ATTRIBUTE_NAMES.length; i++) {
                   // nominal attribute with an initially empty list of values
                   Attribute attr= new Attribute(NOMINAL_ATTRIBUTE_NAMES[i], new FastVector());
                   attributes.put(NOMINAL_ATTRIBUTE_NAMES[i], attr);
                   attribNames.addElement(attr);
            }

            // This order fixes the value indexes: false is 0 and true is 1.
            FastVector booleanValues= new FastVector();
            booleanValues.addElement(FALSE);
            booleanValues.addElement(TRUE);
            // Boolean attributes go last, so IsMelody, the class, is the last attribute.
            for (int i= 0; i<BOOLEAN_ATTRIBUTE_NAMES.length; i++) {
                Attribute attr= new Attribute(BOOLEAN_ATTRIBUTE_NAMES[i], booleanValues);
                attributes.put(BOOLEAN_ATTRIBUTE_NAMES[i], attr);
                attribNames.addElement(attr);
            }

            try
            {
                // The resulting order is internal ids, numeric descriptors, nominal attributes,
                // then boolean attributes. If construction throws, the error is printed and
                // m_structure keeps its previous value, which is null after reset.
                m_structure = new Instances(relationName, attribNames, 0);
            }
            catch (Throwable t)
            {
               t.printStackTrace();
            }
       }

    /**
     * Returns the extractor for a song index in the order setSource built them; null for a song
     * that failed.
     */
    public MidiWindowsCharacteristicsExtractor getMidiWindowsCharacteristicsExtractor (int index)
    {
        return midiWindowsCharacteristicsExtractor[index];
    }


    /**
     * Number of files found, including failed ones; throws NullPointerException before setSource
     * has run.
     */
    public int getNumSongs()
    {
         return midiWindowsCharacteristicsExtractor.length;
    }

    /**
     * w and d are the window width and advance; only extractors built by a later setSource use the
     * new window.
     */
    public void setSlidingWindow(int w, int d){
    	sw= new SlidingWindow(w,d);
    }

    /**
     * Takes effect only for extractors built by a later setSource.
     */
    public void setDescrFile(String file){
    	descrFile= file;
    }

    /**
     * Main method
     * @param args parameters
     */
    public static void main(String[] args)
    {
        // Any argument triggers a run; options absent from args fall back to the defaults below.
        if(args.length > 0)
        {
            try
            {
                // Weka's Utils.getOption returns an empty string when the flag is missing.
                String fileName= Utils.getOption('f',args); //input midi file or directory
                if(fileName.length()==0)
                    fileName= new String("./");
                File inputfile= new File(fileName);
                // Window width and advance both default to 480 when -w and -d are absent; a
                // non-numeric value throws and is printed by the catch.
                int Wwidth= 480;
                String WwidthString= Utils.getOption('w',args); //window size
                if(WwidthString.length()!=0)
                    Wwidth= Integer.parseInt(WwidthString);
                int Wdisp=480;
                String WdispString= Utils.getOption('d',args); //window advance
                if(WdispString.length()!=0)
                    Wdisp=Integer.parseInt(WdispString);
                String descrParamsFile=Utils.getOption('p',args); //file name where the extractor parameters come from
                if(descrParamsFile.length()==0)
                    descrParamsFile= new String("./descriptores.prop");

                // This loader keeps every song, tagged or not, so untagged rows appear with a
                // missing class.
                MidiWindowsLoader atf= new MidiWindowsLoader(false);
                // The window and descriptor file are set before setSource, which builds the
                // extractors from them.
                atf.setSlidingWindow(Wwidth,Wdisp);
                atf.setDescrFile(descrParamsFile);
                atf.setSource(inputfile);
                // Prints the merged set through Instances.toString, which Weka renders in ARFF
                // form.
                System.out.println(atf.getDataSet());
            }
            catch (Exception ex)
            {
               ex.printStackTrace();
            }

        }
        else
        {
            // Printed when no arguments are given.
            System.err.println("Usage:\n\tMidiWindowsLoader <file.csv>\n");
        }
    }

    /**
     * Returns the live table, not a copy, mapping each instance id (as a Double) to its one-based
     * voice number.
     */
    public Hashtable getVoiceNumbers() {
        return voiceNumbers;
    }
}
