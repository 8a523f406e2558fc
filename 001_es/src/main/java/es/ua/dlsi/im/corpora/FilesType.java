/*
 * Holds a repeating list of FileType entries and exposes it both as a whole array and by index. A
 * nested Factory creates or parses such lists against the type in the type field. Reads go through
 * getFileArray and sizeOfFileArray, and edits go through the set, insertNew, addNew and remove
 * methods. Every index refers to the current position in the list, so positions shift after
 * insertions and removals. ImportType.getFiles returns objects of this type.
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

public interface FilesType extends XmlObject
{
    /**
     * Resolved from TypeSystemHolder when the interface is initialised. The Factory below passes
     * it to every loader call.
     */
    public static final SchemaType type = (SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("filestypea0a7type");
    
    /**
     * Returns all entries as an array in document order. An empty list yields a zero-length array.
     */
    es.ua.dlsi.im.corpora.FileType[] getFileArray();
    
    /**
     * Index-based read. Valid indexes run from 0 to sizeOfFileArray() minus one.
     */
    es.ua.dlsi.im.corpora.FileType getFileArray(int i);
    
    int sizeOfFileArray();
    
    /**
     * Replaces the whole list with the given entries, so the list size becomes the array length.
     */
    void setFileArray(es.ua.dlsi.im.corpora.FileType[] array);
    
    /**
     * Overwrites the entry at position i and leaves the list size unchanged.
     */
    void setFileArray(int i, es.ua.dlsi.im.corpora.FileType file);
    
    /**
     * Inserts a new empty entry at position i and returns it. For example, with three entries,
     * insertNewFile(1) moves the old entries at 1 and 2 to indexes 2 and 3, and the size becomes
     * four.
     */
    es.ua.dlsi.im.corpora.FileType insertNewFile(int i);
    
    /**
     * Appends a new empty entry at the end and returns it for the caller to fill. Its index equals
     * the size before the call.
     */
    es.ua.dlsi.im.corpora.FileType addNewFile();
    
    /**
     * Removes the entry at i, and every later entry moves down by one. A loop that removes while
     * counting upward therefore skips elements; counting down from the last index avoids that.
     */
    void removeFile(int i);

    /**
     * These factory methods mirror those of FileType but are bound to FilesType.type.
     */
    public static final class Factory
    {
        /**
         * Creates an empty list with zero entries.
         */
        public static es.ua.dlsi.im.corpora.FilesType newInstance() {
          return (es.ua.dlsi.im.corpora.FilesType) XmlBeans.getContextTypeLoader().newInstance( es.ua.dlsi.im.corpora.FilesType.type, null );
        }

        public static es.ua.dlsi.im.corpora.FilesType newInstance(XmlOptions options) {
          return (es.ua.dlsi.im.corpora.FilesType) XmlBeans.getContextTypeLoader().newInstance( es.ua.dlsi.im.corpora.FilesType.type, options );
        }

        /** @param xmlAsString the string value to parse */
        public static es.ua.dlsi.im.corpora.FilesType parse(java.lang.String xmlAsString) throws XmlException
        {
          // Parses a whole list from XML text. Malformed input raises XmlException.
          return (es.ua.dlsi.im.corpora.FilesType) XmlBeans.getContextTypeLoader().parse( xmlAsString, es.ua.dlsi.im.corpora.FilesType.type, null );
        }

        public static es.ua.dlsi.im.corpora.FilesType parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.FilesType) XmlBeans.getContextTypeLoader().parse( xmlAsString, es.ua.dlsi.im.corpora.FilesType.type, options );
        }

        /** @param file the file from which to load an xml document */
        public static es.ua.dlsi.im.corpora.FilesType parse(File file) throws XmlException, IOException
        {
          // File, URL, InputStream and Reader inputs can also fail with IOException while being
          // read.
          return (es.ua.dlsi.im.corpora.FilesType) XmlBeans.getContextTypeLoader().parse( file, es.ua.dlsi.im.corpora.FilesType.type, null );
        }

        public static es.ua.dlsi.im.corpora.FilesType parse(File file, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.FilesType) XmlBeans.getContextTypeLoader().parse( file, es.ua.dlsi.im.corpora.FilesType.type, options );
        }

        /** @param u the URL from which to load an xml document */
        public static es.ua.dlsi.im.corpora.FilesType parse(URL u) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.FilesType) XmlBeans.getContextTypeLoader().parse( u, es.ua.dlsi.im.corpora.FilesType.type, null );
        }

        public static es.ua.dlsi.im.corpora.FilesType parse(URL u, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.FilesType) XmlBeans.getContextTypeLoader().parse( u, es.ua.dlsi.im.corpora.FilesType.type, options );
        }

        /** @param is the InputStream from which to load an xml document */
        public static es.ua.dlsi.im.corpora.FilesType parse(InputStream is) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.FilesType) XmlBeans.getContextTypeLoader().parse( is, es.ua.dlsi.im.corpora.FilesType.type, null );
        }

        public static es.ua.dlsi.im.corpora.FilesType parse(InputStream is, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.FilesType) XmlBeans.getContextTypeLoader().parse( is, es.ua.dlsi.im.corpora.FilesType.type, options );
        }

        /** @param r the Reader from which to load an xml document */
        public static es.ua.dlsi.im.corpora.FilesType parse(Reader r) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.FilesType) XmlBeans.getContextTypeLoader().parse( r, es.ua.dlsi.im.corpora.FilesType.type, null );
        }

        public static es.ua.dlsi.im.corpora.FilesType parse(Reader r, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.FilesType) XmlBeans.getContextTypeLoader().parse( r, es.ua.dlsi.im.corpora.FilesType.type, options );
        }

        /**
         * DOM node input declares only XmlException, since it reads from an in-memory tree.
         */
        public static es.ua.dlsi.im.corpora.FilesType parse(Node node) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.FilesType) XmlBeans.getContextTypeLoader().parse( node, es.ua.dlsi.im.corpora.FilesType.type, null );
        }

        public static es.ua.dlsi.im.corpora.FilesType parse(Node node, XmlOptions options) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.FilesType) XmlBeans.getContextTypeLoader().parse( node, es.ua.dlsi.im.corpora.FilesType.type, options );
        }

        public static es.ua.dlsi.im.corpora.FilesType parse(XMLInputStream xis) throws XmlException, XMLStreamException
        {
          return (es.ua.dlsi.im.corpora.FilesType) XmlBeans.getContextTypeLoader().parse( xis, es.ua.dlsi.im.corpora.FilesType.type, null );
        }

        public static es.ua.dlsi.im.corpora.FilesType parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
        {
          return (es.ua.dlsi.im.corpora.FilesType) XmlBeans.getContextTypeLoader().parse( xis, es.ua.dlsi.im.corpora.FilesType.type, options );
        }

        /**
         * Returns a wrapped stream that checks events against FilesType.type as they are read.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, es.ua.dlsi.im.corpora.FilesType.type, null );
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, es.ua.dlsi.im.corpora.FilesType.type, options );
        }

        private Factory() { } // No instance of this class allowed
    }
}
