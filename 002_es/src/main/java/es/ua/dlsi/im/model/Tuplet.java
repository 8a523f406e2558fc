/*
 * Builds a fixed group of notated notes that all share one figure, where the note count must equal
 * the cardinality and dotted notes are rejected. Each accepted note is added through the parent's
 * addNotatedNote and then linked back to this tuplet. The overridden addNotatedNote throws, so
 * membership can only be set in the constructor.
 */
package es.ua.dlsi.im.model;

import es.ua.dlsi.im.IMException;

/**
 * A set of N notes with the same figure and a cardinality different of N.
 */
public class Tuplet extends NotatedNotesGroup {

    /*********** Attributes ***********/
    private int cardinality;
    private int itemFigure;


    /*********** Methods ***********/
    public Tuplet(int anItemFigure, int acardinality, NotatedNote[] notes) throws IMException {

        super();

        setGroupType(1);
        this.cardinality = acardinality;
        this.itemFigure = anItemFigure;

        //Cardinality

        if (notes == null || notes.length != acardinality) {
            throw new IMException("The tuplet cardinality (" + acardinality + ")" +
                    "does not correspond with the notes vector actual parameter: " + (notes == null ? "null" : notes.length));
        }

        //Notes with the same figure

        for (int i = 0; i < notes.length; i++) {
            // Each note is checked in this order: null, then figure mismatch, then dots. For
            // example, a figure-8 tuplet given a dotted 8 fails only on the dots check.
            if (notes[i] == null) {
                throw new IMException("The " + i + "th tuplet figure is null");
            } else if (notes[i].getFigure() != anItemFigure) {
                throw new IMException("The tuplet figure (" + notes[i].getFigure() + ")" +
                        " is distinct of one of the notes in the vector actual parameter: " + anItemFigure);
            } else if (notes[i].getDots() > 0) {
                throw new IMException("This version only does not support dotted notes in tuplets");
            }

            //Ok, now the construction

            super.addNotatedNote(notes[i]);
            notes[i].addToTuplet(this);

        }// of for

    }

    @Override
    public void addNotatedNote(NotatedNote notatedNote) throws IMException {
        throw new IMException("This method should not be used int tuplets");
    }


    public int getCardinality() {
        return cardinality;
    }

    public int getItemFigure() {
        return itemFigure;
    }

}
