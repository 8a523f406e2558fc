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

/**
 * Authors of one file entry: a repeated "author" string, in document order.
 */
public interface AuthorsType extends XmlObject
{
    /**
     * Schema type used by the Factory below. The handle string must stay in step with the type
     * system held by TypeSystemHolder.
     */
    public static final SchemaType type = (SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("authorstype9b36type");
    
    /**
     * Gets array of all "author" elements
     */
    java.lang.String[] getAuthorArray();
    
    /**
     * Gets ith "author" element. The index must lie between zero and sizeOfAuthorArray() minus one.
     */
    java.lang.String getAuthorArray(int i);
    
    XmlString[] xgetAuthorArray();
    
    XmlString xgetAuthorArray(int i);
    
    int sizeOfAuthorArray();
    
    /**
     * Replaces every "author" element at once with the array's contents.
     */
    void setAuthorArray(java.lang.String[] authorArray);
    
    void setAuthorArray(int i, java.lang.String author);
    
    void xsetAuthorArray(XmlString[] authorArray);
    
    void xsetAuthorArray(int i, XmlString author);
    
    /**
     * Inserts the value as the ith "author" element; later ones shift up.
     */
    void insertAuthor(int i, java.lang.String author);
    
    /**
     * Appends the value as the last "author" element
     */
    void addAuthor(java.lang.String author);
    
    /**
     * Removes the ith "author" element; later ones shift down.
     */
    void removeAuthor(int i);

    /**
     * Static entry points for building or reading a AuthorsType. Null options means the loader's
     * defaults, and parse failures surface as XmlException.
     */
    public static final class Factory
    {
        public static es.ua.dlsi.im.corpora.AuthorsType newInstance() {
          return (es.ua.dlsi.im.corpora.AuthorsType) XmlBeans.getContextTypeLoader().newInstance( es.ua.dlsi.im.corpora.AuthorsType.type, null );
        }

        public static es.ua.dlsi.im.corpora.AuthorsType newInstance(XmlOptions options) {
          return (es.ua.dlsi.im.corpora.AuthorsType) XmlBeans.getContextTypeLoader().newInstance( es.ua.dlsi.im.corpora.AuthorsType.type, options );
        }

        /** @param xmlAsString the string value to parse */
        public static es.ua.dlsi.im.corpora.AuthorsType parse(java.lang.String xmlAsString) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.AuthorsType) XmlBeans.getContextTypeLoader().parse( xmlAsString, es.ua.dlsi.im.corpora.AuthorsType.type, null );
        }

        public static es.ua.dlsi.im.corpora.AuthorsType parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.AuthorsType) XmlBeans.getContextTypeLoader().parse( xmlAsString, es.ua.dlsi.im.corpora.AuthorsType.type, options );
        }

        /** @param file the file from which to load an xml document */
        public static es.ua.dlsi.im.corpora.AuthorsType parse(File file) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.AuthorsType) XmlBeans.getContextTypeLoader().parse( file, es.ua.dlsi.im.corpora.AuthorsType.type, null );
        }

        public static es.ua.dlsi.im.corpora.AuthorsType parse(File file, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.AuthorsType) XmlBeans.getContextTypeLoader().parse( file, es.ua.dlsi.im.corpora.AuthorsType.type, options );
        }

        /** @param u the URL from which to load an xml document */
        public static es.ua.dlsi.im.corpora.AuthorsType parse(URL u) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.AuthorsType) XmlBeans.getContextTypeLoader().parse( u, es.ua.dlsi.im.corpora.AuthorsType.type, null );
        }

        public static es.ua.dlsi.im.corpora.AuthorsType parse(URL u, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.AuthorsType) XmlBeans.getContextTypeLoader().parse( u, es.ua.dlsi.im.corpora.AuthorsType.type, options );
        }

        /** @param is the InputStream from which to load an xml document */
        public static es.ua.dlsi.im.corpora.AuthorsType parse(InputStream is) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.AuthorsType) XmlBeans.getContextTypeLoader().parse( is, es.ua.dlsi.im.corpora.AuthorsType.type, null );
        }

        public static es.ua.dlsi.im.corpora.AuthorsType parse(InputStream is, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.AuthorsType) XmlBeans.getContextTypeLoader().parse( is, es.ua.dlsi.im.corpora.AuthorsType.type, options );
        }

        /** @param r the Reader from which to load an xml document */
        public static es.ua.dlsi.im.corpora.AuthorsType parse(Reader r) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.AuthorsType) XmlBeans.getContextTypeLoader().parse( r, es.ua.dlsi.im.corpora.AuthorsType.type, null );
        }

        public static es.ua.dlsi.im.corpora.AuthorsType parse(Reader r, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.AuthorsType) XmlBeans.getContextTypeLoader().parse( r, es.ua.dlsi.im.corpora.AuthorsType.type, options );
        }

        public static es.ua.dlsi.im.corpora.AuthorsType parse(Node node) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.AuthorsType) XmlBeans.getContextTypeLoader().parse( node, es.ua.dlsi.im.corpora.AuthorsType.type, null );
        }

        public static es.ua.dlsi.im.corpora.AuthorsType parse(Node node, XmlOptions options) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.AuthorsType) XmlBeans.getContextTypeLoader().parse( node, es.ua.dlsi.im.corpora.AuthorsType.type, options );
        }

        public static es.ua.dlsi.im.corpora.AuthorsType parse(XMLInputStream xis) throws XmlException, XMLStreamException
        {
          return (es.ua.dlsi.im.corpora.AuthorsType) XmlBeans.getContextTypeLoader().parse( xis, es.ua.dlsi.im.corpora.AuthorsType.type, null );
        }

        public static es.ua.dlsi.im.corpora.AuthorsType parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
        {
          return (es.ua.dlsi.im.corpora.AuthorsType) XmlBeans.getContextTypeLoader().parse( xis, es.ua.dlsi.im.corpora.AuthorsType.type, options );
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException
        {
          // Wraps the stream so its events are checked against this type while they are read.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, es.ua.dlsi.im.corpora.AuthorsType.type, null );
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, es.ua.dlsi.im.corpora.AuthorsType.type, options );
        }

        private Factory() { } // No instance of this class allowed
    }
}
