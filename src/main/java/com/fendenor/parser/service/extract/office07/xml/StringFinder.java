/*
 * Parses one XML string with XOM and gathers the values of its text nodes, each followed by a
 * space, into a text field that grows across calls. getStringsFromXML builds the document with the
 * namespace-aware SAX reader from createXMLReader. getChildNodes then walks it depth-first from
 * the root.
 */
package com.fendenor.parser.service.extract.office07.xml;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Node;
import nu.xom.ParsingException;
import nu.xom.Text;
import nu.xom.ValidityException;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class StringFinder {

    private String text;
    private final String PAGEREF_TAG = "PAGEREF";
    private final String INSTR_TAG = "w:instrText";
    private final String PPT_TABLE_TAG = "a:tableStyleId";

    public StringFinder() {
        this.text = "";
    }

    public void getStringsFromXML(StringReader reader) throws ValidityException, ParsingException, IOException {
        Builder builder = new Builder(createXMLReader());
        Document document = builder.build(reader);

        Element root = document.getRootElement();
        getChildNodes(root, false);
    }

    /**
     * Turns off external general entities, external parameter entities and external DTD loading. A
     * parser that does not recognise one of these features throws a SAXException, which is
     * rethrown as a ParsingException, the same as a configuration error.
     */
    private static XMLReader createXMLReader() throws ParsingException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader xmlReader = factory.newSAXParser().getXMLReader();
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return xmlReader;
        } catch (ParserConfigurationException e) {
            throw new ParsingException(e.getMessage(), e);
        } catch (SAXException e) {
            throw new ParsingException(e.getMessage(), e);
        }
    }

    /**
     * The ignore flag is passed by value, so setting it on an instrText or tableStyleId element
     * covers every text node in that element's subtree while leaving siblings alone. Resetting it
     * at a text node changes nothing elsewhere, since text nodes have no children.
     */
    private void getChildNodes(Node node, boolean ignoreTextElement) {
        if (node instanceof Element) {
            Element temp = (Element) node;
            String name = temp.getQualifiedName();

            if (name.contains(INSTR_TAG) || name.contains(PPT_TABLE_TAG)) {
                ignoreTextElement = true;
            }
        } else if (node instanceof Text) {
            if (!ignoreTextElement) {
                String value = node.getValue();
                // A text node containing PAGEREF anywhere is dropped whole, not just that word.
                if (!value.contains(PAGEREF_TAG)) {
                    text += value + " ";
                }
            } else {
                ignoreTextElement = false;
            }
        }

        for (int i = 0; i < node.getChildCount(); i++) {
            getChildNodes(node.getChild(i), ignoreTextElement);
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
