package com.fendenor.ibc.summarization.service.server.categorization.rule;

import com.fendenor.ibc.summarization.service.common.exceptions.FieldRetrieverException;
import com.fendenor.ibc.summarization.service.common.model.categorization.rule.TagParser;

import java.util.LinkedList;
import java.util.List;

/**
 * The BasicTagParser parses the categories from a document whose original
 * file type is indeterminate.  Words following the configured start
 * characters are parsed into a List and returned.
 *
 */
public class BasicTagParser extends TagParser {

    public BasicTagParser(String type, String startChars,
                          String parseChar, int numWords) {

        super(type,  startChars, parseChar, numWords);
    }

    /**
     * Get the explicitly stated categories of the parsed document.
     * @param text
     * @return categories
     * @see TagParser#getCategories(String, String) 
     */
    @Override
    public List<String> getCategories(String text, String filePath)
    throws FieldRetrieverException {

        List<String> categories = new LinkedList<String>();
        // If the start characters are absent, no categories were in the text.
        // Return an empty list.
        if (text.contains(getStartChars())) {
            // Set the text to a String starting after the start characters.
            text = text.substring(text.indexOf(getStartChars()) + getStartChars().length(),
                                  text.length()).trim();
            // split treats parseChar as a regular expression, so characters such as "." or "|"
            // must be escaped in the configuration.
            String[] split = text.split(getParseChar());
            // A numWords of 0 yields an empty list. A numWords larger than the number of split
            // words returns every split word.
            if (getNumWords() >= 0) {
                // regardless of the contents of the remaining words of text,
                // only return the number of words specified by the numWords 
                // parameter.
                for (int i = 0; i < getNumWords() && i < split.length; i++) {
                    categories.add(split[i]);
                }
            } else {
                // If the number of words parsed from category text is less
                // than 0, parse for words until a terminator word is reached.
                // It is acceptable that the category text is only one word.

                int i = 0;
                String category = "";
                // Each word is added before it is tested, so the terminator itself ends up in the
                // list. Text with no terminator returns every split word.
                while (!isTerminator(category) && i < split.length) {
                    category = split[i];
                    categories.add(category);
                    i++;
                }
            }
        }
        return categories;
    }

    /**
     * Get the tag configured for this TagParser.  In this implementation,
     * the type is the tag.
     * 
     * @return tag the tag.
     */
    @Override
    public final String getTag() {
        return this.type;
    }
}
