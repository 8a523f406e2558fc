/*
 * Maps a format constant to its comparer: MIDI gets a new MidiFileComparer, and any other value
 * throws FileComparerException.
 */
package es.ua.dlsi.im.comparison;

import es.ua.dlsi.im.formats.FormatConstants;

public class FileComparerFactory {

	IFileComparer createFileComparer(int format) throws FileComparerException {
		switch (format) {
		case FormatConstants.MIDI:
			return new MidiFileComparer();
		default:
			throw new FileComparerException("No comparer for file format " + format);
		}
	}

}
