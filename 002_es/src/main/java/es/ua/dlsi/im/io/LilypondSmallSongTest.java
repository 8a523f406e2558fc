/*
 * Builds a song at 120 ticks per quarter with a named flute voice, a 4/4 meter, a major key and an
 * empty second voice. It quantizes the song to sixteenths with constructNotatedVersion and
 * compares the LilyPond exports with expected text. setUp runs before each test, so every test
 * starts from the same five notes.
 */
package es.ua.dlsi.im.io;

import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.NoteCalcFields;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * LilyPond export of a small song built in code, compared with its expected text.
 */
public class LilypondSmallSongTest extends TestCase {

	/**
	 * The closing layout block that every export ends with; it turns on the engraver that draws
	 * the phrase brackets.
	 */
	private static final String LAYOUT = "  \\layout {\n    \\context { \\Voice \\consists \"Horizontal_bracket_engraver\" }\n  }\n}\n";

	private Song song;

	private File file;

	protected void setUp() throws Exception {
		song = new Song();
		song.setResolution(120);
		song.setTitle("Small");
		song.setSubtitle("a \"test\"");
		song.setAuthor("Me");
		song.addMetaelement(new Meter(120, 0, 4, 4));
		song.addMetaelement(new KeyChange(0, 10, 'M'));
		Voice voice = song.addVoice();
		voice.setName("Flute");
		voice.setAbbreviatedName("Fl.");
		Note first = new Note(voice, 0, 58, 120);
		first.setLyrics("la");
		voice.addNote(first);
		// It starts at 120 and lasts 180 ticks, a dotted quarter, so it prints as c''4. with its
		// M1 markup and the opening bracket.
		Note second = new Note(voice, 120, 72, 180);
		NoteCalcFields begin = new NoteCalcFields();
		begin.setPhraseBegin(true);
		begin.setMarkup("M1");
		second.setNoteCalcFields(begin);
		voice.addNote(second);
		Note third = new Note(voice, 300, 62, 60);
		NoteCalcFields end = new NoteCalcFields();
		end.setPhraseEnd(true);
		third.setNoteCalcFields(end);
		third.setLyrics("do");
		voice.addNote(third);
		voice.addNote(new Note(voice, 360, 63, 240)); // across the bar line
		voice.addNote(new Note(voice, 720, 41, 240)); // after a rest
		song.addVoice(); // empty, no staff
		file = File.createTempFile("lilypondtest", ".ly");
		file.deleteOnExit();
	}

	public void testExport() throws Exception {
		// The exporter reads the notated version, so it must be built first.
		song.constructNotatedVersion(16);
		new LilypondSongExporter().exportSong(file, song);
		// The lyrics take one entry per sounding onset: la, _, do, _ for the tied es' and _ for f.
		// The tied continuation and the rest take none.
		assertEquals("\\version \"2.18.2\"\n"
				+ "\\header {\n  title = \"Small\"\n  subtitle = \"a \\\"test\\\"\"\n  composer = \"Me\"\n}\n"
				+ "\\score {\n  <<\n"
				+ "    \\new Staff \\with { instrumentName = \"Flute\" shortInstrumentName = \"Fl.\" } {\n"
				+ "      \\new Voice = \"voice1\" {\n"
				+ "        \\time 4/4\n        \\key bes \\major\n"
				+ "        bes4 c''4.^\"M1\"\\[ d'8\\] es'4 ~ |\n"
				+ "        es'4 r4 f,2\n"
				+ "      }\n    }\n"
				+ "    \\new Lyrics \\lyricsto \"voice1\" { \"la\" _ \"do\" _ _ }\n"
				+ "  >>\n" + LAYOUT,
				new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	/**
	 * Only the given measure of the given voice, numbered from 1
	 */
	public void testExportExcerpt() throws Exception {
		song.constructNotatedVersion(16);
		// Voice 1, measures 2 to 2: only the tail of the tied note, the rest and f, with no lyrics
		// since none of these has a syllable.
		new LilypondSongExporter().exportSong(file, song, new int[] {1}, 2, 2);
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(text, text.contains("\\key bes \\major\n        es'4 r4 f,2\n      }"));
		assertFalse(text, text.contains("\\lyricsto"));
	}

	/**
	 * A note that leaves one sixteenth, the quantization figure, past the bar is tied over it
	 */
	public void testTieOfOneFigureOverTheBar() throws Exception {
		Voice voice = song.getVoice(0);
		voice.getNotes().clear();
		voice.addNote(new Note(voice, 0, 60, 450));
		// A sixteenth is 30 ticks and the bar falls at 480, so this note from 450 to 510 splits
		// into two tied sixteenths.
		voice.addNote(new Note(voice, 450, 62, 60));
		song.constructNotatedVersion(16);
		new LilypondSongExporter().exportSong(file, song);
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(text, text.contains("d'16 ~ |\n        d'16 "));
	}

	public void testWithoutNotatedVersion() throws Exception {
		try {
			new LilypondSongExporter().exportSong(file, song);
			fail("ExportException expected");
		} catch (ExportException e) {
		}
	}
}
