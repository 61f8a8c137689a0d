/*
 * Mutable holder for a token, its part-of-speech tag and its Treebank chunk label; unlike
 * PosTagEntity, it supports every Entity accessor. Values come from the constructor, can be
 * replaced through the setters, and are never checked for null.
 */
package com.fendenor.ibc.entityextraction.service.common.model;

public class TreebankChunkEntity implements Entity {
	private String token; 
	private String posTag;
	private String treebankChunk;
	
	public TreebankChunkEntity(String token, String posTag, String treebankChunk) {
		this.token = token;
		this.posTag = posTag;
		this.treebankChunk = treebankChunk;
	}
	
	public String getPosTag() {
		return posTag;
	}
	public String getToken() {
		return token;
	}
	public String getTreebankChunk() {
		return treebankChunk;
	}
	public void setPosTag(String posTag) {
		this.posTag = posTag;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setTreebankChunk(String treebankChunk) {
		this.treebankChunk = treebankChunk;
	}

}
