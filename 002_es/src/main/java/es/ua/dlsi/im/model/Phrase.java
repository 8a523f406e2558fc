package es.ua.dlsi.im.model;

/**
 * This class represents a sequence of a "phrase" from the point of view of the source score. It is used mainly for music notation purposes.
 * 
 *
 */
public class Phrase extends NotatedNotesGroup {

	public Phrase() {
		// Marks the group as PHRASE. The phrase starts empty, and notes are added through
		// addNotatedNote.
		setGroupType(NotatedNotesGroup.PHRASE);
	}
}
