package com.fendenor.ibc.summarization.service.server.miner;

import java.io.Serializable;
import java.util.Comparator;

public final class Term implements Comparator<Term>, Serializable {
	
	private static final long serialVersionUID = 1L;
	private String term;					// The word (or term) itself
	private int count;					// The number of times its repeated
	
	/**
	 * Constructor
	 */
	public Term() {}

	/**
	 * This constructor sets the term and the count (usually 1) to start with.
	 * @param sTerm the term itself
	 * @param nCount the number of occurrences (usually 1)
	 */
	public Term(String sTerm, int nCount) {
		term = sTerm;
		count = nCount;
	}
	
	/**
	 * @return the term
	 */
	public String getTerm() {
		return term;
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @param count the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(100);
		sb.append(term).append(" (").append(Integer.toString(count)).append(")");
		return sb.toString();
	}

	@Override
	public int compare(Term arg0, Term arg1) {
		// Ordering is by term text alone, case-sensitive as String.compareTo is; counts play no
		// part.
		return arg0.term.compareTo(arg1.term);
	}
}
