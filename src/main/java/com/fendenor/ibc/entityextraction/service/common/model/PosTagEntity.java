/*
 * Pairs a token with its part-of-speech tag and carries no chunk label. Both chunk accessors throw
 * UnsupportedOperationException, so code that handles a general Entity cannot read or set a chunk
 * on this type.
 */
package com.fendenor.ibc.entityextraction.service.common.model;

public class PosTagEntity implements Entity {
	private String token;
	private String posTag;
	
	public PosTagEntity(String token, String posTag) {
		this.token = token;
		this.posTag = posTag;
	}
	
	public String getPosTag() {
		return posTag;
	}
	public String getToken() {
		return token;
	}
	
	public String getTreebankChunk() {
		throw new UnsupportedOperationException("Treebank Chunks are not supported in PosTagEntity.");
	}
	
	public void setPosTag(String posTag) {
		this.posTag = posTag;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
	public void setTreebankChunk(String treebankChunk) {
		throw new UnsupportedOperationException("Treebank Chunks are not supported in PosTagEntity.");
	}
}
