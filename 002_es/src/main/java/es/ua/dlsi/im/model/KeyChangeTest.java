package es.ua.dlsi.im.model;

import junit.framework.TestCase;

public class KeyChangeTest extends TestCase {

	/**
	 * Tests relations between keys
	 */
	public void testRelations() {
		/* D, D minor is not relative tonality, is parallel -- diferent mode, same key */
		KeyChange kDM = new KeyChange(0, 2, 'M');
		// The same tonic D (2) with modes 'M' and 'm' must count as parallel.
		KeyChange kDm = new KeyChange(0, 2, 'm');
		assertTrue("Parallel keys", kDM.isParallel(kDm));
	}
}
