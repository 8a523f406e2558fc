/*
 * Stand-in for a MIDI input device (a keyboard plugged into the computer), which this machine
 * does not have. It offers one input device to javax.sound.midi, registered in
 * META-INF/services/javax.sound.midi.spi.MidiDeviceProvider; its transmitter plays the notes of
 * the MIDI file named by the system property midiin.file, in time, as a keyboard would.
 */
package midiin;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.spi.MidiDeviceProvider;

/**
 * Offers the file keyboard when the system property midiin.file is set, nothing otherwise.
 */
public class FileKeyboardProvider extends MidiDeviceProvider {

	/** The system property naming the MIDI file to play. */
	public static final String FILE_PROPERTY = "midiin.file";

	static final MidiDevice.Info INFO = new MidiDevice.Info("File keyboard", "stubs",
			"Input device playing the MIDI file named by -D" + FILE_PROPERTY, "1.0") {
	};

	private static FileKeyboard device;

	public MidiDevice.Info[] getDeviceInfo() {
		if (System.getProperty(FILE_PROPERTY) == null)
			return new MidiDevice.Info[0];
		return new MidiDevice.Info[] { INFO };
	}

	public MidiDevice getDevice(MidiDevice.Info info) {
		if (info != INFO || System.getProperty(FILE_PROPERTY) == null)
			throw new IllegalArgumentException("Device not offered: " + info);
		synchronized (FileKeyboardProvider.class) {
			if (device == null)
				device = new FileKeyboard(INFO, System.getProperty(FILE_PROPERTY));
			return device;
		}
	}
}
