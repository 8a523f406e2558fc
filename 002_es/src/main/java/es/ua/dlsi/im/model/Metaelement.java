package es.ua.dlsi.im.model;

/**
 * Class to represent Metaelements in a song: time and key signatures, layout, titles, dedications, authors, ...
 *
 */
public abstract class Metaelement extends TimedElement {

    /**
     * Clones a metaelement
     * 
     * @return a clone of the metaelement
     */
    public abstract Object clone();
    
}
