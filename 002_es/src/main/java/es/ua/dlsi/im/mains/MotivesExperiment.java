/*
 * Imports one MIDI file without using channels as tracks, estimates its key with a tree-based
 * segmenter, then quantizes it and reduces it to one voice. It writes a Lilypond score to the ly
 * subfolder and a motive-trie threshold plot to the threshold subfolder of the output folder, and
 * both subfolders must already exist.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ExportException;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.LilypondSongExporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.segmentation.TreeKeyMelodySegmenter;
import es.ua.dlsi.im.util.FileUtils;
import es.ua.dlsi.tree.im.suffixtree.MotiveSuffixTrie;

import java.io.File;
import java.io.PrintStream;

public class MotivesExperiment {
    public static void run(String midiFileName, String outputFolder) throws Exception {
        ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
        File file = new File(midiFileName);
        if (file != null && file.exists()) {
            // The cast relies on the factory returning a MidiSongImporter for the MIDI format.
            MidiSongImporter msi = (MidiSongImporter) importer;
            msi.setUseChannelsAsTracks(false);
            Song song = importer.importSong(file);
            KeyChange key = null;
            try {
                TreeKeyMelodySegmenter keyGuesser = new TreeKeyMelodySegmenter(song, null);
                // Only the first key segment is used; an empty result or any segmenter failure is
                // rethrown as ExportException, so key is non-null after this block.
                KeyChange keys[] = keyGuesser.segmentate();
                if (keys.length == 0) {
                    throw new Exception("The keys returned by the TreeKeyMelodySegmenter keyGuesser are empty");
                } else {
                    key = keys[0];
                    song.setAuthor("Tree key " + key.toPrettyString());
                }
            } catch (Exception e) {
                throw new ExportException(e.toString());
            }


            // The song is quantized to its own smallest figure, and the same figure is reused for
            // the notated version.
            int quantizationFigure = song.getMinimumQuantizationFigure();
            song.quantize(quantizationFigure, true);

            song.poly2Mono();
            String name = FileUtils.getFileNameWithoutExtension(FileUtils.getFileWithoutPath(midiFileName));

            // LILYPOND OUTPUT
            File lyOutputFile = new File(outputFolder + "/ly", name + ".ly");
            song.constructNotatedVersion(quantizationFigure);
            LilypondSongExporter lilypond = new LilypondSongExporter();
            // Replaces the author set above with the key description alone.
            song.setAuthor(key.toPrettyString());
            lilypond.exportSong(lyOutputFile, song);


            // THRESHOLD OUTPUT
            File thOutputFile = new File(outputFolder + "/threshold", name + ".ly");

            // Throws FileNotFoundException when the threshold subfolder does not exist or the file
            // cannot be created.
            PrintStream pOutputFile = new PrintStream(thOutputFile);
            // the plot's lines name the song
            song.setTitle(name);

            try {
                MotiveSuffixTrie.thresholdPlot(pOutputFile, song);
            } finally {
                pOutputFile.close();
            }

        } else {
            throw new Exception("The file " + midiFileName + " does not exist");
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            throw new Exception("Use: <midiFileName> <outputFolder>");
        }

        String midiFileName = args[0];
        String outputFolder = args[1];
        run(midiFileName, outputFolder);
    }
}
