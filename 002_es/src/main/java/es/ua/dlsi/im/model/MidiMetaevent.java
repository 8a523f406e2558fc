package es.ua.dlsi.im.model;

import javax.sound.midi.MidiMessage;

/**
 * This class represents a Metaevent from the MIDI file that does not have a mainstream representation in the IM model
 *
 */
public class MidiMetaevent extends Metaelement {
	/**
	 * Source MIDI message for metaevent
	 */
	private MidiMessage sourceMessage;

	/**
	 * Gets the source MIDI message for metaevent
	 * 
	 * @return the source MIDI message for metaevent
	 */
	public final MidiMessage getSourceMessage() {
		return sourceMessage;
	}

	/**
	 * Sets the source MIDI message for metaevent
	 * 
	 * @param sourceMetaMessage the source MIDI message for metaevent to set
	 */
	public final void setSourceMessage(MidiMessage sourceMetaMessage) {
		this.sourceMessage = sourceMetaMessage;
	}

	public Object clone() {
		MidiMetaevent res = new MidiMetaevent();
		res.setTime(getTime());
		// The source message is cloned rather than shared, and a null message leaves the clone's
		// message null. Only time and message are copied.
		if (sourceMessage != null) {
			res.setSourceMessage((MidiMessage) sourceMessage.clone());
		}
		return res;
	}
	
	
}
