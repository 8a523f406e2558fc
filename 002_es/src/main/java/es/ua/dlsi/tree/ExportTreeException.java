package es.ua.dlsi.tree;

/**
 * Exportación de un <code>ITree</code> a un formato externo.
 * 
 */
public class ExportTreeException extends Exception {

    public ExportTreeException(String string) {
        super(string);
    }

    /**
     * Keeps the original exception as the cause.
     */
    public ExportTreeException(Exception e) {
        super(e);
    }

}
