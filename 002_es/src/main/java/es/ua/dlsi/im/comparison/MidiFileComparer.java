/*
 * Scores how far apart two MIDI files are, from 0 for matching note-count sets to 1 when they
 * share none. similarity reads both sequences and runs mergeAndOrder on each, with a tick scale
 * that lifts the lower resolution to the higher one. It then builds each file's set of per-channel
 * note-on counts rounded to tens and passes both sets to distance. mergeAndOrder also lazily
 * creates the static tick-then-pitch comparator that compareTrack uses, so compareTrack works only
 * after a first mergeAndOrder call.
 */
package es.ua.dlsi.im.comparison;

import es.ua.dlsi.im.io.IMidiConstants;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * Compares two midi files trying to determine how similar they are.
 */
public class MidiFileComparer implements IFileComparer {

	/**
	 * One sounding note: its pitch and its start tick. The tick is a float because mergeAndOrder
	 * multiplies ticks by the resolution correction.
	 */
	class NoteEvent {
		
		int pitch;
		
		float tick;
		
		public NoteEvent(int pitch, float tick) {
			this.pitch = pitch;
			this.tick = tick;
		}
		
		/**
		 * @return Returns the pitch.
		 */
		public final int getPitch() {
			return pitch;
		}
		
		/**
		 * @param pitch The pitch to set.
		 */
		public final void setPitch(int pitch) {
			this.pitch = pitch;
		}
		
		/**
		 * @return Returns the tick.
		 */
		public final float getTick() {
			return tick;
		}
		
		/**
		 * @param tick The tick to set.
		 */
		public final void setTick(float tick) {
			this.tick = tick;
		}
		
	}
	
	
	/**
	 * Compares the two files by the rounded numbers of notes per channel.
	 * @param fileA A File
	 * @param fileB A File
	 * @return The proportion of distinct note counts between the two files; 1 when either file yields no counts.
	 * @throws FileComparerException 
	 */
	public float similarity(File fileA, File fileB) throws FileComparerException {
		try {
			Sequence sequenceA = MidiSystem.getSequence(fileA);
			Sequence sequenceB = MidiSystem.getSequence(fileB);
			int resA = sequenceA.getResolution();
			int resB = sequenceB.getResolution();
			// Both files are scaled to the higher resolution. For 96 and 480 ticks per beat, A's
			// ticks are multiplied by 5.0 and B's by 1.0.
			int max = Math.max(resA, resB);
			
			mergeAndOrder(sequenceA, (float) max / (float) resA);
			mergeAndOrder(sequenceB, (float) max / (float) resB);
			
			Set numbersOfNotesA = constructNumberOfNotesRanking(sequenceA);
			Set numbersOfNotesB = constructNumberOfNotesRanking(sequenceB);
			
			float result = distance(numbersOfNotesA, numbersOfNotesB);
			
			return result;
		} catch (InvalidMidiDataException e) {
			throw new FileComparerException(e);
		} catch (IOException e) {
			throw new FileComparerException(e);
		}
	}

	/**
	 * Merges the two ascending sets the way sorted lists are merged, counting each value found on
	 * only one side. It divides that count by the number of advances made on both sides. Example:
	 * {10, 20} and {20, 30} gain the sentinel, 10 and 30 are counted over four advances, giving
	 * 2/4 = 0.5. Equal sets give 0 and disjoint sets give 1. Both argument sets are modified.
	 */
	private float distance(Set numbersOfNotesA, Set numbersOfNotesB) {
		if (numbersOfNotesA.isEmpty() || numbersOfNotesB.isEmpty()) {
			return 1F;
		}
		// A common last value, above any count, lets the walk compare and count the real last
		// values of both sides too.
		numbersOfNotesA.add(new Integer(Integer.MAX_VALUE));
		numbersOfNotesB.add(new Integer(Integer.MAX_VALUE));
		Iterator iterA = numbersOfNotesA.iterator();
		Iterator iterB = numbersOfNotesB.iterator();
		int sizeA = 0;
		int sizeB = 0;
		int valueA;
		int valueB;
		Integer value;
		
		value = iterA.hasNext() ? (Integer) iterA.next() : null;
		if (value == null) {
			return 1F;
		}
		valueA = value.intValue();
		value = iterB.hasNext() ? (Integer) iterB.next() : null;
		if (value == null) {
			return 1F;
		}
		valueB = value.intValue();
			
		int count = 0;
		while (iterA.hasNext() && iterB.hasNext()) {
			if (valueA < valueB) {
				count++;
				value = (Integer) iterA.next();
				valueA = value.intValue();
				sizeA++;
			} else if (valueA == valueB) {
				value = (Integer) iterA.next();
				valueA = value.intValue();
				sizeA++;
				value = (Integer) iterB.next();
				valueB = value.intValue();
				sizeB++;
			} else {
				count++;
				value = (Integer) iterB.next();
				valueB = value.intValue();
				sizeB++;
			}
		}
		// Values left over exist on only one side, so each one counts as a mismatch.
		while (iterA.hasNext()) {
			count++;
			iterA.next();
			sizeA++;
		}
		while (iterB.hasNext()) {
			count++;
			iterB.next();
			sizeB++;
		}
		
		return (float) count / (sizeA + sizeB);
	}

	/**
	 * Walks two tick-sorted event lists together; at equal ticks the two current events match if
	 * their pitches are also equal, and both lists advance. Returns the number of unmatched
	 * events: (0,60),(10,62) against (0,60),(10,64) gives 4 - 2 = 2.
	 */
	private int compareTrack(Vector eventsA, Vector eventsB) {
		int equal = 0;
		int i = 0, j = 0;
		while (i < eventsA.size() && j < eventsB.size()) {
			NoteEvent e1 = (NoteEvent) eventsA.get(i);
			NoteEvent e2 = (NoteEvent) eventsB.get(j);
			if (e1.getTick() < e2.getTick()) {
				i++;
			} else if (e1.getTick() > e2.getTick()) {
				j++;
			} else {  // ticks iguales
				if (midiEventComparator.compare(e1, e2) == 0) {
					equal += 2;
				}
				i++;
				j++;
			}
		}
		return eventsA.size() + eventsB.size() - equal;
	}

	/**
	 * Mean key number over every note-on message, velocity 0 included. With float division, a
	 * track without note-ons yields NaN rather than throwing.
	 */
	private float getAvgPitch(Track track) {
		float sum = 0;
		float count = 0;
		for (int j = 0; j < track.size(); j++) {
			MidiEvent e = track.get(j);
			if (e.getMessage() instanceof ShortMessage) {
				ShortMessage sm = (ShortMessage) e.getMessage();
				if (sm.getCommand() == ShortMessage.NOTE_ON) {
					sum += sm.getData1();
					count++;
				}
			}
		}
		return sum / count; 
	}

	/**
	 * Counts the sounding note-on events of each channel, rounded to the nearest ten.
	 * @param sequence
	 */
	private Set constructNumberOfNotesRanking(Sequence sequence) {
		// A TreeSet keeps the counts unique and ascending, which the walk in distance depends on.
		// Two channels with the same rounded count add only one entry.
		Set ranking = new TreeSet();
		int[] numbersOfNotes = new int[16];
		{for (int i = 0; i < 16; i++) {
			numbersOfNotes[i] = 0;
		}}
		Track[] tracks = sequence.getTracks();
		
		for (int i = 0; i < tracks.length; i++) {
			for (int j = 0; j < tracks[i].size(); j++) {
				MidiEvent e = tracks[i].get(j);
				if (e.getMessage() instanceof ShortMessage) {
					ShortMessage sm = (ShortMessage) e.getMessage();
					// A note-on with velocity 0 acts as a note-off, so it is not counted.
					if (sm.getCommand() == ShortMessage.NOTE_ON && 
							sm.getData2() != 0) {
						numbersOfNotes[sm.getChannel()]++;
					}
				}
			}
		}
		{for (int i = 0; i < 16; i++) {
			// Halves round up: 14 becomes 10 and 15 becomes 20. Counts below 5 round to 0, which
			// leaves that channel out of the set.
			int remainder = numbersOfNotes[i] % 10;
			int rounded;
			if (remainder < 5) {
				rounded = numbersOfNotes[i] / 10 * 10;
			} else {
				rounded = numbersOfNotes[i] / 10 * 10 + 10;
			}
			if (rounded > 0) {
				ranking.add(new Integer(rounded));
			}
		}}
		
		return ranking;
	}

	/**
	 * Static and null until the first mergeAndOrder call, after which every instance shares it.
	 */
	private static Comparator midiEventComparator = null; 
	
	/**
	 * Builds, per track, a list of sounding notes with scaled ticks, sorted by tick and then
	 * pitch. Each list is keyed by a descriptor made from the track's program changes and name. A
	 * track whose descriptor equals an earlier one replaces it in the table.
	 */
	private Hashtable mergeAndOrder(Sequence sequence, float resolutionCorrection) {
		// It opens the sequence as if only one resolution
		Track[] tracks = sequence.getTracks();
		Hashtable result = new Hashtable();
		
		for (int i = 0; i < tracks.length; i++) {
			StringBuffer trackDescriptor = new StringBuffer();
			Vector events = new Vector();
			for (int j = 0; j < tracks[i].size(); j++) {
				MidiEvent e = tracks[i].get(j);
				if (e.getMessage() instanceof ShortMessage) {
					ShortMessage sm = (ShortMessage) e.getMessage();
					if (sm.getCommand() == ShortMessage.NOTE_ON) {
						if (sm.getData2() != 0) {
							events.add(new NoteEvent(sm.getData1(), e.getTick() * resolutionCorrection));
						}
					} else if (sm.getCommand() == ShortMessage.PROGRAM_CHANGE) {
						trackDescriptor.append("PCh");
						trackDescriptor.append(sm.getData1());
					}
				} else if (e.getMessage() instanceof MetaMessage) {
					MetaMessage mm = (MetaMessage) e.getMessage();
					if (mm.getType() == IMidiConstants.TRACK_NAME) {
						StringBuffer sb = new StringBuffer();
						// The text starts at index 3, after the 0xFF status byte, the type byte
						// and a one-byte length.
						for (int charIndex = 3; charIndex < mm.getLength(); charIndex++) {
							sb.append((char) mm.getMessage()[charIndex]);
						}
						trackDescriptor.append(sb.toString().trim());
					}
				}
			}
			
			if (midiEventComparator == null) {
				midiEventComparator = new Comparator() {
					public boolean equals(Object obj) {
						return false;
					}

					public int compare(Object o1, Object o2) {
						NoteEvent e1 = (NoteEvent) o1;
						NoteEvent e2 = (NoteEvent) o2;
						if (e1.getTick() < e2.getTick()) {
							return -1;
						} else if (e1.getTick() == e2.getTick()) {
							if (e1.getPitch() < e2.getPitch()) {
								return -1;
							} else if (e1.getPitch() > e2.getPitch()) {
								return 1;
							} else {
								return 0;
							}
						} else {
							return 1;
						}
					}
				};
			}
			// Sorting needs the comparator created just above. Events at the same tick end up
			// ordered by pitch.
			Collections.sort(events, midiEventComparator);
			result.put(trackDescriptor.toString(), events);
		}
	
		return result;
	}
}
