package es.ua.dlsi.im.model;

/**
 * Timed elements, so these with time ans tijme stamp
 *
 */
public class TimedElement {

	/*********** Attributes and other structures ***********/

	private long time;

	/*********** Methods ***********/
		public long getTime() {
		return time;
	}

	/**
	 * No range check, so negative times are stored as given.
	 */
	public void setTime(long time) {
		this.time = time;
	}
	
	
}
