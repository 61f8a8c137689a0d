package com.fendenor.ibc.summarization.service.server.miner;

import com.fendenor.ibc.summarization.service.common.model.FrequentedWord;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * An extractive summarizer.
 * Extracts high meaning sentences based on the number of keywords in the
 * sentences.
 *
 */
public final class Summarizer {
	
	// The summary type enumeration
	public enum SUMMARIZER { NAIVE, LESS_NAIVE };
	
	/**
	 * Default constructor.
	 */
	public Summarizer() {}

	/**
	 * Extracts the best sentences as a summary based on keyword count in the
	 * doc.
	 * @param para the paragraph to be parsed
	 * @param maxNumSentences the number of sentences to be extracted
	 * @param summer the summarizer to use
	 * @param keywords a list of representative words for the paragraph
	 */
	public void summarize(Paragraphs para, int maxNumSentences, SUMMARIZER summer, List<String> keywords) {
		if (para == null) {
			return;
		}
		
		// Validate maxNumSentences
		maxNumSentences = Math.max(0, Math.min(maxNumSentences, para.getNumberOfSentences()));
		
		// maxNumSentences has been clamped to the range 0 to the sentence count, so a non-positive
		// request or an empty paragraph stores a null summary, not an empty string.
		if (maxNumSentences < 1) {
			para.setSummary(null);
			return;
		}
		
		// Extract word frequency
		List<FrequentedWord> wordFreqList = para.getMostFrequentWords(10, keywords);
		// A null keyword frequency list also clears the summary rather than leaving an earlier one
		// in place.
		if (wordFreqList == null) {
			para.setSummary(null);
			return;
		}
		
		// Now process summary based on option.
		List<Integer> sentIndices = summer == SUMMARIZER.NAIVE
		? getNaiveSummary(para, maxNumSentences, wordFreqList) 
		: getLessNaiveSummary(para, maxNumSentences, wordFreqList);
		
		// Now sort the relevant sentences.
		Collections.sort(sentIndices);
		
		// Now extract sentences as a summary
		StringBuilder sb = new StringBuilder(500);
		// Indices were sorted ascending, so the summary lists sentences in document order, not by
		// score.
		int numIndices = sentIndices.size();
		for (int i=0; i < numIndices; i++) {
			int value = sentIndices.get(i).intValue();
			
			// Each sentence ends with a newline, and two spaces come before every sentence except
			// the first.
			sb.append(para.getSentence(value).getSentence() + "\n");
			
			if (i < numIndices - 1) {
				sb.append("  ");
			}
		}
		para.setSummary(sb.toString());
	}
	
	/**
	 * The "less naive" method scores every sentence by its weighted keyword
	 * counts and keeps the highest scored sentences.
	 * @param para
	 * @param maxNumSentences
	 * @param wordFreqList
	 */
	private List<Integer> getLessNaiveSummary(Paragraphs para, int maxNumSentences, List<FrequentedWord> wordFreqList)
	{
		List<Integer> sentIndices = new LinkedList<Integer>();
		
		// for each sentence, compute the following score: 
		// score = sum(sentcount[i] * f[i]) where f[i] = n-i and n is the size of the
		// frequency list..
		//
		List<Point> points = new ArrayList<Point>(20);
		
		int numSents = para.getNumberOfSentences();
		int numFreqs = wordFreqList.size();
		for (int i=0; i < numSents; i++) {
			Sentence sentence = para.getSentence(i);
			int score = 0;
			for (int j=0; j < numFreqs; j++) {
				// Earlier words in the frequency list weigh more: with 10 words, the first counts
				// 10 per occurrence and the tenth counts 1, so two hits of the first plus one of
				// the third score 2*10 + 1*8 = 28.
				score += (numFreqs - j) * sentence.getWordCount(wordFreqList.get(j).getWord());
			}
			// Point is used as a pair: x holds the score and y the sentence index.
			points.add(new Point(score, i));
		}
		
		// Sort the scores in ascending order.
		Collections.sort(points, new Comparator<Point>() {
			public int compare(Point p1, Point p2) {
				// Collections.sort is stable, so equal scores stay in sentence order and ties at
				// the cutoff favour later sentences.
				return p1.x - p2.x;
			}
		});
		
		// Now copy the highest scored points to the output set.
		int listSize = points.size();

		// Start from the high relevance end of the list.
		int start = numSents - maxNumSentences;
		// There is one point per sentence, so this takes exactly the last maxNumSentences entries,
		// the highest scores.
		for (int i=start; i < listSize; i++) {
			Point p = points.get(i);
			sentIndices.add(p.y);
		}
	
		return sentIndices;
	}

	/**
	 * The "naive" approach.
	 * Cycles through all sentences looking for keywords until the requested
	 * number of sentences are extracted or all the sentences are processed.
	 * @param para the parse result
	 * @param maxNumSentences the number of sentences to be extracted
	 * @param wordFreqList the word frequency list
	 * @return a collection of the sentences to be extracted
	 */
	private List<Integer> getNaiveSummary(Paragraphs para, int maxNumSentences, List<FrequentedWord> wordFreqList) 
	{
		List<Integer> sentIndices = new LinkedList<Integer>();
		boolean stopProcessing = false;
		
		
		// Process the sentences.
		for (FrequentedWord word : wordFreqList) {
			int sCount = para.getNumberOfSentences();
			for (int i=0; i < sCount; i++) {
				Integer value = i;
				// A sentence already picked for an earlier keyword is skipped, so no index appears
				// twice.
				if (sentIndices.contains(value)) {
					continue;
				}
				Sentence sentence = para.getSentence(i);
				// Sentences of fewer than five words never qualify, so the result can be shorter
				// than requested.
				if (sentence.getTotalWordCount() >= 5 && sentence.containsWord(word.getWord())) {
					sentIndices.add(value);
					if (sentIndices.size() >= maxNumSentences) {
						stopProcessing = true;
						break;
					}
					if (sentIndices.size() >= sCount) {
						stopProcessing = true;
						break;
					}
				}
			}
			if (stopProcessing) { return sentIndices; }
		}	
		
		return sentIndices;
	}
}
