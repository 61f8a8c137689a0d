package com.fendenor.ibc.summarization.service.server.categorization.field;

import au.id.jericho.lib.html.Element;
import au.id.jericho.lib.html.Segment;
import au.id.jericho.lib.html.Source;

import com.fendenor.ibc.summarization.service.common.model.categorization.field.AbstractFieldRetriever;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

/**
 * The HtmlFieldRetriever implements a method to retrieve the title or header
 * field of an indeterminate html file type.
 *
 */
public class HtmlFieldRetriever extends AbstractFieldRetriever {

    /**
     * Parsed again from the stream that each getFieldText call opens for its file.
     */
    private Source source;

    /**
     * Get the text contained in any headers of the html document.
     * Headers include tagged text of the form 'h[1-5]'.  The content of
     * each header is followed by ';'.
     * 
     * @return headerText
     * @throws IOException
     */
    @Override
    public String getHeaderText() throws IOException {

        // Cleared so that each call rebuilds the header text from scratch. For example,
        // "<h1>Intro</h1><h2>Scope</h2>" yields "Intro;Scope;".
        this.setFieldValue("");

        Iterator<Element> it = getElementIterator(this.getIs());
        // Check all elements of this document for header tags.  Any headers
        // are concatenated and returned.
        while (it.hasNext()) {
            Element e = it.next();
            if (isHeader(e.getName())) {
                Segment s = e.getContent();
                this.setFieldValue(this.getFieldValue() + s.toString() + ";");
            }
        }
        return this.getFieldValue();
    }

    /**
     * Get the trimmed content of the first 'title' element of the html document.
     * 
     * @return titleText
     * @throws IOException
     */
    @Override
    public String getTitleText() throws IOException {


        Iterator<Element> it = getElementIterator(this.getIs());
        while (it.hasNext()) {
            Element e = it.next();
            if (e.getName().equals("title")) {
                Segment s = e.getContent();
                this.setFieldValue(s.toString());
                break;
            }
        }
        // Without a title element, the field value is left as it was before this call and returned
        // trimmed.
        return this.getFieldValue().trim();
    }

    private Iterator<Element> getElementIterator(InputStream is) throws IOException {

        source = new Source(this.getIs());
        List<Element> elements = source.findAllElements();
        return elements.iterator();
    }

    /**
     * Only h1 through h5 match, compared exactly, so h6 elements are never collected as headers.
     */
    private boolean isHeader(String name) {

        return name.equals("h1") || name.equals("h2") ||
               name.equals("h3") || name.equals("h4") ||
               name.equals("h5");
    }
}
