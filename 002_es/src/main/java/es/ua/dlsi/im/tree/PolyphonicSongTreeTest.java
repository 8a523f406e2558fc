package es.ua.dlsi.im.tree;

import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import junit.framework.TestCase;

public class PolyphonicSongTreeTest extends TestCase {

    /**
     * Measure 1 of a note lasting two measures, with a quarter inside it: both notes fill the
     * quarter cells of measure 1
     */
    public final void testNoteSoundingPastTheRange() throws Exception {
        Song song=new Song();
        song.setResolution(480);
        song.addMetaelement(new Meter(480, 0, 4, 4));
        Voice voice=song.addVoice();
        voice.addNote(new Note(voice, 0, 60, 3840));
        voice.addNote(new Note(voice, 480, 64, 480));
        PolyphonicSongTree tree=new PolyphonicSongTree(null);
        tree.populateWithMeters(song, 1, 1, 4);
        assertEquals("[\\{60\\}, \\{60,64\\}, \\{60\\}, \\{60\\}]", tree.getLeavesContent().toString());
    }

    /**
     * 2/4 in eighths: a rest, then a note of three eighths. The first beat keeps its rest and
     * note below it, so the measure is not pruned into one leaf
     */
    public final void testRestKeptWhenBeatsHoldTheSameNote() throws Exception {
        Song song=new Song();
        song.setResolution(480);
        song.addMetaelement(new Meter(480, 0, 2, 4));
        Voice voice=song.addVoice();
        voice.addNote(new Note(voice, 240, 60, 720));
        PolyphonicSongTree tree=new PolyphonicSongTree(null);
        tree.populateWithMeters(song, 1, 0, 8);
        assertEquals(3, tree.getLeavesContent().size());
    }
}
