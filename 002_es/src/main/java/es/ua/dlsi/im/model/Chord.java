package es.ua.dlsi.im.model;

/**
 * Group of notes sounding at the same time
 */
public class Chord extends NotatedNotesGroup {
	
	/**
	 * Constructor
	 */
	public Chord() {
		// group type 2: chord
		this.setGroupType(2);
	}

}
