/*
 * Builds a one-voice 4/4 song at resolution 220 from notated notes with a rest between two of
 * them, derives its notated version and exports the song together with its tree as a TeX file at a
 * fixed absolute path. The test passes as long as no exception is thrown, because it makes no
 * assertions.
 */
package es.ua.dlsi.im;

import es.ua.dlsi.im.io.ExportException;
import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.NotatedNote;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.im.tree.QTreeMusixTexExporter;
import es.ua.dlsi.tree.ExportTreeException;
import es.ua.dlsi.tree.TreeException;

import java.io.File;
import java.io.FileNotFoundException;

import junit.framework.TestCase;

public class QTreeMusixTexExporterTest extends TestCase {

    public QTreeMusixTexExporterTest(String arg0) {
        super(arg0);
    }

    protected void setUp() throws Exception {
        super.setUp();
    }

    public void testExportTree() throws ExportTreeException,
            FileNotFoundException, ExportException, TreeException, IMException, NoMeterException {
        File file = new File("c:/tmp/_treescore.tex");
        Song s = new Song();
        int resolution;
        resolution = 220;
        s.setResolution(resolution);
        s.addMetaelement(new Meter(s.getResolution(), 0, 4, 4));
        long t = 0;
        Voice v = s.addVoice();
        {//first measure
            NotatedNote C = new NotatedNote(v, t, 4, 0, 2, 0);
            v.addNotatedNote(C);
            // t adds up each note's duration, so the next note starts where the previous one ends.
            t += C.getDuration();

            long durationHalf = t;
            NotatedNote D = new NotatedNote(v, t, 4, 2, 4, 0);
            v.addNotatedNote(D);
            t += D.getDuration();

            NotatedNote E = new NotatedNote(v, t, 4, 4,4,0);
            v.addNotatedNote(E);
            t += D.getDuration();

            NotatedNote F = new NotatedNote(v, t, 4, 5, 1, 1);
            v.addNotatedNote(F);
            t += F.getDuration();

            //silence
            long durationEigth = s.getFigureDuration(8);
            // Advancing t without adding a note leaves a gap, so G starts after the rest.
            t += durationEigth;

            NotatedNote G = new NotatedNote(v, t, 4, 7, 4, 1);
            v.addNotatedNote(G);
            t += G.getDuration();        
        }

        s.constructNotatedVersion(64);
        QTreeMusixTexExporter qtmte = new QTreeMusixTexExporter();
        qtmte.exportSongAndTree(file, s, 1);
    }

}
