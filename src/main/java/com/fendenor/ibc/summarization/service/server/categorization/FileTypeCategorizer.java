/*
 * Produces a file's categories from its extension: the categories configured for that extension,
 * matches from the extension's text rule set, and the top WordNet category when it passes the
 * relevance threshold. The singleton is built when the class loads, which creates the rule set
 * parser and takes its two maps. close empties the category map, so the next getCategories call
 * loads them again. A file whose extension has no configured categories gets only a misc category.
 */
package com.fendenor.ibc.summarization.service.server.categorization;

import com.fendenor.ibc.categories.thread.server.keml.KeInputThread;
import com.fendenor.ibc.summarization.service.common.configuration.CategoryConfiguration;
import com.fendenor.ibc.summarization.service.common.model.categorization.CategorySet;
import com.fendenor.ibc.summarization.service.common.model.categorization.DocumentCategory;
import com.fendenor.ibc.summarization.service.common.model.categorization.IFileCategorizer;
import com.fendenor.ibc.summarization.service.common.model.categorization.WordSenseConstants;
import com.fendenor.ibc.summarization.service.common.model.categorization.rule.RuleSet;
import com.fendenor.ibc.summarization.service.common.model.categorization.xml.RuleSetParser;
import com.fendenor.ibc.summarization.service.common.utils.CategoryUtils;
import com.fendenor.ibc.summarization.service.server.CategoryRetriever;
import com.fendenor.ibc.summarization.service.server.categorization.rule.TextRuleParser;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class FileTypeCategorizer implements IFileCategorizer { 
    private static final Logger LOG = Logger.getLogger(FileTypeCategorizer.class);
    
    /**
     * Relevance given to each category produced by a rule set match.
     */
    private final int RULESET_RELEVANCE = 70;
    private static final FileTypeCategorizer uniqueInstance = new FileTypeCategorizer();
    private RuleSetParser ruleSetParser;
    private Map<String, List<DocumentCategory>> categoriesMap;
    private Map<String, RuleSet> ruleSetMap;
    private TextRuleParser textRuleParser;
            
    /**
     * setDictDir runs before loadCategories, so the parser is created only after the configuration
     * is filled in.
     */
    private FileTypeCategorizer() {
        if (CategoryConfiguration.docTypeRulesetDir == null
                || CategoryConfiguration.docTypeRulesetDir.isEmpty()) {
            CategoryConfiguration.setDictDir();
        }
        loadCategories();        
        textRuleParser = new TextRuleParser();
    }

    
    public List<DocumentCategory> getCategories(String text, String filePath) throws Exception {
        String extension = CategoryUtils.getExtension(filePath);
        // When the extension is shorter than two characters, the whole path becomes the lookup
        // key; for a path such as "Makefile" with an empty extension, the key is "makefile".
        if (filePath.length() > 1 && extension.length() < 2)
            extension = filePath;
        // close empties categoriesMap, so an empty map here rebuilds the parser and both maps.
        if(categoriesMap.size() < 1)
            loadCategories();
        // Both the category and the rule set lookups use the lowercased extension.
        List<DocumentCategory> categories = ruleSetParser.getCategoriesMap().get(extension.toLowerCase());
        List<DocumentCategory> dupe = new LinkedList<DocumentCategory>();
        if(categories== null) {
            categories = new LinkedList<DocumentCategory>();
            dupe = new LinkedList<DocumentCategory>();
        }
        // With no configured categories, the result is a single misc category at relevance 50, and
        // neither the rule set nor WordNet is consulted.
        if(categories.size() < 1){
            DocumentCategory misc = new ComplexDocumentCategory(CategoryConfiguration.miscString, 50, WordSenseConstants.NOUN);
            dupe.add(misc);
        } else {
           for(DocumentCategory dc : categories){
               System.out.println(" *** *** Adding category: " + dc.getWord());
               dupe.add(dc);
           }
           if(ruleSetMap.containsKey(extension.toLowerCase())){
              RuleSet rs = ruleSetMap.get(extension.toLowerCase());
              // The rule parser is shared by every call, so its rule set is replaced just before
              // each parse.
              textRuleParser.setRuleSet(rs);
              List<String> ruleSetCats = textRuleParser.getCategories(text, filePath);
              for(String ruleSetCat : ruleSetCats) {
                  // A result that holds both the title and header prefixes goes to a new
                  // KeInputThread and is left out of the returned list.
                  if(ruleSetCat.contains(CategoryConfiguration.titlePrepend) && ruleSetCat.contains(CategoryConfiguration.headerPrepend)){                                        
                      LOG.debug("KE input found: "+ ruleSetCat + " for file: " + filePath);
                      new KeInputThread(ruleSetCat, filePath);
                  } else {
                      DocumentCategory rsCat = new ComplexDocumentCategory(ruleSetCat, RULESET_RELEVANCE, WordSenseConstants.NOUN);
                      dupe.add(rsCat);   
                  }
              }
           }
           //Only include the highest ranked category
           List<DocumentCategory> singleCategory = CategoryRetriever.getInstance().getComplexCategories(text, extension, 1, CategorySet.WORDNET);
           if(singleCategory.size() > 0) {
               DocumentCategory dc = singleCategory.get(0);
               // Only a relevance strictly above the threshold adds the category; a relevance
               // equal to it is dropped.
               if(dc.getRelevance() > CategoryConfiguration.relevancyThreshold) {
                   LOG.debug("Found category above relevance threshold: " + dc.getWord() + "\nCategory will be added.");
                   dupe.add(dc);
               }
           }
        }
        // The returned list is new, but the configured category objects in it are the same ones
        // held in the parser's map.
        return dupe;
    }
    
    public void close() {
        LOG.warn("Close was called, models will be re-read upon next call for categories.");
        categoriesMap.clear();
    }
    
    public static FileTypeCategorizer getInstance() {
        return uniqueInstance;
    }
    
    private void loadCategories(){
        ruleSetParser = new RuleSetParser();
        categoriesMap = ruleSetParser.getCategoriesMap();
        ruleSetMap = ruleSetParser.getRuleSetMap();
    }
}
