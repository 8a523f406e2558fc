/*
 * Runs as a JUnit test that imports one MIDI file, takes its melody track and prints a window of
 * its measures in many symbolic forms. The voice is quantized, reduced to one note at a time and
 * converted to notation before any measure is read. The window is then exported as a MusiXTeX
 * score, flattened into PitchDurationString sequences, and built into a TreeSong that is exported
 * to LaTeX and walked both in preorder and by leaves. Output files are written under /tmp.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.formats.PitchDurationString;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.MusixTexSongExporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Measure;
import es.ua.dlsi.im.model.NotatedNote;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.im.tree.IPropagateVisitor;
import es.ua.dlsi.im.tree.ParenthesisNotesTraversalVisitor;
import es.ua.dlsi.im.tree.PitchOctavePropagateVisitor;
import es.ua.dlsi.im.tree.QTreeMeasuresExporter;
import es.ua.dlsi.im.tree.TreeSong;
import es.ua.dlsi.tree.TreeTraversal;

import java.io.File;
import java.util.Vector;

import junit.framework.TestCase;

/**
 * Kind of test used to export some pieces
 */
public class CreateSpecialIssuelPRExperimentFileTest
    extends TestCase {

  /**
   * The path is relative to the working directory the test runs in.
   */
  private static final String fileName = "test_data/special_issue/lovestory2.mid";

  // Track with melody in the file (third voice)
  private static final int melodyTrack = 3;
  /**
   * Number of measures added to the first measure with notes to get the end of the window.
   */
  private static final int measures = 16;

  /**
   * maxLevel and prune are passed as the level and prune arguments of TreeSong.propagate.
   */
  private static final int maxLevel = 5;
  private static final boolean prune = false;

  public final void testMain() throws Exception {
    // MIDI importer
    ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
    MusixTexSongExporter musixTex = new MusixTexSongExporter();

    IPropagateVisitor propagateVisitor = new PitchOctavePropagateVisitor();

    System.out.println("Importing " + fileName);
    File file = new File(fileName);

    // Import track by track
    ( (MidiSongImporter) importer).setUseChannelsAsTracks(false);
    Song song = importer.importSong(file);
    // melodyTrack is 1-based while getVoice takes an index one lower, so track 3 is voice index 2.
    if (song.getVoice(melodyTrack - 1) == null) {
      throw new IMException("The track " + melodyTrack + " does not exist");
    }

    Voice voice = song.getVoice(melodyTrack - 1);

    System.out.println("Resolution of song:" + song.getResolution());
    int quantizationFigure = song.getMinimumQuantizationFigure();
    System.out.println("Using quantization resolution: " + quantizationFigure);
    // Quantize
    voice.quantize(quantizationFigure, true);
    // Merge any chords and keep the highest pitch always
    voice.poly2Mono();
    // Now transcribe to musical notation
    song.constructNotatedVersion(quantizationFigure);
    // The window starts at the first measure that holds notes; if that is measure 2, toMeasure is
    // 2 + 16 = 18.
    int fromMeasure = song.getVoice(melodyTrack - 1).getFirstMeasureWithNotes();
    int toMeasure = fromMeasure + measures;

    if (voice.getNumMeasures() < 1) {
      throw new IMException("The song has not measures");
    }

    // Export to musixtex
    int[] voiceNumbers = {
        melodyTrack};
    // The exporter receives melodyTrack itself, not melodyTrack - 1, as the voice number.
    file = new File("/tmp/score.tex");
    musixTex.exportSong(file, song, voiceNumbers, fromMeasure, toMeasure);

    // Now extract the contour
    Measure firstMeasure = voice.getMeasure(fromMeasure);
    Measure lastMeasure = voice.getMeasure(toMeasure);
    // The time window runs from the first notated note of the first measure to the last notated
    // note of the last measure, and the test aborts if either measure is empty.
    NotatedNote nn0 = firstMeasure.getNotatedNote(0);
    if (nn0 == null) {
      throw new IMException("The starting measure has not notes");
    }
    int numNotes = lastMeasure.getNumNotatedNotes();
    if (numNotes == 0) {
      throw new IMException("The ending measure has not notes");
    }
    NotatedNote nn1 = lastMeasure.getNotatedNote(numNotes - 1);
    long fromTime = nn0.getTime();
    long toTime = nn1.getTime();
    System.out.println("From time " + fromTime + " to time " + toTime);

    // Get now the short version about notes
    boolean endFound = false;
    Vector stringNotes = new Vector();
    // Collects the notes of the voice whose onset lies inside the window; the loop ends at the
    // first note later than toTime, so notes after it are not examined.
    for (int i = 0; ( (!endFound) && (i < voice.getNumNotes())); i++) {
      Note note = voice.getNote(i);
      if (note.getTime() >= fromTime) {
        if (note.getTime() <= toTime) {
          stringNotes.add(note);
        }
        else {
          endFound = true;
        }
      }
    }

    PitchDurationString sequences = new PitchDurationString(stringNotes);

    System.out.println("All notes in all formats");
    // Each iteration prints the same note index across all the parallel arrays of the sequence.
    for (int i = 0; i < sequences.getNotes().length; i++) {
      System.out.print("PC[" + sequences.getPitchNames()[i] + "] ");
      System.out.print("FP[" + sequences.getFoldedPitches()[i] + "] ");
      System.out.print("C[" + sequences.getPitchContour()[i] + "] ");
      System.out.print("HDC[" + sequences.getHighDefPitchContour()[i] + "] ");
      System.out.print("I[" + sequences.getIntervals()[i] + "] ");
      System.out.print("D[" + sequences.getDurations()[i] + "] ");
      System.out.print("RC[" + sequences.getRhythmContour()[i] + "] ");
      System.out.println("IOI[" + sequences.getIor()[i] + "] ");
    }

    // Representation
    System.out.println("All representations for strings");
    int i = 1;
    StringBuffer sb;
    // Pairs every pitch format p from 0 to 7 with every duration format d from 0 to 6, skipping p
    // = d = 0, which gives 55 pairs. Each pair is printed with third argument 1 and again with 0,
    // so the counter i runs from 1 to 110.
    for (int p = 0; p <= 7; p++) {
      for (int d = 0; d <= 6; d++) {
        if ( (p != 0) || (d != 0)) {
          sb = sequences.getRepresentation(p, d, 1);
          System.out.println("(" + (i++) + ") P" + p + "D" + d + "coupled:" + sb.toString());
          sb = sequences.getRepresentation(p, d, 0);
          System.out.println("(" + (i++) + ") P" + p + "D" + d + "decoupled:" + sb.toString());
        }
      }
    }

    // And now get the Tree.
    TreeSong tree = new TreeSong(null);
    // The tree covers the same measure window, and propagate then applies the pitch-octave visitor
    // up to maxLevel.
    tree.populate(voice, fromMeasure, toMeasure);
    tree.propagate(propagateVisitor, maxLevel, prune);

    // Export the tree to LaTeX
    file = new File("/tmp/tree.tex");

    QTreeMeasuresExporter exporter = new QTreeMeasuresExporter();
    exporter.exportVoiceMeasures(file, tree, fromMeasure, toMeasure, "Test Love Story");

    // Now specific sequences
    ParenthesisNotesTraversalVisitor visitor = new ParenthesisNotesTraversalVisitor();
    // The visitor gathers note data during the preorder walk, and the vector it returns feeds a
    // new PitchDurationString, printed with duration format 0 and third argument -1 for each pitch
    // format from 1 to 7.
    TreeTraversal.preorderTraversal(tree, visitor);
    sequences = new PitchDurationString( (Vector) visitor.getCollectedData());
    System.out.println("Tree in preorder");
    for (int p = 1; p <= 7; p++) {
      sb = sequences.getRepresentation(p, 0, -1);
      System.out.println("p:" + p + ": " + sb);
    }

    // And now get sequences of leaves only
    ParenthesisNotesTraversalVisitor visitor2 = new ParenthesisNotesTraversalVisitor();
    // Same printout as the preorder one, but the data is collected only from the tree's leaves.
    TreeTraversal.leavesTraversal(tree, visitor2);
    System.out.println("Tree, only leaves");
    sequences = new PitchDurationString( (Vector) visitor2.getCollectedData());
    for (int p = 1; p <= 7; p++) {
      sb = sequences.getRepresentation(p, 0, -1);
      System.out.println("p:" + p + ": " + sb);
    }

    System.out.println("OK");
  }

}
