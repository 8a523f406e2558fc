/*
 * Imports a monophonic MIDI test file and tags its notes with the metric-tree harmonizer. It then
 * writes the song as a Lilypond score and the metric tree's first child as a QTree LaTeX file,
 * both under /tmp.
 */
package es.ua.dlsi.im.harmony;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.LilypondSongExporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.tree.QTreeExporter;

import java.io.File;

import junit.framework.TestCase;

public class IHarmonizerTest extends TestCase {
	
	private static final String MID = "test_data/harmony/berlioz Recitative and Prayer--MONO.mid";

	public void testTagNotes() throws Exception {

		ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
		
		File file = new File(MID);
		
		// Fails early with a clear message when the test data is absent.
		if (file == null || !file.exists()) throw new Exception ("The file "+MID+" does not exist");

		Song song = importer.importSong(file);
        MetricTreeHarmonizer harmonizer = new MetricTreeHarmonizer(song);
        harmonizer.tagNotes();
        // Runs after tagNotes, so it works from the tags already written into the tree keys.
        harmonizer.getMetricTree().createSongNotatedNotes();
		
		File outputFile = new File("/tmp", "harmomizer.ly");
		LilypondSongExporter lilypond = new LilypondSongExporter();
		lilypond.exportSong(outputFile, song );

        String qtreeFileName = "/tmp/metrictree.tex";
        File qfile = new File(qtreeFileName);
        QTreeExporter qtree = new QTreeExporter();
        qtree.exportTree(qfile, harmonizer.getMetricTree().getChild(0));
	}

}
