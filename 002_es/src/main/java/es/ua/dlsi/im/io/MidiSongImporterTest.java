/*
 * Round-trip tests for the MIDI importer. Each test builds a Song in memory, writes it to a
 * temporary file with MidiSongExporter, and reads it back with MidiSongImporter. The first test
 * compares notes, voice names, meters, keys and meta events. The second imports one file twice
 * with the same importer, once per track and once after setUseChannelsAsTracks(true), so that flag
 * is state kept between calls. The last test requires a file of plain text to make importSong
 * throw ImportException.
 */
package es.ua.dlsi.im.io;

import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.MidiMetaevent;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.sound.midi.MetaMessage;

import junit.framework.TestCase;

/**
 * MIDI export followed by import, in track and in channel mode.
 */
public class MidiSongImporterTest extends TestCase {

	/**
	 * Uses the importer's own extension and marks the file for deletion at JVM exit, so each call
	 * yields a fresh file that needs no cleanup.
	 */
	private File exportAndGetFile(Song song) throws Exception {
		File file = File.createTempFile("midiimporttest", MidiSongImporter.FILE_EXTENSION);
		file.deleteOnExit();
		new MidiSongExporter().exportSong(file, song);
		return file;
	}

	/**
	 * Notes (an overlapping pair of the same pitch, a chord), meter and key changes, names and a
	 * tempo event come back as written
	 */
	public void testRoundTrip() throws Exception {
		Song song = new Song();
		// At 120 ticks per quarter, 720 ticks is two 3/4 measures (2 × 3 × 120), which is where
		// the 6/8 meter and the second key begin.
		song.setResolution(120);
		song.addMetaelement(new Meter(120, 0, 3, 4));
		song.addMetaelement(new KeyChange(0, 2, 'm'));
		song.addMetaelement(new Meter(120, 720, 6, 8));
		song.addMetaelement(new KeyChange(720, 4, 'M'));
		MidiMetaevent tempo = new MidiMetaevent();
		// A tempo meta message with a three-byte payload; only its count and type are checked
		// after import.
		tempo.setSourceMessage(new MetaMessage(IMidiConstants.TEMPO, new byte[] {7, (byte) 161, 32}, 3));
		song.addMetaelement(tempo);
		Voice melody = song.addVoice();
		melody.setName("Melod\u00eda");
		melody.addNote(new Note(melody, 0, 60, 240));
		// This note starts at 120 while the first C (0 to 240) still sounds, so the same pitch
		// overlaps itself; the song equality below needs both notes kept.
		melody.addNote(new Note(melody, 120, 60, 240));
		// A 7-tick note at an unaligned tick.
		melody.addNote(new Note(melody, 400, 65, 7));
		Voice chords = song.addVoice();
		// Two notes with the same onset and length form a chord in the second voice.
		chords.addNote(new Note(chords, 240, 48, 480));
		chords.addNote(new Note(chords, 240, 52, 480));

		Song imported = new MidiSongImporter().importSong(exportAndGetFile(song));

		assertEquals(song, imported);
		assertEquals("Melod\u00eda", imported.getVoice(0).getName());
		// The voice that was never named must come back with a null name.
		assertNull(imported.getVoice(1).getName());
		assertEquals(song.getMetaelements(Meter.class), imported.getMetaelements(Meter.class));
		Vector keys = imported.getMetaelements(KeyChange.class);
		// The keys are compared through their printed form, in time order.
		assertEquals("[Dm, EM]", keys.toString());
		assertEquals(720, ((KeyChange) keys.get(1)).getTime());
		Vector events = imported.getMetaelements(MidiMetaevent.class);
		assertEquals(1, events.size());
		// The source message is cast to MetaMessage to read its type.
		assertEquals(IMidiConstants.TEMPO, ((MetaMessage) ((MidiMetaevent) events.get(0)).getSourceMessage()).getType());
	}

	/**
	 * In channel mode there are 16 voices, voice i with the notes of channel i, whatever the track,
	 * named by the track; a file without a time signature gets 4/4
	 */
	public void testChannelsAsTracks() throws Exception {
		Song song = new Song();
		Voice voice = song.addVoice();
		voice.setName("lead");
		voice.addNote(new Note(voice, 0, 60, 220, 0));
		voice.addNote(new Note(voice, 0, 36, 220, 9));
		Voice other = song.addVoice();
		other.addNote(new Note(other, 220, 64, 220, 0));
		File file = exportAndGetFile(song);

		MidiSongImporter importer = new MidiSongImporter();
		assertEquals(2, importer.importSong(file).getNumVoices());
		importer.setUseChannelsAsTracks(true);
		Song imported = importer.importSong(file);
		assertEquals(16, imported.getNumVoices());
		assertEquals(2, imported.getVoice(0).getNumNotes());
		assertEquals(64, imported.getVoice(0).getNote(1).getMidiNote());
		assertEquals(1, imported.getVoice(9).getNumNotes());
		assertEquals(10, imported.getVoice(9).getMidiChannel());
		assertEquals("lead", imported.getVoice(9).getName());
		assertEquals(0, imported.getVoice(1).getNumNotes());
		assertEquals("[0:[4/4]]", imported.getMetaelements(Meter.class).toString());
	}

	public void testNotMidiFile() throws Exception {
		File file = File.createTempFile("midiimporttest", ".mid");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write("not a MIDI file".getBytes());
		out.close();
		try {
			new MidiSongImporter().importSong(file);
			fail("ImportException expected");
		} catch (ImportException e) {
		}
	}
}
