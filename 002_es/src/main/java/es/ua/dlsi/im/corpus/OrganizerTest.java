/*
 * Prints fileNameStringDistance for each pair of file names, extensions removed, in one fixed
 * absolute folder, plus one hard-coded pair; nothing is asserted, so the test only shows values on
 * standard output.
 */
package es.ua.dlsi.im.corpus;

import es.ua.dlsi.im.util.FileUtils;

import java.io.File;

import junit.framework.TestCase;

/**
 * Organizer test.
 * 
 * @todo remove physical dependencies with the file system
 */
public class OrganizerTest extends TestCase {

    public static final String TEST_FOLDER = "/Users/someuser/cmg/someuser/raw_data/midis/Supertramp";
    public static final String TRASH_FOLDER = "/Users/someuser/cmg/someuser/raw_data/midis/trash";
    public static final String OUTPUT_FOLDER = "/Users/someuser/cmg/someuser/raw_data/midis/out";
    public static final String VERSIONS_FOLDER = "/Users/someuser/cmg/someuser/raw_data/midis/versions";

    public void testfileNameStringDistance() throws Exception {

        var folder = new File(TEST_FOLDER);
        File[] files = folder.listFiles();

        // listFiles returns null when the folder is missing, so the test then fails here; j starts
        // at i, so each name is also paired with itself.
        for (int i = 0; i<files.length; i++) {

            String f1 = FileUtils.getFileNameWithoutExtension(FileUtils.getFileWithoutPath(files[i].getName()));
            for (int j = i; j<files.length; j++) {

                String f2 = FileUtils.getFileNameWithoutExtension(FileUtils.getFileWithoutPath(files[j].getName()));
                System.out.println(f1 + "\t" + f2 + "\t" + Organizer.fileNameStringDistance(f1, f2));

            }
            
        }

        System.out.println(Organizer.fileNameStringDistance("caravandukeellingtonirvingmillsjuantizol", "carnival"));

    }


}
