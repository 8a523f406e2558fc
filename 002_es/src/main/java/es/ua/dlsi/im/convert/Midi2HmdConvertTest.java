/*
 * Builds a one-track MIDI file in a temporary file, runs Midi2Hmd.convert on it while capturing
 * System.out, and checks single cells of the printed table. Rows are split on newlines and columns
 * on tabs. The note records read as tick/pitch/velocity, with the pitch negated for a note-off.
 */
package es.ua.dlsi.im.convert;

import es.ua.dlsi.im.io.IMidiConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import junit.framework.TestCase;

/**
 * Converts a MIDI file made here: a tempo of 100 and one note on channel 1 and one on channel 2,
 * with a controller on channel 3 in the middle of the second note, whose record carries no time.
 */
public class Midi2HmdConvertTest extends TestCase {

    public final void testConvert() throws Exception {
        Sequence sequence = new Sequence(Sequence.PPQ, 480);
        Track track = sequence.createTrack();
        track.add(new MidiEvent(new MetaMessage(IMidiConstants.TEMPO, new byte[] {0x09, 0x27, (byte) 0xC0}, 3), 0));
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 80), 0));
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), 480));
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 1, 64, 70), 480));
        track.add(new MidiEvent(new ShortMessage(ShortMessage.CONTROL_CHANGE, 2, 7, 100), 720));
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 1, 64, 0), 960));
        File file = File.createTempFile("midi2hmd", ".mid");
        file.deleteOnExit();
        // Type 0 writes the single track as it is.
        MidiSystem.write(sequence, 0, file);

        PrintStream out = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        System.setOut(new PrintStream(text));
        try {
            new Midi2Hmd().convert(file);
        } finally {
            System.setOut(out);
        }
        String[] lines = text.toString().split("\n");
        assertEquals("*q1920", lines[1].split("\t")[0]);
        assertEquals("*MM100.0", lines[2].split("\t")[15]);
        assertEquals("0/60/80", lines[4].split("\t")[0]);
        assertEquals(".", lines[4].split("\t")[1]);
        // At tick 480, channel 0's note-off and channel 1's note-on share a row: 9 characters, a
        // tab and 9 more make the 19 compared.
        assertEquals("480/-60/0\t480/64/70", lines[5].substring(0, 19));
        // The controller's row at tick 720 shows only a dot in this column.
        assertEquals(".", lines[6].split("\t")[2]);
        assertEquals("480/-64/0", lines[7].split("\t")[1]);
        assertEquals("*_", lines[8].split("\t")[15]);
    }
}
