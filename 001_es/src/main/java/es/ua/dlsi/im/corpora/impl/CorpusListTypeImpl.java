package es.ua.dlsi.im.corpora.impl;

import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.apache.xmlbeans.SchemaType;

import es.ua.dlsi.im.corpora.CorpusListType;
import es.ua.dlsi.im.corpora.CorpusType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * An XML corpusList.
 *
 * This is a complex type.
 */
public class CorpusListTypeImpl extends XmlComplexContentImpl implements CorpusListType
{
    private static final QName CORPUS = new QName("http://www.dlsi.ua.es/im/corpora", "corpus");

    public CorpusListTypeImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Gets array of all "corpus" elements
     */
    public CorpusType[] getCorpusArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            List targetList = new ArrayList();
            get_store().find_all_element_users(CORPUS, targetList);
            // The array is sized from the matched elements, so an empty list gives a zero-length
            // array, never null. A new array is built on every call.
            CorpusType[] result = new CorpusType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }

    /**
     * Gets ith "corpus" element
     */
    public CorpusType getCorpusArray(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            CorpusType target = null;
            target = (CorpusType) get_store().find_element_user(CORPUS, i);
            // A missing element at position i is reported as IndexOutOfBoundsException rather than
            // null. The single-element getters of the other types return null instead.
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    /**
     * Returns number of "corpus" element
     */
    public int sizeOfCorpusArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(CORPUS);
        }
    }

    /**
     * Sets array of all "corpus" element
     */
    public void setCorpusArray(CorpusType[] corpusArray)
    {
        synchronized (monitor())
        {
            check_orphaned();
            arraySetterHelper(corpusArray, CORPUS);
        }
    }

    /**
     * Sets ith "corpus" element
     */
    public void setCorpusArray(int i, CorpusType corpus)
    {
        synchronized (monitor())
        {
            check_orphaned();
            CorpusType target = null;
            target = (CorpusType) get_store().find_element_user(CORPUS, i);
            // Only an existing element is replaced. This method never appends, so i must be below
            // sizeOfCorpusArray().
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            target.set(corpus);
        }
    }

    /**
     * Inserts and returns a new empty value (as xml) as the ith "corpus" element
     */
    public CorpusType insertNewCorpus(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            CorpusType target = null;
            // The new element is placed at position i, whereas addNewCorpus always places it after
            // the last corpus.
            target = (CorpusType) get_store().insert_element_user(CORPUS, i);
            return target;
        }
    }

    /**
     * Appends and returns a new empty value (as xml) as the last "corpus" element
     */
    public CorpusType addNewCorpus()
    {
        synchronized (monitor())
        {
            check_orphaned();
            CorpusType target = null;
            target = (CorpusType) get_store().add_element_user(CORPUS);
            return target;
        }
    }

    /**
     * Removes the ith "corpus" element
     */
    public void removeCorpus(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Only the element at position i is removed.
            get_store().remove_element(CORPUS, i);
        }
    }
}
