/*
 * Backs a corpus element with an XMLBeans type store and exposes corpusName and description as
 * string children. Each accessor locks on monitor(), checks that the object is still attached, and
 * then finds, or appends, the first child with the matching qualified name. Plain getters return
 * the text, or null when the child is absent, and x-prefixed methods read or write the XmlString
 * value object.
 */
package es.ua.dlsi.im.corpora.impl;

import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;

import es.ua.dlsi.im.corpora.CorpusType;

import javax.xml.namespace.QName;

/**
 * An XML corpus.
 *
 * This is a complex type.
 */
public class CorpusTypeImpl extends XmlComplexContentImpl implements CorpusType
{
    /**
     * Both names use the corpora namespace, so lookups match only children in that namespace.
     */
    private static final QName CORPUS_NAME = new QName("http://www.dlsi.ua.es/im/corpora", "corpusName");
    private static final QName DESCRIPTION = new QName("http://www.dlsi.ua.es/im/corpora", "description");

    public CorpusTypeImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Gets the "corpusName" element
     */
    public String getCorpusName()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // Only the child at index 0 is read, and when none is present the name is null.
            target = (SimpleValue) get_store().find_element_user(CORPUS_NAME, 0);
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "corpusName" element
     */
    public XmlString xgetCorpusName()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            // Returns the store's live XmlString, or null when absent, with no conversion of its
            // text.
            target = (XmlString) get_store().find_element_user(CORPUS_NAME, 0);
            return target;
        }
    }

    /**
     * Sets the "corpusName" element
     */
    public void setCorpusName(String corpusName)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(CORPUS_NAME, 0);
            // On a corpus with no corpusName the first set appends the child, and later sets
            // rewrite that same child, so this method never adds a second name.
            if (target == null)
            {
                target = (SimpleValue) get_store().add_element_user(CORPUS_NAME);
            }
            target.setStringValue(corpusName);
        }
    }

    /**
     * Sets (as xml) the "corpusName" element
     */
    public void xsetCorpusName(XmlString corpusName)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(CORPUS_NAME, 0);
            if (target == null)
            {
                target = (XmlString) get_store().add_element_user(CORPUS_NAME);
            }
            // The argument's content is copied into the store's child, so later changes to the
            // argument do not reach this document.
            target.set(corpusName);
        }
    }

    /**
     * Gets the "description" element
     */
    public String getDescription()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(DESCRIPTION, 0);
            // A missing description yields null.
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "description" element
     */
    public XmlString xgetDescription()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(DESCRIPTION, 0);
            return target;
        }
    }

    /**
     * Sets the "description" element
     */
    public void setDescription(String description)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(DESCRIPTION, 0);
            if (target == null)
            {
                target = (SimpleValue) get_store().add_element_user(DESCRIPTION);
            }
            // Same find-or-append rule as setCorpusName, applied to the description child.
            target.setStringValue(description);
        }
    }

    /**
     * Sets (as xml) the "description" element
     */
    public void xsetDescription(XmlString description)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(DESCRIPTION, 0);
            if (target == null)
            {
                target = (XmlString) get_store().add_element_user(DESCRIPTION);
            }
            // Copies the given value into the first description child, which is created first when
            // absent.
            target.set(description);
        }
    }
}
