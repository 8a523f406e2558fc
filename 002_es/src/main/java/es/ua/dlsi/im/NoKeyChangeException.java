package es.ua.dlsi.im;

/**
 * Thrown when a song has no key change where one is needed.
 */
public class NoKeyChangeException extends Exception {

    public NoKeyChangeException(String msg) {
        super(msg);
    }
}
