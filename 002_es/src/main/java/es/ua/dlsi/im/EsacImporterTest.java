/*
 * JUnit 3 tests for EsacImporter. One test imports a stored data file and passes as long as no
 * ImportException escapes. The other writes two Esac records to a temporary file and imports them.
 * For each imported song it builds the expected Song by hand: a Meter at the imported song's
 * resolution, one Voice, NotatedNotes whose onsets come from a running tick counter, and numbered
 * Measures that group them. Each expected song gets its played version built and is then compared
 * with the imported EsacSong through assertEquals.
 */
package es.ua.dlsi.im;

import es.ua.dlsi.im.formats.EsacSong;
import es.ua.dlsi.im.io.EsacImporter;
import es.ua.dlsi.im.io.ImportException;
import es.ua.dlsi.im.model.IMConstants;
import es.ua.dlsi.im.model.Measure;
import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.NotatedNote;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Tuplet;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.tree.TreeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

import junit.framework.TestCase;

public class EsacImporterTest extends TestCase {

    /**
     * Relative path, resolved against the working directory the tests run in.
     */
    private static final String FILE_Z1334 = "test_data/essen_importer/z1334.sm";

    /**
     * Scratch file written by testEsacImportExport in the working directory and marked for
     * deletion when the JVM exits.
     */
    private static final String FILE_NAME = "_test_esac.sm";

    /**
     * JUnit 3 constructor: the name passed in selects which test method this instance runs.
     */
    public EsacImporterTest(String arg0) {
        super(arg0);

    }

    /**
     * Smoke test: it passes if importSongs returns without throwing, and the returned songs are
     * never examined.
     */
    public void testEsacImport() throws ImportException {
        EsacImporter importer = new EsacImporter();

        File file = new File(FILE_Z1334);

        importer.importSongs(file);
    }

    /**
     * Round trip from hand-written Esac text to Song objects, with the expected musical content
     * rebuilt note by note and compared as whole songs.
     */
    public void testEsacImportExport() throws ImportException, TreeException, FileNotFoundException, NoMeterException,
            IMException {
        EsacImporter importer = new EsacImporter();

        File file = new File(FILE_NAME);
        file.deleteOnExit();
        // Opening a FileOutputStream creates the file or truncates an existing one, so leftovers
        // from an earlier run don't leak into the import.
        PrintWriter writer = new PrintWriter(new FileOutputStream(file));

        writer.println("TEST");
        writer.println("CUT[Test]");
        writer.println("REG[Test]");
        writer.println("KEY[A0001 08 C 4/4]");
        writer.println("MEL[+3b+2+2_+3b+2+2_  +3b+2+2_+7b_0_ //] >>");
        writer.println("");
        // A blank line separates the first record from this second one. Bracketed fields may span
        // several lines: continuation lines start with a tab and the field ends at the closing
        // bracket.
        writer.println("F[BALLADE");
        writer.println("CUT[Der verkleidete Markgrafensohn");
        writer.println("\tEs freit ein reicher Kaufmannssohn,]");
        writer.println("CNR[er freit die Koenigstochter.]");
        writer.println("REG[Mitteleuropa, Deutschland / Frankreich, Lothringen, Weiler]");
        writer.println("SRC[1, S. 61");
        writer.println("\t1932 gedruckt (17. Jh. ?)]");
        // This record's KEY line carries 3/4, matching the Meter(…, 3, 4) built for the second
        // expected song, just as the first record's 4/4 matches the first Meter.
        writer.println("KEY[Q0006E 16  G 3/4]");
        writer.println("MEL[-5  ^_-5_1__-7_-6_  -7_1_2__0_");
        writer.println("\t2_  3_2_1__-7__  -6__-5__0_");
        writer.println("\t2_  (2_2_3_)2_^_5__  (4_3_2_)1__2_");
        writer.println("\t3_  432_3__2_1_  -7__1_.^0_ //] >>");
        writer.println("FCT[Ballade, Braut - Werbung]");
        writer.println("CMT[Version mit zwei Sechzehnteln kodiert (gleichberechtigte Fassungen)]");
        writer.println("");

        // End file
        writer.close();

        // Called only after close: PrintWriter buffers its output, so reading the file earlier
        // could see missing or partial records.
        Vector songs = importer.importSongs(file);

        assertTrue("Import songs does not return null", songs != null);

        // The two records written above should give exactly two songs, in file order.
        assertEquals("Import songs does return one song", 2, songs.size());

        // Check first imported song
        EsacSong esacSong1 = (EsacSong) songs.get(0);
        Song source1 = new Song();
        // The Meter is given the imported song's resolution rather than a fixed value, so expected
        // durations in ticks are on the same scale as the imported ones.
        source1.addMetaelement(new Meter(esacSong1.getResolution(), 0, 4, 4));
        source1.setResolution(esacSong1.getResolution());
        // Read after the Meter is added, since the song has no time signature before that. All
        // measures of this song are built with this length.
        long measureDuration = source1.getMeasureDuration();
        // Running onset in ticks: each note starts where the previous one ended, because t grows
        // by each note's getDuration.
        long t = 0;

        Voice voice1 = source1.addVoice();
        // If the fifth constructor argument is read as a note-value denominator and the sixth as a
        // dot count, this bar is 1/8+1/8+1/4+1/8+1/8+1/4 = 1, one full 4/4 measure.
        NotatedNote notesMeasure1[] = new NotatedNote[6];
        NotatedNote Eb1 = new NotatedNote(voice1, t, 5, 3, 8, 0);
        voice1.addNotatedNote(Eb1);
        notesMeasure1[0] = Eb1;
        t += Eb1.getDuration();
        NotatedNote D2 = new NotatedNote(voice1, t, 5, 2, 8, 0);
        voice1.addNotatedNote(D2);
        notesMeasure1[1] = D2;
        t += D2.getDuration();
        NotatedNote D3 = new NotatedNote(voice1, t, 5, 2, 4, 0);
        voice1.addNotatedNote(D3);
        notesMeasure1[2] = D3;
        t += D3.getDuration();
        NotatedNote Eb4 = new NotatedNote(voice1, t, 5, 3, 8, 0);
        voice1.addNotatedNote(Eb4);
        notesMeasure1[3] = Eb4;
        t += Eb4.getDuration();
        NotatedNote D5 = new NotatedNote(voice1, t, 5, 2, 8, 0);
        voice1.addNotatedNote(D5);
        notesMeasure1[4] = D5;
        t += D5.getDuration();
        NotatedNote D6 = new NotatedNote(voice1, t, 5, 2, 4, 0);
        voice1.addNotatedNote(D6);
        notesMeasure1[5] = D6;
        t += D6.getDuration();
        // Measures are numbered from 1 in order, and each gets exactly the notes stored in its
        // array, in onset order.
        Measure measure1 = new Measure(1, measureDuration, notesMeasure1);
        voice1.addMeasure(measure1);

        // Five entries: 1/8+1/8+1/4+1/4 plus the trailing quarter entry also gives 4/4 under the
        // same reading of the arguments.
        NotatedNote notesMeasure2[] = new NotatedNote[5];
        NotatedNote Eb7 = new NotatedNote(voice1, t, 5, 3, 8, 0);
        voice1.addNotatedNote(Eb7);
        notesMeasure2[0] = Eb7;
        t += Eb7.getDuration();
        NotatedNote D8 = new NotatedNote(voice1, t, 5, 2, 8, 0);
        voice1.addNotatedNote(D8);
        notesMeasure2[1] = D8;
        t += D8.getDuration();
        NotatedNote D9 = new NotatedNote(voice1, t, 5, 2, 4, 0);
        voice1.addNotatedNote(D9);
        notesMeasure2[2] = D9;
        t += D9.getDuration();
        NotatedNote D10 = new NotatedNote(voice1, t, 5, 10, 4, 0);
        voice1.addNotatedNote(D10);
        notesMeasure2[3] = D10;
        t += D10.getDuration();
        // Entries meant as silences are written with 0 and -1 in the third and fourth arguments,
        // here and in the second song.
        NotatedNote silence2 = new NotatedNote(voice1, t, 0, -1, 4, 0);
        voice1.addNotatedNote(silence2);
        notesMeasure2[4] = silence2;
        t += silence2.getDuration();
        Measure measure2 = new Measure(2, measureDuration, notesMeasure2);
        voice1.addMeasure(measure2);

        // Builds the expected song's played version before the comparison, so both sides of equals
        // have been through this step.
        source1.constructPlayedVersion();
        // The whole song is compared through Song's equals, so any difference in notes, measures
        // or meter fails here.
        assertEquals("First imported esac song equals to expected one", source1, esacSong1);

        // Check second imported song
        EsacSong esacSong2 = (EsacSong) songs.get(1);
        Song source2 = new Song();
        source2.addMetaelement(new Meter(esacSong2.getResolution(), 0, 3, 4));
        source2.setResolution(esacSong2.getResolution());
        // Meter and measure duration are checked separately first, so a wrong time signature is
        // reported directly instead of as a vague song mismatch.
        assertEquals("Esac imported song has the same meter as expected one", source2.getFirstMeter(), esacSong2
                .getFirstMeter());
        assertEquals("Esac imported song has the same measure duration as expected one", source2.getMeasureDuration(),
                esacSong2.getMeasureDuration());

        // Taken from the imported song; the assertion above has already shown it equals the
        // expected song's value.
        measureDuration = esacSong2.getMeasureDuration();
        int C2 = 48;
        int C3 = 60;
        t = 0;
        Voice voice2 = source2.addVoice();

        // Measure1
        NotatedNote[] nms = new NotatedNote[3];

        NotatedNote anacSilence1 = new NotatedNote(voice2, t, 0, -1, 2, 0);
        voice2.addNotatedNote(anacSilence1);
        nms[0] = anacSilence1;
        t += anacSilence1.getDuration();

        NotatedNote anacSilence2 = new NotatedNote(voice2, t, 0, -1, 8, 1);
        voice2.addNotatedNote(anacSilence2);
        nms[1] = anacSilence2;
        t += anacSilence2.getDuration();

        // Pitches in this song are given through IMConstants.getSemitones, with the third argument
        // varying between 3 and 4.
        NotatedNote notatedNote1 = new NotatedNote(voice2, t, 3, IMConstants.getSemitones(5), 16, 0);
        // Tied into notatedNote2, the next note with the same arguments, which opens measure 2
        // across the bar line.
        notatedNote1.setStartsTie(true);
        voice2.addNotatedNote(notatedNote1);
        nms[2] = notatedNote1;
        t += notatedNote1.getDuration();

        Measure ms1 = new Measure(1, measureDuration, nms);
        voice2.addMeasure(ms1);

        // Measure 2
        nms = new NotatedNote[5];

        NotatedNote notatedNote2 = new NotatedNote(voice2, t, 3, IMConstants.getSemitones(5), 8, 0);
        voice2.addNotatedNote(notatedNote2);
        nms[0] = notatedNote2;
        t += notatedNote2.getDuration();

        NotatedNote notatedNote3 = new NotatedNote(voice2, t, 3, IMConstants.getSemitones(5), 8, 0);
        voice2.addNotatedNote(notatedNote3);
        nms[1] = notatedNote3;
        t += notatedNote3.getDuration();

        NotatedNote notatedNote4 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(1), 4, 0);
        voice2.addNotatedNote(notatedNote4);
        nms[2] = notatedNote4;
        t += notatedNote4.getDuration();

        NotatedNote notatedNote5 = new NotatedNote(voice2, t, 3, IMConstants.getSemitones(7), 8, 0);
        voice2.addNotatedNote(notatedNote5);
        nms[3] = notatedNote5;
        t += notatedNote5.getDuration();

        NotatedNote notatedNote6 = new NotatedNote(voice2, t, 3, IMConstants.getSemitones(6), 8, 0);
        voice2.addNotatedNote(notatedNote6);
        nms[4] = notatedNote6;
        t += notatedNote6.getDuration();

        Measure ms2 = new Measure(2, measureDuration, nms);
        voice2.addMeasure(ms2);

        // Measure 3
        nms = new NotatedNote[5];

        NotatedNote notatedNote7 = new NotatedNote(voice2, t, 3, IMConstants.getSemitones(7), 8, 0);
        voice2.addNotatedNote(notatedNote7);
        nms[0] = notatedNote7;
        t += notatedNote7.getDuration();

        NotatedNote notatedNote8 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(1), 8, 0);
        voice2.addNotatedNote(notatedNote8);
        nms[1] = notatedNote8;
        t += notatedNote8.getDuration();

        NotatedNote notatedNote9 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(2), 4, 0);
        voice2.addNotatedNote(notatedNote9);
        nms[2] = notatedNote9;
        t += notatedNote9.getDuration();

        NotatedNote notatedNote10 = new NotatedNote(voice2, t, 0, -1, 8, 0);
        voice2.addNotatedNote(notatedNote10);
        nms[3] = notatedNote10;
        t += notatedNote10.getDuration();

        NotatedNote notatedNote11 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(2), 8, 0);
        voice2.addNotatedNote(notatedNote11);
        t += notatedNote11.getDuration();
        nms[4] = notatedNote11;
        Measure ms3 = new Measure(3, measureDuration, nms);
        voice2.addMeasure(ms3);

        // Measure 4
        nms = new NotatedNote[4];

        NotatedNote notatedNote12 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(3), 8, 0);
        voice2.addNotatedNote(notatedNote12);
        nms[0] = notatedNote12;
        t += notatedNote12.getDuration();

        NotatedNote notatedNote13 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(2), 8, 0);
        voice2.addNotatedNote(notatedNote13);
        nms[1] = notatedNote13;
        t += notatedNote13.getDuration();

        NotatedNote notatedNote14 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(1), 4, 0);
        voice2.addNotatedNote(notatedNote14);
        nms[2] = notatedNote14;
        t += notatedNote14.getDuration();

        NotatedNote notatedNote15 = new NotatedNote(voice2, t, 3, IMConstants.getSemitones(7), 4, 0);
        voice2.addNotatedNote(notatedNote15);
        nms[3] = notatedNote15;
        t += notatedNote15.getDuration();

        Measure ms4 = new Measure(4, measureDuration, nms);
        voice2.addMeasure(ms4);

        // Measure 5
        nms = new NotatedNote[4];

        NotatedNote notatedNote16 = new NotatedNote(voice2, t, 3, IMConstants.getSemitones(6), 4, 0);
        voice2.addNotatedNote(notatedNote16);
        nms[0] = notatedNote16;
        t += notatedNote16.getDuration();

        NotatedNote notatedNote17 = new NotatedNote(voice2, t, 3, IMConstants.getSemitones(5), 4, 0);
        voice2.addNotatedNote(notatedNote17);
        nms[1] = notatedNote17;
        t += notatedNote17.getDuration();

        NotatedNote notatedNote18 = new NotatedNote(voice2, t, 0, -1, 8, 0);
        voice2.addNotatedNote(notatedNote18);
        nms[2] = notatedNote18;
        t += notatedNote18.getDuration();

        NotatedNote notatedNote19 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(2), 8, 0);
        voice2.addNotatedNote(notatedNote19);
        nms[3] = notatedNote19;
        t += notatedNote19.getDuration();

        Measure ms5 = new Measure(5, measureDuration, nms);
        voice2.addMeasure(ms5);

        // Measure 6
        nms = new NotatedNote[6];
        // The first three notes of this bar are collected a second time here, so they can be
        // handed to the Tuplet below as well as the measure.
        NotatedNote[] tupletNotes1 = new NotatedNote[3];

        NotatedNote notatedNote20 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(2), 8, 0);
        voice2.addNotatedNote(notatedNote20);
        nms[0] = notatedNote20;
        t += notatedNote20.getDuration();
        tupletNotes1[0] = notatedNote20;

        NotatedNote notatedNote21 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(2), 8, 0);
        voice2.addNotatedNote(notatedNote21);
        nms[1] = notatedNote21;
        t += notatedNote21.getDuration();
        tupletNotes1[1] = notatedNote21;

        NotatedNote notatedNote22 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(3), 8, 0);
        voice2.addNotatedNote(notatedNote22);
        nms[2] = notatedNote22;
        t += notatedNote22.getDuration();
        tupletNotes1[2] = notatedNote22;

        // The result isn't stored; the call is made for the grouping it sets up on the three
        // notes. Counting those three eighths as a triplet (arguments 8 and 3), the bar is
        // 1/4+1/8+1/8+1/4 = 3/4.
        new Tuplet(8, 3, tupletNotes1);

        NotatedNote notatedNote23 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(2), 8, 0);
        // Tied to notatedNote24, the next note, which has the same third and fourth arguments.
        notatedNote23.setStartsTie(true);
        nms[3] = notatedNote23;
        voice2.addNotatedNote(notatedNote23);
        t += notatedNote23.getDuration();

        NotatedNote notatedNote24 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(2), 8, 0);
        voice2.addNotatedNote(notatedNote24);
        nms[4] = notatedNote24;
        t += notatedNote24.getDuration();

        NotatedNote notatedNote25 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(5), 4, 0);
        voice2.addNotatedNote(notatedNote25);
        nms[5] = notatedNote25;
        t += notatedNote25.getDuration();

        Measure ms6 = new Measure(6, measureDuration, nms);
        voice2.addMeasure(ms6);

        // Measure 7
        nms = new NotatedNote[6];
        // Same layout as measure 6: a three-note group first, then 1/4+1/8+1/8, together 3/4.
        NotatedNote[] tupletNotes2 = new NotatedNote[3];

        NotatedNote notatedNote26 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(4), 8, 0);
        voice2.addNotatedNote(notatedNote26);
        nms[0] = notatedNote26;
        t += notatedNote26.getDuration();
        tupletNotes2[0] = notatedNote26;

        NotatedNote notatedNote27 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(3), 8, 0);
        voice2.addNotatedNote(notatedNote27);
        nms[1] = notatedNote27;
        t += notatedNote27.getDuration();
        tupletNotes2[1] = notatedNote27;

        NotatedNote notatedNote28 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(2), 8, 0);
        voice2.addNotatedNote(notatedNote28);
        nms[2] = notatedNote28;
        t += notatedNote28.getDuration();
        tupletNotes2[2] = notatedNote28;

        new Tuplet(8, 3, tupletNotes2);

        NotatedNote notatedNote29 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(1), 4, 0);
        voice2.addNotatedNote(notatedNote29);
        nms[3] = notatedNote29;
        t += notatedNote29.getDuration();

        NotatedNote notatedNote30 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(2), 8, 0);
        voice2.addNotatedNote(notatedNote30);
        nms[4] = notatedNote30;
        t += notatedNote30.getDuration();

        NotatedNote notatedNote31 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(3), 8, 0);
        voice2.addNotatedNote(notatedNote31);
        nms[5] = notatedNote31;
        t += notatedNote31.getDuration();

        Measure ms7 = new Measure(7, measureDuration, nms);
        voice2.addMeasure(ms7);

        // Measure 8
        nms = new NotatedNote[6];

        NotatedNote notatedNote32 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(4), 16, 0);
        voice2.addNotatedNote(notatedNote32);
        nms[0] = notatedNote32;
        t += notatedNote32.getDuration();

        NotatedNote notatedNote33 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(3), 16, 0);
        voice2.addNotatedNote(notatedNote33);
        nms[1] = notatedNote33;
        t += notatedNote33.getDuration();

        NotatedNote notatedNote34 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(2), 8, 0);
        voice2.addNotatedNote(notatedNote34);
        nms[2] = notatedNote34;
        t += notatedNote34.getDuration();

        NotatedNote notatedNote35 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(3), 4, 0);
        voice2.addNotatedNote(notatedNote35);
        nms[3] = notatedNote35;
        t += notatedNote35.getDuration();

        NotatedNote notatedNote36 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(2), 8, 0);
        voice2.addNotatedNote(notatedNote36);
        nms[4] = notatedNote36;
        t += notatedNote36.getDuration();

        NotatedNote notatedNote37 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(1), 8, 0);
        voice2.addNotatedNote(notatedNote37);
        nms[5] = notatedNote37;
        t += notatedNote37.getDuration();

        Measure ms8 = new Measure(8, measureDuration, nms);
        voice2.addMeasure(ms8);

        // Measure 9
        nms = new NotatedNote[4];

        NotatedNote notatedNote38 = new NotatedNote(voice2, t, 3, IMConstants.getSemitones(7), 4, 0);
        voice2.addNotatedNote(notatedNote38);
        nms[0] = notatedNote38;
        t += notatedNote38.getDuration();

        // Dotted eighth tied to the following sixteenth of the same pitch: 1/4 + 3/16 + 1/16 + 1/4
        // = 3/4.
        NotatedNote notatedNote39 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(1), 8, 1);
        notatedNote39.setStartsTie(true);
        nms[1] = notatedNote39;
        voice2.addNotatedNote(notatedNote39);
        t += notatedNote39.getDuration();

        NotatedNote notatedNote40 = new NotatedNote(voice2, t, 4, IMConstants.getSemitones(1), 16, 0);
        voice2.addNotatedNote(notatedNote40);
        nms[2] = notatedNote40;
        t += notatedNote40.getDuration();

        NotatedNote notatedNote41 = new NotatedNote(voice2, t, 0, -1, 4, 0);
        voice2.addNotatedNote(notatedNote41);
        nms[3] = notatedNote41;
        t += notatedNote41.getDuration();

        // Last of nine measures; the expected voice must hold exactly as many measures as the
        // imported one for equals to hold.
        Measure ms9 = new Measure(9, measureDuration, nms);
        voice2.addMeasure(ms9);

        // Same preparation and whole-song comparison as for the first song.
        source2.constructPlayedVersion();
        assertEquals("Second imported esac song equals to expected one", source2, esacSong2);

    }
}
