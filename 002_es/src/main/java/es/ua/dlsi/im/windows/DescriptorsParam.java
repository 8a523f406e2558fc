/*
 * Holds descriptor switches in a Properties map that is read from and written to a properties
 * file. Each key, such as "Highest_Pitch", joins a value name and a group with an underscore, and
 * a key is on only when its value is exactly "true". DescriptorsSet calls the group checks to
 * decide which calculators to build, then walks the same map itself to pick the values to compute.
 * Until loadFromFile has filled the map, every key reads as off and nothing is computed.
 */
package es.ua.dlsi.im.windows;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;


public class DescriptorsParam
{
	/**
	 * Package-visible because DescriptorsSet enumerates its keys directly. A key that is absent
	 * from the file reads as off.
	 */
	Properties descriptorsCalc=new Properties();
	
    /**
     * Kept as a field so the finally block can close it whether or not load threw.
     */
    FileInputStream file;
    
    public void loadFromFile(String fileName)
    {
	    try {
			file=new FileInputStream(fileName);
			// Cleared first because Properties.load adds to the existing entries, so keys switched
			// on by an earlier file would otherwise stay on.
			descriptorsCalc.clear();
			descriptorsCalc.load(file);
	    }
	    catch(Exception e) {
	    	System.out.println(e.toString());
	    }
	    finally {
	    	try { if(file!=null) file.close(); } catch(Exception e) {}
	    }
    }
    
    public void saveToFile(String fileName)
    {
	   try (FileOutputStream fileOut= new FileOutputStream(fileName)) {
		   // Properties.store writes this header text and a timestamp comment before the key=value
		   // lines.
		   descriptorsCalc.store(fileOut,"Music descriptors");
		   System.out.println("Escritura");
		   descriptorsCalc.list(System.out);
	   }
	    catch(Exception e) {
	    	System.out.println(e.toString());
	    }
   }
    
    public boolean getProp(String propName)
    {
    	// The value must match "true" in full and with the same case, so "TRUE" or "yes" read as
    	// off, and a missing key reads as off through the "false" default.
    	String value=descriptorsCalc.getProperty(propName,"false");
    	if(value.compareTo("true")==0) return true;
    	else return false;
    }
    
    public boolean overallIsNeeded()
    {
    	// Returns true when at least one listed key is on, and DescriptorsSet builds an
    	// OverallDesc only in that case. The other group checks below apply the same rule to their
    	// own keys.
    	if(getProp("PolyphonyRate_Overall")==false &&
    		getProp("IsPolyphonicRate_Overall")==false &&
    		getProp("WindowOccupationRate_Overall")==false &&
    		getProp("WindowNumNotes_Overall")==false &&
    		getProp("Duration_Overall")==false &&
    		getProp("MidiChannels_Overall")==false &&
    		getProp("WindowEmpty_Overall")==false &&
    		getProp("WindowEntropy_Overall")==false ) return false;
    	else return true;
    }
    
    public boolean pitchIsNeeded()
    {
    	if(getProp("Highest_Pitch")==false &&
			getProp("Lowest_Pitch")==false &&
   			getProp("Avg_Pitch")==false &&
   			getProp("AvgRelative_Pitch")==false &&
   			getProp("TypicalDeviation_Pitch")==false ) return false;
    	else return true;
    }

    public boolean durationIsNeeded()
    {
    	if(getProp("Highest_Duration")==false &&
			getProp("Lowest_Duration")==false &&
   			getProp("Avg_Duration")==false &&
   			getProp("AvgRelative_Duration")==false &&
   			getProp("TypicalDeviation_Duration")==false )return false;
    	else return true;
    }
    
    public boolean silenceDurationIsNeeded()
    {
    	if(getProp("NumSignificant_Silences")==false &&
			getProp("NumNonSignificant_Silences")==false &&
    		getProp("Largest_SilenceDuration")==false &&
    		getProp("Shortest_SilenceDuration")==false &&
    		getProp("Avg_SilenceDuration")==false &&
    		getProp("AvgRelative_SilenceDuration")==false &&
    		getProp("TypicalDeviation_SilenceDuration")==false) return false;
    	else return true;
    }
    
    public boolean IOIIsNeeded()
    {
    	if(getProp("Num_IOI")==false &&
    		getProp("Largest_IOI")==false &&
    		getProp("Shortest_IOI")==false &&
    		getProp("Avg_IOI")==false &&
    		getProp("AvgRelative_IOI")==false &&
    		getProp("TypicalDeviation_IOI")==false) return false;
    	else return true;
    }
    
    public boolean pitchIntervalIsNeeded()
    {
    	if(getProp("Highest_PitchInterval")==false &&
    		getProp("Lowest_PitchInterval")==false &&
    		getProp("Avg_PitchInterval")==false &&
    		getProp("AvgRelative_PitchInterval")==false &&
    		getProp("TypicalDeviation_PitchInterval")==false &&
    		getProp("MostRepeated_PitchInterval")==false &&
    		getProp("Distinct_PitchInterval")==false) return false;
    	else return true;
    }

    public boolean nonDiatonicIsNeeded()
    {
    	if(	getProp("Num_NonDiatonic")==false &&
    		getProp("Highest_NonDiatonic")==false &&
    		getProp("Lowest_NonDiatonic")==false &&
    		getProp("Avg_NonDiatonic")==false &&
    		getProp("AvgRelative_NonDiatonic")==false &&
    		getProp("TypicalDeviation_NonDiatonic")==false) return false;
    	else return true;
    }
    
    public boolean syncopationIsNeeded()
    {
    	// "Syncopations" has no underscore, so DescriptorsSet's reflection loop never turns it
    	// into a result value.
    	return getProp("Syncopations");
    }
    
    /**
     * Returns the keys that are on, as Strings in a raw Vector, in the order propertyNames yields
     * them.
     */
    public Vector getDescriptorNames()
    {
    	Vector names=new Vector();
    	
    	Enumeration e=descriptorsCalc.propertyNames();
    	while(e.hasMoreElements())
    	{
    		String descr=(String)e.nextElement();
    		if(getProp(descr)) names.add(descr);
    	}
    	return names;
    }
}
