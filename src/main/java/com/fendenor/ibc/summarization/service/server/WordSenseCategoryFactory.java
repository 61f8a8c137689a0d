package com.fendenor.ibc.summarization.service.server;

import com.fendenor.ibc.summarization.service.common.model.categorization.WordSenseCategory;
import com.fendenor.ibc.summarization.service.common.model.categorization.WordSenseConstants;
import com.fendenor.ibc.summarization.service.server.categorization.wordsense.Antonym;
import com.fendenor.ibc.summarization.service.server.categorization.wordsense.Hypernym;
import com.fendenor.ibc.summarization.service.server.categorization.wordsense.Hyponym;
import com.fendenor.ibc.summarization.service.server.categorization.wordsense.Synonym;

/**
* A WordSenseCategoryFactory singleton.
*/
public class WordSenseCategoryFactory {
 private static final WordSenseCategoryFactory uniqueInstance = new WordSenseCategoryFactory();
 /**
  * Holds the category from the most recent call. Each call overwrites it.
  */
 private WordSenseCategory wc;

 private WordSenseCategoryFactory() {
 }

 /*
  * Returns a WordSenseCategoryFactory
  */
 public static WordSenseCategoryFactory getInstance() {
   return uniqueInstance;
 }

 /**
  * Returns a WordSenseCategory object based on a given WordSenseConstants
  *
  * @param wsc constant that needs to be turned to an object
  * @param sense current word sense category
  * @return WordSenseCategory object that the passed in constants refers to
  */
 public WordSenseCategory getWordSenseCategory(WordSenseConstants wsc, WordSenseConstants sense) {
   // A null wsc throws NullPointerException from the switch. Any constant not listed, HYPERNYM
   // included, falls through to default and yields a Hypernym.
   switch(wsc) {
     case SYNONYM:
        // The sense argument is passed unchanged to whichever category is created.
        wc = new Synonym(sense);
        break;
     case ANTONYM:
         wc = new Antonym(sense);
         break;
     case HYPONYM:
         wc = new Hyponym(sense);
         break;
     default:
         wc = new Hypernym(sense);
         break;
   }

   return wc;
 }
}
