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
 * Free comments on one file entry: a repeated "comment" string.
 */
public interface CommentsType extends XmlObject
{
    /**
     * Schema type used by the Factory below. The handle string must stay in step with the type
     * system held by TypeSystemHolder.
     */
    public static final SchemaType type = (SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("commentstype8018type");
    
    /**
     * Gets array of all "comment" elements
     */
    java.lang.String[] getCommentArray();
    
    /**
     * Gets ith "comment" element. The index must lie between zero and sizeOfCommentArray() minus one.
     */
    java.lang.String getCommentArray(int i);
    
    XmlString[] xgetCommentArray();
    
    XmlString xgetCommentArray(int i);
    
    int sizeOfCommentArray();
    
    /**
     * Replaces every "comment" element at once with the array's contents.
     */
    void setCommentArray(java.lang.String[] commentArray);
    
    void setCommentArray(int i, java.lang.String comment);
    
    void xsetCommentArray(XmlString[] commentArray);
    
    void xsetCommentArray(int i, XmlString comment);
    
    /**
     * Inserts the value as the ith "comment" element; later ones shift up.
     */
    void insertComment(int i, java.lang.String comment);
    
    /**
     * Appends the value as the last "comment" element
     */
    void addComment(java.lang.String comment);
    
    /**
     * Removes the ith "comment" element; later ones shift down.
     */
    void removeComment(int i);

    /**
     * Static entry points for building or reading a CommentsType. Null options means the loader's
     * defaults, and parse failures surface as XmlException.
     */
    public static final class Factory
    {
        public static es.ua.dlsi.im.corpora.CommentsType newInstance() {
          return (es.ua.dlsi.im.corpora.CommentsType) XmlBeans.getContextTypeLoader().newInstance( es.ua.dlsi.im.corpora.CommentsType.type, null );
        }

        public static es.ua.dlsi.im.corpora.CommentsType newInstance(XmlOptions options) {
          return (es.ua.dlsi.im.corpora.CommentsType) XmlBeans.getContextTypeLoader().newInstance( es.ua.dlsi.im.corpora.CommentsType.type, options );
        }

        /** @param xmlAsString the string value to parse */
        public static es.ua.dlsi.im.corpora.CommentsType parse(java.lang.String xmlAsString) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.CommentsType) XmlBeans.getContextTypeLoader().parse( xmlAsString, es.ua.dlsi.im.corpora.CommentsType.type, null );
        }

        public static es.ua.dlsi.im.corpora.CommentsType parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.CommentsType) XmlBeans.getContextTypeLoader().parse( xmlAsString, es.ua.dlsi.im.corpora.CommentsType.type, options );
        }

        /** @param file the file from which to load an xml document */
        public static es.ua.dlsi.im.corpora.CommentsType parse(File file) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.CommentsType) XmlBeans.getContextTypeLoader().parse( file, es.ua.dlsi.im.corpora.CommentsType.type, null );
        }

        public static es.ua.dlsi.im.corpora.CommentsType parse(File file, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.CommentsType) XmlBeans.getContextTypeLoader().parse( file, es.ua.dlsi.im.corpora.CommentsType.type, options );
        }

        /** @param u the URL from which to load an xml document */
        public static es.ua.dlsi.im.corpora.CommentsType parse(URL u) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.CommentsType) XmlBeans.getContextTypeLoader().parse( u, es.ua.dlsi.im.corpora.CommentsType.type, null );
        }

        public static es.ua.dlsi.im.corpora.CommentsType parse(URL u, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.CommentsType) XmlBeans.getContextTypeLoader().parse( u, es.ua.dlsi.im.corpora.CommentsType.type, options );
        }

        /** @param is the InputStream from which to load an xml document */
        public static es.ua.dlsi.im.corpora.CommentsType parse(InputStream is) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.CommentsType) XmlBeans.getContextTypeLoader().parse( is, es.ua.dlsi.im.corpora.CommentsType.type, null );
        }

        public static es.ua.dlsi.im.corpora.CommentsType parse(InputStream is, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.CommentsType) XmlBeans.getContextTypeLoader().parse( is, es.ua.dlsi.im.corpora.CommentsType.type, options );
        }

        /** @param r the Reader from which to load an xml document */
        public static es.ua.dlsi.im.corpora.CommentsType parse(Reader r) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.CommentsType) XmlBeans.getContextTypeLoader().parse( r, es.ua.dlsi.im.corpora.CommentsType.type, null );
        }

        public static es.ua.dlsi.im.corpora.CommentsType parse(Reader r, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.CommentsType) XmlBeans.getContextTypeLoader().parse( r, es.ua.dlsi.im.corpora.CommentsType.type, options );
        }

        public static es.ua.dlsi.im.corpora.CommentsType parse(Node node) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.CommentsType) XmlBeans.getContextTypeLoader().parse( node, es.ua.dlsi.im.corpora.CommentsType.type, null );
        }

        public static es.ua.dlsi.im.corpora.CommentsType parse(Node node, XmlOptions options) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.CommentsType) XmlBeans.getContextTypeLoader().parse( node, es.ua.dlsi.im.corpora.CommentsType.type, options );
        }

        public static es.ua.dlsi.im.corpora.CommentsType parse(XMLInputStream xis) throws XmlException, XMLStreamException
        {
          return (es.ua.dlsi.im.corpora.CommentsType) XmlBeans.getContextTypeLoader().parse( xis, es.ua.dlsi.im.corpora.CommentsType.type, null );
        }

        public static es.ua.dlsi.im.corpora.CommentsType parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
        {
          return (es.ua.dlsi.im.corpora.CommentsType) XmlBeans.getContextTypeLoader().parse( xis, es.ua.dlsi.im.corpora.CommentsType.type, options );
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException
        {
          // Wraps the stream so its events are checked against this type while they are read.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, es.ua.dlsi.im.corpora.CommentsType.type, null );
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, es.ua.dlsi.im.corpora.CommentsType.type, options );
        }

        private Factory() { } // No instance of this class allowed
    }
}
