/*
 * Turns a data file into a Weka Instances set by choosing a reader from the lower-cased file name
 * suffix. The suffixes are checked in a fixed order: arff, csv, MIDI or any directory, XML corpus,
 * C4.5 names, and serialized or .tmp objects. Each branch builds a loader, points it at the file
 * and takes its data set, and the XML branch first asks the user for a corpus name in a modal
 * dialog. Serialized input is read through an object stream that refuses classes outside the
 * package prefixes accepted by isAllowedClass. Any other name raises a plain Exception.
 */
package weka.gui;

import es.ua.dlsi.im.weka.MidiLoader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Reader;

import javax.swing.JOptionPane;

import weka.core.Instances;
import weka.core.converters.C45Loader;
import weka.core.converters.CSVLoader;

public class GRFIAInstanceLoader {
    /*
     * Loads instances from a file (arff, csv, midi, xml, C45, serialized).
     */
    public static Instances loadInstancesFromFile(File f) throws Exception{
	Instances instances = null;
	String fileType = f.getName();

        if (f.getName().toLowerCase().endsWith(Instances.FILE_EXTENSION)) {
	    fileType = "arff";
            Reader r = new BufferedReader(new FileReader(f));
            try {
                instances = new Instances(r);
            } finally {
                r.close();
            }

        } else if (f.getName().toLowerCase().endsWith(CSVLoader.FILE_EXTENSION)) {
	    fileType = "csv";
            CSVLoader cnv = new CSVLoader();
	    cnv.setSource(f);
	    instances = cnv.getDataSet();

	} else if (f.isDirectory() || f.getName().toLowerCase().endsWith(MidiLoader.FILE_EXTENSION)){
	    fileType = "mid";
	    MidiLoader cnv = new MidiLoader(false);
	    cnv.setSource(f);
	    instances = cnv.getDataSet();

	} else if (f.getName().toLowerCase().endsWith(".xml")){
            fileType = "xml";
	    // The dialog blocks until the user answers, and cancelling it returns null, which is
	    // passed on to setSourceCorporaXML unchanged.
	    String corpusName = (String)JOptionPane.showInputDialog(
			    null,  // parent window
			    "Write the corpus name:\n",
			    "Corpora", // title for input dialog
			    JOptionPane.PLAIN_MESSAGE,
			    null,  // icon
			    null, // selection values
			    "Real"); // default value

	    MidiLoader cnv = new MidiLoader(false);
	    cnv.setSourceCorporaXML(f.getAbsolutePath(), corpusName);
	    instances = cnv.getDataSet();

	} else if (f.getName().toLowerCase().endsWith(C45Loader.FILE_EXTENSION)) {
	    fileType = "C45 names";
	    C45Loader cnv = new C45Loader();
	    cnv.setSource(f);
	    instances = cnv.getDataSet();
	
	// serialized instances, or a TMP internal weka format
        } else if (f.getName().toLowerCase().endsWith(Instances.SERIALIZED_OBJ_FILE_EXTENSION) ||
		 f.getName().toLowerCase().endsWith(".tmp")) {
	    ObjectInputStream ois =
		    new ObjectInputStream(
		    new BufferedInputStream(new FileInputStream(f))) {
			// This runs for each class descriptor before its class is loaded, so a refused class
			// stops reading with InvalidClassException before any object of that class is built.
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
				throws IOException, ClassNotFoundException {
			    if (!isAllowedClass(desc.getName())) {
				throw new InvalidClassException(desc.getName(),
					"Class not allowed in serialized instances");
			    }
			    return super.resolveClass(desc);
			}
		    };
	    // The finally block closes the object stream, and the file stream under it, even when
	    // readObject or the cast throws.
	    try {
		instances = (Instances)ois.readObject();
	    } finally {
		ois.close();
	    }

        } else {
	    throw new Exception("Unrecognized file type");
	}

	return instances;
    }

    /**
     * The method strips array brackets, accepts one-letter primitive codes, unwraps object element
     * names and then matches prefixes. For example, "[[Ljava.lang.String;" loses both brackets,
     * becomes "java.lang.String" and passes, "[I" becomes "I" and passes on length, and
     * "java.lang.reflect.Proxy" fails.
     */
    private static boolean isAllowedClass(String name) {
	String n = name;
	while (n.startsWith("[")) {
	    n = n.substring(1);
	}
	if (n.length() == 1) {
	    return true;
	}
	if (n.startsWith("L") && n.endsWith(";")) {
	    n = n.substring(1, n.length() - 1);
	}
	// java.lang.reflect is refused even though its name also begins with java.lang.
	return n.startsWith("weka.") || n.startsWith("es.ua.dlsi.")
		|| n.startsWith("java.util.") || n.startsWith("java.math.")
		|| (n.startsWith("java.lang.") && !n.startsWith("java.lang.reflect."));
    }
}
