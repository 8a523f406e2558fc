/*
 * Backs an XML complex type with six optional child elements in one namespace: five text elements
 * (date, description, source, owner, format) and one nested files element. Every accessor locks
 * the object's monitor, checks that the object is still attached to its document, and then works
 * directly on the underlying store by qualified name, so the object keeps no copy of the values
 * itself. Text getters return null when the element is absent. Setters create the element on first
 * use and overwrite it afterwards, and unset methods remove it. The x-prefixed variants read or
 * write the typed XML node instead of a plain string.
 */
package es.ua.dlsi.im.corpora.impl;

import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;

import es.ua.dlsi.im.corpora.FilesType;
import es.ua.dlsi.im.corpora.ImportType;

import javax.xml.namespace.QName;

/**
 * An XML type(@http://www.dlsi.ua.es/im/corpora)
 * Implementation of es.ua.dlsi.im.corpora.ImportType.
 * This is a complex type.
 */
public class ImportTypeImpl extends XmlComplexContentImpl implements ImportType {
    /**
     * These qualified names are the keys into the store. The get, set, isSet and unset accessors
     * only reach index 0 of each name, so only the first matching child is ever read, written or
     * removed through them.
     */
    private static final QName DATE_QNAME =
            new QName("http://www.dlsi.ua.es/im/corpora", "date");
    private static final QName DESCRIPTION_QNAME =
            new QName("http://www.dlsi.ua.es/im/corpora", "description");
    private static final QName SOURCE_QNAME =
            new QName("http://www.dlsi.ua.es/im/corpora", "source");
    private static final QName OWNER_QNAME =
            new QName("http://www.dlsi.ua.es/im/corpora", "owner");
    private static final QName FORMAT_QNAME =
            new QName("http://www.dlsi.ua.es/im/corpora", "format");
    private static final QName FILES_QNAME =
            new QName("http://www.dlsi.ua.es/im/corpora", "files");

    /**
     * The type system calls this with the schema type the instance represents. The superclass
     * keeps it, and this class adds no per-instance state of its own.
     */
    public ImportTypeImpl(SchemaType schemaType) {
        super(schemaType);
    }

    /**
     * Gets the "date" element
     */
    public String getDate() {
        // Holding monitor() for the whole method makes the lookup and the read a single step
        // relative to any other call that takes the same lock.
        synchronized (monitor()) {
            // This throws if the object has been detached from its document, rather than reading a
            // store it no longer belongs to.
            check_orphaned();
            SimpleValue target = null;
            // Index 0 picks the first date child; any duplicate date elements are ignored here.
            target = (SimpleValue) get_store().find_element_user(DATE_QNAME, 0);
            // An absent element yields null rather than an empty string, which lets callers tell
            // "not set" apart from "set to empty". isSetDate answers the same question without
            // reading the value.
            if (target == null) {
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "date" element
     */
    public XmlString xgetDate() {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            // This returns the typed node held by the store itself, so edits made through it land
            // in the document. When there is no date element the result is null, with no separate
            // check.
            target = (XmlString) get_store().find_element_user(DATE_QNAME, 0);
            return target;
        }
    }

    /**
     * True if has "date" element
     */
    public boolean isSetDate() {
        synchronized (monitor()) {
            check_orphaned();
            // This counts every date child, so it is true for one or more. A document with two
            // date elements still reports set, while getDate sees only the first.
            return get_store().count_elements(DATE_QNAME) != 0;
        }
    }

    /**
     * Sets the "date" element
     */
    public void setDate(String date) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // This is find-or-create. The element is only added when none exists, so repeated
            // calls overwrite the same element instead of stacking new ones.
            target = (SimpleValue) get_store().find_element_user(DATE_QNAME, 0);
            if (target == null) {
                target = (SimpleValue) get_store().add_element_user(DATE_QNAME);
            }
            // For example, setDate("a") followed by setDate("b") leaves a single date element
            // holding "b".
            target.setStringValue(date);
        }
    }

    /**
     * Sets (as xml) the "date" element
     */
    public void xsetDate(XmlString date) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(DATE_QNAME, 0);
            if (target == null) {
                target = (XmlString) get_store().add_element_user(DATE_QNAME);
            }
            // set replaces this node's content with that of the argument; the argument object is
            // not inserted as the child.
            target.set(date);
        }
    }

    /**
     * Unsets the "date" element
     */
    public void unsetDate() {
        synchronized (monitor()) {
            check_orphaned();
            // This removes index 0 only. If duplicates exist, one call lets the next date element
            // become the new first one seen by getDate.
            get_store().remove_element(DATE_QNAME, 0);
        }
    }

    /**
     * Gets the "description" element
     */
    public String getDescription() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(DESCRIPTION_QNAME, 0);
            // As with the other text elements, null here means the description child is missing,
            // not that it holds an empty string.
            if (target == null) {
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "description" element
     */
    public XmlString xgetDescription() {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(DESCRIPTION_QNAME, 0);
            return target;
        }
    }

    /**
     * True if has "description" element
     */
    public boolean isSetDescription() {
        synchronized (monitor()) {
            check_orphaned();
            // Presence is judged by the element count, not by content, so an empty description
            // element still counts as set.
            return get_store().count_elements(DESCRIPTION_QNAME) != 0;
        }
    }

    /**
     * Sets the "description" element
     */
    public void setDescription(String description) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(DESCRIPTION_QNAME, 0);
            if (target == null) {
                // The first set call creates the description element; later calls reuse it.
                target = (SimpleValue) get_store().add_element_user(DESCRIPTION_QNAME);
            }
            target.setStringValue(description);
        }
    }

    /**
     * Sets (as xml) the "description" element
     */
    public void xsetDescription(XmlString description) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(DESCRIPTION_QNAME, 0);
            if (target == null) {
                target = (XmlString) get_store().add_element_user(DESCRIPTION_QNAME);
            }
            // This typed variant follows the same find-or-create rule as setDescription. Only the
            // way the value is written differs.
            target.set(description);
        }
    }

    /**
     * Unsets the "description" element
     */
    public void unsetDescription() {
        synchronized (monitor()) {
            check_orphaned();
            // After this call, getDescription returns null and isSetDescription returns false,
            // unless a second description element existed and moves up to index 0.
            get_store().remove_element(DESCRIPTION_QNAME, 0);
        }
    }

    /**
     * Gets the "source" element
     */
    public String getSource() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(SOURCE_QNAME, 0);
            if (target == null) {
                return null;
            }
            // The source value is read from the first source child only.
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "source" element
     */
    public XmlString xgetSource() {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            // The typed node is returned as found; a missing source gives null.
            target = (XmlString) get_store().find_element_user(SOURCE_QNAME, 0);
            return target;
        }
    }

    /**
     * True if has "source" element
     */
    public boolean isSetSource() {
        synchronized (monitor()) {
            check_orphaned();
            // A count of zero is the only case reported as unset.
            return get_store().count_elements(SOURCE_QNAME) != 0;
        }
    }

    /**
     * Sets the "source" element
     */
    public void setSource(String source) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(SOURCE_QNAME, 0);
            if (target == null) {
                // Creating on demand means callers need not check isSetSource before setting a
                // value.
                target = (SimpleValue) get_store().add_element_user(SOURCE_QNAME);
            }
            target.setStringValue(source);
        }
    }

    /**
     * Sets (as xml) the "source" element
     */
    public void xsetSource(XmlString source) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(SOURCE_QNAME, 0);
            if (target == null) {
                target = (XmlString) get_store().add_element_user(SOURCE_QNAME);
            }
            target.set(source);
        }
    }

    /**
     * Unsets the "source" element
     */
    public void unsetSource() {
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_element(SOURCE_QNAME, 0);
        }
    }

    /**
     * Gets the "owner" element
     */
    public String getOwner() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(OWNER_QNAME, 0);
            if (target == null) {
                return null;
            }
            // A missing owner element maps to null, which matches what xgetOwner returns in the
            // same case.
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "owner" element
     */
    public XmlString xgetOwner() {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            // Callers holding this node see later setOwner changes, because both reach the same
            // first owner child.
            target = (XmlString) get_store().find_element_user(OWNER_QNAME, 0);
            return target;
        }
    }

    /**
     * True if has "owner" element
     */
    public boolean isSetOwner() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().count_elements(OWNER_QNAME) != 0;
        }
    }

    /**
     * Sets the "owner" element
     */
    public void setOwner(String owner) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(OWNER_QNAME, 0);
            if (target == null) {
                target = (SimpleValue) get_store().add_element_user(OWNER_QNAME);
            }
            // For example, calling setOwner("x") on an object with no owner element adds one owner
            // child with text "x".
            target.setStringValue(owner);
        }
    }

    /**
     * Sets (as xml) the "owner" element
     */
    public void xsetOwner(XmlString owner) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(OWNER_QNAME, 0);
            if (target == null) {
                target = (XmlString) get_store().add_element_user(OWNER_QNAME);
            }
            target.set(owner);
        }
    }

    /**
     * Unsets the "owner" element
     */
    public void unsetOwner() {
        synchronized (monitor()) {
            check_orphaned();
            // This removes only the first owner child.
            get_store().remove_element(OWNER_QNAME, 0);
        }
    }

    /**
     * Gets the "format" element
     */
    public String getFormat() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(FORMAT_QNAME, 0);
            if (target == null) {
                return null;
            }
            // The format text is read from index 0, with null when absent.
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "format" element
     */
    public XmlString xgetFormat() {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            // The typed format node is returned directly from the store.
            target = (XmlString) get_store().find_element_user(FORMAT_QNAME, 0);
            return target;
        }
    }

    /**
     * True if has "format" element
     */
    public boolean isSetFormat() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().count_elements(FORMAT_QNAME) != 0;
        }
    }

    /**
     * Sets the "format" element
     */
    public void setFormat(String format) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(FORMAT_QNAME, 0);
            if (target == null) {
                target = (SimpleValue) get_store().add_element_user(FORMAT_QNAME);
            }
            // This writes into the existing or newly created first format element.
            target.setStringValue(format);
        }
    }

    /**
     * Sets (as xml) the "format" element
     */
    public void xsetFormat(XmlString format) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(FORMAT_QNAME, 0);
            // An element is added only when no format child exists yet, keeping a single one under
            // repeated calls.
            if (target == null) {
                target = (XmlString) get_store().add_element_user(FORMAT_QNAME);
            }
            target.set(format);
        }
    }

    /**
     * Unsets the "format" element
     */
    public void unsetFormat() {
        synchronized (monitor()) {
            check_orphaned();
            // Later format elements, if any, shift down to take index 0.
            get_store().remove_element(FORMAT_QNAME, 0);
        }
    }

    /**
     * Gets the "files" element
     */
    public FilesType getFiles() {
        synchronized (monitor()) {
            check_orphaned();
            FilesType target = null;
            // files is a complex element, so the stored node itself is returned instead of a
            // string value. Callers edit the nested structure directly through it.
            target = (FilesType) get_store().find_element_user(FILES_QNAME, 0);
            // This check only passes through the null from the lookup; an absent files element
            // yields null.
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    /**
     * True if has "files" element
     */
    public boolean isSetFiles() {
        synchronized (monitor()) {
            check_orphaned();
            // This is true when at least one files child exists.
            return get_store().count_elements(FILES_QNAME) != 0;
        }
    }

    /**
     * Sets the "files" element
     */
    public void setFiles(FilesType files) {
        synchronized (monitor()) {
            check_orphaned();
            FilesType target = null;
            target = (FilesType) get_store().find_element_user(FILES_QNAME, 0);
            if (target == null) {
                // When no files element exists, an empty one is created first, and the argument's
                // content is then copied into it by set.
                target = (FilesType) get_store().add_element_user(FILES_QNAME);
            }
            target.set(files);
        }
    }

    /**
     * Appends and returns a new empty "files" element
     */
    public FilesType addNewFiles() {
        synchronized (monitor()) {
            check_orphaned();
            FilesType target = null;
            // Unlike setFiles, this always adds, even when a files element already exists. After
            // two calls the document holds two, and getFiles, setFiles and unsetFiles only ever
            // reach the first.
            target = (FilesType) get_store().add_element_user(FILES_QNAME);
            return target;
        }
    }

    /**
     * Unsets the "files" element
     */
    public void unsetFiles() {
        synchronized (monitor()) {
            check_orphaned();
            // This removes the first files child together with everything nested inside it.
            get_store().remove_element(FILES_QNAME, 0);
        }
    }
}
