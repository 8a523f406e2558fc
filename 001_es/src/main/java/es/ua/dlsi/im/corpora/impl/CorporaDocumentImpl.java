/*
 * Wraps the document root, a single "corpora" element, for XMLBeans. Every method locks the
 * monitor and calls check_orphaned, then treats the first corpora child in the store as the root.
 */
package es.ua.dlsi.im.corpora.impl;

import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.apache.xmlbeans.SchemaType;

import es.ua.dlsi.im.corpora.CorporaDocument;
import es.ua.dlsi.im.corpora.CorporaType;

import javax.xml.namespace.QName;

public class CorporaDocumentImpl extends XmlComplexContentImpl implements CorporaDocument {

    private static final QName CORPORA$0 = new QName("http://www.dlsi.ua.es/im/corpora", "corpora");

    public CorporaDocumentImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Gets the "corpora" element
     */
    public CorporaType getCorpora() {
        synchronized (monitor()) {
            check_orphaned();
            CorporaType target = null;
            // Only position 0 is consulted; when no corpora element exists the method returns null
            // rather than throwing.
            target = (CorporaType) get_store().find_element_user(CORPORA$0, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    /**
     * Sets the "corpora" element
     */
    public void setCorpora(CorporaType corpora) {
        synchronized (monitor()) {
            check_orphaned();
            CorporaType target = null;
            target = (CorporaType) get_store().find_element_user(CORPORA$0, 0);
            // Creates the root on first use, so setCorpora works on an empty document as well as
            // on a filled one.
            if (target == null) {
                target = (CorporaType) get_store().add_element_user(CORPORA$0);
            }
            // Copies the given object's content into the stored root; the argument itself is not
            // attached to this document.
            target.set(corpora);
        }
    }

    /**
     * Appends and returns a new empty "corpora" element
     */
    public CorporaType addNewCorpora() {
        synchronized (monitor()) {
            check_orphaned();
            CorporaType target = null;
            // Appends a new empty corpora element without checking for an existing one, and the
            // caller fills in the returned object.
            target = (CorporaType) get_store().add_element_user(CORPORA$0);
            return target;
        }
    }

}
