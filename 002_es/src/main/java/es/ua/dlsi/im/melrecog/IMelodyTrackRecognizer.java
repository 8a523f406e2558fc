package es.ua.dlsi.im.melrecog;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.model.Song;

/**
 * Interface for all melody track recognizers
 */
public interface IMelodyTrackRecognizer {
	/**
	 * Selects the voice in which a melody appears
	 * @param song The original song
	 * @return The track index, starting from 1
	 */
	public abstract int selectMelodyTrack(Song song) throws IMException, NoMeterException ;
}
