/*
 * Wraps the root "corpora" element of the database as an XmlBeans document. A whole database can
 * be created empty or read from a string, file, URL, byte stream, reader, DOM node or XML event
 * stream. Every entry point in the nested Factory hands the shared type constant to the XmlBeans
 * context type loader and casts the result to this interface. After parsing or creating a
 * document, the root is read with getCorpora or made with addNewCorpora, and the rest of the tree
 * is reached through the CorporaType it returns.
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

/**
 * A document holding the root "corpora" element of the database.
 */
public interface CorporaDocument extends XmlObject
{
    /**
     * Resolved once, when the interface is first initialized, from the schema type system held by
     * TypeSystemHolder; the handle string is only a lookup key into that system. Every Factory
     * method passes this constant, so creating and parsing target the document type rather than
     * the bare CorporaType content type.
     */
    public static final SchemaType type = (SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("corporacc94doctype");
    
    /**
     * Gets the "corpora" element; null when the document has none yet.
     */
    es.ua.dlsi.im.corpora.CorporaType getCorpora();
    
    /**
     * Sets the root from an existing CorporaType; addNewCorpora is the alternative when the root
     * should be made inside this document and then filled through the returned object.
     */
    void setCorpora(es.ua.dlsi.im.corpora.CorporaType corpora);
    
    /**
     * Appends and returns a new empty "corpora" element
     */
    es.ua.dlsi.im.corpora.CorporaType addNewCorpora();

    /**
     * Static entry points for building or reading a CorporaDocument. Null options means the loader's
     * defaults, and parse failures surface as XmlException.
     */
    public static final class Factory
    {
        public static es.ua.dlsi.im.corpora.CorporaDocument newInstance() {
          // The new document has no root element yet, so getCorpora gives null until addNewCorpora
          // or setCorpora is called on it.
          return (es.ua.dlsi.im.corpora.CorporaDocument) XmlBeans.getContextTypeLoader().newInstance( es.ua.dlsi.im.corpora.CorporaDocument.type, null );
        }

        public static es.ua.dlsi.im.corpora.CorporaDocument newInstance(XmlOptions options) {
          return (es.ua.dlsi.im.corpora.CorporaDocument) XmlBeans.getContextTypeLoader().newInstance( es.ua.dlsi.im.corpora.CorporaDocument.type, options );
        }

        /** @param xmlAsString the string value to parse */
        public static es.ua.dlsi.im.corpora.CorporaDocument parse(java.lang.String xmlAsString) throws XmlException
        {
          // The argument holds the XML markup itself, not a file name or URL; the File and URL
          // overloads below read from a location instead.
          return (es.ua.dlsi.im.corpora.CorporaDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, es.ua.dlsi.im.corpora.CorporaDocument.type, null );
        }

        public static es.ua.dlsi.im.corpora.CorporaDocument parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.CorporaDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, es.ua.dlsi.im.corpora.CorporaDocument.type, options );
        }

        /** @param file the file from which to load an xml document */
        public static es.ua.dlsi.im.corpora.CorporaDocument parse(File file) throws XmlException, IOException
        {
          // Problems reading the file surface as IOException, kept apart from XmlException, so a
          // caller can tell an unreadable file from content that does not parse.
          return (es.ua.dlsi.im.corpora.CorporaDocument) XmlBeans.getContextTypeLoader().parse( file, es.ua.dlsi.im.corpora.CorporaDocument.type, null );
        }

        public static es.ua.dlsi.im.corpora.CorporaDocument parse(File file, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.CorporaDocument) XmlBeans.getContextTypeLoader().parse( file, es.ua.dlsi.im.corpora.CorporaDocument.type, options );
        }

        /** @param u the URL from which to load an xml document */
        public static es.ua.dlsi.im.corpora.CorporaDocument parse(URL u) throws XmlException, IOException
        {
          // The loader opens and reads the URL itself, so access or network failures arrive as
          // IOException rather than XmlException.
          return (es.ua.dlsi.im.corpora.CorporaDocument) XmlBeans.getContextTypeLoader().parse( u, es.ua.dlsi.im.corpora.CorporaDocument.type, null );
        }

        public static es.ua.dlsi.im.corpora.CorporaDocument parse(URL u, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.CorporaDocument) XmlBeans.getContextTypeLoader().parse( u, es.ua.dlsi.im.corpora.CorporaDocument.type, options );
        }

        /** @param is the InputStream from which to load an xml document */
        public static es.ua.dlsi.im.corpora.CorporaDocument parse(InputStream is) throws XmlException, IOException
        {
          // A byte stream leaves character decoding to the XML parser, which follows the
          // document's own encoding declaration or byte order mark.
          return (es.ua.dlsi.im.corpora.CorporaDocument) XmlBeans.getContextTypeLoader().parse( is, es.ua.dlsi.im.corpora.CorporaDocument.type, null );
        }

        public static es.ua.dlsi.im.corpora.CorporaDocument parse(InputStream is, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.CorporaDocument) XmlBeans.getContextTypeLoader().parse( is, es.ua.dlsi.im.corpora.CorporaDocument.type, options );
        }

        /** @param r the Reader from which to load an xml document */
        public static es.ua.dlsi.im.corpora.CorporaDocument parse(Reader r) throws XmlException, IOException
        {
          // The Reader already delivers decoded characters, so an encoding named in the XML
          // declaration does not change how they are read.
          return (es.ua.dlsi.im.corpora.CorporaDocument) XmlBeans.getContextTypeLoader().parse( r, es.ua.dlsi.im.corpora.CorporaDocument.type, null );
        }

        public static es.ua.dlsi.im.corpora.CorporaDocument parse(Reader r, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.CorporaDocument) XmlBeans.getContextTypeLoader().parse( r, es.ua.dlsi.im.corpora.CorporaDocument.type, options );
        }

        public static es.ua.dlsi.im.corpora.CorporaDocument parse(Node node) throws XmlException
        {
          // Builds the document from a DOM node, so XML already held as a DOM tree need not be
          // written out to text first.
          return (es.ua.dlsi.im.corpora.CorporaDocument) XmlBeans.getContextTypeLoader().parse( node, es.ua.dlsi.im.corpora.CorporaDocument.type, null );
        }

        public static es.ua.dlsi.im.corpora.CorporaDocument parse(Node node, XmlOptions options) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.CorporaDocument) XmlBeans.getContextTypeLoader().parse( node, es.ua.dlsi.im.corpora.CorporaDocument.type, options );
        }

        public static es.ua.dlsi.im.corpora.CorporaDocument parse(XMLInputStream xis) throws XmlException, XMLStreamException
        {
          // Stream-level failures here surface as XMLStreamException, which this overload declares
          // in place of IOException.
          return (es.ua.dlsi.im.corpora.CorporaDocument) XmlBeans.getContextTypeLoader().parse( xis, es.ua.dlsi.im.corpora.CorporaDocument.type, null );
        }

        public static es.ua.dlsi.im.corpora.CorporaDocument parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
        {
          return (es.ua.dlsi.im.corpora.CorporaDocument) XmlBeans.getContextTypeLoader().parse( xis, es.ua.dlsi.im.corpora.CorporaDocument.type, options );
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException
        {
          // Returns a wrapper around the given stream whose events are checked against the
          // document type as they are read, not a parsed document.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, es.ua.dlsi.im.corpora.CorporaDocument.type, null );
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, es.ua.dlsi.im.corpora.CorporaDocument.type, options );
        }

        private Factory() { } // No instance of this class allowed
    }
}
