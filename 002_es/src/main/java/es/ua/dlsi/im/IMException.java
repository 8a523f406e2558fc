/*
 * Checked exception carrying either a message or a wrapped cause.
 */
package es.ua.dlsi.im;

public class IMException extends Exception {

    public IMException(String msg) {
        super(msg);

    }

    public IMException(Exception e) {
        super(e);
    }
}
