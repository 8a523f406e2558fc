/*
 * Provides typed access to the repeated "comment" child elements of an XMLBeans complex-content
 * object, as strings or as XmlString objects bound to the document. Before each operation the code
 * locks the object's monitor and calls check_orphaned, then addresses comments in the store by one
 * namespaced QName and a zero-based index among comment siblings. The positional getters and
 * setters raise IndexOutOfBoundsException for an index with no element. The array setters swap in
 * a complete new sequence through arraySetterHelper.
 */
package es.ua.dlsi.im.corpora.impl;

import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;

import es.ua.dlsi.im.corpora.CommentsType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * All store access goes through members inherited from XmlComplexContentImpl: monitor,
 * check_orphaned, get_store and arraySetterHelper.
 */
public class CommentsTypeImpl extends XmlComplexContentImpl implements CommentsType {
    /**
     * The qualified element name behind every method; only this namespace and local name are
     * matched.
     */
    private static final QName COMMENT$0 = new QName("http://www.dlsi.ua.es/im/corpora", "comment");

    /**
     * Gives the schema type to the base class, binding this instance to it.
     */
    public CommentsTypeImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Gets array of all "comment" elements
     */
    public String[] getCommentArray() {
        // The lock spans collection and conversion, so the returned array reflects a single
        // consistent state of the comment list.
        synchronized (monitor()) {
            check_orphaned();
            List targetList = new ArrayList();
            // Returns matching children in document order, so array positions agree with the
            // indexed methods.
            get_store().find_all_element_users(COMMENT$0, targetList);
            String[] result = new String[targetList.size()];
            // No comments means no iterations and a zero-length result.
            for (int i = 0, len = targetList.size(); i < len; i++)
                result[i] = ((SimpleValue) targetList.get(i)).getStringValue();
            return result;
        }
    }

    /**
     * Gets ith "comment" element
     */
    public String getCommentArray(int i) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(COMMENT$0, i);
            // A null result means fewer than i+1 comments exist; with no comments at all, any
            // index throws here.
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) array of all "comment" elements
     */
    public XmlString[] xgetCommentArray() {
        synchronized (monitor()) {
            check_orphaned();
            List targetList = new ArrayList();
            get_store().find_all_element_users(COMMENT$0, targetList);
            XmlString[] result = new XmlString[targetList.size()];
            // Unlike the String form, these are views onto the stored elements, so changes through
            // them affect the document.
            targetList.toArray(result);
            return result;
        }
    }

    /**
     * Gets (as xml) ith "comment" element
     */
    public XmlString xgetCommentArray(int i) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(COMMENT$0, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    /**
     * Returns number of "comment" element
     */
    public int sizeOfCommentArray() {
        synchronized (monitor()) {
            check_orphaned();
            // Uses the store's count rather than building the element list.
            return get_store().count_elements(COMMENT$0);
        }
    }

    /**
     * Sets array of all "comment" element
     */
    public void setCommentArray(String[] commentArray) {
        synchronized (monitor()) {
            check_orphaned();
            // After this call the number of comments equals the array length and each comment
            // holds the matching array entry.
            arraySetterHelper(commentArray, COMMENT$0);
        }
    }

    /**
     * Sets ith "comment" element
     */
    public void setCommentArray(int i, String comment) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(COMMENT$0, i);
            if (target == null) {
                // Positional set only replaces text and cannot extend the list; use addComment or
                // insertComment for a new position.
                throw new IndexOutOfBoundsException();
            }
            target.setStringValue(comment);
        }
    }

    /**
     * Sets (as xml) array of all "comment" element
     */
    public void xsetCommentArray(XmlString[] commentArray) {
        synchronized (monitor()) {
            check_orphaned();
            arraySetterHelper(commentArray, COMMENT$0);
        }
    }

    /**
     * Sets (as xml) ith "comment" element
     */
    public void xsetCommentArray(int i, XmlString comment) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(COMMENT$0, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            // The stored element takes a copy of the given value's content; the argument object is
            // not inserted.
            target.set(comment);
        }
    }

    /**
     * Inserts the value as the ith "comment" element
     */
    public void insertComment(int i, String comment) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Adds a comment at index i, pushing existing comments from i onward one place later.
            target = (SimpleValue) get_store().insert_element_user(COMMENT$0, i);
            target.setStringValue(comment);
        }
    }

    /**
     * Appends the value as the last "comment" element
     */
    public void addComment(String comment) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Always creates a new last comment, whose index equals the size before the call.
            target = (SimpleValue) get_store().add_element_user(COMMENT$0);
            target.setStringValue(comment);
        }
    }

    /**
     * Removes the ith "comment" element
     */
    public void removeComment(int i) {
        synchronized (monitor()) {
            check_orphaned();
            // Removing shifts every later comment down one index.
            get_store().remove_element(COMMENT$0, i);
        }
    }
}
