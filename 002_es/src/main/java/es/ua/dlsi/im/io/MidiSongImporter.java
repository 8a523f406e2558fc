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
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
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
 * Imports a MIDI (or karaoke) file into a song. The ticks of the file are kept as they are,
 * without quantizing.
 */
public class MidiSongImporter implements ISongImporter {

	public static final String FILE_EXTENSION = ".mid";

	public static final String KAR_FILE_EXTENSION = ".kar";

	/**
	 * false: one voice for each track with notes; true: 16 voices, voice i holds MIDI channel i
	 */
	private boolean useChannelsAsTracks = false;

	public MidiSongImporter() {}

	/**
	 * @param value true to get a voice for each MIDI channel (16 voices, even empty ones), false
	 * to get a voice for each track that has notes
	 */
	public void setUseChannelsAsTracks(boolean value) {
		useChannelsAsTracks = value;
	}

	/**
	 * Reads the file. Time signatures become Meters (a 4/4 Meter at 0 if there is none), key
	 * signatures KeyChanges, and the other events MidiMetaevents: those of a track with notes (or
	 * of a channel in channel mode) go to its voice, the rest to the song.
	 */
	public Song importSong(File file) throws ImportException {
		try {
			Sequence sequence = MidiSystem.getSequence(file);
			if (sequence.getDivisionType() != Sequence.PPQ) {
				throw new ImportException("Only PPQ MIDI files are supported: " + file.getName());
			}
			Song song = new Song();
			song.setResolution(sequence.getResolution());
			Voice[] channelVoices = null;
			if (useChannelsAsTracks) {
				channelVoices = new Voice[16];
				for (int i = 0; i < 16; i++) {
					channelVoices[i] = song.addVoice();
					channelVoices[i].setMidiChannel(i + 1); // counted from 1, 10 is drums
				}
			}
			Track[] tracks = sequence.getTracks();
			for (int t = 0; t < tracks.length; t++) {
				Voice voice = null;
				if (!useChannelsAsTracks && hasNotes(tracks[t])) {
					voice = song.addVoice();
				}
				importTrack(song, tracks[t], voice, channelVoices);
			}
			if (song.getMetaelements(Meter.class).size() == 0) {
				song.addMetaelement(song.getFirstMeter());
			}
			for (int i = 0; i < song.getNumVoices(); i++) {
				song.getVoice(i).orderNotesByTime();
			}
			return song;
		} catch (InvalidMidiDataException e) {
			throw new ImportException(e);
		} catch (IOException e) {
			throw new ImportException(e);
		} catch (IMException e) {
			throw new ImportException(e);
		} catch (NoMeterException e) {
			throw new ImportException(e);
		}
	}

	private static boolean hasNotes(Track track) {
		for (int i = 0; i < track.size(); i++) {
			MidiMessage m = track.get(i).getMessage();
			if (m instanceof ShortMessage && ((ShortMessage) m).getCommand() == ShortMessage.NOTE_ON
					&& ((ShortMessage) m).getData2() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the events of a track into voice (track mode, null if the track has no notes) or into
	 * channelVoices (channel mode). The name of a track with notes names its voice, or in channel
	 * mode the voices of its channels that have no name yet.
	 */
	private void importTrack(Song song, Track track, Voice voice, Voice[] channelVoices) throws IMException {
		// open notes by channel and pitch, the earliest first: {onset tick}
		HashMap openNotes = new HashMap();
		boolean withNotes = hasNotes(track);
		String trackName = null;
		boolean[] channelsWithNotes = new boolean[16];
		long lastTick = 0;
		for (int i = 0; i < track.size(); i++) {
			MidiEvent event = track.get(i);
			MidiMessage message = event.getMessage();
			long tick = event.getTick();
			lastTick = Math.max(lastTick, tick);
			if (message instanceof ShortMessage) {
				ShortMessage sm = (ShortMessage) message;
				int command = sm.getCommand();
				int channel = sm.getChannel();
				Voice target = (channelVoices != null) ? channelVoices[channel] : voice;
				Integer key = new Integer(channel * 128 + sm.getData1());
				if (command == ShortMessage.NOTE_ON && sm.getData2() > 0) {
					LinkedList open = (LinkedList) openNotes.get(key);
					if (open == null) {
						open = new LinkedList();
						openNotes.put(key, open);
					}
					open.addLast(new Long(tick));
					channelsWithNotes[channel] = true;
				} else if (command == ShortMessage.NOTE_OFF || command == ShortMessage.NOTE_ON) {
					LinkedList open = (LinkedList) openNotes.get(key);
					if (open != null && !open.isEmpty()) {
						long onset = ((Long) open.removeFirst()).longValue();
						addNote(target, onset, tick, sm.getData1(), channel);
					}
				} else {
					addMetaevent(song, target, message, tick);
				}
			} else if (message instanceof MetaMessage) {
				MetaMessage mm = (MetaMessage) message;
				byte[] data = mm.getData();
				if (mm.getType() == IMidiConstants.METER && data.length >= 2) {
					addMetaelementOnce(song, new Meter(song.getResolution(), tick, data[0] & 0xFF, 1 << (data[1] & 0xFF)));
				} else if (mm.getType() == IMidiConstants.KEY_SIGNATURE && data.length >= 2) {
					int key = KeyChange.getKeyFromKeySignature(data[0]);
					char mode = 'M';
					if (data[1] == 1) {
						// the minor key at its own tonic, a minor third below the major one
						key = (key + 9) % 12;
						mode = 'm';
					}
					addMetaelementOnce(song, new KeyChange(tick, key, mode));
				} else if (mm.getType() == IMidiConstants.TRACK_NAME && withNotes && trackName == null) {
					trackName = new String(data, StandardCharsets.ISO_8859_1);
				} else if (mm.getType() != 0x2F) { // the end of track is written by the exporter
					addMetaevent(song, channelVoices != null ? null : voice, message, tick);
				}
			} else {
				addMetaevent(song, channelVoices != null ? null : voice, message, tick);
			}
		}
		if (voice != null) {
			voice.setName(trackName);
		} else if (trackName != null) {
			for (int c = 0; c < 16; c++) {
				if (channelsWithNotes[c] && channelVoices[c].getName() == null) {
					channelVoices[c].setName(trackName);
				}
			}
		}
		// notes never switched off end with the track
		for (Iterator iter = openNotes.keySet().iterator(); iter.hasNext();) {
			Integer key = (Integer) iter.next();
			LinkedList open = (LinkedList) openNotes.get(key);
			while (!open.isEmpty()) {
				long onset = ((Long) open.removeFirst()).longValue();
				int channel = key.intValue() / 128;
				addNote(channelVoices != null ? channelVoices[channel] : voice, onset, lastTick, key.intValue() % 128, channel);
			}
		}
	}

	private static void addNote(Voice voice, long onset, long offset, int pitch, int channel) throws IMException {
		if (voice == null || offset <= onset) {
			return; // no notes of zero duration
		}
		voice.addNote(new Note(voice, onset, pitch, offset - onset, channel));
		if (voice.getMidiChannel() == -1) {
			voice.setMidiChannel(channel + 1);
		}
	}

	/**
	 * Keeps the message to the voice, or to the song if voice is null
	 */
	private static void addMetaevent(Song song, Voice voice, MidiMessage message, long tick) {
		MidiMetaevent metaevent = new MidiMetaevent();
		metaevent.setTime(tick);
		metaevent.setSourceMessage(message);
		if (voice != null) {
			voice.addMetaevent(metaevent);
		} else {
			song.addMetaelement(metaevent);
		}
	}

	/**
	 * Adds the meter or key change unless an equal one at the same time is there (files often
	 * repeat them in every track)
	 */
	private static void addMetaelementOnce(Song song, Metaelement element) {
		Vector same = song.getMetaelements(element.getClass());
		for (int i = 0; i < same.size(); i++) {
			Metaelement other = (Metaelement) same.get(i);
			if (other.getTime() == element.getTime() && other.equals(element)) {
				return;
			}
		}
		song.addMetaelement(element);
	}
}
