/*
 * Holds a repeating list of ImportType records, each of which can carry a FilesType list of
 * FileType entries. A read walks a parsed ImportsType through getImportArray, then calls getFiles
 * and getFileArray on each record. Building a document follows the same path with addNewImport,
 * addNewFiles and addNewFile. The list methods work by position like those of FilesType. The
 * Factory binds every created or parsed object to the schema type in the type field.
 */
package es.ua.dlsi.im.corpora;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.w3c.dom.Node;

import schema.system.sABCA80DFFB499733A13456FDB8B6EF51.TypeSystemHolder;

import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;

public interface ImportsType extends XmlObject
{
    /**
     * Resolved from TypeSystemHolder when the interface is initialised and handed to each Factory
     * call.
     */
    public static final SchemaType type = (SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("importstype89d0type");
    
    /**
     * Returns every import record as an array in document order.
     */
    es.ua.dlsi.im.corpora.ImportType[] getImportArray();
    
    es.ua.dlsi.im.corpora.ImportType getImportArray(int i);
    
    /**
     * Number of records. Valid indexes for the int overloads run from 0 to this value minus one.
     */
    int sizeOfImportArray();
    
    /**
     * Replaces the entire list, so the size becomes the array length.
     */
    void setImportArray(es.ua.dlsi.im.corpora.ImportType[] array);
    
    /**
     * The trailing underscore in import_ is needed because import is a Java keyword.
     */
    void setImportArray(int i, es.ua.dlsi.im.corpora.ImportType import_);
    
    /**
     * Inserts an empty record at i and shifts the rest up. For example, with two records,
     * insertNewImport(0) moves the former first record to index 1 and makes the size three.
     */
    es.ua.dlsi.im.corpora.ImportType insertNewImport(int i);
    
    /**
     * Appends an empty record whose index equals the size before the call, and returns it for
     * filling.
     */
    es.ua.dlsi.im.corpora.ImportType addNewImport();
    
    /**
     * Removes the record at i together with any files list it holds, and later records shift down
     * by one. When deleting several records, remove from the highest index first.
     */
    void removeImport(int i);

    /**
     * Creation and parsing entry points bound to ImportsType.type. The one-argument forms pass
     * null options so the loader's defaults apply.
     */
    public static final class Factory
    {
        /**
         * Creates an empty list with no records.
         */
        public static es.ua.dlsi.im.corpora.ImportsType newInstance() {
          return (es.ua.dlsi.im.corpora.ImportsType) XmlBeans.getContextTypeLoader().newInstance( es.ua.dlsi.im.corpora.ImportsType.type, null );
        }

        public static es.ua.dlsi.im.corpora.ImportsType newInstance(XmlOptions options) {
          return (es.ua.dlsi.im.corpora.ImportsType) XmlBeans.getContextTypeLoader().newInstance( es.ua.dlsi.im.corpora.ImportsType.type, options );
        }

        /** @param xmlAsString the string value to parse */
        public static es.ua.dlsi.im.corpora.ImportsType parse(java.lang.String xmlAsString) throws XmlException
        {
          // Parses the list from XML text. Malformed input throws XmlException.
          return (es.ua.dlsi.im.corpora.ImportsType) XmlBeans.getContextTypeLoader().parse( xmlAsString, es.ua.dlsi.im.corpora.ImportsType.type, null );
        }

        public static es.ua.dlsi.im.corpora.ImportsType parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.ImportsType) XmlBeans.getContextTypeLoader().parse( xmlAsString, es.ua.dlsi.im.corpora.ImportsType.type, options );
        }

        /** @param file the file from which to load an xml document */
        public static es.ua.dlsi.im.corpora.ImportsType parse(File file) throws XmlException, IOException
        {
          // File, URL, InputStream and Reader sources can also raise IOException while being read.
          return (es.ua.dlsi.im.corpora.ImportsType) XmlBeans.getContextTypeLoader().parse( file, es.ua.dlsi.im.corpora.ImportsType.type, null );
        }

        public static es.ua.dlsi.im.corpora.ImportsType parse(File file, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.ImportsType) XmlBeans.getContextTypeLoader().parse( file, es.ua.dlsi.im.corpora.ImportsType.type, options );
        }

        /** @param u the URL from which to load an xml document */
        public static es.ua.dlsi.im.corpora.ImportsType parse(URL u) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.ImportsType) XmlBeans.getContextTypeLoader().parse( u, es.ua.dlsi.im.corpora.ImportsType.type, null );
        }

        public static es.ua.dlsi.im.corpora.ImportsType parse(URL u, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.ImportsType) XmlBeans.getContextTypeLoader().parse( u, es.ua.dlsi.im.corpora.ImportsType.type, options );
        }

        /** @param is the InputStream from which to load an xml document */
        public static es.ua.dlsi.im.corpora.ImportsType parse(InputStream is) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.ImportsType) XmlBeans.getContextTypeLoader().parse( is, es.ua.dlsi.im.corpora.ImportsType.type, null );
        }

        public static es.ua.dlsi.im.corpora.ImportsType parse(InputStream is, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.ImportsType) XmlBeans.getContextTypeLoader().parse( is, es.ua.dlsi.im.corpora.ImportsType.type, options );
        }

        /** @param r the Reader from which to load an xml document */
        public static es.ua.dlsi.im.corpora.ImportsType parse(Reader r) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.ImportsType) XmlBeans.getContextTypeLoader().parse( r, es.ua.dlsi.im.corpora.ImportsType.type, null );
        }

        public static es.ua.dlsi.im.corpora.ImportsType parse(Reader r, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.ImportsType) XmlBeans.getContextTypeLoader().parse( r, es.ua.dlsi.im.corpora.ImportsType.type, options );
        }

        /**
         * Parses from an in-memory DOM node, so only XmlException is declared.
         */
        public static es.ua.dlsi.im.corpora.ImportsType parse(Node node) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.ImportsType) XmlBeans.getContextTypeLoader().parse( node, es.ua.dlsi.im.corpora.ImportsType.type, null );
        }

        public static es.ua.dlsi.im.corpora.ImportsType parse(Node node, XmlOptions options) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.ImportsType) XmlBeans.getContextTypeLoader().parse( node, es.ua.dlsi.im.corpora.ImportsType.type, options );
        }

        /**
         * Parses from an XmlBeans XMLInputStream. Stream failures surface as XMLStreamException.
         */
        public static es.ua.dlsi.im.corpora.ImportsType parse(XMLInputStream xis) throws XmlException, XMLStreamException
        {
          return (es.ua.dlsi.im.corpora.ImportsType) XmlBeans.getContextTypeLoader().parse( xis, es.ua.dlsi.im.corpora.ImportsType.type, null );
        }

        public static es.ua.dlsi.im.corpora.ImportsType parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
        {
          return (es.ua.dlsi.im.corpora.ImportsType) XmlBeans.getContextTypeLoader().parse( xis, es.ua.dlsi.im.corpora.ImportsType.type, options );
        }

        /**
         * Wraps the stream so that its events are checked against ImportsType.type as they are
         * read, without building a list.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, es.ua.dlsi.im.corpora.ImportsType.type, null );
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, es.ua.dlsi.im.corpora.ImportsType.type, options );
        }

        private Factory() { } // No instance of this class allowed
    }
}
