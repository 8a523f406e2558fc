/*
 * Builds a short one-voice 4/4 song of three notated notes at resolution 220, fills a TreeSong
 * from that voice and writes the tree to a TeX file at a fixed absolute path. The test passes if
 * no exception is thrown, since nothing is asserted.
 */
package es.ua.dlsi.im;

import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.NotatedNote;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.im.tree.TreeSong;
import es.ua.dlsi.tree.ExportTreeException;
import es.ua.dlsi.tree.TreeException;
import es.ua.dlsi.tree.TreeTexExporter;

import java.io.File;

import junit.framework.TestCase;

public class TreeTexExporterTest extends TestCase {

    public TreeTexExporterTest(String arg0) {
        super(arg0);
    }

    protected void setUp() throws Exception {
        super.setUp();
    }

    public void testExportTree() throws TreeException,
            ExportTreeException, IMException, NoMeterException {
        File file = new File("c:/tmp/_tree.tex");
        Song s = new Song();
        int resolution;
        resolution = 220;
        s.setResolution(resolution);
        s.addMetaelement(new Meter(s.getResolution(), 0, 4, 4));
        long t = 0;
        Voice v = s.addVoice();
        NotatedNote C = new NotatedNote(v, t, 4, 0, 2, 0);
        v.addNotatedNote(C);
        t += C.getDuration();

        long durationHalf = t;
        NotatedNote D = new NotatedNote(v, t, 4, 2, 4, 0);
        v.addNotatedNote(D);
        t += D.getDuration();

        NotatedNote E = new NotatedNote(v, t, 4, 4, 4, 0);
        v.addNotatedNote(E);
     
        // The tree is filled straight from the voice, without first building the song's notated or
        // played version.
        TreeSong tree=new TreeSong(null);
        tree.populate(v, 1, 1);
        TreeTexExporter ttte = new TreeTexExporter();
        ttte.exportTree(file, tree);
    }

}
