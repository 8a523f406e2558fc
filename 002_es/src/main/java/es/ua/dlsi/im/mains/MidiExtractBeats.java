/*
 * Cuts a beat range out of every .mid file in a source folder and writes each trimmed file under
 * its own name into a target folder. main reads options with Commons CLI, checks both folders and
 * calls exportBeats per file, printing a file's failure and going on with the rest. exportBeats
 * edits the javax.sound.midi Sequence in place: it keeps events whose tick falls in the range,
 * shifts them so the range starts at tick 0, and removes the others.
 */
package es.ua.dlsi.im.mains;

import java.io.File;
import java.io.FilenameFilter;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class MidiExtractBeats {

	private static final String SOURCE = "src";
	private static final String TARGET = "target";
	
	private static final String FROM = "from";
	private static final String TO = "to";
	private static final String MID = ".mid";

	/**
	 * tick0 is the only flag taking no argument; when set, non-note events at tick 0 are left
	 * where they are.
	 */
	private static final String TICK0 = "tick0";
	
	public static void main(String[] args) throws Exception 
	{						  
		Options options = new Options();
		options.addOption(SOURCE, true, "Source directory");
		options.addOption(TARGET, true, "Target directory");
		options.addOption(FROM, true, "From beat. If not specified it will start from first measure");
		options.addOption(TO, true, "To beat. If not specified it will end at the last measure");
		options.addOption(TICK0, false, "Preserve tick 0 non note events");
		
		HelpFormatter help=new HelpFormatter();
		CommandLineParser clp = new GnuParser();
		
		try 
		{			  
			CommandLine cmd = clp.parse( options, args );			  
		
		    if(!cmd.hasOption(SOURCE))
		    {
		    	throw new ParseException("Missing option: " + SOURCE);
		    }	    
		    if(!cmd.hasOption(TARGET))
		    {
		    	throw new ParseException("Missing option: " + TARGET);
		    }	    
		    String inputDirectory = cmd.getOptionValue(SOURCE);
		    String targetDirectory = cmd.getOptionValue(TARGET);
		    File dir = new File(inputDirectory);
		    if(!dir.isDirectory())
		    	throw new Exception("The folder " + inputDirectory + " does not exist");

		    FilenameFilter filter = new FilenameFilter() 
		    {
		    	   public boolean accept(File dir, String name) 
		    	   {
		    		   // Matching is a case-sensitive suffix test, so names ending in .MID or
		    		   // .midi are left out.
		    		   return name.endsWith(MID);
		    	   }
		    };
		    
		    File[] children = dir.listFiles(filter);
		    File dirTarget = new File(targetDirectory);
		    if(!dirTarget.exists())
		    	throw new Exception("The folder " + targetDirectory + " does not exist");

		    // Beats are numbered from 1, and toBeat -1 means no upper bound.
		    int fromBeat = 1;
		    int toBeat = -1;
		    String fm = cmd.getOptionValue(FROM);
		    if(fm != null)
		    	fromBeat = Integer.parseInt(fm);
		    String tm = cmd.getOptionValue(TO);
		    if(tm != null)
		    	toBeat = Integer.parseInt(tm);
		    
		    boolean preserveTick0 = false;
		    if(cmd.hasOption(TICK0))
		    	preserveTick0 = true;
		    
		    MidiExtractBeats em = new MidiExtractBeats(); 
		    for (int i = 0; i < children.length; i++) {
			    try
			    {
			    	em.exportBeats(dirTarget, children[i], fromBeat, toBeat, preserveTick0);
			    }
			    catch(Exception e)
			    {
			    	System.err.println("File " + children[i].getName() + ": " + e.getMessage());
			    }
			}
		} catch(ParseException e)
		{
			// Usage errors print the received arguments, then the help text with the parse
			// message.
			System.out.print("Actual input: ");
			for (int i = 0; i < args.length; i++) 
				System.out.print(args[i] + " ");
			System.out.println();					
		    help.printHelp("Call the class es.ua.dlsi.im.mains.ExtractBeats" +
		    		" with classpath containing org.apache.commons.cli", "ExtractBeats", options, e.getMessage());
		}
	    
	}
	
	private void exportBeats(File dirTarget, File file, int fromBeat, int toBeat, boolean preserveTick0Events) throws Exception 
	{
		
		Sequence sequence = MidiSystem.getSequence(file);
	  
		boolean meterFound = false;
		// Only PPQ timing is handled, since beat boundaries are derived from the ticks-per-quarter
		// resolution.
		if (sequence.getDivisionType() != Sequence.PPQ) {
			throw new Exception("Sequence has not division type PPQ");
		} 
		long resolution = sequence.getResolution();
		
	    // Example: resolution 480 with from 3 and to 4 gives fromTime 960 and toTime 1920; both
	    // bounds are inclusive and kept events are moved down by 960.
	    long fromTime = (fromBeat-1) * resolution;
	    long toTime;
	    if(toBeat == -1)
	    {
	    	toTime = Long.MAX_VALUE;
	    }
	    else
	    {
	    	toTime = toBeat * resolution;
	    }
	    
	    Track[] tracks = sequence.getTracks();
	    for (int i = 0; i < tracks.length; i++) {
	    	for (int j = 0; j < tracks[i].size(); j++) {
	    		MidiEvent e = tracks[i].get(j);
	    		long tick = e.getTick();
	    		boolean isNoteEvent = false;
	    		// we do not reject in this stage events with tick 0 (as signature), as it can be a note
	    		if(e.getMessage() instanceof ShortMessage)
	    		{
	    			ShortMessage sm = (ShortMessage)e.getMessage();
	    			if(sm.getCommand() == ShortMessage.NOTE_ON)
	    				isNoteEvent = true;
	    		}
	    		// With tick0 set, a non-note event at tick 0 is neither shifted nor removed,
	    		// whatever the range.
	    		if(preserveTick0Events && tick == 0 && !isNoteEvent)
		    		continue;
				if(tick >= fromTime && tick <= toTime)
					e.setTick(tick-fromTime);
				else if(tracks[i].remove(e))
					j--; // the next event has moved to the current index
	    	}
	    }
	    File outputFile = new File(dirTarget, file.getName());
	    // Written with the first MIDI file type that MidiSystem reports for the modified sequence.
	    MidiSystem.write(sequence, MidiSystem.getMidiFileTypes(sequence)[0], outputFile);		
	}

	
}
