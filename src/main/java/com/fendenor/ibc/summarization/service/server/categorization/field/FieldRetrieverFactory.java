package com.fendenor.ibc.summarization.service.server.categorization.field;

import com.fendenor.ibc.summarization.service.common.model.categorization.field.FieldRetriever;
import com.fendenor.ibc.summarization.service.common.model.categorization.field.FieldRetrieverType;
import com.fendenor.ibc.summarization.service.common.utils.CategoryUtils;

/**
 * The FieldRetrieverFactory returns a FieldRetriever subclass responsible
 * for parsing a particular file type.  This class determines how to return
 * the title or header text of a file based on the actual file type.
 *
 */
public class FieldRetrieverFactory {

    /**
     * Each call to getRetriever replaces this with a new instance, so it only ever holds the
     * retriever most recently returned.
     */
    private FieldRetriever fieldRetriever;

    /**
     * Returns a new retriever chosen by the file extension. Extensions not listed below fall back
     * to HTML, so "notes.txt" gets an HtmlFieldRetriever.
     */
    public FieldRetriever getRetriever(String filePath) {
        FieldRetrieverType fieldRetrieverType = getRetrieverType(filePath);
        if (fieldRetrieverType == null) {
            fieldRetrieverType = FieldRetrieverType.HTML;
        }
        switch (fieldRetrieverType) {
        case WORD:
            fieldRetriever = new WordFieldRetriever();
            break;
        case PDF:
            fieldRetriever = new PdfFieldRetriever();
            break;
        default:
            // Any unknown types (including the default html fieldRetriever)
            // will be retrieved using the HtmlFieldRetriever.
            fieldRetriever = new HtmlFieldRetriever();
        }
        return fieldRetriever;
    }

    private FieldRetrieverType getRetrieverType(String filePath) {

        FieldRetrieverType fieldRetrieverType = null;

        // The extension is lowercased first, so "Report.PDF" and "report.pdf" both map to PDF.
        String extension = CategoryUtils.getExtension(filePath).toLowerCase();
        if (extension.equals("pdf")) {
            fieldRetrieverType = FieldRetrieverType.PDF;
        } else if (isHTMLDoc(extension)) {
            fieldRetrieverType = FieldRetrieverType.HTML;
        } else if (isWordDoc(extension)) {
            fieldRetrieverType = FieldRetrieverType.WORD;
        }
        // Null means the extension matched no known type. getRetriever treats that as HTML.
        return fieldRetrieverType;
    }

    private boolean isWordDoc(String ext) {
        return ext.equals("doc") || ext.equals("docx") || ext.equals("docm");
    }

    private boolean isHTMLDoc(String ext) {
        return ext.equals("html") || ext.equals("htm") ||
               ext.equals("jsp")  || ext.equals("php") ||
               ext.equals("asp")  || ext.equals("aspx") ||
               ext.equals("shtml") || ext.equals("cfm") ||
               ext.equals("xhtml");
    }
}
