package es.ua.dlsi.im.comparison;

public class FileComparerFactory {

	/**
	 * Only format code 1 has a comparer. Every other code throws.
	 */
	IFileComparer createFileComparer(int format) throws FileComparerException {
		switch (format) {
		case 1:
			return new MidiFileComparer();
		default:
			throw new FileComparerException("No comparer for file format " + format);
		}
	}

}
