package com.fendenor.ibc.summarization.service.server.categorization.field;

import com.fendenor.ibc.summarization.service.common.model.categorization.field.AbstractFieldRetriever;

import java.io.IOException;

import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.pdmodel.PDDocumentInformation;

/**
 * Reads the PDF document information metadata, not page text. The header maps to the author entry.
 */
public class PdfFieldRetriever extends AbstractFieldRetriever {

    /**
     * Get the text contained in the 'author' metadata field
     * of the pdf document parsed.
     * 
     * @return authorText
     * @throws IOException
     */
    @Override
    public String getHeaderText() throws IOException {

        // Each call loads the document again from getIs().
        PDDocument doc = PDDocument.load(this.getIs());
        try {

            PDDocumentInformation pdi = doc.getDocumentInformation();

            String headers = pdi.getAuthor();
            // A missing author entry gives "" rather than null.
            return (headers == null) ? "" : headers;
        } finally {
            doc.close();
        }
    }

    /**
     * Get the text contained in any title metadata fields of the pdf document parsed.
     * 
     * @return titleText
     * @throws IOException
     */
    @Override
    public String getTitleText() throws IOException {

        PDDocument doc = PDDocument.load(this.getIs());
        try {
            PDDocumentInformation pdi = doc.getDocumentInformation();
            String title = pdi.getTitle();
            // A missing title entry gives "" rather than null.
            return (title == null) ? "" : title;
        } finally {
            doc.close();
        }
    }
}
