/*
 * Holds one WordNet database handle behind a singleton that is created again after being cleared:
 * destroyDB clears both the handle and the static instance, and the next getInstance builds a new
 * one.
 */
package com.fendenor.ibc.summarization.service.server.categorization;

import com.fendenor.ibc.summarization.service.common.configuration.CategoryConfiguration;

import edu.smu.tspell.wordnet.WordNetDatabase;

/**
 * WordNet database singleton class.
 */
public class WordNetDB {
    
    private WordNetDatabase db;
    private static WordNetDB uniqueInstance = new WordNetDB();
    
    private WordNetDB() {
        initDB();
    }
    
    /**
     * When the wordnet.database.dir property is missing or empty, setDictDir runs before the file
     * instance is opened.
     */
    private void initDB() {
        String dbDir = System.getProperty("wordnet.database.dir");       
        if(dbDir == null || dbDir.isEmpty()){
            CategoryConfiguration.setDictDir();
        } 
        db = WordNetDatabase.getFileInstance();
    }
    
    public static WordNetDB getInstance(){
        if(uniqueInstance==null) {
            uniqueInstance = new WordNetDB();
        }
        return uniqueInstance;
    }
    
    /**
     * Code still holding the old instance then gets null from getDb.
     */
    public void destroyDB() {
        db = null;
        uniqueInstance = null;
    }
    
    
    public WordNetDatabase getDb() {
        return db;
    }
}
