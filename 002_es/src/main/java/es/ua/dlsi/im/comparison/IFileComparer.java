package es.ua.dlsi.im.comparison;

import java.io.File;

/**
 * It compares the contents of two files.
 */
public interface IFileComparer {
	/**
	 * Returns how different the two files are.
	 */
	float similarity(File fileA, File fileB) throws FileComparerException;
}
