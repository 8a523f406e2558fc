/*
 * JUnit 3 tests for the corpora XML manager, built in setUp from testdb/corpora.xml with
 * testdb/imports as base directory, both relative to the working directory. If the XML is
 * unreadable or invalid, the base folder is missing, or the OS is unsupported, setUp throws and
 * every test errors. No test asserts anything, so each passes unless an exception escapes.
 */
package es.ua.dlsi.im.corporaxml;

import es.ua.dlsi.im.corpora.CorporaDocument;
import es.ua.dlsi.im.corpora.CorporaType;
import es.ua.dlsi.im.corpora.FileType;
import es.ua.dlsi.im.corpora.ImportType;
import es.ua.dlsi.im.corpora.ImportsType;

import java.io.File;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

public class CorporaXMLManagerTest extends TestCase {
	/**
	 * Root of directory for imported files
	 */
	private static final String TESTDB_IMPORTS = "testdb/imports";

	/**
	 * Source files for this test case
	 */
	private static final String SOURCE_MIDIS_DIR = "sample_source_files/simon_and_garfunkel";

	/**
	 * XML database for storing corpora and files metadata
	 */
	private static final String CORPORA_XML_FILENAME = "testdb/corpora.xml";

	private CorporaXMLManager corporaMgr;
	private File baseDirectory;

	@Override
	protected void setUp() throws Exception {
		super.setUp();

		// Passing a non-null base directory stops the manager from defaulting to the XML file's
		// parent folder.
		baseDirectory = new File(TESTDB_IMPORTS);
		corporaMgr = new CorporaXMLManager(CORPORA_XML_FILENAME, baseDirectory);
	}
	
	public void testCreateSampleCorporaXML() {
		CorporaDocument doc = CorporaDocument.Factory.newInstance();

		CorporaType corpora = doc.addNewCorpora();

		corpora.setLastUpdateDate(new GregorianCalendar());

		ImportsType imports = corpora.addNewImports();
		// Three imports with identical placeholder values and no files element; the document is
		// printed only, never validated or saved.
		for (int i = 0; i < 3; i++) {
			/* Create an import */
			ImportType importElement = imports.addNewImport();
			importElement.setDate("aDate");
			importElement.setDescription("aDescr");
			importElement.setFormat("aFormat");
			importElement.setOwner("anOwner");
			importElement.setSource("aSource");

		}

		System.out.println(doc.toString());
	}

	/**
	 * Empty body, so this passes whenever setUp succeeds.
	 */
	public final void testExecuteXQuery() {

	}

	public final void testGetFilesnamesOfCorpus() {
		// An empty array comes back rather than null when nothing matches, so the loop then prints
		// nothing.
		FileType[] filenames = corporaMgr.getCorpusFiles("TestCorpusB");
		
		for (int i = 0; i < filenames.length; i++) {
			System.out.println(filenames[i].toString());
		}
	}

}
