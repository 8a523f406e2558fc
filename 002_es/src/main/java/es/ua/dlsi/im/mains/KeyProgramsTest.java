package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.io.MidiSongExporter;
import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import junit.framework.TestCase;

/**
 * The key finding, key evaluation and tonal statistics programs on MIDI files of known keys
 * written here: a G major and a D major scale, and an A minor one that the programs leave out.
 */
public class KeyProgramsTest extends TestCase {

	/** Quarter notes, as semitones from the tonic: up and down the major scale. */
	static final int[] SCALE = {0, 2, 4, 5, 7, 9, 11, 12, 11, 9, 7, 5, 4, 2, 0, 0};

	private File dir;
	private String out;
	private String err;

	protected void setUp() throws Exception {
		dir = File.createTempFile("keys", "");
		dir.delete();
		dir.mkdir();
		write("tune_Gmajor.mid", 67);
		write("carol_Dmajor.mid", 62);
		write("dance_Aminor.mid", 57);
	}

	protected void tearDown() {
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++)
			files[i].delete();
		dir.delete();
	}

	private void write(String name, int tonic) throws Exception {
		Song song = new Song();
		song.setResolution(480);
		song.addMetaelement(new Meter(480, 0, 4, 4));
		Voice voice = song.addVoice();
		for (int i = 0; i < SCALE.length; i++)
			voice.addNote(new Note(voice, i * 480, tonic + SCALE[i], 480));
		new MidiSongExporter().exportSong(new File(dir, name), song);
	}

	/** Runs a program's main, keeping what it prints in out and err. */
	private void run(String mainClass, String[] args) throws Exception {
		PrintStream stdout = System.out;
		PrintStream stderr = System.err;
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ByteArrayOutputStream e = new ByteArrayOutputStream();
		System.setOut(new PrintStream(o));
		System.setErr(new PrintStream(e));
		try {
			Class.forName(mainClass).getMethod("main", new Class[] {String[].class})
				.invoke(null, new Object[] {args});
		} finally {
			System.setOut(stdout);
			System.setErr(stderr);
		}
		out = o.toString();
		err = e.toString();
	}

	public void testEvaluateKeySegmentation() throws Exception {
		run("es.ua.dlsi.im.mains.EvaluateKeySegmentation", new String[] {dir.getPath()});
		assertTrue(out.indexOf("Expected GM ... and got GM") >= 0);
		assertTrue(out.indexOf("Expected DM ... and got DM") >= 0);
		assertTrue(out.indexOf("Aminor") < 0);
		assertTrue(err.endsWith("100.0 %\n"));
	}

	/** The hit rate counts the files of the test pass only. */
	public void testEvaluateHMMKeySegmentation() throws Exception {
		run("es.ua.dlsi.im.mains.EvaluateHMMKeySegmentation", new String[] {dir.getPath()});
		assertTrue(out.indexOf("Expected GM ... and got GM") >= 0);
		assertTrue(err.endsWith("100.0 %\n"));
		assertTrue(new File("/tmp/majorHmm.dot").exists());
	}

	/** The expected key comes from the tonic letter of the KEY record. */
	public void testEvaluateEssenKeySegmentation() throws Exception {
		File esac = new File(dir, "songs.sm");
		FileWriter writer = new FileWriter(esac);
		writer.write("TEST\nCUT[Lied in G]\nKEY[T0002 08 G 4/4]\n"
				+ "MEL[5_6_7_+1_  +2__+1_7_  6_7_+1_6_  5__4#_5_  +1_7_6_5_  4#_5_6_4#_  5___ //] >>\n");
		writer.close();
		run("es.ua.dlsi.im.mains.EvaluateEssenKeySegmentation", new String[] {esac.getPath()});
		assertTrue(out.indexOf("Expected GM ... and got GM") >= 0);
		assertTrue(err.endsWith("100.0 %\n"));
	}

	public void testPrintTreeBestKey() throws Exception {
		run("es.ua.dlsi.im.mains.PrintTreeBestKey",
				new String[] {new File(dir, "carol_Dmajor.mid").getPath(), "-shortkey"});
		assertTrue(out.endsWith("\nDM\n"));
	}

	public void testPrintTonalityFromFileName() throws Exception {
		run("es.ua.dlsi.im.mains.PrintTonalityFromFileName", new String[] {"Fsharp minor.mid"});
		assertEquals("F#m\n", out);
	}

	public void testCompareTonalityNames() throws Exception {
		run("es.ua.dlsi.im.mains.CompareTonalityNames", new String[] {"Am", "C", "essen"});
		assertEquals("1.0\n", out);
	}

	/** B sharp is C. */
	public void testCompareTonalityNamesBSharp() throws Exception {
		run("es.ua.dlsi.im.mains.CompareTonalityNames", new String[] {"B#", "C"});
		assertEquals("1.0\n", out);
	}

	public void testPrintTonalityFromFileNameBSharp() throws Exception {
		run("es.ua.dlsi.im.mains.PrintTonalityFromFileName", new String[] {"Bsharp major.mid"});
		assertEquals("CM\n", out);
	}

	/** Intervals from the tonic in 64ths: the two major scales give the same row. */
	public void testPrintStatistics() throws Exception {
		run("es.ua.dlsi.im.mains.PrintStatistics", new String[] {"-directory", dir.getPath(), "-keyinterval"});
		String row = "Major,64,0,32,0,32,32,0,32,0,32,0,32\n";
		assertEquals("Mode,0,1,2,3,4,5,6,7,8,9,10,11\n" + row + row, out);
	}

	/** With two histograms, each row has as many fields as the header. */
	public void testPrintStatisticsTwoHistograms() throws Exception {
		run("es.ua.dlsi.im.mains.PrintStatistics", new String[] {"-directory", dir.getPath(), "-keyinterval", "-bigrams"});
		String[] lines = out.split("\n");
		assertEquals(3, lines.length);
		int fields = lines[0].split(",").length;
		assertEquals(fields, lines[1].split(",").length);
		assertEquals(fields, lines[2].split(",").length);
	}
}
