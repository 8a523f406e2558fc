/*
 * Groups a folder's MIDI files by similar names and then sorts each group by content, with both
 * passes sharing the prototypes table. The first pass reduces each name to lowercase letters and
 * puts files whose names lie within distance 1.0 into the group of the first such file, its
 * prototype. The second pass compares group members with MidiFileComparer: duplicates send the
 * smaller file to the trash folder, other members send the smaller file to the versions folder
 * under a numbered name, and the largest survivor moves to the target folder. Every move is a
 * rename whose failure is only reported.
 */
package es.ua.dlsi.im.corpus;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.comparison.FileComparerException;
import es.ua.dlsi.im.comparison.MidiFileComparer;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.pr.StringDistance;
import es.ua.dlsi.im.util.FileUtils;

import java.io.File;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Organizes a folder of MIDI files of the corpus: groups files with similar
 * names, trashes duplicates and moves versions to their own folder.
 */
public class Organizer {

    /**
     * Edit distance between token sequences: a mismatched pair costs 1 and, inside the table, a
     * skipped token costs 2, while the first row and column grow by 1 per token. Against an empty
     * sequence the result is the other length, e.g. 3 for three tokens.
     */
    public static final float stringDistanceForFilenames(String[] a, String[] b) {
        float[][] m = new float[a.length + 1][b.length + 1];

        if (a.length == 0 && b.length == 0)
            return 0.0f;

        m[0][0] = 0.0f;
        int i;
        for (i = 1; i <= a.length; i++)
            m[i][0] = m[i-1][0] + 1;

        int j;
        for (j = 1; j <= b.length; j++)
            m[0][j] = m[0][j-1] + 1;

        for (i = 1; i<= a.length; i++) {
            for (j = 1; j <= b.length; j++) {


                float sust = (a[i-1].equals(b[j-1])? 0 : 1);

                // min3 receives the substitution step and the two gap steps, which cost 2 here
                // instead of the border's 1.
                m[i][j] = StringDistance.min3(
                        m[i-1][j-1] + sust,
                        m[i][j-1] +2,
                        m[i-1][j] + 2);


            }
        }
        var res = m[a.length][b.length];

        return res;
    }
    /**
     * Slides the shorter name, as one-character tokens, over each equal-length window of the
     * longer name and keeps the smallest distance; for lengths 10 and 8 the windows start at
     * offsets 0, 1 and 2. Characters outside the window add no cost, equal lengths give one
     * window, and an empty shorter name gives 0.
     */
    public static float fileNameStringDistance(String base, String prototype) {

        String longest, shortest;
        if (base.length() > prototype.length()) {
            longest = base;
            shortest = prototype;
        }
        else  {
            longest = prototype;
            shortest = base;
        }

        int ll = longest.length();
        int sl = shortest.length();

        int difference = ll - sl;

        float minDifference = Float.MAX_VALUE;

        final StringBuffer sbs = new StringBuffer(shortest);
        String[] ssbs = new String[sl];

        for (int i = 0; i < sl; i++) {
            ssbs[i] = sbs.substring(i, i + 1);
        }

        final StringBuffer lbs = new StringBuffer(longest);
        for (int i = 0; i <= difference; i++) {

            String[] lsbs = new String[sl];

            for (int j = 0; j < sl; j++) {
                lsbs[j] = lbs.substring(i + j, i+1 + j);
            }

            float dist = stringDistanceForFilenames(ssbs, lsbs);
            if (dist < minDifference)
                minDifference = dist;
        }

        return minDifference;
    }


    public void run(String folderName, String trashFolderName, String targetFolderName, String versionsFolderName) throws Exception {


        TreeSet artistSet = new TreeSet();

        String[] exts = new String[]{MidiSongImporter.FILE_EXTENSION};
        File trashFolder = new File(trashFolderName);
        if (!trashFolder.exists())
            throw new IMException("The trash folder " + trashFolderName + " does not exist");
        if (!trashFolder.canWrite())
            throw new IMException("The trash folder " + trashFolderName + " has not write permissions");

        File targetFolder = new File(targetFolderName);
        if (!targetFolder.exists())
            throw new IMException("The target folder " + targetFolderName + " does not exist");
        if (!targetFolder.canWrite())
            throw new IMException("The target folder " + targetFolderName + " has not write permissions");

        File versionsFolder = new File(versionsFolderName);
        if (!versionsFolder.exists())
            throw new IMException("The versions folder " + versionsFolderName + " does not exist");
        if (!versionsFolder.canWrite())
            throw new IMException("The versions folder " + versionsFolderName + " has not write permissions");


        System.out.println("\n\n\n--------------------- FOLDER: " + folderName + "----------------------\n");


        var folder = new File(folderName);
        Vector fileList = new Vector();
        // filenames[i] holds the normalized name of fileList.get(i): letters only, lowercased,
        // without path or extension, so names differing only in digits, punctuation or case become
        // equal.
        FileUtils.readMidiFiles(folder, fileList, exts);
        var filenames = new String[fileList.size()];
        for (int i = 0; i < fileList.size(); i++) {
            File f1 = (File) fileList.get(i);
            var normalizedS1 = FileUtils.leaveAlphabeticCaracters(FileUtils.getFileNameWithoutExtension(FileUtils.getFileWithoutPath(f1.getName())));

            var uS1 = normalizedS1.toLowerCase();
            filenames[i] = uS1;

        }

        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumIntegerDigits(3);

        final MidiFileComparer mfc = new MidiFileComparer();

        // prototypes maps a prototype File to its group's Vector; candidates maps a normalized
        // name to the prototype of the group that claimed it. Because candidates is keyed by name,
        // every file sharing a claimed name resolves to the same group.
        Hashtable prototypes = new Hashtable();
        Hashtable candidates = new Hashtable();
        int N = fileList.size();
        System.out.println("#Comparing " + N + " MIDI files in directory. Editing distances:");

        float filenameThreshold = 1.0f;
        for (int i = 0; i < N; i++) {
            // Names of at most one letter never start a group here, though another file's inner
            // loop can still add them to its group.
            if (filenames[i].length() <= 1)
                continue;
            File prototype = (File) candidates.get(filenames[i]);
            Vector candidatesOfPrototype;
            if (prototype == null) { // not yet in a group: this is a new prototype
                prototype = (File) fileList.get(i);
                candidatesOfPrototype = new Vector();
                prototypes.put(fileList.get(i), candidatesOfPrototype);
            } else {
                // the candidates of a prototype are stored using the prototype as key
                candidatesOfPrototype = (Vector) prototypes.get(prototype);
                if (candidatesOfPrototype == null)
                    throw new Exception("The candidatesOfPrototype should not be null, i=" + i);
                // a later file of a name already in the group was skipped by the inner loop
                if (!candidatesOfPrototype.contains(fileList.get(i)))
                    candidatesOfPrototype.add(fileList.get(i));
            }

            // Later files whose names are still unclaimed join when within the threshold. A file
            // already in a group compares under that group's prototype, so groups grow by chains:
            // a name close to any member joins even if far from the prototype itself.
            for (int j = i + 1; j < N; j++) {
                if (!candidates.containsKey(filenames[j])) {


                    float dist = fileNameStringDistance(filenames[i], filenames[j]);
                    if (dist <= filenameThreshold) {
                        candidatesOfPrototype.add(fileList.get(j));
                        candidates.put(filenames[j], prototype);

                        System.out.println("\tCANDIDATE: " + filenames[j] + "\t = \t" + filenames[i] + "\t, dist=" + dist);
                    } else {
                        System.out.println("\t\t: " + filenames[j] + "\t vs. \t" + filenames[i] + "\t, dist=" + dist);
                    }
                }
            }
        }

        System.out.println("--- GROUPS ---");
        Iterator iter = prototypes.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry element = (Map.Entry) iter.next();
            File p = (File) element.getKey();
            System.out.println("GROUP");
            System.out.println("\t" + p.getName());
            Vector candidatesOfPrototype = (Vector) element.getValue();
            for (int i = 0; i < candidatesOfPrototype.size(); i++) {
                File f = (File) candidatesOfPrototype.get(i);
                System.out.println("\t" + f.getName());
            }

        }

        // prototype is reassigned below whenever a larger file wins, so later members are compared
        // with the current largest file, which is the one finally moved to the target folder.
        iter = prototypes.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry element = (Map.Entry) iter.next();
            var prototype = (File) element.getKey();
            var candidatesOfPrototype = (Vector) element.getValue();

            // bestName is the longest letters-only name in the group, keeping its original case
            // and the earlier name on ties; the final file and its versions all take it.
            String bestName = FileUtils.leaveAlphabeticCaracters(FileUtils.getFileNameWithoutExtension(FileUtils.getFileWithoutPath(prototype.getName())));
            for (int i = 0; i < candidatesOfPrototype.size(); i++) {
                File f = (File) candidatesOfPrototype.get(i);

                var name = FileUtils.leaveAlphabeticCaracters(FileUtils.getFileNameWithoutExtension(FileUtils.getFileWithoutPath(f.getName())));
                if (name.length() > bestName.length())
                    bestName = name;
            }

            Vector versionFiles = new Vector();
            TreeSet inTrashOrVersions = new TreeSet();
            for (int i = 0; i < candidatesOfPrototype.size(); i++) {
                File f = (File) candidatesOfPrototype.get(i);
                if (inTrashOrVersions.contains(f.getName()))
                    continue; // was put in trash or moved to versions

                try {

                    float contentDist;
                    if (prototype.length() == f.length())
                        contentDist = 0.0f;
                    else
                        contentDist = mfc.similarity(prototype, f);
                    // A comparer value of 0.5 or less, or equal byte lengths, counts as a
                    // duplicate and the smaller file is trashed, the candidate on a tie. E.g. a
                    // 12000-byte prototype against a 15000-byte candidate trashes the prototype
                    // and makes the candidate the prototype.
                    if (contentDist <= 0.5d) {
                        File delete;
                        if (prototype.length() < f.length()) {
                            delete = prototype; // trash the shorter one
                            prototype = f; //the longer is the new prototype

                        } else {
                            // trash the shorter one
                            delete = f;
                        }
                        File fInTrash = new File(trashFolder, delete.getName());
                        if (!delete.renameTo(fInTrash)) {
                            System.err.println("Cannot rename (move) " + delete.getName() + " to trash");
                        } else {
                            System.out.println("TRASH: " + delete.getName() + ", left: " + prototype.getName());
                        }

                        inTrashOrVersions.add(delete.getName());

                    } else {
                        // Otherwise the smaller file is queued as a version and the larger one
                        // becomes or stays the prototype.
                        if (prototype.length() < f.length()) {
                            versionFiles.add(prototype); // previous prototype goes to versions
                            prototype = f; // longer is the new prototype
                        } else {
                            inTrashOrVersions.add(f.getName()); //this goes to versions
                            versionFiles.add(f);
                        }


                    }

                } catch (FileComparerException e) {
                    // On a comparer failure the candidate is only reported and stays where it is,
                    // neither trashed nor queued.
                    System.err.println("Problem on files " + prototype.toString() + " and " + f.toString() + ": " + e.toString());
                }
            }

            // rename and move the prototype and the version files


            int i = 1;
            // Versions are numbered from 1 in queue order and zero-padded to three digits by nf,
            // so bestName Sonata with two versions gives Sonata___v001 and Sonata___v002, each
            // followed by the importer's extension.
            for(Iterator iterator = versionFiles.iterator(); iterator.hasNext();) {
                var versionFile = (File) iterator.next();

                File fInVersions = new File(versionsFolder, bestName + "___v"+nf.format(i) + MidiSongImporter.FILE_EXTENSION);
                i++;
                if (!versionFile.renameTo(fInVersions)) {
                    System.err.println("Cannot rename (move) the version " + versionFile.getName() + " to versions");
                } else {
                    System.out.println("VERSION='" + fInVersions.getName() + ", original name=" + versionFile.getName());
                }

            }

            // finally prototype to the main folder

            File fPrototype = new File(targetFolder,  bestName  + MidiSongImporter.FILE_EXTENSION);

            i++;
            // The surviving prototype goes to the target folder as bestName plus the extension;
            // like the other moves, a failed rename is only printed.
            if (!prototype.renameTo(fPrototype)) {
                System.err.println("Cannot rename (move) the prototype " + prototype.getName() + " to versions");
            } else {
                System.out.println("VERSION='" + fPrototype.getName() + ", original name=" + prototype.getName());
            }


        }

    }



    /**
     * Arguments in order: source folder, trash folder, target folder, versions folder.
     */
    public static void main(String[] args) throws Exception {
        if (args.length != 4)
            throw new Exception("Use: <folder name> <trash folder name> <output folder> <versions folder>, received: " + args.length + " params");

        final Organizer organizer = new Organizer();
        organizer.run(args[0], args[1], args[2], args[3]);
    }


}
