/*
 * Contract for exporting an ITree into a directory, with failures reported as ExportTreeException.
 */
package es.ua.dlsi.tree;

import java.io.File;

public interface ITreeExporter {
    public void exportTree(File dir,ITree tree)throws ExportTreeException;
}
