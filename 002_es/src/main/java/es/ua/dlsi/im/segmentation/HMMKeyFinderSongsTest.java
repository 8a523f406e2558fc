/*
 * Trains HMMKeyFinder on four one-voice songs, the major and minor tunes each on two tonics, then
 * asks the key of a major tune on tonic 7 and a minor one on tonic 4, expecting one key each, GM
 * and Em.
 */
package es.ua.dlsi.im.segmentation;

import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import junit.framework.TestCase;

/**
 * Trains the HMM key finder on songs built here and asks it the key of another one.
 */
public class HMMKeyFinderSongsTest extends TestCase {

	/** Two 4/4 bars of quarter notes, as semitones from the tonic. */
	static final int[] MAJOR_TUNE = {0, 4, 7, 4, 5, 2, 11, 0};
	/**
	 * Same as MAJOR_TUNE but with both 4s turned into 3s.
	 */
	static final int[] MINOR_TUNE = {0, 3, 7, 3, 5, 2, 11, 0};

	private Song song(int[] tune, int tonic, char mode) throws Exception {
		Song song = new Song();
		song.setResolution(120);
		song.addMetaelement(new Meter(120, 0, 4, 4));
		song.setUniqueKey(new KeyChange(0, tonic, mode));
		Voice voice = song.addVoice();
		for (int i = 0; i < tune.length; i++) {
			// Pitch is 60 + tonic + interval, so tonic 7 with interval 4 gives 71; each note takes
			// 120 ticks, one quarter, so eight notes fill the two bars.
			voice.addNote(new Note(voice, i * 120, 60 + tonic + tune[i], 120));
		}
		return song;
	}

	public void testTrainAndFindKey() throws Exception {
		Song[] songs = new Song[4];
		songs[0] = song(MAJOR_TUNE, 0, 'M');
		songs[1] = song(MAJOR_TUNE, 5, 'M');
		songs[2] = song(MINOR_TUNE, 9, 'm');
		songs[3] = song(MINOR_TUNE, 2, 'm');
		HMMKeyFinder finder = new HMMKeyFinder();
		finder.train(songs);

		KeyChange[] keys = finder.getKey(song(MAJOR_TUNE, 7, 'M'));
		assertEquals(1, keys.length);
		assertEquals("GM", keys[0].toString());
		keys = finder.getKey(song(MINOR_TUNE, 4, 'm'));
		assertEquals(1, keys.length);
		assertEquals("Em", keys[0].toString());
	}
}
