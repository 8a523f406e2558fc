package es.ua.dlsi.im.tree;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.io.ExportException;
import es.ua.dlsi.tree.ExportTreeException;
import es.ua.dlsi.tree.TreeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class QTreeMeasuresExporter {

    /**
     * This public method export a number of measures from a given voice, including a qtree of each measure
     * @param file
     * @param treeSong
     * @param fromMeasure
     * @param toMeasure
     * @param title
     * @throws FileNotFoundException
     * @throws IMException
     * @throws ExportException
     * @throws TreeException
     */
    public void exportVoiceMeasures(File file, TreeSong treeSong, int fromMeasure, int toMeasure, String title) throws FileNotFoundException, ExportException, IMException, TreeException, ExportTreeException {
        QTreeExporter qtree=new QTreeExporter();
        // The stream is closed on success, and also on any exception before that exception
        // is propagated.
        PrintStream out=new PrintStream(new FileOutputStream(file));
        try {

            out.println("\\documentclass[landscape]{article}");
            out.println(QTreeExporter.latexDeclarations());
            out.println("\\begin{document}");
            out.println(title);
            out.println(exportVoiceMeasures(treeSong, fromMeasure, toMeasure, null));
            out.println("\\end{document}");
        } finally {
            out.close();
        }

    }

    /**
     * Measures fromMeasure to toMeasure, both included, map to children 0 to
     * toMeasure-fromMeasure, so child 0 must hold measure fromMeasure. For example, 3 to 5 exports
     * children 0, 1 and 2. A null caption prefix is treated as empty.
     */
    public StringBuffer exportVoiceMeasures(TreeSong treeSong, int fromMeasure, int toMeasure, String additionalCaption) throws FileNotFoundException, ExportException, IMException, TreeException, ExportTreeException {
        if (additionalCaption==null) additionalCaption="";
        QTreeExporter qtree=new QTreeExporter();
        StringBuffer sb=new StringBuffer();
        try {
            for(int i=fromMeasure;i<=toMeasure;i++) {
                    // exportQTree makes the figure, and a float holds no float: the measure's
                    // caption goes inside it.
                    StringBuffer measureTree=qtree.exportQTree(treeSong.getChild(i-fromMeasure));
                    measureTree.insert(measureTree.indexOf("\\end{center}"), "\\caption{"+additionalCaption+" MEASURE no."+i+"}");
                    sb.append(measureTree);
                    sb.append('\n');
            }
        } catch (ExportTreeException e) {
            throw e;
        }
        return sb;
    }


}
