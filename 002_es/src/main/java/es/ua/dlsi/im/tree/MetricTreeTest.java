/*
 * Builds a MetricTree from an imported MIDI file and writes the tree through QTreeExporter to a
 * .tex file under /tmp. It then creates the song's notated notes and exports the song to LilyPond.
 * testMetricTreeSong has no body.
 */
package es.ua.dlsi.im.tree;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.LilypondSongExporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.tree.ExportTreeException;
import es.ua.dlsi.tree.TreeException;

import java.io.File;

import junit.framework.TestCase;

public class MetricTreeTest extends TestCase 
{
	private static final String MID="test_data/harmony/berlioz Recitative and Prayer--MONO.mid";
    
	public void testMetricTreeSong () throws IMException,TreeException,ExportTreeException,NoMeterException
    {
    }

    /**
     * Test for class MetricTree
     * @throws Exception
     */
    public void testPropagate() throws Exception
    {
        ISongImporter importer=SongImportExportFactory.createSongImporter(FormatConstants.MIDI);

        File f=new File(MID);
        if (f!=null && f.exists())
        {
            Song song=importer.importSong(f);        
            // The MetricTree constructor quantizes the song and reduces it to one voice, so the
            // song exported below is that altered song.
            MetricTree tree=new MetricTree(song);
            
            //// for the .tex
            String qtreeFileName = "/tmp/metrictree.tex";
            File qfile = new File (qtreeFileName);
            QTreeExporter qtree = new QTreeExporter();
            qtree.exportTree(qfile, tree);
            //////////////////
            
            tree.createSongNotatedNotes();

            // The LilyPond export runs after createSongNotatedNotes, which adds measures built
            // from the tree's leaves to the song's single voice.
            File outputFile=new File("/tmp","mt.ly");
            LilypondSongExporter lilypond=new LilypondSongExporter();
            lilypond.exportSong(outputFile,song);
        }
        else
        {
            // A missing test file makes the test fail rather than pass silently.
            throw new Exception("The file "+MID+" does not exist");
        }
    }
    
}
