/*
 * Smoke test for PS13: it imports a monophonic MIDI sample with channels mapped to tracks, takes
 * the notes of voice 0 and runs the spelling. It passes as long as no exception is thrown, with no
 * assertion on the spelled result.
 */
package es.ua.dlsi.im.pitchspelling;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.io.File;
import java.util.Vector;

import junit.framework.TestCase;

public class PS13Test extends TestCase {

    private static final String SAMPLE = "test_data/pitch_spelling/mono.mid";
    private static final int MELODY_TRACK = 0;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    public final void testSpellPitches() throws Exception {

        ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);

        File file = new File(SAMPLE);
        if (file == null || !file.exists()) {
            throw new Exception("The file " + SAMPLE + " does not exist");
        }

        ((MidiSongImporter) importer).setUseChannelsAsTracks(true);
        Song song = importer.importSong(file);

        // With 5 on each side, each note's pitch-class counts cover positions k-5 to k+5 clipped
        // to the sequence, so note 2 looks at positions 0 through 7.
        final int windowsDelta = 5;
        PS13 ps13 = new PS13(windowsDelta, windowsDelta);

        Voice voice = song.getVoice(MELODY_TRACK);
        Vector notes = new Vector();
        for (int i = 0; i < voice.getNumNotes(); i++) {
            Note note = voice.getNote(i);
            // Rests are dropped because spellPitches rejects any sequence that contains one.
            if (!note.isSilence()) {
                notes.add(note);
            } // of if
        }// of for

        ps13.spellPitches(notes);

    }

}
