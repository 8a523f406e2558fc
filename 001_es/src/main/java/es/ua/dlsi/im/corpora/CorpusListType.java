/*
 * Models the corpus list of the database as an ordered sequence of CorpusType elements addressed
 * by position. Reads go through the whole-array getter, the indexed getter and the size method.
 * Edits either replace the entire sequence, replace one position, insert a new empty corpus at a
 * position, append one at the end, or remove one by position. Positions always refer to the
 * current document order, so they move after an insert or a removal. The nested Factory creates or
 * parses such a list through the XmlBeans context type loader against the shared type constant.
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
 * List of the corpora of the database, kept in document order and addressed by a zero-based
 * index.
 */
public interface CorpusListType extends XmlObject
{
    /**
     * Resolved once by handle from the schema type system held by TypeSystemHolder; every Factory
     * method below passes it, so results are built as a corpus list.
     */
    public static final SchemaType type = (SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("corpuslisttype4b06type");
    
    /**
     * Returns the corpora in document order; its length matches sizeOfCorpusArray() at the moment
     * of the call.
     */
    es.ua.dlsi.im.corpora.CorpusType[] getCorpusArray();
    
    /**
     * The index must lie between zero and sizeOfCorpusArray() minus one. The same range applies to
     * the indexed setter and to removeCorpus.
     */
    es.ua.dlsi.im.corpora.CorpusType getCorpusArray(int i);
    
    /**
     * Use this as the loop bound for the indexed methods: with three corpora the valid positions
     * are 0, 1 and 2.
     */
    int sizeOfCorpusArray();
    
    /**
     * Replaces the whole sequence with the given array in the array's order, so corpora not in the
     * array are gone afterwards.
     */
    void setCorpusArray(es.ua.dlsi.im.corpora.CorpusType[] array);
    
    /**
     * Replaces only the corpus at position i and leaves the number of corpora unchanged.
     */
    void setCorpusArray(int i, es.ua.dlsi.im.corpora.CorpusType corpus);
    
    /**
     * Inserts a new empty corpus before position i and shifts later ones up.
     */
    es.ua.dlsi.im.corpora.CorpusType insertNewCorpus(int i);
    
    /**
     * Appends after the last corpus, so the new one sits at position sizeOfCorpusArray() minus
     * one. With corpora A and B, insertNewCorpus(1) gives A, new, B, while addNewCorpus gives A,
     * B, new.
     */
    es.ua.dlsi.im.corpora.CorpusType addNewCorpus();
    
    /**
     * Later corpora move down one place: with A, B and C, removeCorpus(0) leaves B at position 0
     * and C at 1. A loop that removes by position must therefore account for the shift, for
     * instance by walking from the end.
     */
    void removeCorpus(int i);

    /**
     * Static entry points for building or reading a CorpusListType. Null options means the loader's
     * defaults, and parse failures surface as XmlException.
     */
    public static final class Factory
    {
        public static es.ua.dlsi.im.corpora.CorpusListType newInstance() {
          // Makes an empty list that belongs to no document, ready for addNewCorpus calls before
          // it is placed with CorporaType.setCorpusList.
          return (es.ua.dlsi.im.corpora.CorpusListType) XmlBeans.getContextTypeLoader().newInstance( es.ua.dlsi.im.corpora.CorpusListType.type, null );
        }

        public static es.ua.dlsi.im.corpora.CorpusListType newInstance(XmlOptions options) {
          return (es.ua.dlsi.im.corpora.CorpusListType) XmlBeans.getContextTypeLoader().newInstance( es.ua.dlsi.im.corpora.CorpusListType.type, options );
        }

        /** @param xmlAsString the string value to parse */
        public static es.ua.dlsi.im.corpora.CorpusListType parse(java.lang.String xmlAsString) throws XmlException
        {
          // The argument is XML markup whose top element carries a corpus list, not a file name or
          // URL.
          return (es.ua.dlsi.im.corpora.CorpusListType) XmlBeans.getContextTypeLoader().parse( xmlAsString, es.ua.dlsi.im.corpora.CorpusListType.type, null );
        }

        public static es.ua.dlsi.im.corpora.CorpusListType parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.CorpusListType) XmlBeans.getContextTypeLoader().parse( xmlAsString, es.ua.dlsi.im.corpora.CorpusListType.type, options );
        }

        /** @param file the file from which to load an xml document */
        public static es.ua.dlsi.im.corpora.CorpusListType parse(File file) throws XmlException, IOException
        {
          // Failures while reading the file arrive as IOException, kept apart from XmlException
          // for content that does not parse.
          return (es.ua.dlsi.im.corpora.CorpusListType) XmlBeans.getContextTypeLoader().parse( file, es.ua.dlsi.im.corpora.CorpusListType.type, null );
        }

        public static es.ua.dlsi.im.corpora.CorpusListType parse(File file, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.CorpusListType) XmlBeans.getContextTypeLoader().parse( file, es.ua.dlsi.im.corpora.CorpusListType.type, options );
        }

        /** @param u the URL from which to load an xml document */
        public static es.ua.dlsi.im.corpora.CorpusListType parse(URL u) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.CorpusListType) XmlBeans.getContextTypeLoader().parse( u, es.ua.dlsi.im.corpora.CorpusListType.type, null );
        }

        public static es.ua.dlsi.im.corpora.CorpusListType parse(URL u, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.CorpusListType) XmlBeans.getContextTypeLoader().parse( u, es.ua.dlsi.im.corpora.CorpusListType.type, options );
        }

        /** @param is the InputStream from which to load an xml document */
        public static es.ua.dlsi.im.corpora.CorpusListType parse(InputStream is) throws XmlException, IOException
        {
          // Bytes are decoded by the XML parser according to the document's own encoding
          // declaration or byte order mark.
          return (es.ua.dlsi.im.corpora.CorpusListType) XmlBeans.getContextTypeLoader().parse( is, es.ua.dlsi.im.corpora.CorpusListType.type, null );
        }

        public static es.ua.dlsi.im.corpora.CorpusListType parse(InputStream is, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.CorpusListType) XmlBeans.getContextTypeLoader().parse( is, es.ua.dlsi.im.corpora.CorpusListType.type, options );
        }

        /** @param r the Reader from which to load an xml document */
        public static es.ua.dlsi.im.corpora.CorpusListType parse(Reader r) throws XmlException, IOException
        {
          // The Reader supplies characters that are already decoded, so an encoding named in the
          // XML declaration does not affect how they are read.
          return (es.ua.dlsi.im.corpora.CorpusListType) XmlBeans.getContextTypeLoader().parse( r, es.ua.dlsi.im.corpora.CorpusListType.type, null );
        }

        public static es.ua.dlsi.im.corpora.CorpusListType parse(Reader r, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.CorpusListType) XmlBeans.getContextTypeLoader().parse( r, es.ua.dlsi.im.corpora.CorpusListType.type, options );
        }

        public static es.ua.dlsi.im.corpora.CorpusListType parse(Node node) throws XmlException
        {
          // Builds the list from a DOM node, so XML already held in a DOM tree need not be written
          // out to text first.
          return (es.ua.dlsi.im.corpora.CorpusListType) XmlBeans.getContextTypeLoader().parse( node, es.ua.dlsi.im.corpora.CorpusListType.type, null );
        }

        public static es.ua.dlsi.im.corpora.CorpusListType parse(Node node, XmlOptions options) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.CorpusListType) XmlBeans.getContextTypeLoader().parse( node, es.ua.dlsi.im.corpora.CorpusListType.type, options );
        }

        public static es.ua.dlsi.im.corpora.CorpusListType parse(XMLInputStream xis) throws XmlException, XMLStreamException
        {
          return (es.ua.dlsi.im.corpora.CorpusListType) XmlBeans.getContextTypeLoader().parse( xis, es.ua.dlsi.im.corpora.CorpusListType.type, null );
        }

        public static es.ua.dlsi.im.corpora.CorpusListType parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
        {
          return (es.ua.dlsi.im.corpora.CorpusListType) XmlBeans.getContextTypeLoader().parse( xis, es.ua.dlsi.im.corpora.CorpusListType.type, options );
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException
        {
          // Returns a wrapper around the given event stream that checks events against the corpus
          // list type as they are read, not a parsed list.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, es.ua.dlsi.im.corpora.CorpusListType.type, null );
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, es.ua.dlsi.im.corpora.CorpusListType.type, options );
        }

        private Factory() { } // No instance of this class allowed
    }
}
