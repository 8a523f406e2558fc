package es.ua.dlsi.im.model;

import java.util.Comparator;

/**
 * This class represents a Meter (Time signature) in a song
 * 
 */

public class Meter extends Metaelement {
    /**
     * Comparison criterion is time first, and numerator and denominator after
     */
    public static Comparator METER_COMPARATOR = null;

    static {
        // This static initializer runs once when the class is loaded and sets the shared
        // comparator, so METER_COMPARATOR is available before any Meter is created.
        METER_COMPARATOR = new Comparator() {
            /** Checks if two Comparators are "equal". Always returns false. */

           public boolean equals(Object obj) {
              return false;
           }

           public int compare(Object o1, Object o2) {
              // Both arguments must be Meter instances, or a ClassCastException is thrown. The
              // order is time ascending, then numerator, then denominator: 960:[3/4] sorts before
              // 960:[4/4], which sorts before 960:[4/8].
              Meter e1 = (Meter) o1;
              Meter e2 = (Meter) o2;
              if (e1.getTime() < e2.getTime()) {
                 return -1;
              } else if (e1.getTime() == e2.getTime()) {
                 if (e1.getNumerator() < e2.getNumerator()) {
                    return -1;
                 } else if (e1.getNumerator() > e2.getNumerator()) {
                    return 1;
                 } else {
                    if (e1.getDenominator() < e2.getDenominator()) {
                       return -1;
                    } else if (e1.getDenominator() > e2.getDenominator()) {
                       return 1;
                    } else {
                       return 0;
                    }
                 }
              } else {
                 return 1;
              }
           }
        };
    }
    
    /** numerator of the time signature */
    private int numerator;

    /** denominator of the time signature */
    private int denominator;
    
    /** resolution of the song. Ticks per quarter */
    private long resolution;
    
    /**
     * Creates a Meter with the specified time, and numerator and denominator of
     * the time signature
     * 
     * @param num
     *            numerator of the time signature
     * @param den
     *            denominator of the time signature
     */
    public Meter(long aresolution, long time, int num, int den) {
       // Values are stored unchecked, and getDuration divides by the denominator, so it is
       // expected to be positive.
       setTime(time);
       resolution = aresolution;
       numerator = num;
       denominator = den;
    }

    /**
     * Gets the denominator for this time signature
     * 
     * @return denominator of the time signature
     */
    public int getDenominator() {
        return denominator;
    }

    /**
     * Gets the numerator for this time signature
     * 
     * @return numerator of the time signature
     */
    public int getNumerator() {
        return numerator;
    }

    /**
     * Sets the denominator of the time signature
     * 
     * @param i
     *            denominator of the time signature
     */
    public void setDenominator(int i) {
        denominator = i;
    }

    /**
     * Sets the numerator of the time signature
     * 
     * @param i
     *            numerator of the time signature
     */
    public void setNumerator(int i) {
        numerator = i;
    }

    /**
     * Returns a string with the time and the time signature weight. As example,
     * for a 4/4 time signature at time 960 it will be "960:[4/4]"
     */
    public String toString() {
        return getTime()+":[" + numerator + "/" + denominator + "]";
    }
    
    /**
     * Checks if the time signature is compound. As example, for a 6/8 time signature at time 960 it will return true. It will return false for 4/4 or 3/4 time signatures. 
     * To say it formally, a time signature is compound if the denominator is higher than 2, the numerator is multiple of 3, the denominator is even and the resulting value of
     * dividing the numerator by 3  is higher than one
     * 
     * @return true if the time signature is compound, false otherwise
     */
    public boolean isCompound() {
       // Examples: 6/8 gives 6/3 = 2 > 1, so true; 9/8 and 12/8 are also true. 3/8 fails because
       // 3/3 = 1, 6/2 fails the denominator > 2 test, and 6/4 passes every test.
       if (denominator > 2 && numerator % 3 == 0 &&
             denominator % 2 == 0 && 
             (numerator / 3) > 1) {
          return true;
       } else {
         return false;
       }
    }
    
    /**
     * Gets the duration of the time signature. The resolution of the piece is taken into account
     * @return the meter duration in ticks
     */
    public int getDuration() {
       // ticks per beat: the quarter resolution scaled by the beat unit
       float beatRelation = (float) denominator / 4;
       // With resolution 480, 6/8 gives beatRelation 2, longBeat 240 and 6 * 240 = 1440 ticks; 3/4
       // gives 480 * 3 = 1440 as well. The float result is truncated to int.
       float longBeat = resolution / beatRelation;
       return (int) (numerator * longBeat);
    }
    
    /**
     * Checks if two meters are equal. Meter is equal to another when they are in the same time, have the same numerator
     * and the same denominator
     * @return true when they are equal, false otherwise
     */
    public boolean equals(Object other) {
       if (other == null) return false;
         
       if (other instanceof Meter) {
          Meter otherM = (Meter) other;
          // Resolution is not compared, so meters with different ticks per quarter can be equal.
          if (getTime() == otherM.getTime() && numerator == otherM.numerator &&
                denominator == otherM.denominator) {
             return true;
          } else {
             return false;
          }
       }
       // Arguments of another class are reported on standard error and compare unequal; null
       // returns false without a message.
       System.err.println("Meter equals error, expected a meter and found: " + other.getClass().getName());
       return false;
    }

    /**
     * Clones the Meter
     * @return the cloned Meter
     */
    public Object clone() {
       // The clone carries resolution, time, numerator and denominator, which are all the fields
       // of this class.
       return new Meter(resolution, getTime(), numerator, denominator);
    }
    
    /**
	 * Returns the resolution (ticks per quarter) used for the Meter
	 * 
	 * @return the resolution
	 */
	public final long getResolution() {
		return resolution;
	}

	/**
	 * Sets the resolution (ticks per quarter) used for the Meter
	 * 
	 * @param resolution
	 *            the resolution to set
	 */
	public final void setResolution(long resolution) {
		this.resolution = resolution;
	}
}
