/*
 * Exercises Song's import, quantization, polyphony reduction and notated construction on MIDI
 * files under test_data/songtest, each loaded through the factory's MIDI importer. Every test
 * first checks that its file exists, so a missing fixture fails with a message naming the path
 * rather than with an importer error. The paths are relative, so they resolve against the working
 * directory the tests run from.
 */
package es.ua.dlsi.im.model;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;

import java.io.File;

import junit.framework.TestCase;

public class SongTest extends TestCase {
	
	private static final String MONO_MID="test_data/songtest/mono.mid";
	private static final String POLY_MID="test_data/songtest/poly.mid";
	private static final String CECILIA_MID="test_data/songtest/cecilia.mid";
	private static final String WITHOUT_QUANTIZE_MID="test_data/songtest/without_quantize.mid";
	
	public void testCecilia() throws Exception
	{
		ISongImporter importer=SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
		{
			File polyFile= new File(CECILIA_MID);
			if (polyFile==null || !polyFile.exists())
			{
				throw new Exception("The file "+CECILIA_MID+" does not exist");
			}
			Song polySong = importer.importSong(polyFile);
			final int quantizationFigure=256;
			// Quantization runs before poly2Mono, so the monophony check below sees the voices as
			// they were split after snapping to the 256 grid; the test then only requires
			// constructNotatedVersion to finish without throwing.
			polySong.quantize(quantizationFigure,true);
			long gridSize=polySong.getFigureDuration(quantizationFigure);
			System.out.println("GD2"+gridSize);
			polySong.poly2Mono();
			for (int t=0;t<polySong.getNumVoices();t++)
			{
				Voice v=polySong.getVoice(t);
				assertTrue("No note overlaps with other one --> no polyphony",v.isMonophonic());
			}
			polySong.constructNotatedVersion(quantizationFigure);

		}
	}
	
	public void testQuantize() throws Exception
	{
		final String files[]={WITHOUT_QUANTIZE_MID,MONO_MID,POLY_MID,CECILIA_MID};
		final int anacrusisFigures[]={64,32,16,8,4,2,1};
		final boolean quantizeDurations[]={true,false};
		
		for (int qd=0;qd<quantizeDurations.length;qd++)
		{
			for (int ff=0;ff<files.length;ff++)
			{
				for (int i=0;i<anacrusisFigures.length;i++)
				{
					// The file is re-imported on every one of the 2 × 4 × 7 = 56 combinations, so
					// quantization from one pass never carries into the next.
					ISongImporter importer=SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
					File withoutQuantize= new File(files[ff]);
					if (withoutQuantize==null || !withoutQuantize.exists())
					{
						throw new Exception("The file "+files[ff]+" does not exist");
					}
					Song withoutQuantizeSong = importer.importSong(withoutQuantize);
					// Example: with a resolution of 480 and figure 8 this gives 4*480/8 = 240.
					long gridDuration000=4*withoutQuantizeSong.getResolution()/anacrusisFigures[i];
					withoutQuantizeSong.quantize(anacrusisFigures[i],quantizeDurations[qd]);
		
					for (int t=0;t<withoutQuantizeSong.getNumVoices();t++)
					{
						Voice v=withoutQuantizeSong.getVoice(t);
						for (int n=0;n<v.getNumNotes();n++)
						{
							Note note=v.getNote(n);
							
							//Every quantized note must keep a positive duration
							assertTrue("Quantized note in file "+files[ff]+" and quantizeDuration = "+quantizeDurations[qd]+" has duration > 0 ",note.getDuration()>0);
						}
					}
				}
			}
		}
	}
	
	public void testPoly2Mono() throws Exception
	{
		ISongImporter importer=SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
		{
			File monoFile= new File(MONO_MID);
			if (monoFile==null || !monoFile.exists())
			{
				throw new Exception("The file "+MONO_MID+" does not exist");
			}
			File polyFile= new File(POLY_MID);
			if (polyFile==null || !polyFile.exists())
			{
				throw new Exception("The file "+POLY_MID+" does not exist");
			}
			Song monoSong = importer.importSong(monoFile);
			Song polySong = importer.importSong(polyFile);
			polySong.poly2Mono();
			// Equality is decided by Song's own equals, so this passes only if the converted song
			// matches the mono file on the fields that method compares.
			assertEquals("Poly song.poly2mono equal to expected mono",monoSong,polySong);

		}	
	}	
}
