package com.fendenor.ibc.summarization.service.server.categorization.rule;

import com.fendenor.ibc.summarization.service.common.exceptions.FieldRetrieverException;
import com.fendenor.ibc.summarization.service.common.exceptions.RuleSetUnavailableException;
import com.fendenor.ibc.summarization.service.common.model.categorization.rule.RuleSet;
import com.fendenor.ibc.summarization.service.common.model.categorization.rule.TagParser;
import com.fendenor.ibc.summarization.service.common.model.categorization.rule.TagParserFactory;

import java.util.List;

/**
 * The TextRuleParser delegates parsing to a category to a TagParser
 * object of a particular subclass passed in through the TagParserFactory.
 * 
 */
public class TextRuleParser {

    /**
     * Null after the no-argument constructor. getCategories throws until setRuleSet is called.
     */
    private RuleSet ruleSet;

    public TextRuleParser() {
    }

    public TextRuleParser(RuleSet theRuleSet) {
        ruleSet = theRuleSet;
    }

    /**
     * Get a list of categories specified in the parsed file.
     *
     * @param text
     * @return categoryWords the list of category 'words' from the path file.
     * @throws RuleSetUnavailableException if no RuleSet is configured.
     */
    public List<String> getCategories(String text, String filePath)
    throws RuleSetUnavailableException, FieldRetrieverException {

        // Throw an exception if a RuleSet was not configured for the file
        // uploaded.
        if (ruleSet == null) {
            throw new RuleSetUnavailableException("A ruleset was not found for this document type.");
        }
        // A new factory and parser are built on every call from the current rule set, so a later
        // setRuleSet takes effect on the next call.
        TagParserFactory tpf = new TagParserFactory(ruleSet.getType(), ruleSet.getStartChars(),
                                                    ruleSet.getParseChar(), ruleSet.getNumWords());
        TagParser tagParser = tpf.getTagParser();
        // Both arguments are passed on. BasicTagParser reads the text, while ElementTagParser
        // ignores it and reads the file at filePath.
        return tagParser.getCategories(text, filePath);
    }

    /**
     * Set the RuleSet for this parser.
     * @param theRuleSet the ruleSet for this parser.
     */
    public final void setRuleSet(RuleSet theRuleSet) {
        this.ruleSet = theRuleSet;
    }

    /**
     * Get the parser's RuleSet.
     * @return ruleSet
     */
    public final RuleSet getRuleSet() {
        return ruleSet;
    }
}
