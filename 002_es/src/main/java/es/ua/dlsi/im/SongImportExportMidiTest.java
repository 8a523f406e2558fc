/*
 * Round-trips a song through MIDI. It builds one 4/4 voice at resolution 220 from notated notes,
 * including a tied pair, a three-note Tuplet and a rest, then derives the played version. It
 * exports the song with the exporter from SongImportExportFactory, imports it back and asserts
 * that the result equals the original. Passing therefore depends on Song.equals and on the
 * exporter and importer keeping everything it compares.
 */
package es.ua.dlsi.im;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ExportException;
import es.ua.dlsi.im.io.ISongExporter;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.ImportException;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.NotatedNote;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Tuplet;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.tree.TreeException;

import java.io.File;

import junit.framework.TestCase;

public class SongImportExportMidiTest extends TestCase {

    public SongImportExportMidiTest(String arg0) {
        super(arg0);
    }

    
    public void testMIDIImportExport() throws ExportException, ImportException, TreeException, IMException, NoMeterException {
        ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
        ISongExporter exporter = SongImportExportFactory.createSongExporter(FormatConstants.MIDI);
        // Written to the working directory and removed when the JVM exits.
        File file = new File("~test~.mid");
        file.deleteOnExit();

        Song s = new Song();
        int resolution;
        resolution = 220;
        s.setResolution(resolution);
        s.addMetaelement(new Meter(s.getResolution(), 0, 4, 4));
        // t starts at getFigureDuration(4) instead of 0, so the first note follows a leading gap.
        long t = s.getFigureDuration(4);
        Voice v = s.addVoice();
        {
            NotatedNote C = new NotatedNote(v, t, 4, 0, 4, 0);
            v.addNotatedNote(C);
            t += C.getDuration();

            long durationHalf = t;
            NotatedNote D = new NotatedNote(v, t, 4, 2, 4, 0);
            v.addNotatedNote(D);
            t += D.getDuration();

            NotatedNote E = new NotatedNote(v, t, 4, 4, 4, 0);
            // E is marked to start a tie; E2, built right after it with the same pitch arguments,
            // is the note next to it.
            E.setStartsTie(true);
            v.addNotatedNote(E);
            t += E.getDuration();

            NotatedNote E2;
            E2 = new NotatedNote(v, t, 4, 4, 4, 0);
            v.addNotatedNote(E2);
            t += E.getDuration();

            NotatedNote F = new NotatedNote(v, t, 4, 5, 2, 1);
            v.addNotatedNote(F);
            t += F.getDuration();

            NotatedNote tupletNotes[] = new NotatedNote[3];
            NotatedNote G = new NotatedNote(v, t, 4, 7, 8, 0);
            v.addNotatedNote(G);
            t += G.getDuration();
            tupletNotes[0] = G;
            NotatedNote A = new NotatedNote(v, t, 4, 9, 8, 0);
            v.addNotatedNote(A);
            t += A.getDuration();
            tupletNotes[1] = A;
            NotatedNote B = new NotatedNote(v, t, 4, 11, 8, 0);
            v.addNotatedNote(B);
            t += B.getDuration();
            tupletNotes[2] = B;
            // The new Tuplet is not stored in any variable, so whatever link it has to G, A and B
            // must be made by its constructor.
            new Tuplet(8, 3, tupletNotes);

            //silence
            NotatedNote silence = new NotatedNote(v, t, 0, -1, 8, 0);
            v.addNotatedNote(silence);
            t += silence.getDuration();
        }

        // Called after every note has been added, so it works on the whole voice before export.
        s.constructPlayedVersion();
        // Only checks that Song.equals is reflexive before the real comparison below.
        assertEquals("song = same song", s, s);
        exporter.exportSong(file, s);
        Song s2 = importer.importSong(file);
        assertEquals("Exported song = imported song", s, s2);

    }
}
