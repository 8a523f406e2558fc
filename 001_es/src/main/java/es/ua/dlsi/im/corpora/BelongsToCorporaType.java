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
 * Names of the corpora one file entry belongs to: a repeated "corpusName" string. Each name
 * matches the corpusName of a corpus in the corpusList.
 */
public interface BelongsToCorporaType extends XmlObject
{
    /**
     * Schema type used by the Factory below. The handle string must stay in step with the type
     * system held by TypeSystemHolder.
     */
    public static final SchemaType type = (SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("belongstocorporatype9e67type");
    
    /**
     * Gets array of all "corpusName" elements
     */
    java.lang.String[] getCorpusNameArray();
    
    /**
     * Gets ith "corpusName" element. The index must lie between zero and sizeOfCorpusNameArray() minus one.
     */
    java.lang.String getCorpusNameArray(int i);
    
    XmlString[] xgetCorpusNameArray();
    
    XmlString xgetCorpusNameArray(int i);
    
    int sizeOfCorpusNameArray();
    
    /**
     * Replaces every "corpusName" element at once with the array's contents.
     */
    void setCorpusNameArray(java.lang.String[] corpusNameArray);
    
    void setCorpusNameArray(int i, java.lang.String corpusName);
    
    void xsetCorpusNameArray(XmlString[] corpusNameArray);
    
    void xsetCorpusNameArray(int i, XmlString corpusName);
    
    /**
     * Inserts the value as the ith "corpusName" element; later ones shift up.
     */
    void insertCorpusName(int i, java.lang.String corpusName);
    
    /**
     * Appends the value as the last "corpusName" element
     */
    void addCorpusName(java.lang.String corpusName);
    
    /**
     * Removes the ith "corpusName" element; later ones shift down.
     */
    void removeCorpusName(int i);

    /**
     * Static entry points for building or reading a BelongsToCorporaType. Null options means the loader's
     * defaults, and parse failures surface as XmlException.
     */
    public static final class Factory
    {
        public static es.ua.dlsi.im.corpora.BelongsToCorporaType newInstance() {
          return (es.ua.dlsi.im.corpora.BelongsToCorporaType) XmlBeans.getContextTypeLoader().newInstance( es.ua.dlsi.im.corpora.BelongsToCorporaType.type, null );
        }

        public static es.ua.dlsi.im.corpora.BelongsToCorporaType newInstance(XmlOptions options) {
          return (es.ua.dlsi.im.corpora.BelongsToCorporaType) XmlBeans.getContextTypeLoader().newInstance( es.ua.dlsi.im.corpora.BelongsToCorporaType.type, options );
        }

        /** @param xmlAsString the string value to parse */
        public static es.ua.dlsi.im.corpora.BelongsToCorporaType parse(java.lang.String xmlAsString) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.BelongsToCorporaType) XmlBeans.getContextTypeLoader().parse( xmlAsString, es.ua.dlsi.im.corpora.BelongsToCorporaType.type, null );
        }

        public static es.ua.dlsi.im.corpora.BelongsToCorporaType parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.BelongsToCorporaType) XmlBeans.getContextTypeLoader().parse( xmlAsString, es.ua.dlsi.im.corpora.BelongsToCorporaType.type, options );
        }

        /** @param file the file from which to load an xml document */
        public static es.ua.dlsi.im.corpora.BelongsToCorporaType parse(File file) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.BelongsToCorporaType) XmlBeans.getContextTypeLoader().parse( file, es.ua.dlsi.im.corpora.BelongsToCorporaType.type, null );
        }

        public static es.ua.dlsi.im.corpora.BelongsToCorporaType parse(File file, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.BelongsToCorporaType) XmlBeans.getContextTypeLoader().parse( file, es.ua.dlsi.im.corpora.BelongsToCorporaType.type, options );
        }

        /** @param u the URL from which to load an xml document */
        public static es.ua.dlsi.im.corpora.BelongsToCorporaType parse(URL u) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.BelongsToCorporaType) XmlBeans.getContextTypeLoader().parse( u, es.ua.dlsi.im.corpora.BelongsToCorporaType.type, null );
        }

        public static es.ua.dlsi.im.corpora.BelongsToCorporaType parse(URL u, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.BelongsToCorporaType) XmlBeans.getContextTypeLoader().parse( u, es.ua.dlsi.im.corpora.BelongsToCorporaType.type, options );
        }

        /** @param is the InputStream from which to load an xml document */
        public static es.ua.dlsi.im.corpora.BelongsToCorporaType parse(InputStream is) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.BelongsToCorporaType) XmlBeans.getContextTypeLoader().parse( is, es.ua.dlsi.im.corpora.BelongsToCorporaType.type, null );
        }

        public static es.ua.dlsi.im.corpora.BelongsToCorporaType parse(InputStream is, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.BelongsToCorporaType) XmlBeans.getContextTypeLoader().parse( is, es.ua.dlsi.im.corpora.BelongsToCorporaType.type, options );
        }

        /** @param r the Reader from which to load an xml document */
        public static es.ua.dlsi.im.corpora.BelongsToCorporaType parse(Reader r) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.BelongsToCorporaType) XmlBeans.getContextTypeLoader().parse( r, es.ua.dlsi.im.corpora.BelongsToCorporaType.type, null );
        }

        public static es.ua.dlsi.im.corpora.BelongsToCorporaType parse(Reader r, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.BelongsToCorporaType) XmlBeans.getContextTypeLoader().parse( r, es.ua.dlsi.im.corpora.BelongsToCorporaType.type, options );
        }

        public static es.ua.dlsi.im.corpora.BelongsToCorporaType parse(Node node) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.BelongsToCorporaType) XmlBeans.getContextTypeLoader().parse( node, es.ua.dlsi.im.corpora.BelongsToCorporaType.type, null );
        }

        public static es.ua.dlsi.im.corpora.BelongsToCorporaType parse(Node node, XmlOptions options) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.BelongsToCorporaType) XmlBeans.getContextTypeLoader().parse( node, es.ua.dlsi.im.corpora.BelongsToCorporaType.type, options );
        }

        public static es.ua.dlsi.im.corpora.BelongsToCorporaType parse(XMLInputStream xis) throws XmlException, XMLStreamException
        {
          return (es.ua.dlsi.im.corpora.BelongsToCorporaType) XmlBeans.getContextTypeLoader().parse( xis, es.ua.dlsi.im.corpora.BelongsToCorporaType.type, null );
        }

        public static es.ua.dlsi.im.corpora.BelongsToCorporaType parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
        {
          return (es.ua.dlsi.im.corpora.BelongsToCorporaType) XmlBeans.getContextTypeLoader().parse( xis, es.ua.dlsi.im.corpora.BelongsToCorporaType.type, options );
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException
        {
          // Wraps the stream so its events are checked against this type while they are read.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, es.ua.dlsi.im.corpora.BelongsToCorporaType.type, null );
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, es.ua.dlsi.im.corpora.BelongsToCorporaType.type, options );
        }

        private Factory() { } // No instance of this class allowed
    }
}
