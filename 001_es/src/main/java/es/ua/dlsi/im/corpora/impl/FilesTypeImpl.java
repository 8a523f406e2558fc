package es.ua.dlsi.im.corpora.impl;

import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.apache.xmlbeans.SchemaType;

import es.ua.dlsi.im.corpora.FileType;
import es.ua.dlsi.im.corpora.FilesType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Binds the repeating "file" list. Indices are positions among the "file" children, starting at 0.
 */
public class FilesTypeImpl extends XmlComplexContentImpl
    implements FilesType {
    private static final QName FILE$0 = new QName("http://www.dlsi.ua.es/im/corpora", "file");

    public FilesTypeImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Gets array of all "file" elements
     */
    public FileType[] getFileArray() {
        // The returned array is a snapshot: later adds or removes do not change it, but its
        // elements are the live FileType objects.
        synchronized(monitor()) {
            check_orphaned();
            List targetList = new ArrayList();
            get_store().find_all_element_users(FILE$0, targetList);
            FileType[] result = new FileType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }

    /**
     * Gets ith "file" element
     */
    public FileType getFileArray(int i) {
        synchronized(monitor()) {
            check_orphaned();
            FileType target = null;
            target = (FileType) get_store().find_element_user(FILE$0, i);
            // An out-of-range index throws instead of returning null, unlike the single-element
            // getters in FileTypeImpl.
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    /**
     * Returns number of "file" element
     */
    public int sizeOfFileArray() {
        synchronized(monitor()) {
            check_orphaned();
            return get_store().count_elements(FILE$0);
        }
    }

    /**
     * Sets array of all "file" element
     */
    public void setFileArray(FileType[] fileArray) {
        synchronized(monitor()) {
            check_orphaned();
            // This replaces the whole list of "file" elements with the given array.
            arraySetterHelper(fileArray, FILE$0);
        }
    }

    /**
     * Sets ith "file" element
     */
    public void setFileArray(int i, FileType file) {
        synchronized(monitor()) {
            check_orphaned();
            FileType target = null;
            target = (FileType) get_store().find_element_user(FILE$0, i);
            // This only overwrites an existing position and never appends. Use addNewFile or
            // insertNewFile to grow the list.
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            target.set(file);
        }
    }

    /**
     * Inserts and returns a new empty value (as xml) as the ith "file" element
     */
    public FileType insertNewFile(int i) {
        synchronized(monitor()) {
            check_orphaned();
            FileType target = null;
            // Inserting at i shifts the former element i and all later ones up by one. For
            // example, inserting at 1 into 3 files makes the old index 1 become index 2.
            target = (FileType) get_store().insert_element_user(FILE$0, i);
            return target;
        }
    }

    /**
     * Appends and returns a new empty value (as xml) as the last "file" element
     */
    public FileType addNewFile() {
        synchronized(monitor()) {
            check_orphaned();
            FileType target = null;
            target = (FileType) get_store().add_element_user(FILE$0);
            return target;
        }
    }

    /**
     * Removes the ith "file" element
     */
    public void removeFile(int i) {
        synchronized(monitor()) {
            check_orphaned();
            // Removing at i shifts later elements down, so removing while looping forward skips
            // the next element.
            get_store().remove_element(FILE$0, i);
        }
    }
}
