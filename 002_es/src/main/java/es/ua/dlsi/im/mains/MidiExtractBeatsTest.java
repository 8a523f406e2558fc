package es.ua.dlsi.im.mains;

import java.io.File;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import junit.framework.TestCase;

/**
 * Cuts beats 2 to 3 out of four quarter beats, each starting an eighth note of a rising pitch.
 */
public class MidiExtractBeatsTest extends TestCase {

	public void testMain() throws Exception {
		File src = new File(System.getProperty("java.io.tmpdir"), "extractbeats_src");
		File target = new File(System.getProperty("java.io.tmpdir"), "extractbeats_target");
		src.mkdirs();
		target.mkdirs();
		Sequence sequence = new Sequence(Sequence.PPQ, 480);
		Track track = sequence.createTrack();
		for (int i = 0; i < 4; i++) {
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60 + i, 80), i * 480));
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60 + i, 0), i * 480 + 240));
		}
		MidiSystem.write(sequence, 0, new File(src, "beats.mid"));

		MidiExtractBeats.main(new String[] {"-src", src.getPath(), "-target", target.getPath(), "-from", "2", "-to", "3"});

		File result = new File(target, "beats.mid");
		Track cut = MidiSystem.getSequence(result).getTracks()[0];
		// The range is inclusive: the note-on at the end of beat 3 is kept, without its note-off.
		long[] ticks = {0, 240, 480, 720, 960};
		int[] pitches = {61, 61, 62, 62, 63};
		assertEquals(ticks.length + 1, cut.size());
		for (int i = 0; i < ticks.length; i++) {
			assertEquals(ticks[i], cut.get(i).getTick());
			assertEquals(pitches[i], ((ShortMessage) cut.get(i).getMessage()).getData1());
		}
		new File(src, "beats.mid").delete();
		result.delete();
	}
}
