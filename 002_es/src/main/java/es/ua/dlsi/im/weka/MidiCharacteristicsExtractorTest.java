/*
 * Checks the per-voice statistics of MidiCharacteristicsExtractor against fixed expectations for
 * the sample file simple.mid, read with channels used as tracks, which yields voices 0 and 1.
 * setUp imports the song once and caches the extractor in a static field, so every test method
 * reads the same instance and none may change it. Each test asserts one statistic for both voices,
 * and many expectations are tied to each other: note count times duration gives the voice length,
 * and NaN or extreme values are expected for statistics of a voice that has none of the elements
 * counted.
 */
package es.ua.dlsi.im.weka;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Song;

import java.io.File;

import junit.framework.TestCase;

public class MidiCharacteristicsExtractorTest extends TestCase {

    /**
     * The path is relative, so the tests must run from a working directory that contains
     * test_data.
     */
    private static final String SAMPLE = "test_data/midi_characteristics/simple.mid";
    private static final String ENTROPY_SAMPLE = "test_data/midi_characteristics/entropy.mid";
    /**
     * Static so the import survives across test instances: JUnit 3 builds a new instance and calls
     * setUp for each test method, and the null check lets only the first call do the work.
     */
    private static MidiCharacteristicsExtractor mce = null;

    public MidiCharacteristicsExtractorTest() {
    }


    /**
     * A missing sample file aborts setUp with an exception naming the path, so every test reports
     * an error rather than a failed assertion.
     */
    protected void setUp() throws Exception {
        if (mce==null) {
            // The cast that follows assumes the factory returns a MidiSongImporter for the MIDI
            // format; the channels-as-tracks setting is made before importSong so that it is in
            // force during the import.
            ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
            File file = new File(SAMPLE);
            if (file == null || !file.exists()) {
                throw new Exception("The file "+SAMPLE+" does not exist");
            }            
            ((MidiSongImporter) importer).setUseChannelsAsTracks(true);
            Song song  = importer.importSong(file);
            mce = new MidiCharacteristicsExtractor(song);
        }
    }

    /**
     * Test of getVoiceNumNotes method, of class MidiCharacteristicsExtractor.
     */
    public final void testGetVoiceNumNotes() throws IMException {
        // Voice 0 has 5 notes and voice 1 has 9; with every note of voice 0 lasting 4 and of voice
        // 1 lasting 2, these counts give the voice durations in testGetVoiceDuration: 5 × 4 = 20
        // and 9 × 2 = 18.
        assertEquals("Num. Notes of voice 0", 5, mce.getVoiceNumNotes(0));
        assertEquals("Num. Notes of voice 1", 9, mce.getVoiceNumNotes(1));
    }

    /**
     * Test of getVoiceOccupationRate method, of class MidiCharacteristicsExtractor.
     */
    public final void testGetVoiceOccupationRate() throws IMException {
        // Voice 0 fills its whole span and voice 1 only half of it; the 0.1 tolerance is loose.
        assertEquals("Occupation rate of voice 0", 1.0, mce.getVoiceOccupationRate(0), 0.1);
        assertEquals("Occupation rate of voice 1", 0.5, mce.getVoiceOccupationRate(1), 0.1);
    }

    /**
     * Test of getHighestPitch method, of class MidiCharacteristicsExtractor.
     */
    public final void testGetHighestPitch() throws IMException {
        assertEquals("Highest pitch of voice 0", 72, mce.getHighestPitch(0));
        assertEquals("Highest pitch of voice 1", 79, mce.getHighestPitch(1));
    }

    /**
     * Test of getLowestPitch method, of class MidiCharacteristicsExtractor.
     */
    public final void testGetLowestPitch() throws IMException {
        assertEquals("Lowest pitch of voice 0", 60, mce.getLowestPitch(0));
        assertEquals("Lowest pitch of voice 1", 55, mce.getLowestPitch(1));
    }

    /**
     * Test of getAvgPitch method, of class MidiCharacteristicsExtractor.
     */
    public final void testGetAvgPitch() throws IMException {
        // These averages reappear in testAvgPitch and, minus each voice's lowest pitch, in
        // testAvgRelativePitch.
        assertEquals("Average pitch of voice 0", 65.2, mce.getAvgPitch(0), 0.01);
        assertEquals("Average pitch of voice 1", 66.89, mce.getAvgPitch(1), 0.01);
    }

    /**
     * Test of getTypicalDesviationPitch method, of class MidiCharacteristicsExtractor.
     */
    public final void testGetTypicalDesviationPitch() throws IMException {
        assertEquals("Typical desviation pitch of voice 0", 4.6, mce.getTypicalDesviationPitch(0), 0.1);
        assertEquals("Typical desviation pitch of voice 1", 6.6, mce.getTypicalDesviationPitch(1), 0.1);
    }

    /**
     * Test of getHighestDuration method, of class MidiCharacteristicsExtractor.
     */
    public final void testGetHighestDuration() throws IMException {
        // Durations are compared with zero tolerance; the highest, lowest and average durations
        // are all 4 for voice 0 and all 2 for voice 1, so each voice has a single note length.
        assertEquals("Longest duration of voice 0", 4f, mce.getHighestDuration(0),0f);
        assertEquals("Longest duration of voice 1", 2f, mce.getHighestDuration(1),0f);
    }

    /**
     * Test of getLowestDuration method, of class MidiCharacteristicsExtractor.
     */
    public final void testGetLowestDuration() throws IMException {
        assertEquals("Shortest duration of voice 0", 4f, mce.getLowestDuration(0),0f);
        assertEquals("Shortest duration of voice 1", 2f, mce.getLowestDuration(1),0f);
    }

    /**
     * Test of getAvgDuration method, of class MidiCharacteristicsExtractor.
     */
    public final void testGetAvgDuration() throws IMException {
        assertEquals("Average duration of voice 0", 4f, mce.getAvgDuration(0),0f);
        assertEquals("Average duration of voice 1", 2f, mce.getAvgDuration(1),0f);
    }

    /**
     * Test of getVoiceDuration method, of class MidiCharacteristicsExtractor.
     */
    public final void testGetVoiceDuration() throws IMException {
        // 20 = 5 notes × 4 for voice 0 and 18 = 9 notes × 2 for voice 1.
        assertEquals("Duration (ticks) of voice 0", 20f, mce.getVoiceDuration(0),0f);
        assertEquals("Duration (ticks) of voice 1", 18f, mce.getVoiceDuration(1),0f);
    }

    /**
     * Test of getTypicalDesviationDuration method, of class MidiCharacteristicsExtractor.
     */
    public final void testGetTypicalDesviationDuration() throws IMException {
        // Since every note in a voice has the same duration, the standard deviation is 0 within
        // 0.001.
        assertEquals("Typical desviation duration of voice 0", 0, mce.getTypicalDesviationDuration(0),0.001);
        assertEquals("Typical desviation duration of voice 1", 0, mce.getTypicalDesviationDuration(1),0.001);
    }

    /**
     * Test of getVoicePolyphonyRate method, of class MidiCharacteristicsExtractor.
     */
    public final void testGetVoicePolyphonyRate() throws IMException {
        // Voice 1 is the only voice with polyphony, about 0.33 under a loose 0.1 tolerance;
        // testVoiceIsPolyphonic expects true for it and false for voice 0, whose rate is 0.
        assertEquals("Polyphony of voice 0", 0, mce.getVoicePolyphonyRate(0),0.001);
        assertEquals("Polyphony of voice 1", 0.33, mce.getVoicePolyphonyRate(1),0.1);
    }

    /**
     * Test of getVoiceIsPolyphonic method, of class MidiCharacteristicsExtractor.
     */
    public final void testVoiceIsPolyphonic() throws IMException {
        assertEquals("Voice 0 is polyphonic?", false, mce.getVoiceIsPolyphonic(0));
        assertEquals("Voice 1 is polyphonic?", true, mce.getVoiceIsPolyphonic(1));
    }
    
    public final void testAbsIntervalRange() throws IMException {
       // The (long) casts select the long overload of assertEquals, so the ranges 2 and 9 are
       // compared exactly.
       assertEquals("Voice 0 AbsIntervalRange", (long)2, mce.getAbsIntervalRange(0));
       assertEquals("Voice 1 AbsIntervalRange", (long)9, mce.getAbsIntervalRange(1));
        
    }
    
    public final void testAvgAbsInterval() throws IMException {
        assertEquals("Voice 0 AvgAbsInterval", 6.0, mce.getAvgAbsInterval(0),0.01);
        assertEquals("Voice 1 AvgAbsInterval", 8.63, mce.getAvgAbsInterval(1),0.01);
    }
    
    
    public final void testStdDevAbsInterval() throws IMException {
        assertEquals("Voice 0 StdDevAbsInterval", 1, mce.getTypicalDesviationAbsInterval(0),0.01);
        assertEquals("Voice 1 StdDevAbsInterval", 2.87, mce.getTypicalDesviationAbsInterval(1),0.01);
    }
    
    public final void testMostRepeatedAbsInterval() throws IMException {
        // The int 7 together with a delta selects the double overload, so the result is compared
        // as a double within 0.01.
        assertEquals("Voice 1 MostRepeatedAbsInterval", 7, mce.getMostRepeatedInterval(1),0.01);
        assertEquals("Voice 0 MostRepeatedAbsInterval", 7, mce.getMostRepeatedInterval(0),0.01);
    }
    
    
    public final void testDistinctIntervals() throws IMException {
        assertEquals("Voice 0 DistinctIntervals", 2.0, mce.getDistinctIntervals(0),0.01);
        assertEquals("Voice 1 DistinctIntervals", 5.0, mce.getDistinctIntervals(1),0.01);
    }
    
    public final void testAvgIOI() throws IMException {
        // A delta of 0.00 demands exactly 4.0; for voice 0 this equals its note duration of 4, as
        // expected for a voice with no silences.
        assertEquals("Voice 0 AvgIOI", 4.0, mce.getAvgIOI(0),0.00);
        assertEquals("Voice 1 AvgIOI", 4.00, mce.getAvgIOI(1),0.00);
    }
    
    public final void testAvgNonDiatonicNote() throws IMException {
        // testVoiceNumNonDiatonicNotes expects 0 non-diatonic notes in both voices, so statistics
        // averaged over them are expected to be NaN.
        assertEquals("Voice 1 AvgNonDiatonicNote", Double.NaN, mce.getAvgNonDiatonicNote(1),0.01);
        assertEquals("Voice 0 AvgNonDiatonicNote", Double.NaN, mce.getAvgNonDiatonicNote(0),0.01);
    }
    
    public final void testAvgPitch() throws IMException {
        assertEquals("Voice 0 AvgPitch", 65.2, mce.getAvgPitch(0),0.01);
        assertEquals("Voice 1 AvgPitch", 66.89, mce.getAvgPitch(1),0.01);
    }
    
    public final void testAvgRelativeAbsInterval() throws IMException {
        assertEquals("Voice 0 AvgRelativeAbsInterval", 1.0, mce.getAvgRelativeAbsInterval(0),0.01);
        assertEquals("Voice 1 AvgRelativeAbsInterval", 3.63, mce.getAvgRelativeAbsInterval(1),0.01);
    }
    
    public final void testAvgRelativeDuration() throws IMException {
       // Here and in testDurationRange, testIOIRange and testAvgRelativeIOI the expected value is
       // 1.0 while the longest and shortest values are equal (4 and 4, or 2 and 2); 1.0 fits a
       // ratio of the two, where a difference would give 0.
       assertEquals("Voice 0 AvgRelativeDuration", 1.00, mce.getAvgRelativeDuration(0),0.01);
       assertEquals("Voice 1 AvgRelativeDuration", 1.00, mce.getAvgRelativeDuration(1),0.01);
        
    }
    
    public final void testAvgRelativeIOI() throws IMException {
        assertEquals("Voice 0 AvgRelativeIOI", 1.0, mce.getAvgRelativeIOI(0),0.01);
        assertEquals("Voice 1 AvgRelativeIOI", 1.0, mce.getAvgRelativeIOI(1),0.01);
    }
    
    public final void testAvgRelativeNonDiatonicNote() throws IMException {
        assertEquals("Voice 0 AvgRelativeNonDiatonicNote", Double.NaN, mce.getAvgRelativeNonDiatonicNote(0),0.01);
        assertEquals("Voice 1 AvgRelativeNonDiatonicNote", Double.NaN, mce.getAvgRelativeNonDiatonicNote(1),0.01);
    }
    
    public final void testAvgRelativePitch() throws IMException {
        // Each expectation is the average pitch minus the lowest pitch: 65.2 - 60 = 5.2 for voice
        // 0 and 66.89 - 55 = 11.89 for voice 1.
        assertEquals("Voice 0 AvgRelativePitch", 5.2, mce.getAvgRelativePitch(0),0.1);
        assertEquals("Voice 1 AvgRelativePitch", 11.89, mce.getAvgRelativePitch(1),0.1);
    }
    
    public final void testAvgRelativeSilenceDuration() throws IMException {
        // Voice 0 has no significant silences, so its silence average is expected as NaN; voice
        // 1's four silences all last 2, which gives average 2.0, relative average 1.0 and
        // deviation 0.
        assertEquals("Voice 1 AvgRelativeSilenceDuration", 1.0, mce.getAvgRelativeSilenceDuration(1),0.01);
        assertEquals("Voice 0 AvgRelativeSilenceDuration", Double.NaN, mce.getAvgRelativeSilenceDuration(0),0.01);
    }
    
    public final void testAvgSilenceDuration() throws IMException {
        assertEquals("Voice 1 AvgSilenceDuration", 2.0, mce.getAvgSilenceDuration(1),0.01);
        assertEquals("Voice 0 AvgSilenceDuration", Double.NaN, mce.getAvgSilenceDuration(0),0.01);
    }
    
    public final void testDurationRange() throws IMException {
        assertEquals("Voice 0 DurationRange", 1.0, mce.getDurationRange(0),0.01);
        assertEquals("Voice 1 DurationRange", 1.0, mce.getDurationRange(1),0.01);
    }
    
    public final void testHighestNonDiatonicNote() throws IMException {
        // With no non-diatonic notes, the expected highest -1 and, in testLowestNonDiatonicNote,
        // lowest Integer.MAX_VALUE are the extremes left when no note is compared.
        assertEquals("Voice 0 HighestNonDiatonicNote", -1.0, mce.getHighestNonDiatonicNote(0),0.01);
        assertEquals("Voice 1 HighestNonDiatonicNote", -1.0, mce.getHighestNonDiatonicNote(1),0.01);
        
    }
    
    public final void testIOIRange() throws IMException {
        assertEquals("Voice 0 IOIRange", 1.0, mce.getIOIRange(0),0.01);
        assertEquals("Voice 1 IOIRange", 1.0, mce.getIOIRange(1),0.01);
        
    }
    
    public final void testLargestIOI() throws IMException {
        assertEquals("Voice 0 LargestIOI", 4.0, mce.getLargestIOI(0),0.01);
        assertEquals("Voice 1 LargestIOI", 4.0, mce.getLargestIOI(1),0.01);
    }
    
    public final void testLargestSilenceDuration() throws IMException {
        // For voice 0, which has no silences, the largest silence is expected as 0.0, the shortest
        // as Float.MAX_VALUE and the silence range as 0.0; voice 1's silences all last 2.0.
        assertEquals("Voice 0 LargestSilenceDuration", 0.0, mce.getLargestSilenceDuration(0),0.01);
        assertEquals("Voice 1 LargestSilenceDuration", 2.0, mce.getLargestSilenceDuration(1),0.01);
    }
    
    public final void testLowestNonDiatonicNote() throws IMException {
        assertEquals("Voice 0 LowestNonDiatonicNote", Integer.MAX_VALUE, mce.getLowestNonDiatonicNote(0),0.01);
        assertEquals("Voice 1 LowestNonDiatonicNote", Integer.MAX_VALUE, mce.getLowestNonDiatonicNote(1),0.01);
    }
    
    public final void testNormalityDurationDistribution() throws IMException {
        // NaN is expected for every distribution here whose values in a voice are all equal
        // (durations, IOIs, voice 1's silences) or absent (non-diatonic notes, voice 0's
        // silences).
        assertEquals("Voice 0 NormalityDurationDistribution", Double.NaN, mce.getNormalityDurationDistribution(0),0.01);
        assertEquals("Voice 1 NormalityDurationDistribution", Double.NaN, mce.getNormalityDurationDistribution(1),0.01);
        
    }
    
    public final void testNormalityIntervalDistribution() throws IMException {
        assertEquals("Voice 0 NormalityIntervalDistribution", 0.25, mce.getNormalityIntervalDistribution(0),0.01);
        // The interval and note distributions vary within each voice and are expected to give
        // finite values under tight tolerances, which tie them to the exact notes of simple.mid.
        assertEquals("Voice 1 NormalityIntervalDistribution", 0.26409, mce.getNormalityIntervalDistribution(1),0.001);
    }
    
    public final void testNormalityIOIDistribution() throws IMException {
        assertEquals("Voice 0 NormalityIOIDistribution", Double.NaN, mce.getNormalityIOIDistribution(0),0.01);
        assertEquals("Voice 1 NormalityIOIDistribution", Double.NaN, mce.getNormalityIOIDistribution(1),0.01);
    }
    
    public final void testNormalityNonDiatonicDistribution() throws IMException {
        assertEquals("Voice 0 NormalityNonDiatonicDistribution", Double.NaN, mce.getNormalityNonDiatonicDistribution(0),0.01);
        assertEquals("Voice 1 NormalityNonDiatonicDistribution", Double.NaN, mce.getNormalityNonDiatonicDistribution(1),0.01);
        
    }
    
    public final void testNormalityNoteDistribution() throws IMException {
        assertEquals("Voice 0 NormalityNoteDistribution", 0.2683, mce.getNormalityNoteDistribution(0),0.0001);
        assertEquals("Voice 1 NormalityNoteDistribution", 0.27584, mce.getNormalityNoteDistribution(1),0.0001);
    }
    
    public final void testNormalitySilenceDurationDistribution() throws IMException {
        assertEquals("Voice 0 NormalitySilenceDurationDistribution", Double.NaN, mce.getNormalitySilenceDurationDistribution(0),0.01);
        assertEquals("Voice 1 NormalitySilenceDurationDistribution", Double.NaN, mce.getNormalitySilenceDurationDistribution(1),0.01);
    }
    
    
    public final void testPitchRange() throws IMException {
        // The ranges are the highest minus the lowest pitch: 72 - 60 = 12 and 79 - 55 = 24.
        assertEquals("Voice 0 PitchRange", 12, mce.getPitchRange(0));
        assertEquals("Voice 1 PitchRange", 24, mce.getPitchRange(1));
    }
    
    public final void testShortestIOI() throws IMException {
        assertEquals("Voice 0 ShortestIOI", 4.0, mce.getShortestIOI(0),0.01);
        assertEquals("Voice 1 ShortestIOI", 4.0, mce.getShortestIOI(1),0.01);
    }
    
    public final void testShortestSilenceDuration() throws IMException {
        assertEquals("Voice 0 ShortestSilenceDuration", Float.MAX_VALUE, mce.getShortestSilenceDuration(0),0.01);
        assertEquals("Voice 1 ShortestSilenceDuration", 2.0, mce.getShortestSilenceDuration(1),0.01);
    }
    
    public final void testSilenceDurationRange() throws IMException {
        assertEquals("Voice 0 SilenceDurationRange", 0.0, mce.getSilenceDurationRange(0),0.01);
        assertEquals("Voice 1 SilenceDurationRange", 1.0, mce.getSilenceDurationRange(1),0.01);
    }
    
    public final void testTypicalDesviationIOI() throws IMException {
        assertEquals("Voice 0 TypicalDesviationIOI", 0.0, mce.getTypicalDesviationIOI(0),0.01);
        assertEquals("Voice 1 TypicalDesviationIOI", 0.0, mce.getTypicalDesviationIOI(1),0.01);
        
    }
    
    public final void testTypicalDesviationNonDiatonicNotes() throws IMException {
        assertEquals("Voice 1 TypicalDesviationNonDiatonicNotes", Double.NaN, mce.getTypicalDesviationNonDiatonicNotes(1),0.01);
        assertEquals("Voice 0 TypicalDesviationNonDiatonicNotes", Double.NaN, mce.getTypicalDesviationNonDiatonicNotes(0),0.01);
    }
    
    public final void testTypicalDesviationSilenceDuration() throws IMException {
        assertEquals("Voice 1 TypicalDesviationSilenceDuration", 0.0, mce.getTypicalDesviationSilenceDuration(1),0.01);
        assertEquals("Voice 0 TypicalDesviationSilenceDuration", Double.NaN, mce.getTypicalDesviationSilenceDuration(0),0.01);
    }
    
    public final void testVoiceNumNonDiatonicNotes() throws IMException {
        assertEquals("Voice 0 VoiceNumNonDiatonicNotes", 0, mce.getVoiceNumNonDiatonicNotes(0));
        assertEquals("Voice 1 VoiceNumNonDiatonicNotes", 0, mce.getVoiceNumNonDiatonicNotes(1));
        
    }
    
    public final void testVoiceNumNonSignificantSilences() throws IMException {
        // The literal 0. is the double 0.0; neither voice has non-significant silences, while
        // voice 1 has four significant ones.
        assertEquals("Voice 0 VoiceNumNonSignificantSilences", 0., mce.getVoiceNumNonSignificantSilences(0),0.01);
        assertEquals("Voice 1 VoiceNumNonSignificantSilences", 0.0, mce.getVoiceNumNonSignificantSilences(1),0.01);
    }
    
    public final void testVoiceNumSignificantSilences() throws IMException {
        assertEquals("Voice 0 VoiceNumSignificantSilences", 0, mce.getVoiceNumSignificantSilences(0));
        assertEquals("Voice 1 VoiceNumSignificantSilences", 4, mce.getVoiceNumSignificantSilences(1));
    }
    
    public final void testVoiceNumIOI() throws IMException {
        // Voice 0's 5 notes give 4 onset-to-onset intervals.
        assertEquals("Voice 0 VoiceNumSignificantSilences", 4, mce.getVoiceNumIOI(0));
        assertEquals("Voice 1 VoiceNumSignificantSilences", 4, mce.getVoiceNumIOI(1));
    }
    

    public final void testSyncopation() throws IMException {
        // Neither voice is expected to contain syncopation.
        assertEquals("Voice 0 Syncopation", 0, mce.getVoiceSyncopation(0));
        assertEquals("Voice 1 Syncopation", 0, mce.getVoiceSyncopation(1));
    }
    
}
