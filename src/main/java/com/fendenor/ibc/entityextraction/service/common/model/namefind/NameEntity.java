/*
 * Holds one extracted name together with the index of the sentence it came from. The getters and
 * setters read and replace both values without any checks.
 */
package com.fendenor.ibc.entityextraction.service.common.model.namefind;

public class NameEntity {

    private String name;
    private int sentenceIndices;

    public NameEntity(String name, int sentenceIndices) {
        this.name = name;
        this.sentenceIndices = sentenceIndices;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSentenceIndices() {
        return sentenceIndices;
    }

    public void setSentenceIndices(int sentenceIndices) {
        this.sentenceIndices = sentenceIndices;
    }


}
