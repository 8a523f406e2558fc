package es.ua.dlsi.im.model;

import es.ua.dlsi.im.IMException;

/**
 * This class represents a measure in a song. It is used mainly for music
 * notation purposes.
 */
public class Measure extends NotatedNotesGroup {
    
    /**
     * number of measure. Number of measures begin from 1
     */
    private int number;

    /**
     * duration of measure
     */
    private long duration;
    
    /**
     * Constructs a Measure with the specified number, duration and array of
     * notated notes.
     * 
     * @param anumber
     *            for the measure. Number of measures begin from 1
     * @param aduration
     *            of the measure
     * @param notes
     *            array of notated notes to be added to the measure
     * @throws IMException
     */
    public Measure(int anumber, long aduration, NotatedNote[] notes) throws IMException {
        // Duration is validated before number, so when both are invalid the duration error is the
        // one reported.
        setGroupType(MEASURE);
        if (aduration <= 0) {
            throw new IMException("Creating Measure with an invalid duration ("
                    + aduration + ")");
        }
        if (anumber <= 0) {
            throw new IMException("Creating Measure with number (" + anumber
                    + "). Number of measures begin from 1");
        }
        this.number = anumber;
        this.duration = aduration;

        if (notes == null) {
            throw new IMException("Creating Measure with a null notes array");
        }
        long sum = 0;
        // Notes keep their array order in the group, and each is linked back to this measure. An
        // empty array gives a measure with no notes and a sum of zero.
        for (int i = 0; i < notes.length; i++) {
            // A null element stops construction after the earlier elements have already been added
            // and given this measure.
            if (notes[i] == null) {
                throw new IMException("The " + i
                        + "th measure figure is null");
            }
            // getDuration needs the note's voice and song; if it throws, the earlier notes stay
            // linked to a measure that is never returned.
            sum += notes[i].getDuration();
            super.addNotatedNote(notes[i]);
            notes[i].setMeasure(this);
        }
        if (sum != aduration) {
            System.err.println("TODO: Creating measure #" + anumber
                    + ": the sum of the notes (" + sum
                    + ") is distinct of measure duration (" + aduration + ")");
        }
    }

    /**
     * Gets the number of the measure
     * @return number of the measure
     */
    public int getNumber() {
        return number;
    }


    /**
     * Sets the number of the measure. Number of measures begin from 1
     * 
     * @param i
     *            number of the measure
     * @throws IMException
     */
    public void setNumber(int i) throws IMException {
        if (i <= 0) {
            throw new IMException("received setNumber(" + i
                    + "). Number of measures begin from 1");
        }
        this.number = i;
    }

    /**
     * Gets a string with a representation of Measure for DEBUG purposes
     * @return a DEBUG string representation of the Measure
     */
    public String toString() {
       StringBuffer buffer = new StringBuffer();
       buffer.append("Measure[");
       buffer.append(", number = ").append(number);
       buffer.append("]");
       return buffer.toString();
    }
}
