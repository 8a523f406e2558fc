/*
 * JUnit test that runs the tree-mining export on one bundled MIDI file with the second pitch
 * format name, level 5 and pruning enabled.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.formats.PitchDurationString;

import junit.framework.TestCase;

public class CreateTreeMiningExperimentFileTest extends TestCase {

    private static final String EINEKLEINE_MID = "test_data/lilypond/eineklin9.mid";
    public final void testMain() throws Exception {
        CreateTreeMiningExperimentFile.run(EINEKLEINE_MID, PitchDurationString.PITCH_FORMAT_STRINGS[1], 5, "/Users/example/models/kar200_clasfake_rb200.mdl", true );
    }
}
