package es.ua.dlsi.im.melrecog;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.model.Song;

import java.util.TreeSet;
import java.util.Vector;

/**
 * Dictionary to identify melody tracks
 */
public class MelodyTrackNamesDictionary {
    private static final String PROPERTY_NAME = "melsuffix";

    private static final String[] WORDS = {"Melody", "Melodía", "Melodia", "Lead", "Lead Voice", "Soloist", "Solista", "melodie",
                                           "m?lodie", "m\u00e8lodie", "m\u00e9lodie", "chant", "vocal", "melodie1",
                                           "melody  (bb)", "Melody ( BB )", "voix", "voice", "voice 1 (melody)", "melodie 1",
                                           "lead vocal", "canto"};

    private TreeSet words = new TreeSet();

    private String prop;

    /**
     * Builds the dictionary. Words are stored always in lowercase, for comparing
     */
    public MelodyTrackNamesDictionary() {

        for (int i = 0; i < WORDS.length; i++)
        {
            // Lowercasing here matches the lowercased lookup below. Entries that become equal
            // collapse into one in the set.
            words.add(WORDS[i].toLowerCase());
        }

        // When this property is set, it replaces the word list entirely for every lookup.
        prop = System.getProperty(PROPERTY_NAME);
        if (prop != null)
        {
            System.err.println("# " + MelodyTrackNamesDictionary.class.getSimpleName() + ": using as " + PROPERTY_NAME + ":'"
                    + prop + "'");
        }
        else
        {
            System.err.println("# " + MelodyTrackNamesDictionary.class.getSimpleName() + ": using the track names dictionary");
        }
    }

    /**
     * Returns the indexes of the melody tracks, or an empty vector in case there is no melody
     * track identified.<br>
     * The indexes range from 1 to the number of voices
     * @param song The song
     * @return A vector wich elements are Integer objects, containing the indexes of the melody tracks. If there are melody tracks, it contains their indexes, and if no track is melodic, the vector is empty
     * @throws IMException
     */
    public Vector getMelodyTrackIndexes(Song song) throws IMException {
        Vector melodyTracks = new Vector();

        for (int j = 0; j < song.getNumVoices(); j++)
        {
            String voiceName = song.getVoice(j).getName();
            if (voiceName != null) {
            	if (prop != null) {
            		// Suffix match on the trimmed name, case-sensitive.
            		if (voiceName.trim().endsWith(prop)) {
            			melodyTracks.add(new Integer(j + 1));
            		}
            	}
            	else {
            		// The whole name must match exactly after lowercasing. It is not trimmed, so
            		// surrounding spaces prevent a match.
            		if (this.words.contains(voiceName.toLowerCase()))
            		{
            			melodyTracks.add(new Integer(j + 1));
            		}
            	}
            }
        }

        return melodyTracks;
    }
}
