/*
 * Describes one file entry of the corpus XML as a typed XmlBeans view, with getter and setter
 * families for each child element. The nested Factory builds or parses instances bound to the
 * schema type held in the type field. Two text elements, the file name and the song name, have no
 * isSet or unset methods. The other eight members all have them and may be absent. Instances
 * returned by FilesType.getFileArray or addNewFile are views into the enclosing document, so edits
 * made through them change that document.
 */
package es.ua.dlsi.im.corpora;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlBoolean;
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

public interface FileType extends XmlObject
{
    /**
     * Resolved once from the shared TypeSystemHolder when the interface is initialised. Every
     * Factory method passes it to the loader so that the result is built as this type. The handle
     * string is an opaque key into that type system and must match an entry there.
     */
    public static final SchemaType type = (SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("filetypea110type");
    
    /**
     * Required element: there is no isSetFileName or unsetFileName, so its value can only be
     * overwritten, never removed through this interface.
     */
    java.lang.String getFileName();
    
    /**
     * Returns the XmlString node rather than its text, so a caller can validate or inspect the
     * typed value directly.
     */
    XmlString xgetFileName();
    
    void setFileName(java.lang.String fileName);
    
    void xsetFileName(XmlString fileName);
    
    /**
     * Like the file name, the song name has no isSet or unset method.
     */
    java.lang.String getSongName();
    
    XmlString xgetSongName();
    
    void setSongName(java.lang.String songName);
    
    void xsetSongName(XmlString songName);
    
    /**
     * Optional child. isSetAuthors tells whether it exists, addNewAuthors creates an empty one in
     * place and returns it for filling, and unsetAuthors removes it.
     */
    es.ua.dlsi.im.corpora.AuthorsType getAuthors();
    
    boolean isSetAuthors();
    
    void setAuthors(es.ua.dlsi.im.corpora.AuthorsType authors);
    
    es.ua.dlsi.im.corpora.AuthorsType addNewAuthors();
    
    void unsetAuthors();
    
    /**
     * Follows the same optional-child pattern as authors, for the styles child.
     */
    es.ua.dlsi.im.corpora.StylesType getStyles();
    
    boolean isSetStyles();
    
    void setStyles(es.ua.dlsi.im.corpora.StylesType styles);
    
    es.ua.dlsi.im.corpora.StylesType addNewStyles();
    
    void unsetStyles();
    
    /**
     * Follows the same optional-child pattern, for the corpora this file belongs to.
     */
    es.ua.dlsi.im.corpora.BelongsToCorporaType getBelongsToCorpora();
    
    boolean isSetBelongsToCorpora();
    
    void setBelongsToCorpora(es.ua.dlsi.im.corpora.BelongsToCorporaType belongsToCorpora);
    
    es.ua.dlsi.im.corpora.BelongsToCorporaType addNewBelongsToCorpora();
    
    void unsetBelongsToCorpora();
    
    /**
     * Optional text element with both a String and an XmlString accessor. Call isSetMelodyTrack to
     * learn whether the element is present at all, since the String getter does not report that.
     */
    java.lang.String getMelodyTrack();
    
    XmlString xgetMelodyTrack();
    
    boolean isSetMelodyTrack();
    
    void setMelodyTrack(java.lang.String melodyTrack);
    
    void xsetMelodyTrack(XmlString melodyTrack);
    
    void unsetMelodyTrack();
    
    /**
     * Optional complex child, so it is created with addNewAlternativeMelodyTracks or replaced with
     * setAlternativeMelodyTracks rather than set from a string.
     */
    es.ua.dlsi.im.corpora.AlternativeMelodiesType getAlternativeMelodyTracks();
    
    boolean isSetAlternativeMelodyTracks();
    
    void setAlternativeMelodyTracks(es.ua.dlsi.im.corpora.AlternativeMelodiesType alternativeMelodyTracks);
    
    es.ua.dlsi.im.corpora.AlternativeMelodiesType addNewAlternativeMelodyTracks();
    
    void unsetAlternativeMelodyTracks();
    
    /**
     * Returns a primitive, which cannot express absence. Use isSetMono to tell a missing element
     * from a stored false.
     */
    boolean getMono();
    
    XmlBoolean xgetMono();
    
    boolean isSetMono();
    
    /**
     * Writing true or false makes the element present. unsetMono is the only way to return to the
     * absent state.
     */
    void setMono(boolean mono);
    
    void xsetMono(XmlBoolean mono);
    
    void unsetMono();
    
    /**
     * Optional text element with the same get, xget, isSet, set, xset and unset family as
     * melodyTrack.
     */
    java.lang.String getMidiVoiceImport();
    
    XmlString xgetMidiVoiceImport();
    
    boolean isSetMidiVoiceImport();
    
    void setMidiVoiceImport(java.lang.String midiVoiceImport);
    
    void xsetMidiVoiceImport(XmlString midiVoiceImport);
    
    void unsetMidiVoiceImport();
    
    /**
     * Optional comments child, handled with the same isSet, addNew and unset pattern as authors.
     */
    es.ua.dlsi.im.corpora.CommentsType getComments();
    
    boolean isSetComments();
    
    void setComments(es.ua.dlsi.im.corpora.CommentsType comments);
    
    es.ua.dlsi.im.corpora.CommentsType addNewComments();
    
    void unsetComments();

    /**
     * Static entry points that create or parse a FileType. Each method passes FileType.type to the
     * context type loader, and the one-argument forms pass null options so the loader's defaults
     * apply.
     */
    public static final class Factory
    {
        /**
         * Creates a new, empty FileType of this schema type. The file name and song name start
         * without values, so the caller must set them.
         */
        public static es.ua.dlsi.im.corpora.FileType newInstance() {
          return (es.ua.dlsi.im.corpora.FileType) XmlBeans.getContextTypeLoader().newInstance( es.ua.dlsi.im.corpora.FileType.type, null );
        }

        public static es.ua.dlsi.im.corpora.FileType newInstance(XmlOptions options) {
          return (es.ua.dlsi.im.corpora.FileType) XmlBeans.getContextTypeLoader().newInstance( es.ua.dlsi.im.corpora.FileType.type, options );
        }

        /** @param xmlAsString the string value to parse */
        public static es.ua.dlsi.im.corpora.FileType parse(java.lang.String xmlAsString) throws XmlException
        {
          // Parses XML text into a FileType and casts the result to this interface. Malformed
          // input raises XmlException.
          return (es.ua.dlsi.im.corpora.FileType) XmlBeans.getContextTypeLoader().parse( xmlAsString, es.ua.dlsi.im.corpora.FileType.type, null );
        }

        public static es.ua.dlsi.im.corpora.FileType parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.FileType) XmlBeans.getContextTypeLoader().parse( xmlAsString, es.ua.dlsi.im.corpora.FileType.type, options );
        }

        /** @param file the file from which to load an xml document */
        public static es.ua.dlsi.im.corpora.FileType parse(File file) throws XmlException, IOException
        {
          // File, URL, InputStream and Reader sources follow the same path. They can also raise
          // IOException while the input is read.
          return (es.ua.dlsi.im.corpora.FileType) XmlBeans.getContextTypeLoader().parse( file, es.ua.dlsi.im.corpora.FileType.type, null );
        }

        public static es.ua.dlsi.im.corpora.FileType parse(File file, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.FileType) XmlBeans.getContextTypeLoader().parse( file, es.ua.dlsi.im.corpora.FileType.type, options );
        }

        /** @param u the URL from which to load an xml document */
        public static es.ua.dlsi.im.corpora.FileType parse(URL u) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.FileType) XmlBeans.getContextTypeLoader().parse( u, es.ua.dlsi.im.corpora.FileType.type, null );
        }

        public static es.ua.dlsi.im.corpora.FileType parse(URL u, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.FileType) XmlBeans.getContextTypeLoader().parse( u, es.ua.dlsi.im.corpora.FileType.type, options );
        }

        /** @param is the InputStream from which to load an xml document */
        public static es.ua.dlsi.im.corpora.FileType parse(InputStream is) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.FileType) XmlBeans.getContextTypeLoader().parse( is, es.ua.dlsi.im.corpora.FileType.type, null );
        }

        public static es.ua.dlsi.im.corpora.FileType parse(InputStream is, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.FileType) XmlBeans.getContextTypeLoader().parse( is, es.ua.dlsi.im.corpora.FileType.type, options );
        }

        /** @param r the Reader from which to load an xml document */
        public static es.ua.dlsi.im.corpora.FileType parse(Reader r) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.FileType) XmlBeans.getContextTypeLoader().parse( r, es.ua.dlsi.im.corpora.FileType.type, null );
        }

        public static es.ua.dlsi.im.corpora.FileType parse(Reader r, XmlOptions options) throws XmlException, IOException
        {
          return (es.ua.dlsi.im.corpora.FileType) XmlBeans.getContextTypeLoader().parse( r, es.ua.dlsi.im.corpora.FileType.type, options );
        }

        /**
         * Parses from an existing DOM node instead of raw input, so only XmlException is declared.
         */
        public static es.ua.dlsi.im.corpora.FileType parse(Node node) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.FileType) XmlBeans.getContextTypeLoader().parse( node, es.ua.dlsi.im.corpora.FileType.type, null );
        }

        public static es.ua.dlsi.im.corpora.FileType parse(Node node, XmlOptions options) throws XmlException
        {
          return (es.ua.dlsi.im.corpora.FileType) XmlBeans.getContextTypeLoader().parse( node, es.ua.dlsi.im.corpora.FileType.type, options );
        }

        /**
         * Parses from an XmlBeans XMLInputStream. Errors in the stream itself surface as
         * XMLStreamException.
         */
        public static es.ua.dlsi.im.corpora.FileType parse(XMLInputStream xis) throws XmlException, XMLStreamException
        {
          return (es.ua.dlsi.im.corpora.FileType) XmlBeans.getContextTypeLoader().parse( xis, es.ua.dlsi.im.corpora.FileType.type, null );
        }

        public static es.ua.dlsi.im.corpora.FileType parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
        {
          return (es.ua.dlsi.im.corpora.FileType) XmlBeans.getContextTypeLoader().parse( xis, es.ua.dlsi.im.corpora.FileType.type, options );
        }

        /**
         * Wraps the given stream so that events read through it are checked against FileType.type.
         * It returns a stream, not a parsed object.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, es.ua.dlsi.im.corpora.FileType.type, null );
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, es.ua.dlsi.im.corpora.FileType.type, options );
        }

        private Factory() { } // No instance of this class allowed
    }
}
