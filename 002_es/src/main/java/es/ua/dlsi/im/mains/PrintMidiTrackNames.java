/*
 * Prints each voice of a MIDI file named on the command line, with a track number starting at 1,
 * its name and its note count. Only the first argument is used and extra ones are ignored, and a
 * missing file is rejected before import.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.ImportException;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Song;

import java.io.File;

public class PrintMidiTrackNames {

    public void run(File file) throws ImportException, IMException {
        ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
        Song song = importer.importSong(file);
        for (int j = 0; j < song.getNumVoices(); j++) {
            String voiceName = song.getVoice(j).getName();
            // The printed track number is the 0-based voice index plus one, so voice 0 shows as
            // track 1.
            System.out.println("Track n." + (j + 1) + ": '" + voiceName + "', num.notes:" + song.getVoice(j).getNumNotes());
        }

    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            throw new Exception("Use: < file>");
        }
        PrintMidiTrackNames sm = new PrintMidiTrackNames();
        File file = new File(args[0]);
        if (!file.exists()) {
            throw new Exception("The file " + args[0] + " does not exist");
        }
        sm.run(file);
    }
}
