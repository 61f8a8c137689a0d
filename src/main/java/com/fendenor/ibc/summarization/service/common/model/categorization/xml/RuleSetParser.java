package com.fendenor.ibc.summarization.service.common.model.categorization.xml;

import com.fendenor.ibc.summarization.service.common.configuration.CategoryConfiguration;
import com.fendenor.ibc.summarization.service.common.model.categorization.DocumentCategory;
import com.fendenor.ibc.summarization.service.common.model.categorization.WordSenseConstants;
import com.fendenor.ibc.summarization.service.common.model.categorization.rule.RuleSet;
import com.fendenor.ibc.summarization.service.server.categorization.ComplexDocumentCategory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.ParsingException;
import nu.xom.Text;
import nu.xom.ValidityException;

import org.apache.log4j.Logger;

/**
 * The <code>RuleSetParser</code> parses the keruleset.xml file and generates
 * a map of categories and a map of rule sets based on the configuration file.
 */
public class RuleSetParser {
	
	private static final Logger LOG = Logger.getLogger(RuleSetParser.class);
	
	/**
	 * Loaded from the classpath, so the file must be packaged at exactly this resource path.
	 */
	private final String RULESET_FILE = "/com/fendenor/ibc/keruleset.xml";
	private Map<String, List<DocumentCategory>> categoriesMap;
	private Map<String, RuleSet> ruleSetMap;
	
	/**
	 * The constructor that parses the keruleset.xml file and generates
	 * the categories and rule set maps.
	 */
	public RuleSetParser() {
		categoriesMap = new HashMap<String, List<DocumentCategory>>();
		ruleSetMap = new HashMap<String, RuleSet>();
		// Parsing runs in the constructor, so every new instance rereads the file and rebuilds
		// both maps.
		loadRuleSet();
	}
	
	/**
	 * Gets the categories map
	 * @return
	 */
	public Map<String, List<DocumentCategory>> getCategoriesMap() {
		return categoriesMap;
	}
	
	
	/**
	 * Gets the Ruleset map
	 * @return
	 */
	public final Map<String, RuleSet> getRuleSetMap() {
		return ruleSetMap;
	}
	
	/**
	 * Loads the rule sets by getting the keruleset.xml root element and then loading
	 * each istance of the category tree for each docType
	 */
	private void loadRuleSet() {
		// getDocument() throws IllegalStateException, with the original cause, when loading or
		// parsing fails.
		Document document = getDocument();
		Element root = document.getRootElement();
		
		// The miscellaneous string goes into a static field of CategoryConfiguration, so it is
		// program-wide and the last parser built sets it.
		setMiscCategory(root);
		
		//Get CategorySets
		Element categorySet = root.getFirstChildElement("categorySets");
		// categorySets and miscellaneousSet are required. XOM returns null for a missing element,
		// which then throws NullPointerException.
		Elements categorySets = categorySet.getChildElements();
		
		// Loop through CategorySets
		for(int i=0; i<categorySets.size(); i++) {
			Element cat = categorySets.get(i);
			
			loadCategorySet(cat);
		}
		
	}
	
	/**
	 * Loads each category tree
	 * @param categorySet
	 */
	private void loadCategorySet(Element categorySet) {
		
		List<DocumentCategory> categories = new LinkedList<DocumentCategory>();
		
		//Get <docType> Config
		
		Element docType = categorySet.getFirstChildElement("docType");
		// The first child must be a text node. A leading comment or element gives
		// ClassCastException, and an empty element gives IndexOutOfBoundsException.
		Text dcText = (Text)docType.getChild(0);
		String docTypeStr = dcText.getValue();
		
		//Get <rootNode> Config
		
		Element rootNodeElement = categorySet.getFirstChildElement("rootNode");
		Text rootNodeText = (Text)rootNodeElement.getChild(0);
		String csRoot = rootNodeText.getValue();
		// The root node always comes first in the list, with relevance 100.
		DocumentCategory root = new ComplexDocumentCategory(csRoot, 100, WordSenseConstants.NOUN);
		categories.add(root);
		
		//Get <categories> config
		
		Element catElement = categorySet.getFirstChildElement("categories");
		
		//categories <category> elements
		if(catElement != null) {
			Elements categoriesElements = catElement.getChildElements();
			
			for(int i = 0; i<categoriesElements.size(); i++) {
				Element categoryElement = categoriesElements.get(i);
				
				Text categoryText = (Text)categoryElement.getChild(0);
				String categoryStr = categoryText.getValue();
				
				// Each listed category scores 10 below the one before: first 90, second 80, tenth
				// 0, twelfth -20.
				int relevancyScore = 100 - (i+1) * 10;
				DocumentCategory dc = new ComplexDocumentCategory(categoryStr, relevancyScore, WordSenseConstants.NOUN);
				categories.add(dc);
				
			}
		}
		
		//Get <textRule> config
		Element ruleSetElement = categorySet.getFirstChildElement("textRule");
		
		// textRule is optional. A doc type without one gets categories but no rule set entry.
		if(ruleSetElement != null) {
			RuleSet ruleSet = getRuleSet(ruleSetElement);
			ruleSetMap.put(docTypeStr, ruleSet);
		}
		
		// A repeated docType replaces the earlier categories, but its rule set is replaced only
		// when the later entry has a textRule.
		categoriesMap.put(docTypeStr, categories);
		
	}
	
	private void setMiscCategory(Element root) {
		Element miscElement = root.getFirstChildElement("miscellaneousSet");
		Text miscText = (Text)miscElement.getChild(0);
		String miscStr = miscText.getValue();
		CategoryConfiguration.miscString = miscStr;
	}
	
	private RuleSet getRuleSet(Element ruleSetElement) {
		RuleSet rs = null;
		
		//Get <string> config
		Element stringRules = ruleSetElement.getFirstChildElement("string");

		Element typeElm = stringRules.getFirstChildElement("type");
		Text typeText = (Text)typeElm.getChild(0);
		String type = typeText.getValue();

		Element scElm = stringRules.getFirstChildElement("startChars");
		String startChars = "";
		// startChars may be absent or empty and then stays an empty string. type, parseChar and
		// numWords must each contain text.
		if (scElm != null && scElm.getChildCount() > 0) {
			Text scText = (Text)scElm.getChild(0);
			startChars = scText.getValue();
		}

		Element parseCharElm = stringRules.getFirstChildElement("parseChar");
		Text parseCharElmText = (Text)parseCharElm.getChild(0);
		String parseChar = parseCharElmText.getValue();

		Element nwElm = stringRules.getFirstChildElement("numWords");
		Text nwText = (Text)nwElm.getChild(0);
		// numWords must be a plain integer with no surrounding spaces. Anything else throws
		// NumberFormatException.
		int numWords = Integer.parseInt(nwText.getValue());

		rs = new RuleSet(type, startChars, parseChar, numWords);
		
		return rs;
	}
	
	/**
	 * Turns the keruleset.xml file into a XOM Document object
	 * so it can be traversed
	 * @return <code>Document</code> for the keruleset.xml file
	 */
	private Document getDocument() {
		Document document = null;
		InputStream in = null;
		try {
			in = RuleSetParser.class.getResourceAsStream(RULESET_FILE);
			
			// Retrieve keml document
			Builder parser = new Builder();
			document = parser.build(in);
		} catch (ValidityException e) {
			LOG.error("ValidityException: " + e.getMessage());
			throw new IllegalStateException("ValidityException: " + e.getMessage(), e);
		} catch (ParsingException e) {
			LOG.error("ParsingException: "+ e.getMessage());
			throw new IllegalStateException("ParsingException: " + e.getMessage(), e);
		} catch (IOException e) {
			LOG.error("IOException: " + e.getMessage());
			throw new IllegalStateException("IOException: " + e.getMessage(), e);
		}
		finally {
			try {
				// The stream is closed on every path, and a failed close is only logged.
				if (in != null) {
					in.close();
				}
			}catch (IOException e) {
				LOG.error("Error closing XML file stream: " + e.getMessage());
			}
		}
		
		// Each exception caught above is logged and rethrown, so this is reached only after a build.
		return document;
	}
	
}
