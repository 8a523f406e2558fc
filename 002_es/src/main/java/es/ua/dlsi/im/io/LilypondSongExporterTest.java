/*
 * Imports a MIDI file with channels used as tracks. It then quantizes voice 1 to sixteenth
 * figures, makes that voice monophonic and builds the notated song. Finally it writes a LilyPond
 * score of voice 2 to /tmp, starting at voice 1's first measure with notes.
 */
package es.ua.dlsi.im.io;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.model.Song;

import java.io.File;

import junit.framework.TestCase;

public class LilypondSongExporterTest extends TestCase {
    private static final String EINEKLEINE_MID = "test_data/lilypond/eineklin9.mid";
    private static final int MELODY_TRACK = 2;

   public final void testExportLilypondSong() throws Exception {
      ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
      File file = new File(EINEKLEINE_MID);
      if (file == null || !file.exists()) {
         throw new Exception("The file " + EINEKLEINE_MID + " does not exist");
      }
      ((MidiSongImporter) importer).setUseChannelsAsTracks(true);
      Song song = importer.importSong(file);

       System.out.println("Resolution of song:" + song.getResolution());

       int quantizationFigure = 16;
       System.out.println("Using quantization resolution: " + quantizationFigure);

       song.getVoice(1).quantize(quantizationFigure, true);
       song.getVoice(1).poly2Mono();
       song.constructNotatedVersion(quantizationFigure);

       int fromMeasure = song.getVoice(1).getFirstMeasureWithNotes();
       // The range spans 32 measures past the start, so if notes begin at measure 3, measures 3 to
       // 35 are requested.
       int toMeasure = fromMeasure + 32;
       int[] voiceNumbers = {MELODY_TRACK};
      File outputFile = new File("/tmp", "help6_score.ly");
      LilypondSongExporter lilypond = new LilypondSongExporter();
      lilypond.exportSong(outputFile,
              song,
              voiceNumbers,
              fromMeasure,
              toMeasure);
       long startFigure = song.getFigureDuration(quantizationFigure);
       long measure2Figures = song.getMeasureDuration();
       long finalTick = startFigure / 2;
   }
}
