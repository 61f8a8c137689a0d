package com.fendenor.ibc.summarization.service.server.miner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Find the number of English syllables in a term.
 * Uses CMU's syllable dictionary. First the syllable count is taken by lookup.
 * If the term is not found in the table, then an attempt is made to estimate
 * the count using the loose rule: numberOfvowelGroups.  
 *
 */
public final class Syllable {

	/**
	 * Created eagerly; the table stays empty until setSyllablesFile is called, and until then
	 * every count is an estimate.
	 */
	private static final Syllable syll = new Syllable();

	// An internal hash mapping word to syllable count.
	private HashMap<String, Integer> CMUTable = new HashMap<String, Integer>(100);

	// This is set to true if a filename specified to setSyllablesFile is null
	// or empty (the default case)
	private boolean useDefault = false;
	
	/**
	 * Constructor.
	 */
	private Syllable() {/* singleton object */}
	
	/**
	 * Gets the one-and-only instance of the class.
	 * @return the unique instance
	 */
	public static Syllable getInstance() {
		return syll;		
	}

	/**
	 * Gets the number of syllables.
	 * @param term
	 * @return the number of syllables, or 0 for a null or empty term
	 */
	public int getSyllableCount(String term) {
		if (term == null || term.length() < 1) {
			return 0;
		}

		if (CMUTable.size() > 0) {
			// Dictionary keys are stored lowercased, so the term is lowercased before lookup;
			// otherwise the count is estimated.
			Integer count = CMUTable.get(term.toLowerCase());
			if (count != null) {
				return count.intValue();
			}
		}

		// Now call a routine to attempt to extract the count
		return countSyl(term);
	}

	/**
	 * A general routine to estimate the syllable count for "english" words.
	 * @param term the word
	 * @return the number of syllables
	 */
	private static int countSyl(String term) {
		String word = term.toLowerCase();
		int sCount = 0;
		boolean isLastVowel = false;
		
		// Words of three or fewer characters always count as one syllable.
		if (word.length() <= 3) {
			return 1;
		}
		
		// A final e or y is dropped before counting, so "make" becomes "mak" and counts 1.
		if (word.charAt(word.length()-1) == 'e' || word.charAt(word.length()-1) == 'y') {
			word = word.substring(0, word.length()-1);
		}
		
		for (int i=0; i <= word.length()-1; i++) {
			char ch = word.charAt(i);
			// Each run of consecutive vowels, y included, counts once: "reading" has runs "ea" and
			// "i", giving 2.
			if (ch == 'a' || ch == 'e' || ch == 'i' || ch == 'o' ||
				ch == 'u' || ch == 'y') {
				if (! isLastVowel) {
					sCount++;
					isLastVowel = true;
				}
			}
			else {
				isLastVowel = false;
			}
		}

		// The word still has at least three characters here, so taking the first two cannot fail.
		if (word.substring(0,2).equalsIgnoreCase("mc")) {
			sCount++;
		}
		
		return sCount;
	}
	/**
	 * Sets the dictionary file of English terms. The file name is optional. If
	 * it is null or an empty filename is specified, the bundled default
	 * dictionary resource is loaded instead.
	 * 
	 * @param filename
	 * @return true if the file is opened without a hitch
	 */
	public boolean setSyllablesFile(String filename) {
		// A reload replaces all earlier entries; if reading fails partway, the entries read so far
		// remain.
		CMUTable.clear();
		useDefault = false;

		if (filename == null || filename.trim().length() < 1) {
			filename = "/com/fendenor/ibc/c06d";
			useDefault = true;
		}

		return loadDictionaryHash(filename);

	}

	// / <summary>
	// / Read the file into a HashTable
	// / </summary>
	// / <returns> </returns>
	private boolean loadDictionaryHash(String file) {
		boolean result = true;
		BufferedReader in = null;
		InputStream ins = null;

		try {
			if (useDefault) {
				// The default name is a classpath resource; any other name is read from the file
				// system.
				ins = Syllable.class.getResourceAsStream(file);
				in = new BufferedReader(new InputStreamReader(ins));
			} else {
				in = new BufferedReader(new FileReader(new File(file)));
			}

			String s;
			while ((s = in.readLine()) != null) {
				// Blank lines and lines starting with '#' are skipped.
				if (s.length() < 1 || s.charAt(0) == '#') {
					continue;
				}

				StringTokenizer st = new StringTokenizer(s);

				if (!st.hasMoreTokens()) {
					continue;
				}

				String word = st.nextToken().toLowerCase();

				int syls = 0;

				while (st.hasMoreTokens()) {
					String testString = st.nextToken();

					// Each token after the word that holds a digit counts as one syllable, since
					// vowel phonemes in the CMU format carry a stress digit.
					if (hasDigit(testString)) {
						syls++;
					}
				}

				CMUTable.put(word, syls);
			}

			if (ins != null) {
				ins.close();
			}
			ins = null;
			in.close();
			in = null;

		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		} finally {
			if (in != null) {
				try {
					in.close();
					if (ins != null) {
						ins.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					result = false;
				}
				in = null;
				ins = null;
			}
		}

		return result;
	}

	/**
	 * Check if the string contains any digit characters.
	 * 
	 * @param s
	 * @return
	 */
	private boolean hasDigit(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (Character.isDigit(s.charAt(i))) {
				return true;
			}
		}

		return false;
	}
}
