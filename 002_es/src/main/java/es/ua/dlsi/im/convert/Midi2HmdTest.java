/*
 * Runs Midi2Hmd.convert on one sample MIDI file, which prints its Humdrum output to standard
 * output; the test throws if the file is missing and asserts nothing else.
 */
package es.ua.dlsi.im.convert;

import java.io.File;

import junit.framework.TestCase;

/**
Unit test for Midi2Hmd class
 */
public class Midi2HmdTest extends TestCase {

    private static final String SAMPLE="test_data/key_segmentation/S000192BbMajor.mid_from_1_to_8.mid";

    public final void testConvert() throws Exception {

        File file = new File(SAMPLE);
        if (file == null || !file.exists()) {
            throw new Exception("The file " + file + " does not exist");
        }

        Midi2Hmd midi2hmd = new Midi2Hmd();
        midi2hmd.convert(file);
    }

}
