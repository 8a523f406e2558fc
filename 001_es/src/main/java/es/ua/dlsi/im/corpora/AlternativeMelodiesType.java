/*
 * Wraps a repeated "altMelodyTrack" string element, bound through XMLBeans, as a typed Java view.
 * The accessors read and edit that list by position, either as plain Java strings or as XmlString
 * values. Factory hands the schema type resolved below to the thread's context type loader on
 * every call, so new or parsed documents come back already typed as this interface. Indexed
 * methods all share one range, bounded by sizeOfAltMelodyTrackArray().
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
 * Tracks of a file that may also hold its melody: a repeated "altMelodyTrack" string.
 */
public interface AlternativeMelodiesType extends XmlObject
{
    /**
     * Resolved once, when the interface is first initialised, from the shared generated type
     * system by its handle. Every Factory method passes this value so the loader knows which
     * schema type to build or read.
     */
    public static final SchemaType type = (SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("alternativemelodiestype9b83type");
    
    /**
     * Gets array of all "altMelodyTrack" elements
     */
    java.lang.String[] getAltMelodyTrackArray();
    
    /**
     * Gets ith "altMelodyTrack" element. The index must lie between zero and sizeOfAltMelodyTrackArray() minus one.
     */
    java.lang.String getAltMelodyTrackArray(int i);
    
    /**
     * Returns the XmlString nodes bound to the document rather than copied Java strings, so
     * callers can work with the typed XML values themselves.
     */
    XmlString[] xgetAltMelodyTrackArray();
    
    /**
     * Typed counterpart of getAltMelodyTrackArray(int), with the same index range.
     */
    XmlString xgetAltMelodyTrackArray(int i);
    
    /**
     * Zero when the element holds no tracks; with three tracks the valid indices are 0, 1 and 2.
     */
    int sizeOfAltMelodyTrackArray();
    
    /**
     * Replaces every "altMelodyTrack" element at once with the array's contents.
     */
    void setAltMelodyTrackArray(java.lang.String[] altMelodyTrackArray);
    
    /**
     * Overwrites the value already at index i, so the count stays the same; use
     * insertAltMelodyTrack or addAltMelodyTrack to grow the list.
     */
    void setAltMelodyTrackArray(int i, java.lang.String altMelodyTrack);
    
    /**
     * Typed counterpart of the whole-array setter: every existing track is replaced by the given
     * XmlString values.
     */
    void xsetAltMelodyTrackArray(XmlString[] altMelodyTrackArray);
    
    /**
     * Replaces the typed value at an existing index i without changing the count.
     */
    void xsetAltMelodyTrackArray(int i, XmlString altMelodyTrack);
    
    /**
     * Inserts the value as the ith "altMelodyTrack" element; later ones shift up.
     */
    void insertAltMelodyTrack(int i, java.lang.String altMelodyTrack);
    
    /**
     * Appends the value as the last "altMelodyTrack" element
     */
    void addAltMelodyTrack(java.lang.String altMelodyTrack);
    
    /**
     * Removes the ith "altMelodyTrack" element; later ones shift down.
     */
    void removeAltMelodyTrack(int i);

    /**
     * Static entry points for building or reading a AlternativeMelodiesType. Null options means the loader's
     * defaults, and parse failures surface as XmlException.
     */
    public static final class Factory
    {
        /**
         * Creates an empty instance with no tracks, using the loader's default options.
         */
        public static es.ua.dlsi.im.corpora.AlternativeMelodiesType newInstance() {
          return (es.ua.dlsi.im.corpora.AlternativeMelodiesType) XmlBeans.getContextTypeLoader().newInstance( es.ua.dlsi.im.corpora.AlternativeMelodiesType.type, null );
        }

        /**
         * Same as newInstance(), but the given options are passed through to the loader.
         */
        public static es.ua.dlsi.im.corpora.AlternativeMelodiesType newInstance(XmlOptions options) {
          return (es.ua.dlsi.im.corpora.AlternativeMelodiesType) XmlBeans.getContextTypeLoader().newInstance( es.ua.dlsi.im.corpora.AlternativeMelodiesType.type, options );
        }

        /** @param xmlAsString the string value to parse */
        public static es.ua.dlsi.im.corpora.AlternativeMelodiesType parse(java.lang.String xmlAsString) throws XmlException
        {
          // The string is the XML text itself, not a file name or path.
          return (es.ua.dlsi.im.corpora.AlternativeMelodiesType) XmlBeans.getContextTypeLoader().parse( xmlAsString, es.ua.dlsi.im.corpora.AlternativeMelodiesType.type, null );
        }

        /**
         * String parse with caller options passed straight to the loader.
         */
        public static es.ua.dlsi.im.corpora.AlternativeMelodiesType parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.AlternativeMelodiesType) XmlBeans.getContextTypeLoader().parse( xmlAsString, es.ua.dlsi.im.corpora.AlternativeMelodiesType.type, options );
        }

        /** @param file the file from which to load an xml document */
        public static es.ua.dlsi.im.corpora.AlternativeMelodiesType parse(File file) throws XmlException, IOException
        {
          // Reads and parses the whole file; I/O failures surface as IOException, separately from
          // XmlException.
          return (es.ua.dlsi.im.corpora.AlternativeMelodiesType) XmlBeans.getContextTypeLoader().parse( file, es.ua.dlsi.im.corpora.AlternativeMelodiesType.type, null );
        }

        /**
         * File parse with caller options.
         */
        public static es.ua.dlsi.im.corpora.AlternativeMelodiesType parse(File file, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.AlternativeMelodiesType) XmlBeans.getContextTypeLoader().parse( file, es.ua.dlsi.im.corpora.AlternativeMelodiesType.type, options );
        }

        /** @param u the URL from which to load an xml document */
        public static es.ua.dlsi.im.corpora.AlternativeMelodiesType parse(URL u) throws XmlException, IOException
        {
          // Loads the document from the URL before parsing it, so network or I/O errors appear as
          // IOException.
          return (es.ua.dlsi.im.corpora.AlternativeMelodiesType) XmlBeans.getContextTypeLoader().parse( u, es.ua.dlsi.im.corpora.AlternativeMelodiesType.type, null );
        }

        /**
         * URL parse with caller options.
         */
        public static es.ua.dlsi.im.corpora.AlternativeMelodiesType parse(URL u, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.AlternativeMelodiesType) XmlBeans.getContextTypeLoader().parse( u, es.ua.dlsi.im.corpora.AlternativeMelodiesType.type, options );
        }

        /** @param is the InputStream from which to load an xml document */
        public static es.ua.dlsi.im.corpora.AlternativeMelodiesType parse(InputStream is) throws XmlException, IOException
        {
          // Parses bytes from the stream; the loader, not this method, works out the character
          // encoding.
          return (es.ua.dlsi.im.corpora.AlternativeMelodiesType) XmlBeans.getContextTypeLoader().parse( is, es.ua.dlsi.im.corpora.AlternativeMelodiesType.type, null );
        }

        /**
         * Stream parse with caller options.
         */
        public static es.ua.dlsi.im.corpora.AlternativeMelodiesType parse(InputStream is, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.AlternativeMelodiesType) XmlBeans.getContextTypeLoader().parse( is, es.ua.dlsi.im.corpora.AlternativeMelodiesType.type, options );
        }

        /** @param r the Reader from which to load an xml document */
        public static es.ua.dlsi.im.corpora.AlternativeMelodiesType parse(Reader r) throws XmlException, IOException
        {
          // Parses already-decoded characters, so no encoding detection applies.
          return (es.ua.dlsi.im.corpora.AlternativeMelodiesType) XmlBeans.getContextTypeLoader().parse( r, es.ua.dlsi.im.corpora.AlternativeMelodiesType.type, null );
        }

        /**
         * Reader parse with caller options.
         */
        public static es.ua.dlsi.im.corpora.AlternativeMelodiesType parse(Reader r, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.AlternativeMelodiesType) XmlBeans.getContextTypeLoader().parse( r, es.ua.dlsi.im.corpora.AlternativeMelodiesType.type, options );
        }

        /**
         * Builds the typed view from an existing DOM node instead of from text.
         */
        public static es.ua.dlsi.im.corpora.AlternativeMelodiesType parse(Node node) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.AlternativeMelodiesType) XmlBeans.getContextTypeLoader().parse( node, es.ua.dlsi.im.corpora.AlternativeMelodiesType.type, null );
        }

        /**
         * DOM parse with caller options.
         */
        public static es.ua.dlsi.im.corpora.AlternativeMelodiesType parse(Node node, XmlOptions options) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.AlternativeMelodiesType) XmlBeans.getContextTypeLoader().parse( node, es.ua.dlsi.im.corpora.AlternativeMelodiesType.type, options );
        }

        /**
         * Reads from the XMLBeans stream API, whose errors surface as XMLStreamException.
         */
        public static es.ua.dlsi.im.corpora.AlternativeMelodiesType parse(XMLInputStream xis) throws XmlException, XMLStreamException
        {
          return (es.ua.dlsi.im.corpora.AlternativeMelodiesType) XmlBeans.getContextTypeLoader().parse( xis, es.ua.dlsi.im.corpora.AlternativeMelodiesType.type, null );
        }

        /**
         * Stream-API parse with caller options.
         */
        public static es.ua.dlsi.im.corpora.AlternativeMelodiesType parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
        {
          return (es.ua.dlsi.im.corpora.AlternativeMelodiesType) XmlBeans.getContextTypeLoader().parse( xis, es.ua.dlsi.im.corpora.AlternativeMelodiesType.type, options );
        }

        /**
         * Returns a wrapping stream that checks events against this schema type as they are read,
         * rather than building a document.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, es.ua.dlsi.im.corpora.AlternativeMelodiesType.type, null );
        }

        /**
         * Validating stream with caller options.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, es.ua.dlsi.im.corpora.AlternativeMelodiesType.type, options );
        }

        /**
         * The private constructor keeps Factory a static-only holder.
         */
        private Factory() { } // No instance of this class allowed
    }
}
