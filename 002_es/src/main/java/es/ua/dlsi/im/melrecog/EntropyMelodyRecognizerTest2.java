/*
 * JUnit checks that need no data: setUp resets the counter to 0 before each test, and one test
 * asserts that 1 incremented gives 2.
 */
package es.ua.dlsi.im.melrecog;

import junit.framework.TestCase;

public class EntropyMelodyRecognizerTest2 extends TestCase {
	// Atributo
	int a;
	
	protected void setUp() throws Exception {
		super.setUp();
		System.out.println("Toy aqy\u00edu");
		a = 0;
	}

	public void testSelectMelodyTrack() {
		a=1;
		a++;
		assertEquals("Esto es a", 2, a);
	}
	
	public void testSelectMelodyTrack2() {
		System.out.println("B");
	}

	
}
