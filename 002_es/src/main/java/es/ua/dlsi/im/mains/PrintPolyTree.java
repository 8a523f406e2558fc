/*
 * Imports a MIDI file with channels used as tracks, computes note intervals from the key, and
 * builds a polyphonic tree over measures 1 to getNumMeasures(). The tree is propagated and then
 * written by QTreeExporter to the given output file with page numbers removed. Exactly two
 * arguments are required, and a missing MIDI file raises an exception.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.tree.PitchOctavePropagateVisitor;
import es.ua.dlsi.im.tree.PolyphonicTreeSong;
import es.ua.dlsi.im.tree.QTreeExporter;

import java.io.File;

public class PrintPolyTree {
    public static void main(String[] args) throws  Exception {
        if (args.length != 2) {
            throw new Exception("Use: PrintPolyTree <midi file> <output latex file>");
        }
        String midiFileName = args[0];
        String outputFileName = args[1];

        new PitchOctavePropagateVisitor();

        ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
        File file = new File(midiFileName);
        if (file != null && file.exists()) {
            MidiSongImporter msi = (MidiSongImporter) importer;
            msi.setUseChannelsAsTracks(true);
            Song song = importer.importSong(file);
            // Intervals are computed before the tree is filled from the song.
            song.calculateNotesIntervalFromKey();
            PolyphonicTreeSong tree = new PolyphonicTreeSong(null);
            tree.populate(song, 1, song.getNumMeasures(), 8);
            // Propagation runs only after the tree has been filled with every measure.
            tree.propagate(true);


            String qtreeFileName = outputFileName;
            File qfile = new File(qtreeFileName);
            QTreeExporter qtree = new QTreeExporter();
            qtree.setRemovePageNumbers(true);
            qtree.exportTree(qfile, tree);
            System.out.println("Successfully done!");
        } else {
            throw new Exception("The file " + midiFileName + " does not exist");
        }

    }
}
