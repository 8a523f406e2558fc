/*
 * Runs LBDM segmentation on one MIDI melody and writes the result as LilyPond. The melody is
 * imported with channels as tracks, and its first voice is quantized, reduced to one line and
 * notated. The segmenter then fills an array S with one strength per note, and each value is
 * attached to its played note as a lyric.
 */
package es.ua.dlsi.im.segmentation;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.LilypondSongExporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.NotatedNote;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.io.File;
import java.text.NumberFormat;

import junit.framework.TestCase;

public class LBDMTest extends TestCase {
	private final static String MELODY6 = "test_data/lbdm/6.mid";
	private final static int MELODY_TRACK = 1;
	
	private double weightPitch = 0.25;
	private double weightIOI = 0.5;
	private double weightRest = 0.25;
	private double threshold = 0.1;

	public final void testSegmentate() throws Exception {
		ISongImporter sir = (SongImportExportFactory.createSongImporter(FormatConstants.MIDI));
		File file = new File (MELODY6);
		if (file == null || !file.exists()) {
			throw new Exception ("The file "+MELODY6+" does not exist");
		}
		((MidiSongImporter)sir).setUseChannelsAsTracks(true);
		Song song = sir.importSong(file);
		System.out.println ("Resolution of song:"+song.getResolution());
		int minimumFigure = song.getMinimumQuantizationFigure();
		Voice voice = song.getVoice(0);
		// Quantizing to the song's smallest figure comes before notation, so the notated notes the
		// loop walks are built from quantized, monophonic material.
		voice.quantize (minimumFigure, true);
		voice.poly2Mono();
		song.constructNotatedVersion(minimumFigure);
		
		
		System.out.println (voice);
		
		
		
		int startMeasure = voice.getFirstMeasureWithNotes();
		// The export covers 32 measures from the first measure with notes, for example measures 4
		// to 36.
		int endMeasure = startMeasure+32;
		int[] voiceNumbers = new int[]{1};
		
		
		// Threshold 0.1 comes first, then the pitch, IOI and rest weights 0.25, 0.5 and 0.25,
		// which sum to 1.
		final LBDM clsModel = new LBDM(threshold, weightPitch, weightIOI, weightRest);
		voice.segmentate(clsModel);
		
		double []S = clsModel.getS();
		
		// With at most two fraction digits, a strength of 0.12345 prints as 0.12, using the
		// default locale's separator.
		final NumberFormat percentFormat = NumberFormat.getInstance();
		percentFormat.setMaximumFractionDigits(2);		

		int numNotesSilencesSurviving = 0; 
		Note lastPlayedNote = null;
		// S is indexed by played note rather than by notated note. The loop stops when S is used
		// up or the notated notes run out, whichever comes first.
		for (int numNote = 0; numNotesSilencesSurviving < S.length && numNote < voice.getNumNotatedNotes(); numNote++) {
			NotatedNote note = voice.getNotatedNote(numNote);
			if (!note.isSilence()) 
			{
				// Tied notated pieces share one played note, so only the first piece gets a lyric
				// and consumes an S value.
				if (lastPlayedNote != null && lastPlayedNote == note.getPlayedNote()) {
					// ignore ties
				} else {
					lastPlayedNote = note.getPlayedNote();
					StringBuffer lyrics = new StringBuffer ();
					
					lyrics.append(" S"+percentFormat.format(S[numNotesSilencesSurviving]));
					note.setLyrics(lyrics.toString());
					
					numNotesSilencesSurviving++;
				}
			}			
		}
		File out = new File ("/tmp","melody6.ly");
		LilypondSongExporter le = new LilypondSongExporter();
		le.exportSong(out, song, voiceNumbers, startMeasure, endMeasure);
	}

}
