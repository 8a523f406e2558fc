package es.ua.dlsi.im.Distorter;

/**
 * The exception happened when reading a pattern file or distorting a song.
 */
public class DistorterException extends Exception {

    public DistorterException(String message) {
        super(message);
    }

    public DistorterException(String message, Throwable cause) {
        super(message, cause);
    }

    public DistorterException(Throwable cause) {
        super(cause);
    }
}
