package es.ua.dlsi.im.io;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Metaelement;
import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.MidiMetaevent;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * Exports the played notes of a song to a MIDI file: a first track with the song's meters, key
 * changes and meta events, then one track for each voice with its name, meta events and notes,
 * keeping their ticks.
 */
public class MidiSongExporter implements ISongExporter {

	/**
	 * Velocity of every note (notes have none in the model)
	 */
	private static final int VELOCITY = 80;

	public MidiSongExporter() {}

	/**
	 * Exports all the voices and measures
	 */
	public void exportSong(File target, Song song) throws ExportException {
		int[] voiceNumbers = new int[song.getNumVoices()];
		for (int i = 0; i < song.getNumVoices(); i++) {
			voiceNumbers[i] = i + 1;
		}
		exportSong(target, song, voiceNumbers, 0, 0);
	}

	/**
	 * Exports the given voices (numbered from 1), with the notes starting in the measures from
	 * fromMeasure to toMeasure (numbered from 1, toMeasure 0 or less for no limit). The ticks are
	 * not shifted.
	 */
	public void exportSong(File target, Song song, int[] voiceNumbers, int fromMeasure, int toMeasure) throws ExportException {
		try {
			Sequence sequence = new Sequence(Sequence.PPQ, song.getResolution());
			long measureDuration = song.getMeasureDuration();
			Track conductor = sequence.createTrack();
			addMetaelements(conductor, song.getMetaelements());
			for (int i = 0; i < voiceNumbers.length; i++) {
				Voice voice = song.getVoice(voiceNumbers[i] - 1);
				Track track = sequence.createTrack();
				if (voice.getName() != null) {
					byte[] name = voice.getName().getBytes(StandardCharsets.ISO_8859_1);
					track.add(new MidiEvent(new MetaMessage(IMidiConstants.TRACK_NAME, name, name.length), 0));
				}
				addMetaelements(track, voice.getMetaelements());
				int channel = getChannel(voice, voiceNumbers[i] - 1);
				for (int n = 0; n < voice.getNumNotes(); n++) {
					Note note = voice.getNote(n);
					int measure = (int) (note.getTime() / measureDuration) + 1;
					if (note.isSilence() || measure < fromMeasure || (toMeasure > 0 && measure > toMeasure)) {
						continue;
					}
					int noteChannel = channel;
					if (note.getMidiChannel() >= 0 && note.getMidiChannel() <= 15) {
						noteChannel = note.getMidiChannel();
					}
					track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, noteChannel, note.getMidiNote(), VELOCITY), note.getTime()));
					track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, noteChannel, note.getMidiNote(), 0), note.getEndTime()));
				}
			}
			MidiSystem.write(sequence, 1, target);
		} catch (IOException e) {
			throw new ExportException(e);
		} catch (InvalidMidiDataException e) {
			throw new ExportException(e);
		} catch (IMException e) {
			throw new ExportException(e);
		} catch (NoMeterException e) {
			throw new ExportException(e);
		}
	}

	/**
	 * The channel (0 to 15) of the voice: the one it was read from, else one from its index
	 * leaving 9 (drums) out
	 */
	private static int getChannel(Voice voice, int index) {
		if (voice.getMidiChannel() >= 1 && voice.getMidiChannel() <= 16) {
			return voice.getMidiChannel() - 1;
		}
		int channel = index % 15;
		if (channel >= 9) {
			channel++;
		}
		return channel;
	}

	/**
	 * Writes meters, key changes and MIDI meta events to the track
	 */
	private static void addMetaelements(Track track, Vector metaelements) throws InvalidMidiDataException {
		for (int i = 0; i < metaelements.size(); i++) {
			Metaelement element = (Metaelement) metaelements.get(i);
			MidiMessage message = null;
			if (element instanceof Meter) {
				Meter meter = (Meter) element;
				int power = 0;
				while ((1 << power) < meter.getDenominator()) {
					power++;
				}
				byte[] data = {(byte) meter.getNumerator(), (byte) power, 24, 8};
				message = new MetaMessage(IMidiConstants.METER, data, data.length);
			} else if (element instanceof KeyChange) {
				KeyChange keyChange = (KeyChange) element;
				byte[] data = {(byte) getSharpsOrFlats(keyChange), (byte) keyChange.getIMode()};
				message = new MetaMessage(IMidiConstants.KEY_SIGNATURE, data, data.length);
			} else if (element instanceof MidiMetaevent && ((MidiMetaevent) element).getSourceMessage() != null) {
				message = (MidiMessage) ((MidiMetaevent) element).getSourceMessage().clone();
			}
			if (message != null) {
				track.add(new MidiEvent(message, element.getTime()));
			}
		}
	}

	/**
	 * The key signature (sharps positive, flats negative) with the fewest accidentals for the key
	 */
	private static int getSharpsOrFlats(KeyChange keyChange) {
		int majorKey = keyChange.getKey();
		if (keyChange.getIMode() == 1) {
			majorKey = (majorKey + 3) % 12; // the relative major
		}
		for (int accidentals = 0; accidentals <= 7; accidentals++) {
			if (KeyChange.getKeyFromKeySignature(accidentals) == majorKey) {
				return accidentals;
			}
			if (KeyChange.getKeyFromKeySignature(-accidentals) == majorKey) {
				return -accidentals;
			}
		}
		return 0;
	}
}
