package es.ua.dlsi.im.harmony;

import es.ua.dlsi.im.IMException;

/**
 * The exception happened when harmonizing a song.
 */
public class HarmonyException extends IMException {

    public HarmonyException(String msg) {
        super(msg);
    }

    public HarmonyException(Exception e) {
        super(e);
    }
}
