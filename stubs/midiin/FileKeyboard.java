/*
 * Stand-in for a MIDI input device (a keyboard plugged into the computer), which this machine
 * does not have; see FileKeyboardProvider.
 */
package midiin;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.sound.midi.Transmitter;

/**
 * An input device with no receivers and any number of transmitters. Once the device is open, a
 * transmitter given a receiver sends it the channel messages (notes, controllers...) of the
 * file at the times the file gives them, time-stamped in microseconds since the device was
 * opened. Meta events (tempo, names, end of track) are read but not sent, as a keyboard sends
 * none.
 */
public class FileKeyboard implements MidiDevice {

	private final MidiDevice.Info info;
	private final String fileName;
	private final List transmitters = new ArrayList();
	private volatile long openedAt = -1;

	FileKeyboard(MidiDevice.Info info, String fileName) {
		this.info = info;
		this.fileName = fileName;
	}

	public MidiDevice.Info getDeviceInfo() {
		return info;
	}

	public void open() throws MidiUnavailableException {
		if (openedAt < 0)
			openedAt = System.nanoTime();
	}

	public void close() {
		openedAt = -1;
		List copy;
		synchronized (transmitters) {
			copy = new ArrayList(transmitters);
		}
		for (int i = 0; i < copy.size(); i++) {
			((Transmitter) copy.get(i)).close();
		}
	}

	public boolean isOpen() {
		return openedAt >= 0;
	}

	public long getMicrosecondPosition() {
		return openedAt < 0 ? -1 : (System.nanoTime() - openedAt) / 1000;
	}

	public int getMaxReceivers() {
		return 0;
	}

	public int getMaxTransmitters() {
		return -1;
	}

	public Receiver getReceiver() throws MidiUnavailableException {
		throw new MidiUnavailableException("An input device has no receiver");
	}

	public List getReceivers() {
		return new ArrayList();
	}

	public Transmitter getTransmitter() throws MidiUnavailableException {
		Transmitter t = new FileTransmitter();
		synchronized (transmitters) {
			transmitters.add(t);
		}
		return t;
	}

	public List getTransmitters() {
		synchronized (transmitters) {
			return new ArrayList(transmitters);
		}
	}

	/**
	 * The messages of the file with the microsecond each one is due, in time order.
	 */
	List readTimedMessages() throws Exception {
		Sequence sequence = MidiSystem.getSequence(new File(fileName));
		List events = new ArrayList();
		Track[] tracks = sequence.getTracks();
		for (int t = 0; t < tracks.length; t++) {
			for (int e = 0; e < tracks[t].size(); e++) {
				events.add(tracks[t].get(e));
			}
		}
		// stable: events of the same tick keep their track order
		Collections.sort(events, new Comparator() {
			public int compare(Object a, Object b) {
				return Long.compare(((MidiEvent) a).getTick(), ((MidiEvent) b).getTick());
			}
		});
		List timed = new ArrayList();
		boolean ppq = sequence.getDivisionType() == Sequence.PPQ;
		double microsPerTick = ppq ? 500000.0 / sequence.getResolution()
				: 1000000.0 / (sequence.getDivisionType() * sequence.getResolution());
		long lastTick = 0;
		double micros = 0;
		for (int i = 0; i < events.size(); i++) {
			MidiEvent event = (MidiEvent) events.get(i);
			micros += (event.getTick() - lastTick) * microsPerTick;
			lastTick = event.getTick();
			MidiMessage message = event.getMessage();
			if (message instanceof MetaMessage) {
				MetaMessage meta = (MetaMessage) message;
				// set tempo: microseconds per quarter note, in three bytes
				if (ppq && meta.getType() == 0x51 && meta.getData().length == 3) {
					byte[] d = meta.getData();
					int tempo = ((d[0] & 0xff) << 16) | ((d[1] & 0xff) << 8) | (d[2] & 0xff);
					microsPerTick = (double) tempo / sequence.getResolution();
				}
			} else if (message instanceof ShortMessage) {
				timed.add(new Object[] { new Long((long) micros), message });
			}
		}
		return timed;
	}

	/**
	 * Plays the file to its receiver in a thread of its own, from the moment it gets one.
	 */
	class FileTransmitter implements Transmitter {

		private volatile Receiver receiver;
		private Thread player;

		public synchronized void setReceiver(Receiver r) {
			receiver = r;
			if (r != null && player == null) {
				player = new Thread("File keyboard " + fileName) {
					public void run() {
						play();
					}
				};
				player.setDaemon(true);
				player.start();
			}
		}

		public Receiver getReceiver() {
			return receiver;
		}

		public void close() {
			receiver = null;
			synchronized (transmitters) {
				transmitters.remove(this);
			}
		}

		void play() {
			List timed;
			try {
				timed = readTimedMessages();
			} catch (Exception e) {
				System.err.println("File keyboard: cannot read " + fileName + ": " + e);
				return;
			}
			long start = System.nanoTime();
			for (int i = 0; i < timed.size(); i++) {
				Object[] item = (Object[]) timed.get(i);
				long due = ((Long) item[0]).longValue();
				long wait = due - (System.nanoTime() - start) / 1000;
				try {
					if (wait > 0)
						Thread.sleep(wait / 1000, (int) (wait % 1000) * 1000);
				} catch (InterruptedException e) {
					return;
				}
				Receiver r = receiver;
				if (r == null || !isOpen())
					return;
				r.send((MidiMessage) item[1], getMicrosecondPosition());
			}
		}
	}
}
