/*
 * Maintains the list of "corpusName" child elements of an XMLBeans complex-content object, with
 * access by position or as a whole array, in plain-string or XmlString form. Each call
 * synchronizes on the object's monitor and runs check_orphaned, so that a detached object is
 * rejected before the store is read or changed. Positions count from zero among corpusName
 * siblings only; other children of the same parent do not affect the index. A missing position
 * makes the positional get and set methods throw IndexOutOfBoundsException, while insertion,
 * appending and removal change the sequence in place.
 */
package es.ua.dlsi.im.corpora.impl;

import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;

import es.ua.dlsi.im.corpora.BelongsToCorporaType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Inherits monitor, check_orphaned, get_store and arraySetterHelper from XmlComplexContentImpl;
 * the methods here only bind them to the corpusName element.
 */
public class BelongsToCorporaTypeImpl extends XmlComplexContentImpl implements BelongsToCorporaType {
    /**
     * Shared by every accessor; only children whose namespace and local name both match are
     * counted or returned.
     */
    private static final QName CORPUSNAME$0 = new QName("http://www.dlsi.ua.es/im/corpora", "corpusName");

    /**
     * Forwards the schema type to the base class so the instance is bound to it.
     */
    public BelongsToCorporaTypeImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Gets array of all "corpusName" elements
     */
    public String[] getCorpusNameArray() {
        // Synchronizing for the whole method stops another thread from adding or removing corpus
        // names between collecting and converting them.
        synchronized (monitor()) {
            check_orphaned();
            List targetList = new ArrayList();
            // Gathers every corpusName child in the order they appear in the document.
            get_store().find_all_element_users(CORPUSNAME$0, targetList);
            String[] result = new String[targetList.size()];
            // Text is read element by element; when the list is empty the result is an empty
            // array.
            for (int i = 0, len = targetList.size(); i < len; i++)
                result[i] = ((SimpleValue) targetList.get(i)).getStringValue();
            return result;
        }
    }

    /**
     * Gets ith "corpusName" element
     */
    public String getCorpusNameArray(int i) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(CORPUSNAME$0, i);
            // The store returns null for an index at or past the current count; with three corpus
            // names, index 3 throws IndexOutOfBoundsException here.
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) array of all "corpusName" elements
     */
    public XmlString[] xgetCorpusNameArray() {
        synchronized (monitor()) {
            check_orphaned();
            List targetList = new ArrayList();
            get_store().find_all_element_users(CORPUSNAME$0, targetList);
            XmlString[] result = new XmlString[targetList.size()];
            // The XmlString objects remain bound to the document, so editing one edits the
            // underlying corpusName element.
            targetList.toArray(result);
            return result;
        }
    }

    /**
     * Gets (as xml) ith "corpusName" element
     */
    public XmlString xgetCorpusNameArray(int i) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(CORPUSNAME$0, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    /**
     * Returns number of "corpusName" element
     */
    public int sizeOfCorpusNameArray() {
        synchronized (monitor()) {
            check_orphaned();
            // Reads the count straight from the store, which avoids collecting the elements.
            return get_store().count_elements(CORPUSNAME$0);
        }
    }

    /**
     * Sets array of all "corpusName" element
     */
    public void setCorpusNameArray(String[] corpusNameArray) {
        synchronized (monitor()) {
            check_orphaned();
            // Rewrites the whole sequence so it holds exactly the array's values, in the array's
            // order.
            arraySetterHelper(corpusNameArray, CORPUSNAME$0);
        }
    }

    /**
     * Sets ith "corpusName" element
     */
    public void setCorpusNameArray(int i, String corpusName) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(CORPUSNAME$0, i);
            if (target == null) {
                // Existing elements only: this throws instead of creating an element when i is not
                // below the current count.
                throw new IndexOutOfBoundsException();
            }
            target.setStringValue(corpusName);
        }
    }

    /**
     * Sets (as xml) array of all "corpusName" element
     */
    public void xsetCorpusNameArray(XmlString[] corpusNameArray) {
        synchronized (monitor()) {
            check_orphaned();
            arraySetterHelper(corpusNameArray, CORPUSNAME$0);
        }
    }

    /**
     * Sets (as xml) ith "corpusName" element
     */
    public void xsetCorpusNameArray(int i, XmlString corpusName) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(CORPUSNAME$0, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            // Copies the argument's value into the stored element; the caller's XmlString stays
            // separate from the document.
            target.set(corpusName);
        }
    }

    /**
     * Inserts the value as the ith "corpusName" element
     */
    public void insertCorpusName(int i, String corpusName) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Places a new corpusName at index i; for example, inserting at 1 into [a, b] gives
            // [a, new, b].
            target = (SimpleValue) get_store().insert_element_user(CORPUSNAME$0, i);
            target.setStringValue(corpusName);
        }
    }

    /**
     * Appends the value as the last "corpusName" element
     */
    public void addCorpusName(String corpusName) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Appends a new element after all current corpus names, then writes its text.
            target = (SimpleValue) get_store().add_element_user(CORPUSNAME$0);
            target.setStringValue(corpusName);
        }
    }

    /**
     * Removes the ith "corpusName" element
     */
    public void removeCorpusName(int i) {
        synchronized (monitor()) {
            check_orphaned();
            // Corpus names after i move one place lower, so indices held from earlier calls shift.
            get_store().remove_element(CORPUSNAME$0, i);
        }
    }
}
