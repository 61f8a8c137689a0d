/*
 * Common view of a tagged token: its text, its part-of-speech tag and its Treebank chunk label.
 */
package com.fendenor.ibc.entityextraction.service.common.model;

public interface Entity {
	public String getToken();
	public void setToken(String token);
	
	public String getPosTag();
	public void setPosTag(String posTag);
	
	public String getTreebankChunk();
	public void setTreebankChunk(String treebankChunk);
}
