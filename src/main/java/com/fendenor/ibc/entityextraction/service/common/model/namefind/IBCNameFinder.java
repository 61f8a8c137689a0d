package com.fendenor.ibc.entityextraction.service.common.model.namefind;

import java.io.IOException;
import java.util.List;

/**
 * Each returned NameEntity carries a sentence index. getSentences gives the sentences that index
 * is meant to be read against.
 */
public interface IBCNameFinder {

    /**
     * Function to extract a set of domain names from an input text, returns
     * the extracted entities.
     * @param text
     * @return List<NameEntity>
     * @throws IOException 
     */
    public List<NameEntity> extract(String text) throws IOException;
    /**
     * Function to extract a set of domain names from an array of input 
     * sentences, returns the extracted entities.
     * @param sentences
     * @return List<NameEntity>
     * @throws IOException 
     */
    public List<NameEntity> extract(String[] sentences) throws IOException;
    /**
     * returns sentences used during extraction.
     * @return String[]
     */
    public String[] getSentences();    
    /**
     * returns filename of the name model
     * @return String
     */
    public String getModelFileName();

}
