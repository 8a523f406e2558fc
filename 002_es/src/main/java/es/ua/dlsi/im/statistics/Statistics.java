/*
 * Counts pitch intervals, pitch classes relative to the key, chord degrees and pitch-class bigrams
 * of a Song into Histogram objects. The constructor fills the static bigram label tables that
 * calcTonalBigramsStatistics counts into. printSongStatitistics visits each voice, generating its
 * calculated note fields before folding its intervals into twelve classes and printing the result.
 */
package es.ua.dlsi.im.statistics;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoKeyChangeException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

public class Statistics
{
	
	public static final String[] DEGREES =
	{"I","II","III","IV","V","VI","VII"};
	
	public static final String[] KEYS = {"0","1","2","3","4","5","6","7","8","9","10","11"};
	
	/**
	 * Static, so every new instance rebuilds it; filled row-major, so label "i-j" sits at index
	 * i*12+j, e.g. "3-5" at 41.
	 */
	public static String[] bigramKeys = null;
	
	private static String[][] bigramLabels = null;
	
	public Statistics()
	{
		bigramKeys = new String[KEYS.length*KEYS.length];
		bigramLabels = new String[KEYS.length][KEYS.length];
		int k=0;
		for (int i=0;i<KEYS.length;i++)
			for (int j=0;j<KEYS.length;j++)
			{
				bigramLabels[i][j] = KEYS[i] + "-" + KEYS[j];
				bigramKeys[k++] = bigramLabels[i][j];
			} 
		
		
	}
		
	
	public void printVoiceStatistics(Voice voice) throws IMException
	{
		
		// Must run first, because the histogram reads each note's calculated interval.
		voice.generateNotesCalculatedFields();
		calcIntervalHistogram(voice);

	}

	public void calcIntervalHistogram(Song song)
	{
		System.err.println ("@TODO printIntervalHistogram for song");
		
		
	}
	
	private void calcIntervalHistogram(Voice voice)
	{
		System.out.println("Voice interval histogram");
		Histogram histogram = new Histogram();
		for (int j = 0; j < voice.getNumNotes(); j++)
		{
			Note note = voice.getNote(j);
			int i = note.getNoteCalcFields().getInterval();
			// Negative intervals fold to the upward class: -5 gives (12-5)%12 = 7, -12 gives
			// (12-0)%12 = 0, while a positive 14 gives 2.
			if (i < 0)
			{
				i = -i;
				i = (12-(i % 12)) % 12;
			}
			else
			{
				i = i % 12;
			}
			
			histogram.addElement(new Integer(i));
		}
		
		System.out.println(histogram.toString());
		
	}

	public void printSongStatitistics(Song song) throws IMException
	{
		for (int i = 0; i < song.getNumVoices(); i++)
		{
			System.out.println("Voice nº" + (i + 1));
			printVoiceStatistics(song.getVoice(i));
		}

	}
	
	public Histogram calcIntervalFromTonicStatistics(Song song) throws NoKeyChangeException, NoMeterException, IMException
	{
		KeyChange key = song.getFirsKeyChange();
		Voice voice0;
		Note note0;
		int numVoices = song.getNumVoices();
		int note;
		Integer ioc;
		Histogram histogram = new Histogram(KEYS);
		// Only notes that start before the end of the eighth measure are counted.
		long measuresEndTime = song.getMeasureDuration() * 8L;
		long duration64th = song.getFigureDuration(64);
		
		for (int i = 0; i < numVoices; i++)
		{
			// Voice index 9 is never counted.
			if (i == 9) continue;
			voice0 = song.getVoice(i);
			int N = voice0.getNumNotes();
			for (int j = 0; j < N; j++)
			{
				note0 = voice0.getNote(j);
				if ((note0.getTime() < measuresEndTime))
				{
					note = note0.getFoldedPitch() - 1;
					// Adding 12 keeps the sum non-negative before the modulo: with note 1 and key
					// 2, (1+12-2)%12 = 11.
					ioc = new Integer ((note + 12 - key.getKey()) % 12);
					// Each note is weighted by its duration in 64th units, truncated, so a note
					// lasting 2.5 of them counts 2.
					int count = (int)((float)note0.getDuration() / duration64th);
					histogram.addElement(ioc.toString(),count);
				}
			}
		}
		return histogram;
	}
	
	public Histogram calcChordStatistics(Song song) throws NoKeyChangeException, NoMeterException, IMException
	{
		song.getFirsKeyChange();
		song.getNumVoices();
		Histogram histogram = new Histogram(DEGREES);
		int[][] chords = song.getChordGrid(4, 64);
		for (int i=0; i<chords.length;i++)
		{
			for (int j=0; j<chords[i].length;j++)
				histogram.addElement(DEGREES[j],chords[i][j]);
		}
		return histogram;
	}
	
	
	public Histogram calcTonalBigramsStatistics(Song song) throws NoKeyChangeException, NoMeterException, IMException
	{
		song.getFirsKeyChange();
		song.getNumVoices();
		int numMcd = 32;
		Histogram histogram = new Histogram(bigramKeys);
		int[][] tonalGrid = song.getTonalGrid(numMcd);
		int N=tonalGrid[0].length;
		// Each active pitch class in slot i pairs with each active one in slot i+1, so classes 0
		// and 4 followed by 7 add one to "0-7" and one to "4-7"; with fewer than two slots nothing
		// is counted.
		for (int i=0;i<N-1;i++)
		{
			for (int nota1=0;nota1<12;nota1++)
			{
				if (tonalGrid[nota1][i]>0)
				{
					for (int nota2=0;nota2<12;nota2++)
					{
						if (tonalGrid[nota2][i+1]>0)
						{
							histogram.addElement(bigramLabels[nota1][nota2]);
						}
					}
				}
			}
		}
		return histogram;
	}
	
	
}
