/*
 * Lists the available MIDI devices, reads a 1-based device number from standard input, and wires
 * the chosen device's transmitter to a receiver that counts incoming messages. Callers run
 * selectMidiDevice first and pass its non-null result to readMidiEvents. Every received message,
 * of any kind, advances the shared static counter through notasEsperadas. The process ends only
 * through System.exit, once all six names have been printed and one more message arrives.
 */
package es.ua.dlsi.im.midi;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Transmitter;

public class MidiRealtime {

	private static String[] notasEsperadas = {"nota 1","nota 2","nota 3","nota 4","nota 5","nota 6"};
	/**
	 * Shared by all instances and by the receiver callback; it counts the messages received so far
	 * and indexes the next name to print.
	 */
	private static int indice = 0;
	
	/**
	 * Método que se llama cuando se ha recibido una nota: muestra la siguiente nota esperada
	 * y termina el programa cuando ya se han recibido todas.
	 */
	public static void notaRecibida(){
		// With six names, messages one to six print them and the seventh exits, so the exit comes
		// one message after the last name.
		if( indice >= notasEsperadas.length ){
			System.out.println("Finalizado");
			System.exit( 0 );
		}
		System.out.println("Recibida: "+ notasEsperadas[indice]);
		indice++;
	}

	public MidiDevice selectMidiDevice()
	throws MidiUnavailableException {

		MidiDevice midiDevice = null;
		int option = -1;
		BufferedReader reader = null;

		MidiDevice.Info[] infos = MidiSystem.getMidiDeviceInfo();

		System.out.println( "MIDI DEVICES AVAILABLE" );


		if (infos == null)
			return midiDevice;

		for (int i = 0; i < infos.length; i++) {

			System.out.println( (i+1)+".\t"+infos[i].toString() );
		}
		
		reader = new BufferedReader( new InputStreamReader( System.in ));

		// -1 means "ask again". A non-numeric line throws inside the try and resets it to -1.
		// End of input (null line) or zero leaves the loop and yields a null device.
		while( option == (-1)) {
			
			try {

				System.out.println( "Select a MIDI device number (0 to exit): " );
				String optionLine = reader.readLine();
				if (optionLine == null)
					break;
				option = Integer.parseInt( optionLine );
				// Only the upper bound is checked. Zero, or any negative number other than -1,
				// ends the loop, and the device lookup below is then skipped, so null is returned.
				if (option > infos.length) {
					System.err.println( "Invalid MIDI device number: "+option );
					option = -1;
				}
				
			} catch (Exception e) {
				System.err.println( "Exception: "+e.getLocalizedMessage() );
				option = -1;
			}

		}

		// option is 1-based to match the printed list, so entering 3 picks infos[2].
		if (option > 0)
			midiDevice = MidiSystem.getMidiDevice(infos[option-1]);

		return midiDevice;
	}


	public void readMidiEvents(MidiDevice midiDevice)
	throws MidiUnavailableException {

		if (!midiDevice.isOpen())
			midiDevice.open();

		Transmitter transmitter = midiDevice.getTransmitter();

		Receiver receiver = new Receiver() {

			public void close() {

				System.out.println("Receiver closed");
			}

			public void send(MidiMessage message, long timeStamp) {

				System.err.println("MidiMessage: "+message.toString()+" - "+timeStamp);
				MidiRealtime.notaRecibida();
			}
		};
		
		transmitter.setReceiver(receiver);

		// Keeps the calling thread alive while messages arrive on the receiver; this method never
		// returns normally.
		while (true) {

			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public static final void main(String[] args)
	throws MidiUnavailableException {

		MidiRealtime m = new MidiRealtime();

		MidiDevice midiDevice = m.selectMidiDevice();


		if (midiDevice == null)
			System.out.println( "No option selected, exiting" );
		else {
			System.out.println( "Selected: "+midiDevice.getDeviceInfo().toString() );
			m.readMidiEvents(midiDevice);
		}

	}
}
