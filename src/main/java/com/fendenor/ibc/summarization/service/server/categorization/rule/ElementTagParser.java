package com.fendenor.ibc.summarization.service.server.categorization.rule;

import com.fendenor.ibc.summarization.service.common.configuration.CategoryConfiguration;
import com.fendenor.ibc.summarization.service.common.exceptions.FieldRetrieverException;
import com.fendenor.ibc.summarization.service.common.model.categorization.field.CategoryField;
import com.fendenor.ibc.summarization.service.common.model.categorization.field.FieldRetriever;
import com.fendenor.ibc.summarization.service.common.model.categorization.rule.TagParser;
import com.fendenor.ibc.summarization.service.server.categorization.field.FieldRetrieverFactory;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * The ElementTagParser parses for HTML page field elements such as title
 * or header text.  The field text, prefixed by a configured flag, is
 * returned as a single category entry.
 */
public class ElementTagParser extends TagParser {

    public ElementTagParser(String type, String startChars, String parseChar, int numWords) {

        super(type,  startChars, parseChar, numWords);
    }

    /**
     * Get the explicitly stated categories of the parsed document.  The text
     * parameter is ignored in this parser implementation, since the categories
     * are parsed from the original document.
     * 
     * @param text
     * @return categories
     * @see TagParser#getCategories(String, String) 
     */
   @Override
    public List<String> getCategories(String text, String filePath)
    throws FieldRetrieverException {

       List<String> categories = new LinkedList<String>();
        try {
            // Determine the field retriever based on the file type.
            FieldRetrieverFactory factory = new FieldRetrieverFactory();
            // The retriever follows the file extension, and unrecognised extensions are read as
            // HTML.
            FieldRetriever fieldRetriever = factory.getRetriever(filePath);
            String prepend = "";
            CategoryField categoryField = getField();
            // Which field is read depends on this parser's type, mapped by getField.
            String field = fieldRetriever.getFieldText(filePath, categoryField);
            // Any occurrence of ',' in the field value is replaced with a space so
            // that multiple comma delineations are not concatenated into one String 'word'.
            field = field.replaceAll(",", " ");
            // HEADERS gets the header flag. Every other field, which getField only ever makes
            // TITLE, gets the title flag.
            switch(categoryField) {
            case HEADERS:
                // Prepend the header flag to the beginning of the header text.
                prepend = CategoryConfiguration.headerPrepend;
                break;
            default:
                // Prepend the title flag for all other fields.
                prepend = CategoryConfiguration.titlePrepend;
            }
            // Add the prepend flag to the beginning of a field text.
            categories.add(prepend + field);
        } catch (IOException ioe) {
            // Only the message is carried over. The original exception is not attached as a cause.
            throw new FieldRetrieverException(ioe.getMessage());
        }
        return categories;
    }

    /**
     * Get the tag configured for this TagParser.  In this implementation,
     * the type (of the field).
     * 
     * @return tag the tag.
     */
    @Override
    public String getTag() {
        return this.type;
    }

    /**
     * A type equal to headerRuleSetTag selects HEADERS. Any other type, including unrecognised
     * ones, selects TITLE.
     */
    private CategoryField getField() {
        CategoryField categoryField = null;
        if (this.type.equals(CategoryConfiguration.headerRuleSetTag))
            categoryField = CategoryField.HEADERS;
        else
            categoryField = CategoryField.TITLE;
        return categoryField;
    }
}
