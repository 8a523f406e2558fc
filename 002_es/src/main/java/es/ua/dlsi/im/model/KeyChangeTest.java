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

	/**
	 * C sharp minor: the natural 6th is a, the raised 7th b sharp
	 */
	public void testCSharpMinorNoteNames() throws Exception {
		KeyChange kCsm = new KeyChange(0, 1, 'm');
		assertEquals("c", kCsm.getNoteName(1)[0]);
		assertEquals("#", kCsm.getNoteName(1)[1]);
		assertEquals("a", kCsm.getNoteName(9)[0]);
		assertNull(kCsm.getNoteName(9)[1]);
		assertEquals("b", kCsm.getNoteName(0)[0]);
		assertEquals("#", kCsm.getNoteName(0)[1]);
	}
}
