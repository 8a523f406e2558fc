/*
 * Holds MIDI numbers: meta-event types for tempo, time signature, key signature, track name and
 * lyrics, status bytes for program change and note on/off, and controller numbers.
 */
package es.ua.dlsi.im.io;

/**
 * Useful MIDI message codes.
 */
public interface IMidiConstants {

    public final static int TEMPO = 81;
    
    public final static int PROGRAM = 192;
    public final static int NOTEON = 144;
    public final static int NOTEOFF = 128;
    
    public final static int SUSTAIN = 64;
    public final static int REVERB = 91;
    public final static int METER = 88;
    public final static int KEY_SIGNATURE = 89;
    public final static int TRACK_NAME = 3;
    public final static int LYRICS = 5;
}
