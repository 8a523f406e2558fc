/*
 * Models one import record of the corpus XML. It has five optional text fields (date, description,
 * source, owner and format) and an optional FilesType child that lists the imported files. Every
 * member has an isSet and an unset method, so each field must be set, or the child added,
 * explicitly. The nested Factory creates or parses records against the schema type in the type
 * field. ImportsType.getImportArray and addNewImport return records that live inside an imports
 * list.
 */
package es.ua.dlsi.im.corpora;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.w3c.dom.Node;

import schema.system.sABCA80DFFB499733A13456FDB8B6EF51.TypeSystemHolder;

import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;

public interface ImportType extends XmlObject
{
    /**
     * Looked up in the shared TypeSystemHolder when this interface is first initialised, and
     * passed to each Factory call.
     */
    public static final SchemaType type = (SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("importtype6ec7type");
    
    /**
     * The date is exposed only as a String and an XmlString, so no date parsing happens through
     * these accessors. Callers format and interpret the text themselves.
     */
    java.lang.String getDate();
    
    XmlString xgetDate();
    
    /**
     * Tells whether the date element is present, which the String getter alone does not report.
     */
    boolean isSetDate();
    
    void setDate(java.lang.String date);
    
    void xsetDate(XmlString date);
    
    /**
     * Removes the element entirely, which is different from setting it to an empty string.
     */
    void unsetDate();
    
    /**
     * Description, source, owner and format below follow the same six-method pattern as the date.
     */
    java.lang.String getDescription();
    
    XmlString xgetDescription();
    
    boolean isSetDescription();
    
    void setDescription(java.lang.String description);
    
    void xsetDescription(XmlString description);
    
    void unsetDescription();
    
    java.lang.String getSource();
    
    XmlString xgetSource();
    
    boolean isSetSource();
    
    void setSource(java.lang.String source);
    
    void xsetSource(XmlString source);
    
    void unsetSource();
    
    java.lang.String getOwner();
    
    XmlString xgetOwner();
    
    boolean isSetOwner();
    
    void setOwner(java.lang.String owner);
    
    void xsetOwner(XmlString owner);
    
    void unsetOwner();
    
    java.lang.String getFormat();
    
    XmlString xgetFormat();
    
    boolean isSetFormat();
    
    void setFormat(java.lang.String format);
    
    void xsetFormat(XmlString format);
    
    void unsetFormat();
    
    /**
     * Optional child that lists the imported files. Check isSetFiles, then reach the entries
     * through getFiles().getFileArray().
     */
    es.ua.dlsi.im.corpora.FilesType getFiles();
    
    boolean isSetFiles();
    
    void setFiles(es.ua.dlsi.im.corpora.FilesType files);
    
    /**
     * Creates an empty FilesType child in place and returns it, ready for addNewFile calls on that
     * child.
     */
    es.ua.dlsi.im.corpora.FilesType addNewFiles();
    
    /**
     * Drops the files child together with every file entry it holds.
     */
    void unsetFiles();

    /**
     * Creation and parsing entry points bound to ImportType.type. The one-argument forms pass null
     * options so the loader's defaults apply.
     */
    public static final class Factory
    {
        /**
         * Creates a record with none of its optional members set.
         */
        public static es.ua.dlsi.im.corpora.ImportType newInstance() {
          return (es.ua.dlsi.im.corpora.ImportType) XmlBeans.getContextTypeLoader().newInstance( es.ua.dlsi.im.corpora.ImportType.type, null );
        }

        public static es.ua.dlsi.im.corpora.ImportType newInstance(XmlOptions options) {
          return (es.ua.dlsi.im.corpora.ImportType) XmlBeans.getContextTypeLoader().newInstance( es.ua.dlsi.im.corpora.ImportType.type, options );
        }

        /** @param xmlAsString the string value to parse */
        public static es.ua.dlsi.im.corpora.ImportType parse(java.lang.String xmlAsString) throws XmlException
        {
          // Parses an import record from XML text. Malformed input throws XmlException.
          return (es.ua.dlsi.im.corpora.ImportType) XmlBeans.getContextTypeLoader().parse( xmlAsString, es.ua.dlsi.im.corpora.ImportType.type, null );
        }

        public static es.ua.dlsi.im.corpora.ImportType parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.ImportType) XmlBeans.getContextTypeLoader().parse( xmlAsString, es.ua.dlsi.im.corpora.ImportType.type, options );
        }

        /** @param file the file from which to load an xml document */
        public static es.ua.dlsi.im.corpora.ImportType parse(File file) throws XmlException, IOException
        {
          // File, URL, InputStream and Reader sources take the same path and can also raise
          // IOException during reading.
          return (es.ua.dlsi.im.corpora.ImportType) XmlBeans.getContextTypeLoader().parse( file, es.ua.dlsi.im.corpora.ImportType.type, null );
        }

        public static es.ua.dlsi.im.corpora.ImportType parse(File file, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.ImportType) XmlBeans.getContextTypeLoader().parse( file, es.ua.dlsi.im.corpora.ImportType.type, options );
        }

        /** @param u the URL from which to load an xml document */
        public static es.ua.dlsi.im.corpora.ImportType parse(URL u) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.ImportType) XmlBeans.getContextTypeLoader().parse( u, es.ua.dlsi.im.corpora.ImportType.type, null );
        }

        public static es.ua.dlsi.im.corpora.ImportType parse(URL u, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.ImportType) XmlBeans.getContextTypeLoader().parse( u, es.ua.dlsi.im.corpora.ImportType.type, options );
        }

        /** @param is the InputStream from which to load an xml document */
        public static es.ua.dlsi.im.corpora.ImportType parse(InputStream is) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.ImportType) XmlBeans.getContextTypeLoader().parse( is, es.ua.dlsi.im.corpora.ImportType.type, null );
        }

        public static es.ua.dlsi.im.corpora.ImportType parse(InputStream is, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.ImportType) XmlBeans.getContextTypeLoader().parse( is, es.ua.dlsi.im.corpora.ImportType.type, options );
        }

        /** @param r the Reader from which to load an xml document */
        public static es.ua.dlsi.im.corpora.ImportType parse(Reader r) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.ImportType) XmlBeans.getContextTypeLoader().parse( r, es.ua.dlsi.im.corpora.ImportType.type, null );
        }

        public static es.ua.dlsi.im.corpora.ImportType parse(Reader r, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.ImportType) XmlBeans.getContextTypeLoader().parse( r, es.ua.dlsi.im.corpora.ImportType.type, options );
        }

        /**
         * Parses from a DOM node already in memory, so only XmlException is declared.
         */
        public static es.ua.dlsi.im.corpora.ImportType parse(Node node) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.ImportType) XmlBeans.getContextTypeLoader().parse( node, es.ua.dlsi.im.corpora.ImportType.type, null );
        }

        public static es.ua.dlsi.im.corpora.ImportType parse(Node node, XmlOptions options) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.ImportType) XmlBeans.getContextTypeLoader().parse( node, es.ua.dlsi.im.corpora.ImportType.type, options );
        }

        /**
         * Parses from an XmlBeans XMLInputStream. Stream failures surface as XMLStreamException.
         */
        public static es.ua.dlsi.im.corpora.ImportType parse(XMLInputStream xis) throws XmlException, XMLStreamException
        {
          return (es.ua.dlsi.im.corpora.ImportType) XmlBeans.getContextTypeLoader().parse( xis, es.ua.dlsi.im.corpora.ImportType.type, null );
        }

        public static es.ua.dlsi.im.corpora.ImportType parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
        {
          return (es.ua.dlsi.im.corpora.ImportType) XmlBeans.getContextTypeLoader().parse( xis, es.ua.dlsi.im.corpora.ImportType.type, options );
        }

        /**
         * Wraps the stream so that its events are checked against ImportType.type as they are
         * read, without building a record.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, es.ua.dlsi.im.corpora.ImportType.type, null );
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, es.ua.dlsi.im.corpora.ImportType.type, options );
        }

        private Factory() { } // No instance of this class allowed
    }
}
