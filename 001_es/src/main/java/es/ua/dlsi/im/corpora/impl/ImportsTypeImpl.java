package es.ua.dlsi.im.corpora.impl;

import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.apache.xmlbeans.SchemaType;

import es.ua.dlsi.im.corpora.ImportType;
import es.ua.dlsi.im.corpora.ImportsType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * An XML type(@http://www.dlsi.ua.es/im/corpora)
 * Implementation of es.ua.dlsi.im.corpora.ImportsType.
 * This is a complex type.
 */
public class ImportsTypeImpl extends XmlComplexContentImpl implements ImportsType {
    private static final QName IMPORT_QNAME =
            new QName("http://www.dlsi.ua.es/im/corpora", "import");

    public ImportsTypeImpl(SchemaType schemaType) {
        super(schemaType);
    }

    /**
     * Gets array of all "import" elements
     */
    public ImportType[] getImportArray() {
        synchronized (monitor()) {
            check_orphaned();
            List targetList = new ArrayList();
            // The array is sized from what the store finds, so an import list with no entries
            // gives an empty array, never null.
            get_store().find_all_element_users(IMPORT_QNAME, targetList);
            ImportType[] result = new ImportType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }

    /**
     * Gets ith "import" element
     */
    public ImportType getImportArray(int i) {
        synchronized (monitor()) {
            check_orphaned();
            ImportType target = null;
            target = (ImportType) get_store().find_element_user(IMPORT_QNAME, i);
            // Unlike the single-element getters, an index past the end throws instead of returning
            // null. With two imports, i = 2 throws.
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    /**
     * Returns number of "import" element
     */
    public int sizeOfImportArray() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().count_elements(IMPORT_QNAME);
        }
    }

    /**
     * Sets array of all "import" element
     */
    public void setImportArray(ImportType[] importArray) {
        synchronized (monitor()) {
            check_orphaned();
            arraySetterHelper(importArray, IMPORT_QNAME);
        }
    }

    /**
     * Sets ith "import" element
     */
    public void setImportArray(int i, ImportType import2) {
        synchronized (monitor()) {
            check_orphaned();
            ImportType target = null;
            // This only replaces an existing entry, so i must be below sizeOfImportArray. Growing
            // the list takes addNewImport or insertNewImport.
            target = (ImportType) get_store().find_element_user(IMPORT_QNAME, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            target.set(import2);
        }
    }

    /**
     * Inserts and returns a new empty value (as xml) as the ith "import" element
     */
    public ImportType insertNewImport(int i) {
        synchronized (monitor()) {
            check_orphaned();
            ImportType target = null;
            // The new element takes position i and the ones from i onward move up by one. With
            // three imports, i = 1 puts the new one at 1 and the old one at 2.
            target = (ImportType) get_store().insert_element_user(IMPORT_QNAME, i);
            return target;
        }
    }

    /**
     * Appends and returns a new empty value (as xml) as the last "import" element
     */
    public ImportType addNewImport() {
        synchronized (monitor()) {
            check_orphaned();
            ImportType target = null;
            target = (ImportType) get_store().add_element_user(IMPORT_QNAME);
            return target;
        }
    }

    /**
     * Removes the ith "import" element
     */
    public void removeImport(int i) {
        synchronized (monitor()) {
            check_orphaned();
            // Later imports shift down by one, so removing by a rising index inside a loop skips
            // the entry after each removed one.
            get_store().remove_element(IMPORT_QNAME, i);
        }
    }
}
