/*
 * Converts a fixed ESAC file into /tmp, then deletes every MIDI file the conversion reported,
 * whether it succeeded or failed. A missing source file fails the test with an IOException.
 */
package es.ua.dlsi.im.convert;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.io.ExportException;
import es.ua.dlsi.im.io.ImportException;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import junit.framework.TestCase;

public class Esac2MidisTest extends TestCase {
	
	private static final String FILE_NAME = "/Users/someuser/cmg/someuser/raw_data/essen/todo.sm";
	private static final String TARGET_DIR = "/tmp";

	public Esac2MidisTest(String arg0) {
		super(arg0);
	}

	public void testConvertEsacFile() throws IOException, ImportException, ExportException, IMException, NoMeterException {
		File sourceFile = null;
		File targetFolder = null;
		
		sourceFile = new File(FILE_NAME);
		if (! sourceFile.exists()) {
			throw new IOException("Source ESAC file " + FILE_NAME + " cannot be opened");
		} 
		targetFolder = new File(TARGET_DIR);
		// deleteOnExit removes a directory only if it is empty when the JVM exits.
		targetFolder.deleteOnExit();
		if (! targetFolder.exists()) {
			if (! targetFolder.mkdirs()) {
				throw new IOException("Target folder " + TARGET_DIR + " does not exist and cannot be created");
			}
		}
		
		Vector exportedFiles = new Vector();
		try {
			Esac2Midis esac2Midis = new Esac2Midis();
			esac2Midis.convertEsacFile(exportedFiles, sourceFile, targetFolder);
		} catch (Throwable e) {
			// On failure, the files written before the error are deleted before rethrowing, so no
			// partial output is left behind.
			Iterator iter = exportedFiles.iterator();
			while (iter.hasNext()) {
				File element = (File) iter.next();
				element.delete();
			}
			throw e;
		}
		Iterator iter = exportedFiles.iterator();
		while (iter.hasNext()) {
			File element = (File) iter.next();
			element.delete();
		}
	}
}
