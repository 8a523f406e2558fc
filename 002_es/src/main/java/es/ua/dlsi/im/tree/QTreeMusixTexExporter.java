package es.ua.dlsi.im.tree;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.io.ExportException;
import es.ua.dlsi.im.io.MusixTexSongExporter;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.tree.ExportTreeException;
import es.ua.dlsi.tree.TreeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * This kind of exporter generates a LaTeX file containing all LaTeX declarations needed to export the song (qtree and musixtex), and at last the MusixTex score and its qtree
 */
public class QTreeMusixTexExporter {

    /**
     * This public method export a full file with a MusixTex score and a qtree
     * @param file
     * @param song
     * @param voice
     * @throws FileNotFoundException
     * @throws ExportException
     * @throws ExportTreeException
     * @throws IMException
     * @throws TreeException
     * @throws NoMeterException
     */
    public void exportSongAndTree(File file, Song song, int voice) throws FileNotFoundException, ExportException, ExportTreeException, IMException, TreeException, NoMeterException {
        // The voice argument counts from 1, so voice 1 reads song voice 0. The tree covers every
        // measure of that voice.
        TreeSong treeSong=new TreeSong(null);
        //populate the tree
        treeSong.populate(song.getVoice(voice-1), 1, song.getVoice(voice-1).getNumMeasures());
        MusixTexSongExporter musixTex=new MusixTexSongExporter();
        QTreeExporter qtree=new QTreeExporter();
        PrintStream out=new PrintStream(new FileOutputStream(file));
        try {
        out.println("\\documentclass{article}");
        // Both preambles go before begin document under a single documentclass, musixtex first.
        out.println(musixTex.latexDeclarations());
        out.println(QTreeExporter.latexDeclarations());
        out.println("\\begin{document}");
        out.println(musixTex.exportMusixTex(song));
        // The root is passed here, so the whole voice is drawn as one tree, unlike
        // QTreeExporter.exportTree, which draws each child separately.
        out.println(qtree.exportQTree(treeSong));
        out.println("\\end{document}");
        } finally {
            out.close();
        }
    }

}
