/*
 * Reads and writes the repeated "altMelodyTrack" child elements of an XMLBeans complex-content
 * object, either as plain strings or as XmlString views. Every accessor takes the object's
 * monitor, calls check_orphaned to confirm the object is still attached to its document, and then
 * works on the underlying store. Elements are found by a single namespaced QName and a zero-based
 * position among same-named siblings. Indexed reads and writes throw IndexOutOfBoundsException
 * when no element exists at that position, while the whole-array setters replace the full sequence
 * through arraySetterHelper.
 */
package es.ua.dlsi.im.corpora.impl;

import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;

import es.ua.dlsi.im.corpora.AlternativeMelodiesType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * The base class XmlComplexContentImpl supplies monitor, check_orphaned, get_store and
 * arraySetterHelper, which every method below relies on.
 */
public class AlternativeMelodiesTypeImpl extends XmlComplexContentImpl implements AlternativeMelodiesType {
    /**
     * Namespace plus local name used for every lookup; a child with the same local name in another
     * namespace is not matched.
     */
    private static final QName ALTMELODYTRACK = new QName("http://www.dlsi.ua.es/im/corpora", "altMelodyTrack");

    /**
     * Passes the schema type to the base class, which binds this object to it.
     */
    public AlternativeMelodiesTypeImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Gets array of all "altMelodyTrack" elements
     */
    public String[] getAltMelodyTrackArray() {
        // Holding the monitor for the whole call keeps the collected list and its conversion
        // consistent if another thread edits the same document.
        synchronized (monitor()) {
            check_orphaned();
            List targetList = new ArrayList();
            // Collects matching children in document order, so position i in the result is the
            // same i the indexed accessors use.
            get_store().find_all_element_users(ALTMELODYTRACK, targetList);
            String[] result = new String[targetList.size()];
            // Reads each element's text in turn; with no matches the loop does not run and an
            // empty array, not null, is returned.
            for (int i = 0, len = targetList.size(); i < len; i++)
                result[i] = ((SimpleValue) targetList.get(i)).getStringValue();
            return result;
        }
    }

    /**
     * Gets ith "altMelodyTrack" element
     */
    public String getAltMelodyTrackArray(int i) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(ALTMELODYTRACK, i);
            // The store yields null rather than throwing when fewer than i+1 elements exist. For
            // example, with two tracks, i = 2 reaches this branch and becomes
            // IndexOutOfBoundsException.
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) array of all "altMelodyTrack" elements
     */
    public XmlString[] xgetAltMelodyTrackArray() {
        synchronized (monitor()) {
            check_orphaned();
            List targetList = new ArrayList();
            get_store().find_all_element_users(ALTMELODYTRACK, targetList);
            XmlString[] result = new XmlString[targetList.size()];
            // These are XmlString objects tied to the document rather than copied text, so changes
            // made through them alter the stored elements.
            targetList.toArray(result);
            return result;
        }
    }

    /**
     * Gets (as xml) ith "altMelodyTrack" element
     */
    public XmlString xgetAltMelodyTrackArray(int i) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(ALTMELODYTRACK, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    /**
     * Returns number of "altMelodyTrack" element
     */
    public int sizeOfAltMelodyTrackArray() {
        synchronized (monitor()) {
            check_orphaned();
            // Counts in the store directly, without building a list.
            return get_store().count_elements(ALTMELODYTRACK);
        }
    }

    /**
     * Sets array of all "altMelodyTrack" element
     */
    public void setAltMelodyTrackArray(String[] altMelodyTrackArray) {
        synchronized (monitor()) {
            check_orphaned();
            // Replaces every existing altMelodyTrack with the array's values, adding or removing
            // elements so that the count ends up equal to the array length.
            arraySetterHelper(altMelodyTrackArray, ALTMELODYTRACK);
        }
    }

    /**
     * Sets ith "altMelodyTrack" element
     */
    public void setAltMelodyTrackArray(int i, String altMelodyTrack) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(ALTMELODYTRACK, i);
            // Only overwrites an existing element and never creates one, so i must be below
            // sizeOfAltMelodyTrackArray.
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            target.setStringValue(altMelodyTrack);
        }
    }

    /**
     * Sets (as xml) array of all "altMelodyTrack" element
     */
    public void xsetAltMelodyTrackArray(XmlString[] altMelodyTrackArray) {
        synchronized (monitor()) {
            check_orphaned();
            arraySetterHelper(altMelodyTrackArray, ALTMELODYTRACK);
        }
    }

    /**
     * Sets (as xml) ith "altMelodyTrack" element
     */
    public void xsetAltMelodyTrackArray(int i, XmlString altMelodyTrack) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(ALTMELODYTRACK, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            // set copies the given value's content into the stored element; the argument object
            // itself is not attached.
            target.set(altMelodyTrack);
        }
    }

    /**
     * Inserts the value as the ith "altMelodyTrack" element
     */
    public void insertAltMelodyTrack(int i, String altMelodyTrack) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Creates a new element at position i and shifts later same-named siblings up by one;
            // inserting "x" at 0 into [a, b] gives [x, a, b].
            target = (SimpleValue) get_store().insert_element_user(ALTMELODYTRACK, i);
            target.setStringValue(altMelodyTrack);
        }
    }

    /**
     * Appends the value as the last "altMelodyTrack" element
     */
    public void addAltMelodyTrack(String altMelodyTrack) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Appends after the last existing altMelodyTrack, however many there are, and then
            // fills in its text.
            target = (SimpleValue) get_store().add_element_user(ALTMELODYTRACK);
            target.setStringValue(altMelodyTrack);
        }
    }

    /**
     * Removes the ith "altMelodyTrack" element
     */
    public void removeAltMelodyTrack(int i) {
        synchronized (monitor()) {
            check_orphaned();
            // Later elements move down one position, so indices taken before this call no longer
            // point at the same elements.
            get_store().remove_element(ALTMELODYTRACK, i);
        }
    }
}
