/*
 * Two tests run MotiveSuffixTrie end to end. The disabled one works on a literal melody. The MIDI
 * test imports a song, reduces it to one voice and builds the motive song with findMotives. It
 * then writes that motive song as MIDI, the annotated original as Lilypond and the motive trie as
 * QTree. Each export reads state that findMotives left behind, so findMotives has to run before
 * any of them.
 */
package es.ua.dlsi.tree.im.suffixtree;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.LilypondSongExporter;
import es.ua.dlsi.im.io.MidiSongExporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.pr.Sequence;
import es.ua.dlsi.im.tree.QTreeExporter;
import es.ua.dlsi.tree.TreeException;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import junit.framework.TestCase;

public class MotiveSuffixTrieTest extends TestCase
{
    private static final String EINEKLEINE_MID="test_data/motives/chiquita3--DMONO.mid";
        
    public void _testFindMotives () throws IMException, TreeException 
    {
        String[] testString={
            "C","D","E","C",
            "C","D","E","C",
            "E","F","G","E",
            "F","G","G","A",
            "G","F","E",
            "C","G","A",
            "G","F","E",
            "C","D","G","C",
            "C","D","E","C",
            "C","D","E","C",
            "E","F","G","E",
            "F","G","G","A",
            "G","F","E","C",
            "G","A","G","F",
            "E","C","D","G",
            "C"
        };

        Sequence sequence=new Sequence(null,testString);


        // Both findMotives and thresholdPlot first overwrite the instance's repetitions, sequence
        // and motives fields.
        MotiveSuffixTrie mst=new MotiveSuffixTrie();
        // The sequence has 58 symbols. A threshold of 30 asks the trie for paths visited more than
        // 29 times, and only paths longer than five symbols are kept as motives.
        Vector paths=mst.findMotives(sequence, 30);
        
        System.out.println("Paths, removed suffixes, returned #"+paths.size());
        for (Iterator iter=paths.iterator();iter.hasNext();) {
            Sequence path=(Sequence)iter.next();
            System.out.println (path.toString());
        }
        mst=new MotiveSuffixTrie();
        System.out.println ("--------- PLOT ---------");
        // Thresholds 1 to 28 are tried, since 58/2 is 29 and the bound is exclusive. One line is
        // printed per threshold, and the loop stops after the first threshold that yields no
        // motives.
        mst.thresholdPlot (System.out,sequence);
    }

    
    
    /**
     * Test motive finding on a MIDI file
     */
    public void testFindMotivesMidi () throws Exception
    { 
        System.out.println (" ------ TEST WITH "+EINEKLEINE_MID);
        
        ISongImporter importer=SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
        File file=new File(EINEKLEINE_MID);
        if (file==null || !file.exists()) throw new Exception("The file "+EINEKLEINE_MID+" does not exist");
        Song song=importer.importSong(file);
        // findMotives reads the melody through getUniqueVoice, so the song is first reduced to a
        // single voice.
        song.poly2Mono();
        
        MotiveSuffixTrie mst=new MotiveSuffixTrie();
        // With 2 repetitions the trie keeps paths visited more than once. Every occurrence gets
        // its own voice, named "Motive n.nn". A voice whose span, from its first onset to the end
        // of its last note divided by the resolution, is under 3 or over 24 is renamed "REMOVE".
        // For example, 960 ticks at a resolution of 480 gives 2.0, so that voice is renamed.
        Song motivesSong=mst.findMotives(song, 2, true, true);

        // The MIDI file is written before the quantization below, so it keeps the unquantized
        // timings.
        File outputFile=new File("/tmp/motives.mid");
        MidiSongExporter midiSongExporter=new MidiSongExporter();
        midiSongExporter.exportSong(outputFile, motivesSong);
        LilypondSongExporter lilypond=new LilypondSongExporter();
        
        // Representar notas con Lilypond. Se deshacen los tuplillos
        outputFile=new File("/tmp","motives.ly");
        int minimumFigure=song.getMinimumQuantizationFigure();
        song.quantize(minimumFigure,true);
        song.constructNotatedVersion(minimumFigure); // notate to remove tuplets
        // The exported song is the original, whose notes findMotives has tagged with lyrics and
        // phrase begin and end marks.
        lilypond.exportSong(outputFile, song);
        
        

        // Draw QTree
        String qtreeFileName="/tmp/suffix.tex";
        File qfile = new File(qtreeFileName);
        QTreeExporter qtree = new QTreeExporter();
        // getMotives throws IMException unless findMotives has already run on this instance.
        qtree.exportTree(qfile, mst.getMotives());
        
    }
}
