package es.ua.dlsi.im.corporaxml;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

import es.ua.dlsi.im.corpora.CorporaDocument;
import es.ua.dlsi.im.corpora.FileType;
import es.ua.dlsi.im.corpora.FilesType;
import es.ua.dlsi.im.corpora.ImportType;
import es.ua.dlsi.im.corpora.ImportsType;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * New commands must be added in
 * {@link CorporaXMLManager#CorporaXMLManager(String, File)} to detect the
 * appropriate command in
 * {@link CorporaXMLManager#copyFileIntoFolder(File, File)}
 * 
 */
public class CorporaXMLManager {
    private CorporaDocument corpora;
    private File baseDirectory;
    private SimpleDateFormat simpleDateFormat;
    private String copyCommand;

    /**
     * The XML file must exist and be readable. A null baseDirectory defaults to the folder holding
     * the XML file. The document must pass schema validation, and os.name must match one of the
     * supported names exactly, or construction throws.
     */
    public CorporaXMLManager(String fileName, File baseDirectory) throws CorporaXMLManagerException {
	File file = new File(fileName);
	if (!file.exists() || !file.canRead())
	    throw new CorporaXMLManagerException("Cannot read xml file (maybe it does not exist): " + fileName);

	if (baseDirectory == null) {
	    // getAbsoluteFile is needed because a bare relative name such as "corpora.xml" has a null
	    // parent.
	    this.baseDirectory = file.getAbsoluteFile().getParentFile();
	} else {
	    this.baseDirectory = baseDirectory;
	}

	if (!this.baseDirectory.exists() || !this.baseDirectory.isDirectory())
	    throw new CorporaXMLManagerException("The base path '" + baseDirectory.getAbsolutePath()
		    + "' does not exist or is not a directory");

	try {
	    corpora = CorporaDocument.Factory.parse(file);

	    // A successful parse does not mean the document is valid against its schema, so validation
	    // is a separate step.
	    if (!corpora.validate()) {
		System.err.println("Corpora xml not valid");
		throw new CorporaXMLManagerException("Invalid XML");
	    }
	} catch (XmlException e) {
	    throw new CorporaXMLManagerException("XML parse exception", e);
	} catch (IOException e) {
	    throw new CorporaXMLManagerException("I/O exception", e);
	}

	// Eight-digit day stamp: 9 September 2007 gives "20070909". This becomes the first level of
	// every import folder.
	simpleDateFormat = new SimpleDateFormat("yyyyMMdd");

	/*
	 * Autodetection of the operating system for selecting the appropriate
	 * shell command
	 */
	String osName = System.getProperty("os.name");
	// The comparison is exact and case-sensitive. Any other value rejects construction.
	if (osName.equals("Linux")) {
	    copyCommand = "cp";
	} else if (osName.equals("Mac OS X")) {
	    copyCommand = "cp";
	} else if (osName.equals("Windows")) {
	    copyCommand = "copy";
	} else {
	    throw new CorporaXMLManagerException("Unsupported operating system: " + osName);
	}

    }

    public CorporaDocument getFullDatabase() {
	return corpora;
    }

    /**
     * This and executeXPath both pass the expression unchanged to selectPath.
     */
    public XmlObject[] executeXQuery(String xquery) {
	return corpora.selectPath(xquery);
    }

    public XmlObject[] executeXPath(String xpath) {
	return corpora.selectPath(xpath);
    }

    /**
     * Imports all files from sourceDirectory in the database, putting them under
     * a dated, destination folder (e.g., 20070909/tandyrag).
     * 
     * @param sourceDirectory
     *            Directory where the files are.
     * @param fileExt
     *            File extension to identify wanted files. Cannot be null or empty.
     *            Example: "mid" for June12.mid.
     * @param description
     *            Meaningful description of the imported files.
     * @param source
     *            Source of the imported files.
     * @param format
     *            Mime format of the imported files. Example: audio/midi.
     * @param owner
     *            Owner of the imported files.
     * @param recurseDirs
     *            Currently ignored; subdirectories are not imported.
     * @return Name of directory where the files were copied (relative to the base
     *         directory path), or throws Exception.
     * @throws CorporaXMLManagerException
     */
    public String importFiles(String sourceDirectory, final String fileExt, String description, String source,
	    String format, String owner, boolean recurseDirs) throws CorporaXMLManagerException {
	// checks
	final File sourceDir = new File(sourceDirectory);
	if (!sourceDir.exists() || !sourceDir.isDirectory())
	    throw new CorporaXMLManagerException("The source directory '" + sourceDirectory
		    + "' does not exist or is not a directory: " + sourceDir);

	if (fileExt == null || fileExt.length() == 0)
	    throw new CorporaXMLManagerException("Missing fileExt parameter");

	FilenameFilter filter = new FilenameFilter() {
	    public boolean accept(File dir, String name) {
		// The match ignores case and needs the leading dot. With fileExt "mid", "June12.MID" is
		// accepted, while "June12.midi" and a file named just "mid" are not.
		return name.toLowerCase().endsWith("." + fileExt.toLowerCase());
	    }
	};

	// The import entry is added to the in-memory document first, so it stays there even if a later
	// step throws.
	// The schema allows one imports element: a new one only when there is none yet.
	ImportsType importsElement = corpora.getCorpora().isSetImports() ? corpora.getCorpora().getImports()
		: corpora.getCorpora().addNewImports();
	ImportType importElement = importsElement.addNewImport();

	/* Folder name */
	String date = simpleDateFormat.format(new Date());
	// For example "20070909/tandyrag". Importing the same source directory twice on one day yields
	// the same name.
	String folderName = date + "/" + sourceDir.getName();
	importElement.setDate(date);

	importElement.setDescription(description);
	importElement.setFormat(format);
	importElement.setOwner(owner);
	importElement.setSource(source);

	/* Create destination folder; fails if it already exists */
	File folder = new File(baseDirectory, folderName);
	// mkdirs returns false when the folder already exists, so a repeat import on the same day
	// throws here.
	if (!folder.mkdirs())
	    throw new CorporaXMLManagerException("Cannot create destination folder: " + folderName
		    + " in baseDirectory: " + baseDirectory.getAbsolutePath());

	FilesType filesElement = FilesType.Factory.newInstance();

	/* Copy files */
	File[] files = sourceDir.listFiles(filter);
	for (int i = 0; i < files.length; i++) {
	    FileType ft = filesElement.addNewFile();
	    // The stored name is relative to baseDirectory, which is how getFile resolves it later.
	    ft.setFileName(folderName + "/" + files[i].getName());
	    ft.setSongName(files[i].getName());

	    /* Copy files */
	    try {
		copyFileIntoFolder(files[i], folder);
	    } catch (Exception e) {
		throw new CorporaXMLManagerException("Cannot copy file " + files[i].getAbsolutePath(), e);
	    }
	}

	// The files element is attached only after every copy has ended. A copy failure leaves the
	// import entry without files.
	importElement.setFiles(filesElement);

	return folderName;

    }

    /**
     * Waits for the command to end, so the copy is there when this method returns.
     */
    private void copyFileIntoFolder(File file, File folder) throws IOException, InterruptedException {
	/* Do the real file copying with an external command */
	int status = Runtime.getRuntime().exec(new String[] { copyCommand, file.getAbsolutePath(), folder.getAbsolutePath() }).waitFor();
	if (status != 0)
	    throw new IOException("Copy command exited with status " + status + " for " + file.getAbsolutePath());
    }

    /**
     * Returns an empty array, never null, when no file belongs to the corpus.
     */
    public FileType[] getCorpusFiles(String corpusName) {
	FileType[] result = null;
	/*
	 * XQuery for searching file names belonging to a certain corpus. Output are all
	 * file elements for files belonging to this corpus.
	 */
	String queryExpression = "declare namespace imc='http://www.dlsi.ua.es/im/corpora' $this/imc:corpora/imc:imports/imc:import/imc:files/imc:file[imc:belongsToCorpora/imc:corpusName = '"
		+ corpusName.replace("'", "''") + "']";

	System.out.println("------");
	XmlObject[] objects = corpora.selectPath(queryExpression);
	if (objects != null && objects.length > 0) {
	    result = (FileType[]) objects;
	} else {
	    result = new FileType[0];
	}

	return result;
    }

    /**
     * The name is resolved against baseDirectory. This throws if nothing exists at that path.
     */
    public File getFile(FileType fileType) throws CorporaXMLManagerException {
	File file = new File(baseDirectory, fileType.getFileName());
	if (file != null && file.exists())
	    return file;

	throw new CorporaXMLManagerException("The file '" + fileType.getFileName()
		+ "' does not exist in the directory '" + baseDirectory.getAbsolutePath() + "'");
    }
}
