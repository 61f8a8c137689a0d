package com.fendenor.ibc.summarization.service.server.miner;

/**
 * One occurrence of a term, located by word index and byte offset, with optional links to
 * neighbouring occurrences by index.
 */
public final class TermEvent {
	private int wordIndex = 0;		// The index in the paragraph
	private int byteIndex = 0;		// The byte offset into the document.
	/**
	 * -1 means no antecedent; the same holds for the successor below.
	 */
	private int prevIndex = -1;		// The index of an antecedent
	private int nextIndex = -1;		// The index of a successor
	
	/**
	 * Default Constructor
	 */
	@SuppressWarnings("unused")
	private TermEvent() {
		wordIndex = 0;
		byteIndex = 0;
		prevIndex = -1;
		nextIndex = -1;
	}

	/**
	 * Constructor
	 * @param nWordIndex the word index into the paragraph
	 * @param nByteIndex the byte offset into the doc
	 */
	public TermEvent(int nWordIndex, int nByteIndex) {
		wordIndex = nWordIndex; byteIndex = nByteIndex;
	}
	
	/**
	 * Constructor
	 * @param nWordIndex the word index into the paragraph
	 * @param nByteIndex the byte offset into the doc
	 * @param nPrevIndex the index of an antecedent word
	 */
	public TermEvent(int nWordIndex, int nByteIndex, int nPrevIndex) {
		wordIndex = nWordIndex; byteIndex = nByteIndex; prevIndex = nPrevIndex;
	}
	
	/**
	 * Copy constructor.
	 * @param event a subject copy
	 */
	public TermEvent(TermEvent event) {
		// Only the word and byte indices are copied; the links are reset to -1, and a null source
		// gives 0, 0, -1, -1.
		if (event != null) {
			wordIndex = event.wordIndex; byteIndex = event.byteIndex;
		}
	}

	/**
	 * The word index in the paragraph.
	 * @return the word index
	 */
	public int getWordIndex() {
		return wordIndex;
	}

	/**
	 * Byte offset into the document.
	 * @return the byte offset into the document.
	 */
	public int getByteIndex() {
		return byteIndex;
	}
	
	/**
	 * The index of an antecedent.
	 * @return
	 */
	public int getPrevIndex() {
		return prevIndex;
	}
	
	/**
	 * The index of a successor.
	 * @return
	 */
	public int getNextIndex() {
		return nextIndex;
	}

	/**
	 * The index of a successor.
	 * @param nNextIndex the next index to set
	 */
	public void setNextIndex(int nNextIndex) {
		// The successor link is the only field that can change after construction; the antecedent
		// is fixed by the constructor.
		nextIndex = nNextIndex;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(100);
		sb.append("Word Index: ").append(Integer.toString(wordIndex)).
		append("  Byte Offset: ").append(Integer.toString(byteIndex)).
		append("  Prev: ").append(Integer.toString(prevIndex)).
		append("  Next: ").append(Integer.toString(nextIndex));
		
		return sb.toString();
	}
}
