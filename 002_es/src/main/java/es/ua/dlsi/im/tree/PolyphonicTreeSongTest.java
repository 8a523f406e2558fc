/*
 * Tests that build polyphonic trees from MIDI files under test_data and write each tree as a LaTeX
 * qtree file in /tmp. Each test gets a MIDI importer from the factory, imports the song, builds a
 * tree and hands it to QTreeExporter. testPopulate first segments the song by key and derives note
 * intervals from those keys, then populates and propagates a PolyphonicTreeSong. The two meter
 * tests populate a PolyphonicSongTree with populateWithMeters; the polyphonic one also converts it
 * to a PolyphonicTreeSong and propagates that. No test asserts anything, so a test passes whenever
 * no exception is thrown.
 */
package es.ua.dlsi.im.tree;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.segmentation.KeyMelodySegmenter;

import java.io.File;

import junit.framework.TestCase;

public class PolyphonicTreeSongTest extends TestCase {
    private static final String SAMPLE="test_data/key_segmentation/f02cmin.mid";
    private static final String MATERCHANGE_MID="test_data/midisongimporter/meter_change.mid";
    private static final String MATERCHANGE_POLY_MID="test_data/midisongimporter/meter_change_poly.mid";

    IPropagateVisitor propagateVisitor;

    /* (non-Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        propagateVisitor=new PitchOctavePropagateVisitor();
    }

    /**
     * Test method for {@link es.ua.dlsi.im.tree.PolyphonicTreeSong#populate(es.ua.dlsi.im.model.Song, int, int, int)}.
     */
    public final void testPopulate() throws Exception {
        ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
        File file=new File(SAMPLE);
        // The existence check decides the branch; a missing sample file fails the test with an
        // exception rather than skipping it.
        if (file!=null && file.exists()) {
            ((MidiSongImporter)importer).setUseChannelsAsTracks(true);
            Song song=importer.importSong(file);
            KeyMelodySegmenter melodySegmenter=new KeyMelodySegmenter();
            // Key segmentation runs before calculateNotesIntervalFromKey, so the intervals are
            // computed against the segmented keys before the tree reads the song.
            melodySegmenter.segmentate(song);
            song.calculateNotesIntervalFromKey();
            PolyphonicTreeSong tree=new PolyphonicTreeSong(null);
            tree.populate(song, 1, 3, 16);
            tree.propagate(true);
            // Each test writes to its own fixed path, so reruns overwrite the previous output.
            String qtreeFileName="/tmp/polyqtree.tex";
            File qfile=new File(qtreeFileName);
            QTreeExporter qtree=new QTreeExporter();
            qtree.exportTree(qfile, tree);
        } else {
            throw new Exception("The file "+SAMPLE+" does not exist");
        }
    }

    public final void testPopulateWithMeterChanges() throws Exception {
        ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
        File file=new File(MATERCHANGE_MID);
        if (file!=null && file.exists()) {
            Song song=importer.importSong(file);
            PolyphonicSongTree tree=new PolyphonicSongTree(null);
            tree.populateWithMeters(song, 1, 0, 256);
            // Prints the populated tree to standard output for manual inspection.
            System.out.println(tree.toString());
            String qtreeFileName="/tmp/polyqtree_meter.tex";
            File qfile=new File(qtreeFileName);
            QTreeExporter qtree=new QTreeExporter();
            qtree.exportTree(qfile, tree);
        } else {
            throw new Exception("The file "+MATERCHANGE_MID+" does not exist");
        }
    }


    public final void testPopulateWithMeterPolyChanges() throws Exception {
        ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
        File file=new File(MATERCHANGE_POLY_MID);
        if (file!=null && file.exists()) {
            Song song=importer.importSong(file);
            PolyphonicSongTree tree=new PolyphonicSongTree(null);
            tree.populateWithMeters(song, 1, 0, 256);
            System.out.println(tree.toString());
            String qtreeFileName="/tmp/polyqtree_meter_poly.tex";
            File qfile=new File(qtreeFileName);
            QTreeExporter qtree=new QTreeExporter();
            qtree.exportTree(qfile, tree);
            // The converted tree is propagated and exported separately, so the two files show the
            // tree before and after conversion.
            PolyphonicTreeSong converted=tree.convertToKeysTreeSong();
            converted.propagate(true);
            qtreeFileName="/tmp/polyqtree_meter_poly_converted.tex";
            qfile=new File(qtreeFileName);
            qtree=new QTreeExporter();
            qtree.exportTree(qfile, converted);
        } else {
            throw new Exception("The file "+MATERCHANGE_POLY_MID+" does not exist");
        }
    }



}
