/*
 * Manages a repeating list of styleName text elements inside one XML complex type, exposing them
 * both as plain strings and as typed XmlString nodes. Each method locks the object's monitor,
 * checks that the object is still attached to its document, and then reads or edits the underlying
 * store by position under one qualified name. Index-based getters and setters throw
 * IndexOutOfBoundsException when no element exists at that position. Insert, add and remove change
 * the number of elements.
 */
package es.ua.dlsi.im.corpora.impl;

import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;

import es.ua.dlsi.im.corpora.StylesType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * An XML type(@http://www.dlsi.ua.es/im/corpora)
 * Implementation of es.ua.dlsi.im.corpora.StylesType.
 * This is a complex type.
 */
public class StylesTypeImpl extends XmlComplexContentImpl implements StylesType {
    private static final QName STYLENAME_QNAME =
            new QName("http://www.dlsi.ua.es/im/corpora", "styleName");

    public StylesTypeImpl(SchemaType schemaType) {
        super(schemaType);
    }

    /**
     * Gets array of all "styleName" elements
     */
    public String[] getStyleNameArray() {
        synchronized (monitor()) {
            check_orphaned();
            List targetList = new ArrayList();
            // This collects every styleName child in document order into a raw list, so each node
            // can then be turned into its string.
            get_store().find_all_element_users(STYLENAME_QNAME, targetList);
            String[] result = new String[targetList.size()];
            // For example, children "a" and "b" give the array ["a","b"]. No children give an
            // empty array, never null.
            int i = 0, len = targetList.size();
            while (i < len) {
                result[i] = ((SimpleValue) targetList.get(i)).getStringValue();
                i++;
            }
            return result;
        }
    }

    /**
     * Gets ith "styleName" element
     */
    public String getStyleNameArray(int i) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(STYLENAME_QNAME, i);
            // A position with no element, such as i equal to sizeOfStyleNameArray(), becomes an
            // exception rather than a null return.
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) all "styleName" elements
     */
    public XmlString[] xgetStyleNameArray() {
        synchronized (monitor()) {
            check_orphaned();
            List targetList = new ArrayList();
            get_store().find_all_element_users(STYLENAME_QNAME, targetList);
            XmlString[] result = new XmlString[targetList.size()];
            // toArray fills the presized array, so the result holds the store's typed nodes
            // themselves.
            targetList.toArray(result);
            return result;
        }
    }

    /**
     * Gets (as xml) ith "styleName" element
     */
    public XmlString xgetStyleNameArray(int i) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(STYLENAME_QNAME, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    /**
     * Returns number of "styleName" element
     */
    public int sizeOfStyleNameArray() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().count_elements(STYLENAME_QNAME);
        }
    }

    /**
     * Sets array of all "styleName" element
     */
    public void setStyleNameArray(String[] styleNameArray) {
        synchronized (monitor()) {
            check_orphaned();
            // This replaces the whole list, so afterwards there are exactly as many styleName
            // elements as array entries, in array order.
            arraySetterHelper(styleNameArray, STYLENAME_QNAME);
        }
    }

    /**
     * Sets ith "styleName" element
     */
    public void setStyleNameArray(int i, String styleName) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(STYLENAME_QNAME, i);
            // This call overwrites in place and cannot grow the list, so i must be below
            // sizeOfStyleNameArray().
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            target.setStringValue(styleName);
        }
    }

    /**
     * Sets (as xml) array of all "styleName" element
     */
    public void xsetStyleNameArray(XmlString[] styleNameArray) {
        synchronized (monitor()) {
            check_orphaned();
            arraySetterHelper(styleNameArray, STYLENAME_QNAME);
        }
    }

    /**
     * Sets (as xml) ith "styleName" element
     */
    public void xsetStyleNameArray(int i, XmlString styleName) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(STYLENAME_QNAME, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            target.set(styleName);
        }
    }

    /**
     * Inserts the value as the ith "styleName" element
     */
    public void insertStyleName(int i, String styleName) {
        synchronized (monitor()) {
            check_orphaned();
            // Inserting at i shifts the element previously at i, and all after it, up by one. For
            // example, inserting "x" at 1 into ["a","b"] gives ["a","x","b"].
            SimpleValue target =
                    (SimpleValue) get_store().insert_element_user(STYLENAME_QNAME, i);
            target.setStringValue(styleName);
        }
    }

    /**
     * Appends the value as the last "styleName" element
     */
    public void addStyleName(String styleName) {
        synchronized (monitor()) {
            check_orphaned();
            // Appending makes the new value the highest index, equal to the previous size.
            SimpleValue target =
                    (SimpleValue) get_store().add_element_user(STYLENAME_QNAME);
            target.setStringValue(styleName);
        }
    }

    /**
     * Removes the ith "styleName" element
     */
    public void removeStyleName(int i) {
        synchronized (monitor()) {
            check_orphaned();
            // Later elements shift down by one, so an index held from before the removal may now
            // refer to a different styleName.
            get_store().remove_element(STYLENAME_QNAME, i);
        }
    }
}
