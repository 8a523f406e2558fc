package es.ua.dlsi.im.mains;

import java.io.File;
import java.util.Random;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import junit.framework.TestCase;

/**
 * Trains GuessMelodyTrackNumber on files made here and asks it for the melody of an unseen one
 * (GuessMelodyTrackNumberTest needs a folder of jazz files).
 */
public class GuessMelodyTrackNumberRunTest extends TestCase {

	/**
	 * Writes 8 measures in three tracks on channels firstChannel..firstChannel+2: track melodyTrack is named melodyName and
	 * holds a high tune of eighths to dotted quarters, the others are "piano" (half-note chords)
	 * and "bass" (low quarters). Track 0 holds a key signature.
	 */
	public static File writeSong(File file, String melodyName, int melodyTrack, long seed, int firstChannel) throws Exception {
		Random random = new Random(seed);
		Sequence sequence = new Sequence(Sequence.PPQ, 480);
		String[] names = {"piano", "bass"};
		for (int t = 0, other = 0; t < 3; t++) {
			Track track = sequence.createTrack();
			String name = t == melodyTrack ? melodyName : names[other++];
			track.add(new MidiEvent(new MetaMessage(3, name.getBytes("ISO-8859-1"), name.length()), 0));
			if (t == 0)
				track.add(new MidiEvent(new MetaMessage(0x59, new byte[] {(byte) (seed % 3), 0}, 2), 0));
			for (int tick = 0, length; tick < 480 * 32; tick += length) {
				length = t == melodyTrack ? 240 * (1 + random.nextInt(3)) : name.equals("piano") ? 960 : 480;
				int[] pitches = t == melodyTrack ? new int[] {67 + random.nextInt(12)}
						: name.equals("piano") ? new int[] {48, 52, 55} : new int[] {36 + random.nextInt(8)};
				for (int p = 0; p < pitches.length; p++) {
					track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, firstChannel + t, pitches[p], 80), tick));
					track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, firstChannel + t, pitches[p], 0), tick + length));
				}
			}
		}
		MidiSystem.write(sequence, 1, file);
		return file;
	}

	/** Five training files, the melody in track 1, 2 or 3; a model file; then -input on a sixth. */
	public static File trainModel(File folder) throws Exception {
		File train = new File(folder, "train");
		train.mkdir();
		for (int i = 0; i < 5; i++)
			writeSong(new File(train, "t" + i + ".mid"), "melody", i % 3, i, 0);
		File model = new File(folder, "model.mdl");
		CompareMidiFilesTest.runMain(GuessMelodyTrackNumber.class,
				new String[] {"-train", train.getPath(), "-model", model.getPath()});
		return model;
	}

	public void testTrainAndInput() throws Exception {
		File folder = CompareMidiFilesTest.tempFolder();
		File model = trainModel(folder);
		assertTrue(model.length() > 0);
		File unseen = new File(folder, "unseen");
		unseen.mkdir();
		writeSong(new File(unseen, "u.mid"), "lead", 1, 99, 0);
		String out = CompareMidiFilesTest.runMain(GuessMelodyTrackNumber.class,
				new String[] {"-model", model.getPath(), "-input", unseen.getPath()});
		assertTrue(out, out.contains("u.mid;OK;MELODY=2(lead);tagged:[2]\n"));
	}

	/** A song left unclassified that has no melody track is a success and an instance. */
	public void testSongWithoutMelody() throws Exception {
		File folder = CompareMidiFilesTest.tempFolder();
		File model = trainModel(folder);
		File test = new File(folder, "test");
		test.mkdir();
		writeSong(new File(test, "u.mid"), "lead", 1, 99, 0);
		File piano = writeSong(new File(test, "v.mid"), "melody", 2, 98, 0);
		Sequence sequence = MidiSystem.getSequence(piano);
		sequence.deleteTrack(sequence.getTracks()[2]);
		MidiSystem.write(sequence, 1, piano);
		String out = CompareMidiFilesTest.runMain(GuessMelodyTrackNumber.class,
				new String[] {"-model", model.getPath(), "-test", test.getPath()});
		assertTrue(out, out.contains("#Test results: #instances=2, ok=2, success rate=\n1.0\n"));
	}
}
