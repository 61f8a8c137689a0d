/*
 * Holds a category name and how often it was counted; a new instance starts at frequency 1, which
 * callers raise or overwrite through setFrequeny.
 */
package com.fendenor.ibc.summarization.service.server.categorization;

import com.fendenor.ibc.summarization.service.common.model.categorization.ICategory;

public class Category implements ICategory {
    private String category;
    private int frequency = 0;    
    
    public Category(String category) {
        this.category = category;
        frequency++;
    }
    
    public String getCategory() {
        return category;
    }
    
    public int getFrequency() {
        return frequency;
    }
    
    public void setFrequeny(int frequency){
        this.frequency = frequency;
    }
}
