package es.ua.dlsi.im.model;

import es.ua.dlsi.im.IMException;

import java.util.Vector;

/**
 * This class represents a generic notated group of notated notes. It can represent very different kinds of structures, as tuplets, chords, ties, or even measures or phrases
 * 
 * 
 */
public abstract class NotatedNotesGroup {

	/**
	 * Tuplet
	 */
	public final static int TUPLET = 1;

	/**
	 * Chord
	 */
	public final static int CHORD = 2;

	/**
	 * Prolongation tie
	 */
	public final static int PROLONGATION_TIE = 3;

	/**
	 * Expression tie
	 */
	public final static int EXPRESSION_TIE = 4;

	/**
	 * Measure
	 */
	public final static int MEASURE = 5;

	/**
	 * Phrase
	 */
	public final static int PHRASE = 6;

	/**
	 * notated notes in this group
	 */
	private Vector notatedNotes = new Vector();

	/**
	 * Type of the group
	 */
	int groupType;

	/**
	 * Gets the type of group
	 * 
	 * @return the type of group
	 */
	public int getGroupType() {
		// This is 0 until setGroupType is called; no type constant uses 0.
		return groupType;
	}

	/**
	 * Sets the type of group
	 * 
	 * @param agroupType
	 *            is the type of group to set
	 */
	protected void setGroupType(int agroupType) {
		this.groupType = agroupType;
	}

	/**
	 * Adds a notated note to the group
	 * 
	 * @param notatedNote
	 *            the notated note to be added
	 * @throws IMException 
	 */
	public void addNotatedNote(NotatedNote notatedNote) throws IMException {
		// There is no null or duplicate check. Notes keep insertion order, which is the index
		// order used by getNotatedNote.
		notatedNotes.add(notatedNote);
	}

	/**
	 * Returns the notated notes in the group
	 * 
	 * @return notated notes in the group
	 */
	public Vector getNotatedNotes() {
		// Returns the group's own Vector, not a copy, so changes made through it alter the group.
		return notatedNotes;
	}

	/**
	 * Returns the number of notated notes in the group
	 * 
	 * @return number of notated notes in the group
	 */
	public int getNumNotatedNotes() {
		return notatedNotes.size();
	}

	/**
	 * Returns i-th notated note in the group
	 * 
	 * @return i-th note
	 * @throws IMException if i is out of range
	 */
	public NotatedNote getNotatedNote(int i) throws IMException {
		// Valid indexes are 0 to size - 1, so an empty group rejects every index.
		if (i < 0 || i >= notatedNotes.size()) {
			throw new IMException("NotatedNotesGroup.getNotatedNote: index " + i + " out of range");
		}
		return (NotatedNote) notatedNotes.get(i);
	}
}
