/*
 * Builds a one-voice song holding a single 4/4 measure of two half notes and fills a TreeSong from
 * it. It then propagates with PitchOctavePropagateVisitor, pruning at level 1, and checks the key
 * of the measure node. When the two notes are equal, the measure gets that note under rule "2".
 * When they share a folded pitch but sit in different octaves, the key stays empty and no rule is
 * recorded.
 */
package es.ua.dlsi.im.tree;

import es.ua.dlsi.im.model.Measure;
import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.NotatedNote;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import junit.framework.TestCase;

/**
 * Propagation of a 4/4 measure of two half notes with PitchOctavePropagateVisitor, pruned at level 1
 */
public class PitchOctavePropagateVisitorTest extends TestCase {

    /**
     * Only secondOctave and secondPitch vary. The first note is built with 4 and 0 in those same
     * argument positions, and the second note starts where the first ends.
     */
    private TreeSong propagateMeasure(int secondOctave, int secondPitch) throws Exception {
        Song song = new Song();
        song.setResolution(120);
        song.addMetaelement(new Meter(song.getResolution(), 0, 4, 4));
        Voice voice = song.addVoice();
        NotatedNote[] notes = new NotatedNote[2];
        notes[0] = new NotatedNote(voice, 0, 4, 0, 2, 0);
        notes[1] = new NotatedNote(voice, notes[0].getDuration(), secondOctave, secondPitch, 2, 0);
        voice.addMeasureAndNotes(new Measure(1, song.getMeasureDuration(), notes));
        TreeSong tree = new TreeSong(null);
        tree.populate(voice, 1, voice.getNumMeasures());
        // Passing true prunes the tree below level 1. Child 0 of the root is the node for the
        // measure.
        tree.propagate(new PitchOctavePropagateVisitor(), 1, true);
        return (TreeSong) tree.getChild(0);
    }

    public void testEqualNotesArePromoted() throws Exception {
        // With 4 and 0, both children match in folded pitch and octave, so equalKeys returns true
        // and the measure is pruned to a single leaf.
        TreeSong measure = propagateMeasure(4, 0);
        assertTrue("Pruned below level 1", measure.isLeaf());
        TreeSongKey key = (TreeSongKey) measure.getKey();
        assertEquals("Rule 2: equal children", "2", key.getPropagationRuleApplied());
        assertEquals(0, key.getNotatedNote().getFoldedPitch());
    }

    public void testSamePitchOtherOctaveIsNotEqual() throws Exception {
        // equalKeys also compares the octave, so octave 5 against octave 4 returns false even
        // though the folded pitches match.
        TreeSong measure = propagateMeasure(5, 0);
        TreeSongKey key = (TreeSongKey) measure.getKey();
        assertNull("No rule applies", key.getPropagationRuleApplied());
        assertTrue("The measure keeps its empty key", key.isEmpty());
    }
}
