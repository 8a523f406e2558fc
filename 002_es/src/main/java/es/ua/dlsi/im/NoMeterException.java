package es.ua.dlsi.im;

/**
 * Thrown when a song has no meter where one is needed.
 */
public class NoMeterException extends Exception {

    public NoMeterException(String msg) {
        super(msg);
    }
}
