/*
 * Builds corpora XML files in a fresh temporary folder and runs CorporaXMLManager on them. The
 * import test brings in a folder holding two MIDI-named files and a text file. It checks the dated
 * destination, the length of each copy, an XPath over song names, and corpus membership before and
 * after adding a file to corpus X. The other tests check a corpus name that contains an
 * apostrophe, and that the manager rejects a file entry without songName.
 */
package es.ua.dlsi.im.corporaxml;

import es.ua.dlsi.im.corpora.FileType;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.xmlbeans.XmlObject;

import junit.framework.TestCase;

/**
 * The manager on a corpora XML made here: validation, import of a folder, XPath and the files of
 * one corpus.
 */
public class CorporaXMLManagerImportTest extends TestCase {
	/**
	 * This is the root element with the corpora namespace. Each test appends its own body and
	 * closing tag.
	 */
	private static final String HEAD = "<corpora xmlns='http://www.dlsi.ua.es/im/corpora'>";

	private File dir;

	protected void setUp() throws Exception {
		dir = File.createTempFile("corpora", "");
		dir.delete();
		dir.mkdirs();
	}

	/**
	 * Creates parent folders so that names like tunes/a.mid work, and returns the path the manager
	 * is given.
	 */
	private String write(String name, String text) throws Exception {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
		return file.getPath();
	}

	public void testImportThenQuery() throws Exception {
		String xml = write("corpora.xml", HEAD + "<imports/><corpusList><corpus><corpusName>X</corpusName>"
				+ "<description>d</description></corpus></corpusList></corpora>");
		write("tunes/a.mid", "a");
		// The extension case differs from the "mid" passed to importFiles. With notes.txt also
		// present, two imported song names are expected.
		write("tunes/b.MID", "b");
		// Fills both files with 1 << 24 bytes (16 MiB) of zeros, so a copy still unfinished when
		// importFiles returns would show a shorter length.
		Files.write(new File(dir, "tunes/a.mid").toPath(), new byte[1 << 24]);
		Files.write(new File(dir, "tunes/b.MID").toPath(), new byte[1 << 24]);
		write("tunes/notes.txt", "c");
		CorporaXMLManager manager = new CorporaXMLManager(xml, null);

		String folder = manager.importFiles(new File(dir, "tunes").getPath(), "mid", "two tunes", "here",
				"audio/midi", "me", false);
		// the copies are whole when importFiles returns
		assertEquals(1 << 24, new File(dir, folder + "/a.mid").length());
		assertEquals(1 << 24, new File(dir, folder + "/b.MID").length());
		// The destination folder is today's date as yyyyMMdd, followed by the name of the source
		// folder.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/tunes", folder);
		// The query declares the imc prefix for the corpora namespace. There is one songName per
		// imported file.
		XmlObject[] names = manager.executeXPath(
				"declare namespace imc='http://www.dlsi.ua.es/im/corpora' $this//imc:file/imc:songName");
		assertEquals(2, names.length);
		// Newly imported files belong to no corpus.
		assertEquals(0, manager.getCorpusFiles("X").length);

		FileType[] files = manager.getFullDatabase().getCorpora().getImports().getImportArray(0).getFiles()
				.getFileArray();
		// The second file is added to X in the database the manager holds, and the next
		// getCorpusFiles call is expected to find it with nothing saved first.
		files[1].addNewBelongsToCorpora().addCorpusName("X");
		FileType[] inX = manager.getCorpusFiles("X");
		assertEquals(1, inX.length);
		assertEquals(files[1].getFileName(), inX[0].getFileName());
		// The stored fileName is expected to resolve against the folder holding the XML.
		assertEquals(new File(dir, files[1].getFileName()), manager.getFile(inX[0]));
		assertTrue(manager.getFullDatabase().validate());
	}

	public void testCorpusNameWithApostrophe() throws Exception {
		String xml = write("corpora.xml", HEAD + "<imports><import><date>d</date><description>d</description>"
				+ "<source>s</source><owner>o</owner><format>f</format><files><file><fileName>a.mid</fileName>"
				+ "<songName>a.mid</songName><belongsToCorpora><corpusName>Bach's</corpusName></belongsToCorpora>"
				+ "</file></files></import></imports><corpusList><corpus><corpusName>Bach's</corpusName>"
				+ "<description>d</description></corpus></corpusList></corpora>");
		// The corpus name holds an apostrophe, and lookup by that name is still expected to find
		// its one file.
		assertEquals(1, new CorporaXMLManager(xml, null).getCorpusFiles("Bach's").length);
	}

	public void testInvalidXMLRejected() throws Exception {
		String xml = write("bad.xml", HEAD + "<imports><import><files><file><fileName>a.mid</fileName>"
				+ "</file></files></import></imports></corpora>");
		// The file entry has no songName, so the constructor is expected to throw with the message
		// "Invalid XML".
		try {
			new CorporaXMLManager(xml, null);
			fail("a file without songName was accepted");
		} catch (CorporaXMLManagerException e) {
			assertEquals("Invalid XML", e.getMessage());
		}
	}
}
