/*
 * Declares the typed XMLBeans view of a schema type that holds a repeated "styleName" string
 * element. It offers plain-string and XmlString accessors, indexed and whole-array setters, and
 * insert, add and remove operations. The static type field is resolved from the generated type
 * system, and the nested Factory passes it on every creation, parsing and validating-stream call,
 * so the loader binds its result to this schema type. Every Factory overload comes in two forms:
 * one passes null for library-default options, the other passes caller-supplied XmlOptions. Parse
 * overloads report bad input as XmlException, and those that read a source can also raise
 * IOException or XMLStreamException.
 */
package es.ua.dlsi.im.corpora;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.w3c.dom.Node;

import schema.system.sABCA80DFFB499733A13456FDB8B6EF51.TypeSystemHolder;

import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;

/**
 * Extends XmlObject, so every instance also has the generic XMLBeans operations such as copying,
 * validating and saving, in addition to the styleName accessors declared below.
 */
public interface StylesType extends XmlObject {
    /**
     * Looked up once, when the interface is first initialized, from the generated type system
     * using a fixed handle, and cast to SchemaType. Each Factory method hands this value to the
     * type loader so that the object it returns is of this type.
     */
    SchemaType type = (SchemaType) (Object) TypeSystemHolder.typeSystem.resolveHandle("stylestypebbaatype");

    /**
     * Gets array of all "styleName" elements
     */
    String[] getStyleNameArray();

    /**
     * Gets ith "styleName" element
     */
    String getStyleNameArray(int index);

    /**
     * Gets (as xml) array of all "styleName" elements
     */
    XmlString[] xgetStyleNameArray();

    /**
     * Gets (as xml) ith "styleName" element
     */
    XmlString xgetStyleNameArray(int index);

    /**
     * Returns number of "styleName" element
     */
    int sizeOfStyleNameArray();

    /**
     * Sets array of all "styleName" element
     */
    void setStyleNameArray(String[] styleNameArray);

    /**
     * Sets ith "styleName" element
     */
    void setStyleNameArray(int i, String styleName);

    /**
     * Sets (as xml) array of all "styleName" element
     */
    void xsetStyleNameArray(XmlString[] styleNameArray);

    /**
     * Sets (as xml) ith "styleName" element
     */
    void xsetStyleNameArray(int i, XmlString styleName);

    /**
     * Inserts the value as the ith "styleName" element
     */
    void insertStyleName(int i, String styleName);

    /**
     * Appends the value as the last "styleName" element
     */
    void addStyleName(String styleName);

    /**
     * Removes the ith "styleName" element
     */
    void removeStyleName(int i);

    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    final class Factory {
        /**
         * Creates an empty instance with default options. The cast holds because the loader is
         * asked for exactly this schema type. A fresh instance has no styleName children, so the
         * size accessor reports 0 until one is added.
         */
        public static es.ua.dlsi.im.corpora.StylesType newInstance() {
            return (es.ua.dlsi.im.corpora.StylesType) XmlBeans.getContextTypeLoader().newInstance(es.ua.dlsi.im.corpora.StylesType.type, null);
        }

        /**
         * Same as the no-argument form, but the caller's XmlOptions steer how the instance is
         * created.
         */
        public static es.ua.dlsi.im.corpora.StylesType newInstance(XmlOptions options) {
            return (es.ua.dlsi.im.corpora.StylesType) XmlBeans.getContextTypeLoader().newInstance(es.ua.dlsi.im.corpora.StylesType.type, options);
        }

        /**
         * Parses XML text against this type. Text that is not well-formed raises XmlException and
         * no object is returned.
         */
        public static es.ua.dlsi.im.corpora.StylesType parse(String xmlAsString) throws XmlException {
            return (es.ua.dlsi.im.corpora.StylesType) XmlBeans.getContextTypeLoader().parse(xmlAsString, es.ua.dlsi.im.corpora.StylesType.type, null);
        }

        public static es.ua.dlsi.im.corpora.StylesType parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (es.ua.dlsi.im.corpora.StylesType) XmlBeans.getContextTypeLoader().parse(xmlAsString, es.ua.dlsi.im.corpora.StylesType.type, options);
        }

        /**
         * File overload: besides XmlException for bad content, a missing or unreadable file
         * surfaces as IOException.
         */
        public static es.ua.dlsi.im.corpora.StylesType parse(File file) throws XmlException, IOException {
            return (es.ua.dlsi.im.corpora.StylesType) XmlBeans.getContextTypeLoader().parse(file, es.ua.dlsi.im.corpora.StylesType.type, null);
        }

        public static es.ua.dlsi.im.corpora.StylesType parse(File file, XmlOptions options) throws XmlException, IOException {
            return (es.ua.dlsi.im.corpora.StylesType) XmlBeans.getContextTypeLoader().parse(file, es.ua.dlsi.im.corpora.StylesType.type, options);
        }

        /**
         * Fetches the resource behind the URL before parsing, so retrieval failures arrive as
         * IOException.
         */
        public static es.ua.dlsi.im.corpora.StylesType parse(URL u) throws XmlException, IOException {
            return (es.ua.dlsi.im.corpora.StylesType) XmlBeans.getContextTypeLoader().parse(u, es.ua.dlsi.im.corpora.StylesType.type, null);
        }

        public static es.ua.dlsi.im.corpora.StylesType parse(URL u, XmlOptions options) throws XmlException, IOException {
            return (es.ua.dlsi.im.corpora.StylesType) XmlBeans.getContextTypeLoader().parse(u, es.ua.dlsi.im.corpora.StylesType.type, options);
        }

        /**
         * Hands raw bytes to the parser, which works out the character encoding from the XML
         * itself.
         */
        public static es.ua.dlsi.im.corpora.StylesType parse(InputStream is) throws XmlException, IOException {
            return (es.ua.dlsi.im.corpora.StylesType) XmlBeans.getContextTypeLoader().parse(is, es.ua.dlsi.im.corpora.StylesType.type, null);
        }

        public static es.ua.dlsi.im.corpora.StylesType parse(InputStream is, XmlOptions options) throws XmlException, IOException {
            return (es.ua.dlsi.im.corpora.StylesType) XmlBeans.getContextTypeLoader().parse(is, es.ua.dlsi.im.corpora.StylesType.type, options);
        }

        /**
         * Receives characters the Reader has already decoded, unlike the InputStream overload,
         * which receives bytes.
         */
        public static es.ua.dlsi.im.corpora.StylesType parse(Reader r) throws XmlException, IOException {
            return (es.ua.dlsi.im.corpora.StylesType) XmlBeans.getContextTypeLoader().parse(r, es.ua.dlsi.im.corpora.StylesType.type, null);
        }

        public static es.ua.dlsi.im.corpora.StylesType parse(Reader r, XmlOptions options) throws XmlException, IOException {
            return (es.ua.dlsi.im.corpora.StylesType) XmlBeans.getContextTypeLoader().parse(r, es.ua.dlsi.im.corpora.StylesType.type, options);
        }

        /**
         * Builds the typed object from an existing DOM node rather than from text, so no
         * IOException can arise.
         */
        public static es.ua.dlsi.im.corpora.StylesType parse(Node node) throws XmlException {
            return (es.ua.dlsi.im.corpora.StylesType) XmlBeans.getContextTypeLoader().parse(node, es.ua.dlsi.im.corpora.StylesType.type, null);
        }

        public static es.ua.dlsi.im.corpora.StylesType parse(Node node, XmlOptions options) throws XmlException {
            return (es.ua.dlsi.im.corpora.StylesType) XmlBeans.getContextTypeLoader().parse(node, es.ua.dlsi.im.corpora.StylesType.type, options);
        }

        /**
         * Reads from the XMLBeans XMLInputStream API, and failures while reading that stream come
         * back as XMLStreamException.
         */
        public static es.ua.dlsi.im.corpora.StylesType parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (es.ua.dlsi.im.corpora.StylesType) XmlBeans.getContextTypeLoader().parse(xis, es.ua.dlsi.im.corpora.StylesType.type, null);
        }

        public static es.ua.dlsi.im.corpora.StylesType parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (es.ua.dlsi.im.corpora.StylesType) XmlBeans.getContextTypeLoader().parse(xis, es.ua.dlsi.im.corpora.StylesType.type, options);
        }

        /**
         * Wraps the given stream so its events are checked against this type as they are read; no
         * object is built.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, es.ua.dlsi.im.corpora.StylesType.type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, es.ua.dlsi.im.corpora.StylesType.type, options);
        }

        /**
         * The private constructor keeps Factory a holder of static methods only.
         */
        private Factory() {
        }
    } // Factory
}
