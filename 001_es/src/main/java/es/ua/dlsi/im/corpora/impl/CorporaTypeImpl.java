/*
 * Backs a corpora element with an XMLBeans type store and exposes three optional children: a
 * lastUpdateDate date, an imports element and a corpusList element. Every accessor takes the lock
 * from monitor(), calls check_orphaned(), and then reads, appends or removes children in the store
 * by qualified name, always working on index 0, the first match. Getters return null when the
 * child is absent, setters find the first child or append one before writing into it, and
 * unsetters remove the first child. Typed methods convert the stored value, while the x-prefixed
 * pair works on the schema value object itself.
 */
package es.ua.dlsi.im.corpora.impl;

import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlDate;

import es.ua.dlsi.im.corpora.CorporaType;
import es.ua.dlsi.im.corpora.CorpusListType;
import es.ua.dlsi.im.corpora.ImportsType;

import java.util.Calendar;

import javax.xml.namespace.QName;

/**
 * An XML corpora.
 *
 * This is a complex type.
 */
public class CorporaTypeImpl extends XmlComplexContentImpl implements CorporaType
{
    /**
     * Children are matched on both the namespace URI and the local name, so a child in another
     * namespace is not found by these accessors.
     */
    private static final QName LAST_UPDATE_DATE = new QName("http://www.dlsi.ua.es/im/corpora", "lastUpdateDate");
    private static final QName IMPORTS = new QName("http://www.dlsi.ua.es/im/corpora", "imports");
    private static final QName CORPUS_LIST = new QName("http://www.dlsi.ua.es/im/corpora", "corpusList");

    /**
     * The schema type goes to the superclass, and the class has no instance fields, so all data is
     * read from and written to the store behind get_store().
     */
    public CorporaTypeImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Gets the "lastUpdateDate" element
     */
    public Calendar getLastUpdateDate()
    {
        // Holding the store lock serializes this access with other threads on the same document,
        // and check_orphaned fails early when this object is no longer attached to it.
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(LAST_UPDATE_DATE,
                                                                 0
            );
            // With no lastUpdateDate child the date is reported as null, not as a default value.
            if (target == null)
            {
                return null;
            }
            return target.getCalendarValue();
        }
    }

    /**
     * Gets (as xml) the "lastUpdateDate" element
     */
    public XmlDate xgetLastUpdateDate()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlDate target = null;
            // A missing child casts to null here too, so callers must test the result before using
            // it.
            target = (XmlDate) get_store().find_element_user(LAST_UPDATE_DATE,
                                                             0
            );
            return (XmlDate) target;
        }
    }

    /**
     * True if has "lastUpdateDate" element
     */
    public boolean isSetLastUpdateDate()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Any count above zero reports true.
            return get_store().count_elements(LAST_UPDATE_DATE) != 0;
        }
    }

    /**
     * Sets the "lastUpdateDate" element
     */
    public void setLastUpdateDate(Calendar lastUpdateDate)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(LAST_UPDATE_DATE,
                                                                 0
            );
            // Find-or-append keeps a single child, so on an empty document the first call appends
            // one and later calls overwrite it; isSetLastUpdateDate goes from false to true after
            // the first set, and unsetLastUpdateDate turns it back to false.
            if (target == null)
            {
                target = (SimpleValue) get_store().add_element_user(LAST_UPDATE_DATE);
            }
            target.setCalendarValue(lastUpdateDate);
        }
    }

    /**
     * Sets (as xml) the "lastUpdateDate" element
     */
    public void xsetLastUpdateDate(XmlDate lastUpdateDate)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlDate target = null;
            target = (XmlDate) get_store().find_element_user(LAST_UPDATE_DATE,
                                                             0
            );
            if (target == null)
            {
                target = (XmlDate) get_store().add_element_user(LAST_UPDATE_DATE);
            }
            // set copies the content of the argument into the child held by the store, rather than
            // storing the argument object itself.
            target.set(lastUpdateDate);
        }
    }

    /**
     * Unsets the "lastUpdateDate" element
     */
    public void unsetLastUpdateDate()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Only the first lastUpdateDate child, at index 0, is removed.
            get_store().remove_element(LAST_UPDATE_DATE, 0);
        }
    }

    /**
     * Gets the "imports" element
     */
    public ImportsType getImports()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ImportsType target = null;
            // The child is returned as it lives in the store, so changes made through it edit this
            // document directly.
            target = (ImportsType) get_store().find_element_user(IMPORTS, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    /**
     * True if has "imports" element
     */
    public boolean isSetImports()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(IMPORTS) != 0;
        }
    }

    /**
     * Sets the "imports" element
     */
    public void setImports(ImportsType imports)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ImportsType target = null;
            target = (ImportsType) get_store().find_element_user(IMPORTS, 0);
            if (target == null)
            {
                target = (ImportsType) get_store().add_element_user(IMPORTS);
            }
            // The argument's content is copied into the first imports child, which is appended
            // beforehand when none exists.
            target.set(imports);
        }
    }

    /**
     * Appends and returns a new empty "imports" element
     */
    public ImportsType addNewImports()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ImportsType target = null;
            // Each call appends a new empty child without looking for an existing one, so after
            // two calls the store holds two imports children, isSetImports reports true and
            // getImports returns the first.
            target = (ImportsType) get_store().add_element_user(IMPORTS);
            return target;
        }
    }

    /**
     * Unsets the "imports" element
     */
    public void unsetImports()
    {
        synchronized (monitor())
        {
            check_orphaned();
            get_store().remove_element(IMPORTS, 0);
        }
    }

    /**
     * Gets the "corpusList" element
     */
    public CorpusListType getCorpusList()
    {
        synchronized (monitor())
        {
            check_orphaned();
            CorpusListType target = null;
            target = (CorpusListType) get_store().find_element_user(CORPUS_LIST, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    /**
     * True if has "corpusList" element
     */
    public boolean isSetCorpusList()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(CORPUS_LIST) != 0;
        }
    }

    /**
     * Sets the "corpusList" element
     */
    public void setCorpusList(CorpusListType corpusList)
    {
        synchronized (monitor())
        {
            check_orphaned();
            CorpusListType target = null;
            target = (CorpusListType) get_store().find_element_user(CORPUS_LIST, 0);
            if (target == null)
            {
                target = (CorpusListType) get_store().add_element_user(CORPUS_LIST);
            }
            target.set(corpusList);
        }
    }

    /**
     * Appends and returns a new empty "corpusList" element
     */
    public CorpusListType addNewCorpusList()
    {
        synchronized (monitor())
        {
            check_orphaned();
            CorpusListType target = null;
            // Like addNewImports, this always appends, and the returned object is the way to fill
            // a new corpusList in place.
            target = (CorpusListType) get_store().add_element_user(CORPUS_LIST);
            return target;
        }
    }

    /**
     * Unsets the "corpusList" element
     */
    public void unsetCorpusList()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Removes the first corpusList child together with everything inside it.
            get_store().remove_element(CORPUS_LIST, 0);
        }
    }
}
