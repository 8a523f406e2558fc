/*
 * JUnit 3 test that builds a one-voice 4/4 song by hand and writes it out through the exporter
 * that SongImportExportFactory returns for FormatConstants.MUSIXTEX. The notes are placed on a
 * running tick counter, with one deliberate gap before the last note. There are no assertions: the
 * test passes if exportSong throws nothing. The output goes to a fixed absolute Windows-style
 * path, so the directory must exist where the test runs.
 */
package es.ua.dlsi.im;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ExportException;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.NotatedNote;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.io.File;

import junit.framework.TestCase;

public class MusixTexSongExporterTest extends TestCase {

    public MusixTexSongExporterTest(String arg0) {
        super(arg0);
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();

    }

    public void testExportSong() throws ExportException, IMException, NoMeterException {
        File file = new File("c:/tmp/_test.tex");
        Song song = new Song();

        // The same value, 220, goes to both the Meter and setResolution; keep the two in step when
        // changing either.
        int resolution = 220;
        song.addMetaelement(new Meter(resolution, 0, 4, 4));
        song.setResolution(220);
        long t = 0;
        Voice v = song.addVoice();
        NotatedNote C = new NotatedNote(v, t, 4, 0, 2, 0);
        v.addNotatedNote(C);
        t += C.getDuration();
        // Since t started at 0, this captures the length of the first note alone, reused below as
        // a gap.
        long durationHalf = t;
        NotatedNote D = new NotatedNote(v, t, 4, 2, 4, 0);
        v.addNotatedNote(D);
        t += D.getDuration();
        NotatedNote E = new NotatedNote(v, t, 4, 4, 2, 0);
        v.addNotatedNote(E);
        t += E.getDuration();
        NotatedNote F = new NotatedNote(v, t, 4, 5, 2, 1);
        v.addNotatedNote(F);
        t += F.getDuration();
        // Skips ahead by the first note's length with nothing placed there, so G starts at
        // C+D+E+F+C durations instead of straight after F.
        t += durationHalf;
        NotatedNote G = new NotatedNote(v, t, 4, 7, 4, 1);
        v.addNotatedNote(G);
        t += G.getDuration();

        // The factory picks the exporter by format constant, and the export writes the song to the
        // file.
        SongImportExportFactory.createSongExporter(FormatConstants.MUSIXTEX)
                .exportSong(file, song);

    }
}
