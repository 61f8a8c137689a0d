package com.fendenor.ibc.summarization.service.server.miner;

/**
 * Like TermEvent, but the neighbours are held as the term strings themselves rather than as
 * indices.
 */
public final class TermOccurrence {
	private int wordIndex = 0;		// The index in the paragraph
	private int byteIndex = 0;		// The byte offset into the document.
	/**
	 * Either neighbour may be null when there is none.
	 */
	private String prevTerm = null;  // An antecedent
	private String nextTerm = null;  // A successor
	
	/**
	 * Default Constructor.
	 */
	TermOccurrence() {}

	/**
	 * Constructor
	 * @param nWordIndex the word index in the document
	 * @param nByteIndex the byte offset in the document
	 * @param sPrevTerm the previous term (can be null)
	 * @param sNextTerm the next term (can be null)
	 */
	public TermOccurrence(int nWordIndex, int nByteIndex, String sPrevTerm, String sNextTerm) {
		wordIndex = nWordIndex;
		byteIndex = nByteIndex;
		prevTerm = sPrevTerm;
		nextTerm = sNextTerm;
	}
	
	public int getWordIndex() {
		return wordIndex;
	}
	
	public int getByteIndex() {
		return byteIndex;
	}
	
	public String getPrevTerm() {
		return prevTerm;
	}
	
	public String getNextTerm() {
		return nextTerm;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(100);
		sb.append("Word Index: ").append(Integer.toString(wordIndex)).
		append("  Byte Offset: ").append(Integer.toString(byteIndex)).
		append("  Prev: ").append(prevTerm).
		append("  Next: ").append(nextTerm);
		
		return sb.toString();
	}
}
