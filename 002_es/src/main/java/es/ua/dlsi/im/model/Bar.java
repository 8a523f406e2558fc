/*
 * Holds a bar's meter, start time and number, and derives the bar's duration and end time from the
 * meter. For example, a bar starting at 960 whose meter lasts 480 ends at 1440.
 */
package es.ua.dlsi.im.model;

public class Bar {
	private Meter meter;
	long startTime;
	protected int number;
	
	public Bar(Meter meter, int anumber, long startTime) {
		this.meter = meter;
		this.startTime = startTime;
		this.number = anumber;
	}

	public final Meter getMeter() {
		return meter;
	}

	public final void setMeter(Meter meter) {
		this.meter = meter;
	}

	public final long getStartTime() {
		return startTime;
	}

	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	@Override
	public String toString() {
		// Only a bar starting exactly at its meter's time shows the meter; later bars under the
		// same meter show their start time instead.
		if (startTime == meter.getTime()) {
			return meter.toString();
		} else {
			return new Long(startTime).toString();
		}
	}
	
	public long getDuration() {
		return meter.getDuration();
	}
	
	public long getEndTime() {
		return startTime + meter.getDuration();
	}
	
	public final int getNumber() {
		return number;
	}

}
