/*
 * Holds one corpus entry as two required string children, its name and its description. Each is
 * exposed both as a plain java.lang.String and as the schema-typed XmlString. The plain accessors
 * read and write the element text as Java strings, while the x-prefixed ones work with the
 * XmlString object itself. The nested Factory creates an empty entry or parses one from any of the
 * supported sources through the XmlBeans context type loader.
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

/**
 * One corpus: its name, which files name in their belongsToCorpora, and a description. Both
 * are required, so they have no isSet or unset pair.
 */
public interface CorpusType extends XmlObject
{
    /**
     * Resolved once by handle from the schema type system held by TypeSystemHolder; all Factory
     * methods below pass it, so their results are built as a corpus entry.
     */
    public static final SchemaType type = (SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("corpustyped084type");
    
    /**
     * The name is required, so an entry made by newInstance lacks it and does not validate against
     * this type until setCorpusName is called.
     */
    java.lang.String getCorpusName();
    
    /**
     * Returns the name as its schema-typed XmlString, for callers that want to validate it or
     * handle it as an XML value rather than as a Java string.
     */
    XmlString xgetCorpusName();
    
    void setCorpusName(java.lang.String corpusName);
    
    /**
     * Takes the name from an existing XmlString, such as one read through xgetCorpusName on
     * another entry.
     */
    void xsetCorpusName(XmlString corpusName);
    
    /**
     * Like the name, the description is required, so a new entry stays invalid until
     * setDescription or xsetDescription has been called.
     */
    java.lang.String getDescription();
    
    XmlString xgetDescription();
    
    void setDescription(java.lang.String description);
    
    /**
     * XmlString form of the description setter, matching xsetCorpusName for values that already
     * come from other XmlBeans objects.
     */
    void xsetDescription(XmlString description);

    /**
     * Static entry points for building or reading a CorpusType. Null options means the loader's
     * defaults, and parse failures surface as XmlException.
     */
    public static final class Factory
    {
        public static es.ua.dlsi.im.corpora.CorpusType newInstance() {
          // Gives an entry with neither name nor description set; both must be filled in before
          // the entry is valid against its type.
          return (es.ua.dlsi.im.corpora.CorpusType) XmlBeans.getContextTypeLoader().newInstance( es.ua.dlsi.im.corpora.CorpusType.type, null );
        }

        public static es.ua.dlsi.im.corpora.CorpusType newInstance(XmlOptions options) {
          return (es.ua.dlsi.im.corpora.CorpusType) XmlBeans.getContextTypeLoader().newInstance( es.ua.dlsi.im.corpora.CorpusType.type, options );
        }

        /** @param xmlAsString the string value to parse */
        public static es.ua.dlsi.im.corpora.CorpusType parse(java.lang.String xmlAsString) throws XmlException
        {
          // The argument is XML markup whose top element carries a corpus entry, not a file name
          // or URL.
          return (es.ua.dlsi.im.corpora.CorpusType) XmlBeans.getContextTypeLoader().parse( xmlAsString, es.ua.dlsi.im.corpora.CorpusType.type, null );
        }

        public static es.ua.dlsi.im.corpora.CorpusType parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.CorpusType) XmlBeans.getContextTypeLoader().parse( xmlAsString, es.ua.dlsi.im.corpora.CorpusType.type, options );
        }

        /** @param file the file from which to load an xml document */
        public static es.ua.dlsi.im.corpora.CorpusType parse(File file) throws XmlException, IOException
        {
          // Failures while reading the file arrive as IOException, separate from XmlException for
          // content that does not parse.
          return (es.ua.dlsi.im.corpora.CorpusType) XmlBeans.getContextTypeLoader().parse( file, es.ua.dlsi.im.corpora.CorpusType.type, null );
        }

        public static es.ua.dlsi.im.corpora.CorpusType parse(File file, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.CorpusType) XmlBeans.getContextTypeLoader().parse( file, es.ua.dlsi.im.corpora.CorpusType.type, options );
        }

        /** @param u the URL from which to load an xml document */
        public static es.ua.dlsi.im.corpora.CorpusType parse(URL u) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.CorpusType) XmlBeans.getContextTypeLoader().parse( u, es.ua.dlsi.im.corpora.CorpusType.type, null );
        }

        public static es.ua.dlsi.im.corpora.CorpusType parse(URL u, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.CorpusType) XmlBeans.getContextTypeLoader().parse( u, es.ua.dlsi.im.corpora.CorpusType.type, options );
        }

        /** @param is the InputStream from which to load an xml document */
        public static es.ua.dlsi.im.corpora.CorpusType parse(InputStream is) throws XmlException, IOException
        {
          // Bytes are decoded by the XML parser according to the document's own encoding
          // declaration or byte order mark.
          return (es.ua.dlsi.im.corpora.CorpusType) XmlBeans.getContextTypeLoader().parse( is, es.ua.dlsi.im.corpora.CorpusType.type, null );
        }

        public static es.ua.dlsi.im.corpora.CorpusType parse(InputStream is, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.CorpusType) XmlBeans.getContextTypeLoader().parse( is, es.ua.dlsi.im.corpora.CorpusType.type, options );
        }

        /** @param r the Reader from which to load an xml document */
        public static es.ua.dlsi.im.corpora.CorpusType parse(Reader r) throws XmlException, IOException
        {
          // The Reader supplies characters that are already decoded, so an encoding in the XML
          // declaration does not change how they are read.
          return (es.ua.dlsi.im.corpora.CorpusType) XmlBeans.getContextTypeLoader().parse( r, es.ua.dlsi.im.corpora.CorpusType.type, null );
        }

        public static es.ua.dlsi.im.corpora.CorpusType parse(Reader r, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.CorpusType) XmlBeans.getContextTypeLoader().parse( r, es.ua.dlsi.im.corpora.CorpusType.type, options );
        }

        public static es.ua.dlsi.im.corpora.CorpusType parse(Node node) throws XmlException
        {
          // Builds the entry from a DOM node, so XML already held in a DOM tree need not be
          // serialized first.
          return (es.ua.dlsi.im.corpora.CorpusType) XmlBeans.getContextTypeLoader().parse( node, es.ua.dlsi.im.corpora.CorpusType.type, null );
        }

        public static es.ua.dlsi.im.corpora.CorpusType parse(Node node, XmlOptions options) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.CorpusType) XmlBeans.getContextTypeLoader().parse( node, es.ua.dlsi.im.corpora.CorpusType.type, options );
        }

        public static es.ua.dlsi.im.corpora.CorpusType parse(XMLInputStream xis) throws XmlException, XMLStreamException
        {
          // Stream-level failures surface as XMLStreamException, which the event-stream overloads
          // declare in place of IOException.
          return (es.ua.dlsi.im.corpora.CorpusType) XmlBeans.getContextTypeLoader().parse( xis, es.ua.dlsi.im.corpora.CorpusType.type, null );
        }

        public static es.ua.dlsi.im.corpora.CorpusType parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
        {
          return (es.ua.dlsi.im.corpora.CorpusType) XmlBeans.getContextTypeLoader().parse( xis, es.ua.dlsi.im.corpora.CorpusType.type, options );
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException
        {
          // Returns a wrapper around the given event stream that checks events against the corpus
          // entry type as they are read, not a parsed entry.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, es.ua.dlsi.im.corpora.CorpusType.type, null );
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, es.ua.dlsi.im.corpora.CorpusType.type, options );
        }

        private Factory() { } // No instance of this class allowed
    }
}
