package es.ua.dlsi.im.pitchspelling;

import es.ua.dlsi.im.IMException;

import java.util.Vector;

/**
 * This interface allows implementing different pitch spelling approaches.
 *
 * It assumes that all the notes to be pitch spelled come from the same music,
 * as opposite to PS method, where the pitch spelling is per segment. Thus,
 * pitch spelling must be done before computing the music segments.
 */
public interface IPitchSpeller {

	/**
	 * Compute and set the two spelling values to the notes
	 * @param notes The vector of notes to be spelled.
	 */
	void spellPitches(Vector notes) throws IMException;
	
}
