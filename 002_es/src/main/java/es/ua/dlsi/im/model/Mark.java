package es.ua.dlsi.im.model;

/**
 * The superclass of all marks that can be freely placed in a time.
 */
public class Mark extends TimedElement {
}
