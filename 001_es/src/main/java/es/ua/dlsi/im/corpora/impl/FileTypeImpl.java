/*
 * Binds one XML "file" record in the corpora namespace to typed Java accessors, with all data held
 * in the XMLBeans store, not in fields. Every method first locks the document-wide monitor and
 * calls check_orphaned, then looks up child elements by QName. The text and boolean children are
 * read and written through SimpleValue, and their x-prefixed variants expose the live XmlString or
 * XmlBoolean node. The complex children (authors, styles, corpora membership, alternative
 * melodies, comments) are returned as their own typed objects. Setters reuse the first matching
 * child or create it, addNew always appends, isSet counts matches, and unset removes the first
 * match.
 */
package es.ua.dlsi.im.corpora.impl;

import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlBoolean;
import org.apache.xmlbeans.XmlString;

import es.ua.dlsi.im.corpora.AlternativeMelodiesType;
import es.ua.dlsi.im.corpora.AuthorsType;
import es.ua.dlsi.im.corpora.BelongsToCorporaType;
import es.ua.dlsi.im.corpora.CommentsType;
import es.ua.dlsi.im.corpora.FileType;
import es.ua.dlsi.im.corpora.StylesType;

import javax.xml.namespace.QName;

/**
 * The class keeps no per-instance state besides what the base class holds, so two instances
 * wrapping the same store node see the same data.
 */
public class FileTypeImpl extends XmlComplexContentImpl
    implements FileType {
    /**
     * Each QName is the lookup key for one child element; all share one namespace URI, so a child
     * with the right local name in another namespace is not matched by any accessor here.
     */
    private static final QName FILE_NAME$0 = new QName("http://www.dlsi.ua.es/im/corpora", "fileName");
    private static final QName SONG_NAME$2 = new QName("http://www.dlsi.ua.es/im/corpora", "songName");
    private static final QName AUTHORS$4 = new QName("http://www.dlsi.ua.es/im/corpora", "authors");
    private static final QName STYLES$6 = new QName("http://www.dlsi.ua.es/im/corpora", "styles");
    private static final QName BELONGSTOCORPORA$8 = new QName("http://www.dlsi.ua.es/im/corpora", "belongsToCorpora");
    private static final QName MELODYTRACK$10 = new QName("http://www.dlsi.ua.es/im/corpora", "melodyTrack");
    private static final QName ALTERNATIVEMELODYTRACKS$12 = new QName("http://www.dlsi.ua.es/im/corpora", "alternativeMelodyTracks");
    private static final QName MONO$14 = new QName("http://www.dlsi.ua.es/im/corpora", "mono");
    private static final QName MIDIVOICEIMPORT$16 = new QName("http://www.dlsi.ua.es/im/corpora", "midiVoiceImport");
    private static final QName COMMENTS$18 = new QName("http://www.dlsi.ua.es/im/corpora", "comments");

    /**
     * The schema type is handed to the base class, which uses it to describe the element's allowed
     * content; nothing else is set up here.
     */
    public FileTypeImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Gets the "fileName" element
     */
    public String getFileName() {
        // The lock comes from monitor(), which is shared by the whole document, so reads and
        // writes from different threads on the same tree are serialized rather than interleaved.
        synchronized(monitor()) {
            // check_orphaned runs before any store access so that an object already detached from
            // its document fails fast instead of reading or writing a stale node.
            check_orphaned();
            SimpleValue target = null;
            // Index 0 selects the first "fileName" child; if the XML holds duplicates, later ones
            // are never seen by this getter or by the setters below.
            target = (SimpleValue) get_store().find_element_user(FILE_NAME$0, 0);
            // A missing element yields null, not an empty string, so a caller can tell "absent"
            // apart from "present but empty".
            if (target == null) {
                return null;
            }
            // getStringValue returns the element's text content as a Java string.
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "fileName" element
     */
    public XmlString xgetFileName() {
        synchronized(monitor()) {
            check_orphaned();
            XmlString target = null;
            // The live XmlString node is returned, so changes made through it alter the document
            // directly; null means no "fileName" child exists yet.
            target = (XmlString) get_store().find_element_user(FILE_NAME$0, 0);
            return target;
        }
    }

    /**
     * Sets the "fileName" element
     */
    public void setFileName(String fileName) {
        synchronized(monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(FILE_NAME$0, 0);
            // The element is created only when absent; when one already exists its value is
            // overwritten in place, so repeated calls never add a second "fileName".
            if (target == null) {
                target = (SimpleValue) get_store().add_element_user(FILE_NAME$0);
            }
            target.setStringValue(fileName);
        }
    }

    /**
     * Sets (as xml) the "fileName" element
     */
    public void xsetFileName(XmlString fileName) {
        synchronized(monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(FILE_NAME$0, 0);
            if (target == null) {
                target = (XmlString) get_store().add_element_user(FILE_NAME$0);
            }
            // set copies the content of the given XmlString into the document's own node; the
            // argument object itself is not inserted into the tree.
            target.set(fileName);
        }
    }

    /**
     * Gets the "songName" element
     */
    public String getSongName() {
        // Same lookup-then-read pattern as getFileName, keyed on "songName" instead.
        synchronized(monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(SONG_NAME$2, 0);
            if (target == null) {
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "songName" element
     */
    public XmlString xgetSongName() {
        synchronized(monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(SONG_NAME$2, 0);
            return target;
        }
    }

    /**
     * Sets the "songName" element
     */
    public void setSongName(String songName) {
        synchronized(monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // fileName and songName have no isSet or unset methods here, so once created through a
            // setter they cannot be removed through this class.
            target = (SimpleValue) get_store().find_element_user(SONG_NAME$2, 0);
            if (target == null) {
                target = (SimpleValue) get_store().add_element_user(SONG_NAME$2);
            }
            target.setStringValue(songName);
        }
    }

    /**
     * Sets (as xml) the "songName" element
     */
    public void xsetSongName(XmlString songName) {
        synchronized(monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(SONG_NAME$2, 0);
            if (target == null) {
                target = (XmlString) get_store().add_element_user(SONG_NAME$2);
            }
            // As with xsetFileName, the value is copied into the existing or newly added node.
            target.set(songName);
        }
    }

    /**
     * Gets the "authors" element
     */
    public AuthorsType getAuthors() {
        synchronized(monitor()) {
            check_orphaned();
            AuthorsType target = null;
            // The returned AuthorsType is a live view of the child, so edits to it change this
            // file record.
            target = (AuthorsType) get_store().find_element_user(AUTHORS$4, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    /**
     * True if has "authors" element
     */
    public boolean isSetAuthors() {
        synchronized(monitor()) {
            check_orphaned();
            // Presence means at least one "authors" child; with duplicates this stays true until
            // every copy is removed, while unsetAuthors removes one per call.
            return get_store().count_elements(AUTHORS$4) != 0;
        }
    }

    /**
     * Sets the "authors" element
     */
    public void setAuthors(AuthorsType authors) {
        synchronized(monitor()) {
            check_orphaned();
            AuthorsType target = null;
            target = (AuthorsType) get_store().find_element_user(AUTHORS$4, 0);
            if (target == null) {
                // Create-on-demand keeps the invariant that setAuthors leaves at least one
                // "authors" child and replaces only the first.
                target = (AuthorsType) get_store().add_element_user(AUTHORS$4);
            }
            // The content of the argument is copied into the target; later changes to the argument
            // object do not affect this document.
            target.set(authors);
        }
    }

    /**
     * Appends and returns a new empty "authors" element
     */
    public AuthorsType addNewAuthors() {
        synchronized(monitor()) {
            check_orphaned();
            AuthorsType target = null;
            // This always appends, even if an "authors" child exists; for example, after two
            // addNewAuthors calls the count is 2 and getAuthors still returns the first, older
            // one.
            target = (AuthorsType) get_store().add_element_user(AUTHORS$4);
            return target;
        }
    }

    /**
     * Unsets the "authors" element
     */
    public void unsetAuthors() {
        synchronized(monitor()) {
            check_orphaned();
            // Only the child at index 0 is removed; any later duplicates remain and become
            // reachable by the getter.
            get_store().remove_element(AUTHORS$4, 0);
        }
    }

    /**
     * Gets the "styles" element
     */
    public StylesType getStyles() {
        synchronized(monitor()) {
            check_orphaned();
            StylesType target = null;
            // Same first-match lookup as getAuthors, keyed on "styles".
            target = (StylesType) get_store().find_element_user(STYLES$6, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    /**
     * True if has "styles" element
     */
    public boolean isSetStyles() {
        synchronized(monitor()) {
            check_orphaned();
            // Counts "styles" children; any non-zero count reports the element as present.
            return get_store().count_elements(STYLES$6) != 0;
        }
    }

    /**
     * Sets the "styles" element
     */
    public void setStyles(StylesType styles) {
        synchronized(monitor()) {
            check_orphaned();
            StylesType target = null;
            target = (StylesType) get_store().find_element_user(STYLES$6, 0);
            if (target == null) {
                // A "styles" child is added only when none exists, so this never creates a
                // duplicate.
                target = (StylesType) get_store().add_element_user(STYLES$6);
            }
            target.set(styles);
        }
    }

    /**
     * Appends and returns a new empty "styles" element
     */
    public StylesType addNewStyles() {
        synchronized(monitor()) {
            check_orphaned();
            StylesType target = null;
            // Appends unconditionally, so calling it when "styles" already exists leaves two
            // children and getStyles keeps returning the first.
            target = (StylesType) get_store().add_element_user(STYLES$6);
            return target;
        }
    }

    /**
     * Unsets the "styles" element
     */
    public void unsetStyles() {
        synchronized(monitor()) {
            check_orphaned();
            // Removes just the first "styles" child.
            get_store().remove_element(STYLES$6, 0);
        }
    }

    /**
     * Gets the "belongsToCorpora" element
     */
    public BelongsToCorporaType getBelongsToCorpora() {
        synchronized(monitor()) {
            check_orphaned();
            BelongsToCorporaType target = null;
            // Returns the first "belongsToCorpora" child or null when there is none.
            target = (BelongsToCorporaType) get_store().find_element_user(BELONGSTOCORPORA$8, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    /**
     * True if has "belongsToCorpora" element
     */
    public boolean isSetBelongsToCorpora() {
        synchronized(monitor()) {
            check_orphaned();
            return get_store().count_elements(BELONGSTOCORPORA$8) != 0;
        }
    }

    /**
     * Sets the "belongsToCorpora" element
     */
    public void setBelongsToCorpora(BelongsToCorporaType belongsToCorpora) {
        synchronized(monitor()) {
            check_orphaned();
            BelongsToCorporaType target = null;
            target = (BelongsToCorporaType) get_store().find_element_user(BELONGSTOCORPORA$8, 0);
            if (target == null) {
                // Created only when absent, then filled by copying the argument's content.
                target = (BelongsToCorporaType) get_store().add_element_user(BELONGSTOCORPORA$8);
            }
            target.set(belongsToCorpora);
        }
    }

    /**
     * Appends and returns a new empty "belongsToCorpora" element
     */
    public BelongsToCorporaType addNewBelongsToCorpora() {
        synchronized(monitor()) {
            check_orphaned();
            BelongsToCorporaType target = null;
            // Like the other addNew methods, this appends even when a "belongsToCorpora" child is
            // already present.
            target = (BelongsToCorporaType) get_store().add_element_user(BELONGSTOCORPORA$8);
            return target;
        }
    }

    /**
     * Unsets the "belongsToCorpora" element
     */
    public void unsetBelongsToCorpora() {
        synchronized(monitor()) {
            check_orphaned();
            // Removes only the first matching child.
            get_store().remove_element(BELONGSTOCORPORA$8, 0);
        }
    }

    /**
     * Gets the "melodyTrack" element
     */
    public String getMelodyTrack() {
        // Unlike fileName and songName, melodyTrack can be tested for and removed, through
        // isSetMelodyTrack and unsetMelodyTrack.
        synchronized(monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(MELODYTRACK$10, 0);
            if (target == null) {
                // Null signals the element is absent; use isSetMelodyTrack when the distinction
                // matters before writing.
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "melodyTrack" element
     */
    public XmlString xgetMelodyTrack() {
        synchronized(monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(MELODYTRACK$10, 0);
            return target;
        }
    }

    /**
     * True if has "melodyTrack" element
     */
    public boolean isSetMelodyTrack() {
        synchronized(monitor()) {
            check_orphaned();
            // True when one or more "melodyTrack" children exist.
            return get_store().count_elements(MELODYTRACK$10) != 0;
        }
    }

    /**
     * Sets the "melodyTrack" element
     */
    public void setMelodyTrack(String melodyTrack) {
        synchronized(monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(MELODYTRACK$10, 0);
            if (target == null) {
                // The element is added only when missing, so the setter overwrites the first one
                // rather than appending.
                target = (SimpleValue) get_store().add_element_user(MELODYTRACK$10);
            }
            target.setStringValue(melodyTrack);
        }
    }

    /**
     * Sets (as xml) the "melodyTrack" element
     */
    public void xsetMelodyTrack(XmlString melodyTrack) {
        synchronized(monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(MELODYTRACK$10, 0);
            if (target == null) {
                target = (XmlString) get_store().add_element_user(MELODYTRACK$10);
            }
            target.set(melodyTrack);
        }
    }

    /**
     * Unsets the "melodyTrack" element
     */
    public void unsetMelodyTrack() {
        synchronized(monitor()) {
            check_orphaned();
            // Removes the first "melodyTrack"; afterwards getMelodyTrack returns null unless a
            // duplicate existed.
            get_store().remove_element(MELODYTRACK$10, 0);
        }
    }

    /**
     * Gets the "alternativeMelodyTracks" element
     */
    public AlternativeMelodiesType getAlternativeMelodyTracks() {
        synchronized(monitor()) {
            check_orphaned();
            AlternativeMelodiesType target = null;
            // Returns the live first "alternativeMelodyTracks" child, or null.
            target = (AlternativeMelodiesType) get_store().find_element_user(ALTERNATIVEMELODYTRACKS$12, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    /**
     * True if has "alternativeMelodyTracks" element
     */
    public boolean isSetAlternativeMelodyTracks() {
        synchronized(monitor()) {
            check_orphaned();
            return get_store().count_elements(ALTERNATIVEMELODYTRACKS$12) != 0;
        }
    }

    /**
     * Sets the "alternativeMelodyTracks" element
     */
    public void setAlternativeMelodyTracks(AlternativeMelodiesType alternativeMelodyTracks) {
        synchronized(monitor()) {
            check_orphaned();
            AlternativeMelodiesType target = null;
            target = (AlternativeMelodiesType) get_store().find_element_user(ALTERNATIVEMELODYTRACKS$12, 0);
            if (target == null) {
                // Create-on-demand, then the argument's content is copied in.
                target = (AlternativeMelodiesType) get_store().add_element_user(ALTERNATIVEMELODYTRACKS$12);
            }
            target.set(alternativeMelodyTracks);
        }
    }

    /**
     * Appends and returns a new empty "alternativeMelodyTracks" element
     */
    public AlternativeMelodiesType addNewAlternativeMelodyTracks() {
        synchronized(monitor()) {
            check_orphaned();
            AlternativeMelodiesType target = null;
            // Always appends a fresh empty child regardless of existing ones.
            target = (AlternativeMelodiesType) get_store().add_element_user(ALTERNATIVEMELODYTRACKS$12);
            return target;
        }
    }

    /**
     * Unsets the "alternativeMelodyTracks" element
     */
    public void unsetAlternativeMelodyTracks() {
        synchronized(monitor()) {
            check_orphaned();
            // Removes only the first "alternativeMelodyTracks" child.
            get_store().remove_element(ALTERNATIVEMELODYTRACKS$12, 0);
        }
    }

    /**
     * Gets the "mono" element
     */
    public boolean getMono() {
        synchronized(monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(MONO$14, 0);
            if (target == null) {
                // An absent element reads as false, so getMono cannot tell "absent" from "false";
                // callers needing that must check isSetMono first.
                return false;
            }
            // The text is interpreted under xs:boolean rules, where "true" and "1" mean true and
            // "false" and "0" mean false.
            return target.getBooleanValue();
        }
    }

    /**
     * Gets (as xml) the "mono" element
     */
    public XmlBoolean xgetMono() {
        synchronized(monitor()) {
            check_orphaned();
            XmlBoolean target = null;
            // Returns the live XmlBoolean node, or null when no "mono" child exists, unlike
            // getMono which substitutes false.
            target = (XmlBoolean) get_store().find_element_user(MONO$14, 0);
            return target;
        }
    }

    /**
     * True if has "mono" element
     */
    public boolean isSetMono() {
        synchronized(monitor()) {
            check_orphaned();
            // This is the only way to learn whether "mono" is present, because the plain getter
            // hides absence behind false.
            return get_store().count_elements(MONO$14) != 0;
        }
    }

    /**
     * Sets the "mono" element
     */
    public void setMono(boolean mono) {
        synchronized(monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(MONO$14, 0);
            if (target == null) {
                // Added only when missing, so repeated setMono calls rewrite one element rather
                // than stacking copies.
                target = (SimpleValue) get_store().add_element_user(MONO$14);
            }
            target.setBooleanValue(mono);
        }
    }

    /**
     * Sets (as xml) the "mono" element
     */
    public void xsetMono(XmlBoolean mono) {
        synchronized(monitor()) {
            check_orphaned();
            XmlBoolean target = null;
            target = (XmlBoolean) get_store().find_element_user(MONO$14, 0);
            if (target == null) {
                target = (XmlBoolean) get_store().add_element_user(MONO$14);
            }
            // Copies the given XmlBoolean's value into the document's node.
            target.set(mono);
        }
    }

    /**
     * Unsets the "mono" element
     */
    public void unsetMono() {
        synchronized(monitor()) {
            check_orphaned();
            // After removal getMono reports false again, the same as an explicit false.
            get_store().remove_element(MONO$14, 0);
        }
    }

    /**
     * Gets the "midiVoiceImport" element
     */
    public String getMidiVoiceImport() {
        synchronized(monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Reads the first "midiVoiceImport" child as text; null when absent.
            target = (SimpleValue) get_store().find_element_user(MIDIVOICEIMPORT$16, 0);
            if (target == null) {
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "midiVoiceImport" element
     */
    public XmlString xgetMidiVoiceImport() {
        synchronized(monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(MIDIVOICEIMPORT$16, 0);
            return target;
        }
    }

    /**
     * True if has "midiVoiceImport" element
     */
    public boolean isSetMidiVoiceImport() {
        synchronized(monitor()) {
            check_orphaned();
            // True when one or more "midiVoiceImport" children exist.
            return get_store().count_elements(MIDIVOICEIMPORT$16) != 0;
        }
    }

    /**
     * Sets the "midiVoiceImport" element
     */
    public void setMidiVoiceImport(String midiVoiceImport) {
        synchronized(monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(MIDIVOICEIMPORT$16, 0);
            if (target == null) {
                // Created only when absent, keeping a single "midiVoiceImport" under normal use.
                target = (SimpleValue) get_store().add_element_user(MIDIVOICEIMPORT$16);
            }
            target.setStringValue(midiVoiceImport);
        }
    }

    /**
     * Sets (as xml) the "midiVoiceImport" element
     */
    public void xsetMidiVoiceImport(XmlString midiVoiceImport) {
        synchronized(monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(MIDIVOICEIMPORT$16, 0);
            if (target == null) {
                target = (XmlString) get_store().add_element_user(MIDIVOICEIMPORT$16);
            }
            target.set(midiVoiceImport);
        }
    }

    /**
     * Unsets the "midiVoiceImport" element
     */
    public void unsetMidiVoiceImport() {
        synchronized(monitor()) {
            check_orphaned();
            // Removes only the first "midiVoiceImport" child.
            get_store().remove_element(MIDIVOICEIMPORT$16, 0);
        }
    }

    /**
     * Gets the "comments" element
     */
    public CommentsType getComments() {
        synchronized(monitor()) {
            check_orphaned();
            CommentsType target = null;
            // Returns the live first "comments" child, or null when there is none.
            target = (CommentsType) get_store().find_element_user(COMMENTS$18, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    /**
     * True if has "comments" element
     */
    public boolean isSetComments() {
        synchronized(monitor()) {
            check_orphaned();
            return get_store().count_elements(COMMENTS$18) != 0;
        }
    }

    /**
     * Sets the "comments" element
     */
    public void setComments(CommentsType comments) {
        synchronized(monitor()) {
            check_orphaned();
            CommentsType target = null;
            target = (CommentsType) get_store().find_element_user(COMMENTS$18, 0);
            if (target == null) {
                // Create-on-demand, then the argument's content is copied into the child.
                target = (CommentsType) get_store().add_element_user(COMMENTS$18);
            }
            target.set(comments);
        }
    }

    /**
     * Appends and returns a new empty "comments" element
     */
    public CommentsType addNewComments() {
        synchronized(monitor()) {
            check_orphaned();
            CommentsType target = null;
            // Always appends a new empty "comments" child, even when one already exists.
            target = (CommentsType) get_store().add_element_user(COMMENTS$18);
            return target;
        }
    }

    /**
     * Unsets the "comments" element
     */
    public void unsetComments() {
        synchronized(monitor()) {
            check_orphaned();
            // Removes only the first "comments" child; any later duplicates stay in the document.
            get_store().remove_element(COMMENTS$18, 0);
        }
    }
}
