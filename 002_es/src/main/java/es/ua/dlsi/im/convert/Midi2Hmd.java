package es.ua.dlsi.im.convert;

import es.ua.dlsi.im.io.IMidiConstants;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 @class Midi2Hmd
Midi to Humdrum converter. It generates one spine for each
MIDI channel. It only handles NoteOn and NoteOff messages.

@todo handle other MIDI messages

 */
public class Midi2Hmd {
    /**
     * Output state shared with PrintNoteEvent. newrecord asks for a line break before the next
     * token, and newspine asks for a tab. convert sets both before PrintNoteEvent reads them.
     */
    boolean newrecord;
    boolean newspine;

    /**
     * Print text for all 16 MIDI channels.
     *
     * @param text Text to be printed
     */
    private void PrintForAllChannels(String text) {
        System.out.print(text);

        // The first token plus 15 tab-separated copies give one token for each of the 16 channel
        // spines.
        for (int i = 0; i < 15; i++)
            System.out.print("\t" + text);

        System.out.println();
    }

    /**
     * Print information about a MIDI event.
     *
     * @param command	MIDI command byte of the event
     * @param deltatime	time in ticks from previous event in sequence
     * @param pitch	pitch
     * @param velocity velocity (loudness)
     */
    private void PrintNoteEvent(int command, long deltatime, int pitch, int velocity) {
        // Note off events are written with the pitch as a negative value.

        if (command == ShortMessage.NOTE_OFF ||
            (command == ShortMessage.NOTE_ON &&
             velocity == 0))
            pitch = -pitch;

        // Separators are written before each token, not after it. The newline that starts a record
        // also ends the previous line, or the *Ch header. Only the first token of a record
        // consumes newrecord, so the next token gets a tab.
        if (newrecord) {
            System.out.println();
            newrecord = false;
        } else if (newspine) {
            System.out.print("\t");
            newspine = false;
        } else {
            System.out.print(" ");
        }

        // -1 is not a MIDI command, so it marks a '.' null token, and the other arguments are then
        // ignored. Example: a note-off of pitch 60 with velocity 64, 120 ticks after the previous
        // record, prints 120/-60/64.
        if (command == -1) // Null token for spines without a note event
            System.out.print('.');
        else
            System.out.print(deltatime + "/" + pitch + "/" + velocity);
    }

    /**
     * Find the minimum time stamp of the next pending event of every channel.
     * Returns Long.MAX_VALUE when no events are left.
     */
    private long MinTimeStamp(Vector[] chanEvents, int[] chanIndex) {
        // Long.MAX_VALUE signals that every channel queue is exhausted. Both arrays must have 16
        // entries.
        long min = Long.MAX_VALUE;

        for (int i = 0; i < 16; i++) {
            if (chanIndex[i] < chanEvents[i].size() &&
                ((MidiEvent)chanEvents[i].get(chanIndex[i])).getTick() < min) {
                min = ((MidiEvent)chanEvents[i].get(chanIndex[i])).getTick();
            }
        }

        return min;
    }

    /**
     * Orders by tick only and returns 0 for ties. Collections.sort is stable, so events sharing a
     * tick keep the order in which the tracks were read.
     */
    private static Comparator comparatorEventsByTime =
        new Comparator() {
            public int compare(Object first,Object second) {
                if (!(first instanceof MidiEvent)) {
                    System.err.println("The first parameter is not a MidiEvent");

                    return 0;
                }

                if (!(second instanceof MidiEvent)) {
                    System.err.println("The second parameter is not a MidiEvent");

                    return 0;
                }

                MidiEvent n0 = (MidiEvent) first;
                MidiEvent n1 = (MidiEvent) second;

                if (n0.getTick() < n1.getTick())
                    return -1;
                else if (n0.getTick() > n1.getTick())
                    return 1;
                else
                    return 0;
            }
        };


    /**
     * Convert a MIDI file into a Humdrum MIDI data list
     * @param inputfile
     * @throws Exception
     */
    public void convert(File inputfile) throws Exception {
        try {
            Sequence sequence = MidiSystem.getSequence(inputfile);
            boolean meter_found = false;
            int num; // Numerator of time signature
            int den; // Denominator of time signature

            // Only the PPQ division type is supported

            if (sequence.getDivisionType() != Sequence.PPQ)
                throw new IOException("Sequence has not division type PPQ");

            // Ticks per whole note: 4 * resolution

            PrintForAllChannels("**MIDI");
            // Example: a resolution of 480 ticks per quarter note gives *q1920.
            PrintForAllChannels("*q" + (4 * sequence.getResolution()));

            int lastNum = -1;
            int lastDen = -1;
            Track tracks[] = sequence.getTracks();

            // We have 16 internal queues, one for each of the
            // MIDI channels available:

            Vector channelEvents[] = new Vector[16];

            for (int i = 0; i < 16; i++)
                channelEvents[i] = new Vector();

            /* Read information from tracks: tempo indications are printed,
             time signatures are read, and the short messages are gathered
             for each channel to be sorted by tick later */

            for (int i = 0; i < tracks.length; i++) {
                for (int j = 0; j < tracks[i].size(); j++) {
                    MidiEvent e = tracks[i].get(j);

                    // Events that are neither MetaMessage nor ShortMessage, such as SysexMessage,
                    // match no branch and are dropped.
                    if (e.getMessage() instanceof MetaMessage) {
                        MetaMessage mm = (MetaMessage) e.getMessage();

                        switch (mm.getType()) {
                        case IMidiConstants.TEMPO: // Tempo
                            // The data holds microseconds per quarter note in three bytes.
                            byte[] t = mm.getData();
                            float tempo = 60000000f / (((t[0] & 0xFF) << 16) | ((t[1] & 0xFF) << 8) | (t[2] & 0xFF));
                            PrintForAllChannels("*MM" + tempo);
                            break;
                        case IMidiConstants.METER: // Time signature
                            num = mm.getMessage()[2];
                            den = mm.getMessage()[1];

                            // Time signatures are not saved yet

                            break;

                        default:
                            break;
                        }
                    } else if (e.getMessage() instanceof ShortMessage) {
                        ShortMessage sm = (ShortMessage) e.getMessage();
                        // getChannel returns 0 to 15, which indexes the 16 queues directly.
                        int midiChannel = sm.getChannel();

                        channelEvents[midiChannel].add(e);
                    }
                }
            }

            /* For each of the channels we have an independent Vector of MIDI events.
             * In order to join info from all of them to generate the associated
             * Humdrum MIDI file, we need to simultaneously navigate all of them.
             * We start by ordering all events within each MIDI channel */

            System.out.print("*Ch1");

            for (int i = 2; i <= 16; i++)
                System.out.print("\t*Ch" + i);

            // Sorting is required because MinTimeStamp and the merge loop only look at the head of
            // each queue.
            for (int i = 0; i < 16; i++)
                Collections.sort(channelEvents[i], comparatorEventsByTime);

            long anttime = 0;
            long currenttime;
            int channelIndex[] = new int[16];

            for (int i = 0; i < 16; i++)
                channelIndex[i] = 0;

            int j = 1;

            int noteNumber;
            int velocity;

            // Merge loop: each pass writes one record of 16 tokens at the smallest pending tick
            // and takes at most one event per channel. Two events on one channel at the same tick
            // therefore land in consecutive records, the second with delta 0.
            while ((currenttime = MinTimeStamp(channelEvents, channelIndex)) !=
                   Long.MAX_VALUE) {
                // Record:
                newrecord = true;


                int k = 0, l = 0;
                for (int i = 0; i < 16; i++) {
                    newspine = true; // At the end of this loop
                    // we will have written 16 spines

                    if (channelIndex[i] < channelEvents[i].size() &&
                        ((MidiEvent)channelEvents[i].get(channelIndex[i])).
                        getTick() == currenttime) {
                        MidiEvent e = (MidiEvent)channelEvents[i].get(channelIndex[i]);
                        ShortMessage sm = (ShortMessage) (e.getMessage());

                        switch (sm.getCommand()) {

                        case ShortMessage.NOTE_OFF:
                        case ShortMessage.NOTE_ON:
                            noteNumber = sm.getData1();
                            velocity = sm.getData2();
                            if ((noteNumber >= 0) && (noteNumber < 128)) {
                                l++;
                                // The delta is measured from the previous record with a note
                                // event. Example: records at ticks 480 and 960 give the second one
                                // a delta of 480.
                                PrintNoteEvent(sm.getCommand(), (currenttime - anttime),
                                               noteNumber, velocity);
                            } else {
                                throw new IOException("Note number not valid");
                            }
                            break;

                        default:
                            // All other short events are printed as null tokens.
                            k++;
                            // The event is consumed; a record of null tokens carries no time,
                            // so its tick does not become anttime.
                            PrintNoteEvent(-1, 0, 0, 0);
                        }

                        channelIndex[i]++;
                    } else {
                        /* k: number of spines without a note event */
                        k++;

                        PrintNoteEvent(-1, 0, 0, 0);
                    }
                }

                if (l > 0)
                    anttime = currenttime;
                j++;
            }

            // Ends the last record line. With no events at all, it ends the *Ch header line
            // instead.
            System.out.println();
            PrintForAllChannels("*_");
        } catch (javax.sound.midi.InvalidMidiDataException e) {
            // Both failure kinds reach callers as a plain Exception wrapping the cause.
            throw new Exception(e);
        } catch (IOException e) {
            throw new Exception(e);
        }
    }


    public static void main(String[] args) throws Exception {
        // Requires one argument, the MIDI file path. The Humdrum text goes to standard output.
        File file = new File(args[0]);
        if (file == null || !file.exists()) {
            throw new Exception("The file " + file + " does not exist");
        }

        Midi2Hmd midi2hmd = new Midi2Hmd();
        midi2hmd.convert(file);
    }
}
