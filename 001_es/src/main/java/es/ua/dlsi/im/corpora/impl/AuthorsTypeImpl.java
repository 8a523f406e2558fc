/*
 * Exposes the repeated "author" child elements of an XMLBeans complex-content object as strings or
 * as XmlString views. Each method locks the object's monitor and runs check_orphaned before
 * touching the store, which finds authors by one namespaced QName and a zero-based index among
 * author siblings. Positional get and set calls throw IndexOutOfBoundsException when the index has
 * no element. The array setters replace all authors at once, while insert, add and remove change
 * the sequence one element at a time.
 */
package es.ua.dlsi.im.corpora.impl;

import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;

import es.ua.dlsi.im.corpora.AuthorsType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Relies on the inherited monitor, check_orphaned, get_store and arraySetterHelper; this class
 * only adds the author-specific lookups.
 */
public class AuthorsTypeImpl extends XmlComplexContentImpl implements AuthorsType {
    /**
     * The only element name this class reads or writes; lookups match both namespace and local
     * name.
     */
    private static final QName AUTHOR$0 = new QName("http://www.dlsi.ua.es/im/corpora", "author");

    /**
     * Hands the schema type to the base class, which ties this instance to it.
     */
    public AuthorsTypeImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Gets array of all "author" elements
     */
    public String[] getAuthorArray() {
        // The lock is held until the array is complete, so a concurrent edit cannot change the
        // list while it is being converted.
        synchronized (monitor()) {
            check_orphaned();
            List targetList = new ArrayList();
            // Fills the list with every author child in document order.
            get_store().find_all_element_users(AUTHOR$0, targetList);
            String[] result = new String[targetList.size()];
            // With no authors the loop is skipped and a zero-length array is returned.
            for (int i = 0, len = targetList.size(); i < len; i++)
                result[i] = ((SimpleValue) targetList.get(i)).getStringValue();
            return result;
        }
    }

    /**
     * Gets ith "author" element
     */
    public String getAuthorArray(int i) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(AUTHOR$0, i);
            // A null from the store means there is no author at index i; with one author,
            // getAuthorArray(1) throws here.
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) array of all "author" elements
     */
    public XmlString[] xgetAuthorArray() {
        synchronized (monitor()) {
            check_orphaned();
            List targetList = new ArrayList();
            get_store().find_all_element_users(AUTHOR$0, targetList);
            XmlString[] result = new XmlString[targetList.size()];
            // The returned objects stay connected to the document, so writing through them changes
            // the stored authors.
            targetList.toArray(result);
            return result;
        }
    }

    /**
     * Gets (as xml) ith "author" element
     */
    public XmlString xgetAuthorArray(int i) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(AUTHOR$0, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    /**
     * Returns number of "author" element
     */
    public int sizeOfAuthorArray() {
        synchronized (monitor()) {
            check_orphaned();
            // Answers from the store's own count, which matches the length getAuthorArray would
            // return.
            return get_store().count_elements(AUTHOR$0);
        }
    }

    /**
     * Sets array of all "author" element
     */
    public void setAuthorArray(String[] authorArray) {
        synchronized (monitor()) {
            check_orphaned();
            // The element count afterwards equals the array length; existing authors beyond that
            // length are dropped.
            arraySetterHelper(authorArray, AUTHOR$0);
        }
    }

    /**
     * Sets ith "author" element
     */
    public void setAuthorArray(int i, String author) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(AUTHOR$0, i);
            if (target == null) {
                // The positional setter never grows the list; call addAuthor or insertAuthor first
                // when i equals the current size.
                throw new IndexOutOfBoundsException();
            }
            target.setStringValue(author);
        }
    }

    /**
     * Sets (as xml) array of all "author" element
     */
    public void xsetAuthorArray(XmlString[] authorArray) {
        synchronized (monitor()) {
            check_orphaned();
            arraySetterHelper(authorArray, AUTHOR$0);
        }
    }

    /**
     * Sets (as xml) ith "author" element
     */
    public void xsetAuthorArray(int i, XmlString author) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(AUTHOR$0, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            // Copies the content of the given XmlString into the existing element rather than
            // attaching the passed object.
            target.set(author);
        }
    }

    /**
     * Inserts the value as the ith "author" element
     */
    public void insertAuthor(int i, String author) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // The new author takes index i and earlier occupants from i onward move up by one.
            target = (SimpleValue) get_store().insert_element_user(AUTHOR$0, i);
            target.setStringValue(author);
        }
    }

    /**
     * Appends the value as the last "author" element
     */
    public void addAuthor(String author) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // The new author becomes the last one, so its index is the old size.
            target = (SimpleValue) get_store().add_element_user(AUTHOR$0);
            target.setStringValue(author);
        }
    }

    /**
     * Removes the ith "author" element
     */
    public void removeAuthor(int i) {
        synchronized (monitor()) {
            check_orphaned();
            // Authors after i shift down by one, so saved indices must be recomputed afterwards.
            get_store().remove_element(AUTHOR$0, i);
        }
    }
}
