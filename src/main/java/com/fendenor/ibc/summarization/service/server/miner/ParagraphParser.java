package com.fendenor.ibc.summarization.service.server.miner;

import com.fendenor.ibc.summarization.service.common.model.TextFile;
import com.fendenor.ibc.summarization.service.server.graph.data.GraphData;
import com.fendenor.parser.service.Parser;
import com.fendenor.parser.service.ParserFactory;

import java.io.File;
import java.util.List;

/**
 * This class is responsible for parsing text into recognizable paragraphs and sentences.
 */
public final class ParagraphParser {

  /**
   * Parsing state lives in fields of this one shared instance, so only one parse may run through
   * it at a time.
   */
  private static ParagraphParser parser = new ParagraphParser();
  private StringBuilder sentence = new StringBuilder(300); // current sentence in use
  private char previous = (char) 0; // the previous character
  private int sentenceStart = 0; // the offset of the sentence start in the file
  private static final boolean PARSE_BY_FILE = false; // whether we parse via the file method,
                                                      // or create a string buffer and parse from that

  /**
   * Default allocator
   */
  private ParagraphParser() {
    super();
  }

  /**
   * Get the static instance
   * <P>
   * This class is effectively a singleton that reuses its text buffers.
   */
  public static ParagraphParser getInstance() {
    return parser;
  }

  /**
   * Returns -1 for a null or empty name, a missing path or a directory; otherwise the size in
   * bytes.
   */
  private static long getFileLength(String name) {
    if (name == null || name.length() < 1)
      return -1;
    File file = new File(name);
    if (!file.exists() || !file.isFile())
      return -1;
    return file.length();
  }

  private static boolean isSentenceStartChar(char ch) {
    return Character.isUpperCase(ch);
  }

  private static boolean isSentenceEndChar(char ch) {
    switch (ch) {
      case '.':
      case '!':
      case '?':
      case ':':
      case ';':
        return true;
    }
    return false;
  }

  private static boolean isSentenceEndCharNonPeriod(char ch) {
    switch (ch) {
      case '!':
      case '?':
      case ':':
      case ';':
        return true;
    }
    return false;
  }

  private boolean hasSentenceStarted() {
    return sentence.length() > 0;
  }

  private static boolean isLineEndChar(char ch) {
    return ch == '\r' || ch == '\n';
  }

  /**
   * True for "\n\n", "\r\r" or "\n\r", which are treated as a blank line. "\r\n" is false, so a
   * single Windows line ending counts as one line break.
   */
  private static boolean isPreviousLineEndChar(char prev, char ch) {
    if (prev == (char) 0)
      return false;
    if (prev == '\n' && ch == '\r')
      return true;
    if (isLineEndChar(ch) && ch == prev)
      return true;
    return false;
  }

  /**
   * Flushes the buffered sentence with its offset and its length in the buffer, e.g. sentenceStart
   * 10 and startIndex 25 give lengthInFile 15. With nothing buffered, a paragraph break is added
   * only once a paragraph exists, so leading blank lines never create an empty first paragraph.
   */
  private void addSentence(Paragraphs paragraphs, boolean addNextParagraph, int startIndex) {
    if (hasSentenceStarted()) {
      String sent = sentence.toString();
      sentence.setLength(0);
      int lengthInFile = startIndex - sentenceStart;
      paragraphs.addSentence(sent, sentenceStart, lengthInFile);
      sentenceStart = startIndex; // for the next sentence
      if (addNextParagraph)
        paragraphs.addNullParagraph();
    }
    else {
      if (paragraphs.hasParagraphs() && addNextParagraph)
          paragraphs.addNullParagraph();
    }
  }

  /**
   * backIndex counts from the end starting at 1: 1 is the last character, 2 the one before it.
   * Returns false when the sentence is shorter than that.
   */
  private boolean sentenceCharacterIs(int backIndex, char ch) {
    int size = sentence.length();
    if (size < backIndex)
      return false;
    return sentence.charAt(size - backIndex) == ch;
  }

  /**
   * The first character of a sentence fixes sentenceStart at its offset.
   */
  private void addChar(char ch, int currIndex) {
    if (sentence.length() < 1)
      sentenceStart = currIndex;
    sentence.append(ch);
  }

  /**
   * Returns the text after the last space, or "" when the sentence is empty or ends in a space.
   */
  private String getCurrentWord() {
    if (sentence.length() < 1)
      return "";

    // isolate the last word
    int index = sentence.toString().lastIndexOf(32);
    if (index < 0)
      return sentence.toString();
    if (index == sentence.length() - 1)
      return "";
    return sentence.substring(index + 1);
  }

  /**
   * Any single-character word counts as an abbreviation, so initials such as "J." do not end a
   * sentence.
   */
  private boolean isAbbreviatedWord(String word) {
    // check abbreviation list first
    if (AbbreviatedWord.contains(word))
      return true;
    // a guess - one character
    if (word.length() == 1)
      return true;
    return false;
  }

  /**
   * Hyphens are allowed, so "NON-US" passes. An empty word returns true.
   */
  private boolean isAllUCLetters(String word) {
    int len = word.length();
    boolean result = true;
    for (int i = 0; i < len; i++) {
       char ch = word.charAt(i);
       if ((Character.isUpperCase(ch) && Character.isLetter(ch)) || ch == '-')
           continue;
       result = false;
       break;
    }
    return result;
  }

  /**
   * Returns the index of the last character consumed, and the caller adds one. When a period looks
   * ahead, the result may be index + 1 so the following character is consumed here too.
   */
  private int process(char ch, Paragraphs paragraphs,
		  int index, String buffer, int size) {

	  int currIndex = index;

	  if (ch == ' ') {
		  if (hasSentenceStarted())
			  addChar(ch, currIndex);
		  else {
			  // multiple spaces outside a sentence are ignored
			  if (isLineEndChar(previous)) {

				  // since the previous was a line ending character, this character we just encountered
				  // is *probably* a new paragraph; the paragraph handling is deferred until
				  // we have a sentence, so the previous character is left unchanged.
				  return currIndex;
			  }
		  }
	  }
	  else if (isPreviousLineEndChar(previous, ch)) {

		  // we have two line-ending characters in a row - this is probably a new paragraph
		  addSentence(paragraphs, true, currIndex);
	  }
	  else if (isLineEndChar(ch)) {
		  // current character is a line-ending character
		  if ( !Character.isLetter(previous) && !isSentenceEndChar(previous) &&
				  previous > ' ' && previous != ',' &&
				  previous != ')' && previous != '-')
			  addSentence(paragraphs, false, currIndex);
	  }
	  else if (isLineEndChar(previous) && ch > ' ') {
		  // The previous character was a character that loosely denotes a new sentence
		  if (isSentenceStartChar(ch)) {
			  // the current character starts a new sentence, so add the previous sentence
			  addSentence(paragraphs, false, currIndex);
			  // mark the starting index of the new sentence
			  addChar(ch, currIndex);
		  }
		  else {
			  // perhaps the current sentence is only whitespace, in which case we do not
			  // want to create a new paragraph
			  if (hasSentenceStarted())
				  addChar(' ', currIndex);
			  addChar(ch, currIndex);
		  }
	  }
	  else if (!hasSentenceStarted())
		  addChar(ch, currIndex);
	  else if (isSentenceEndCharNonPeriod(ch)) {
		  // For these characters, we are pretty sure that this is end of the sentence,
		  // so simply add new sentence so long as current one contains text
		  addChar(ch, currIndex);
		  // Advances the offset by one so the stored length includes the terminator, then restores
		  // it.
		  ++currIndex;
		  addSentence(paragraphs, false, currIndex);
		  --currIndex;
	  }
	  else if (ch != '.')
		  addChar(ch, currIndex);
	  else if (currIndex == size - 1) {
		  // this is the last character in the buffer - to be safe, add the sentence
		  addChar(ch, currIndex);
		  addSentence(paragraphs, false, currIndex + 1);
	  }
	  else {
		  // Safe to look ahead: the branch above has already handled a period in the last
		  // position.
		  ++currIndex; // get the next character when we back up later
		  char nextChar = buffer.charAt(currIndex);
		  if (nextChar > ' ') {
			  // The closing mark is kept in the sentence, and the returned index points at it so
			  // it is not processed again.
			  if (nextChar == ')' || nextChar == '"') {
				  addChar(ch, currIndex - 1);
				  addChar(nextChar, currIndex);
				  ++currIndex; // go to next character
				  addSentence(paragraphs, false, currIndex);
				  previous = ch;
				  --currIndex; // back-up so the next character to be processed is the last in this routine
			  }
			  else {
				  // current period probably in middle of a word, such as a domain name;
				  // so, just add the period and continue
				  addChar(ch, currIndex - 1);
				  addChar(nextChar, currIndex);
				  previous = nextChar;
			  }
			  return currIndex;
		  }
		  else if (nextChar == ' ') {
			  // Period followed by a space. The tests below run in order, and the first match
			  // decides.
			  String lastWord = getCurrentWord(); // determine if abbreviated word
			  if (isAbbreviatedWord(lastWord)) {
				  // while this may be end of a sentence, the word that preceded the period was
				  // in our list of common abbreviations
				  addChar(ch, currIndex);
				  // Backing up to the period makes the space the next character, so the sentence
				  // continues.
				  --currIndex;
			  }
			  else if (isAllUCLetters(lastWord)) {
				  // the word that preceded the period was all upper-case letters, so it's probably
				  // a proper noun acronym
				  addChar(ch, currIndex);
				  addSentence(paragraphs, false, currIndex);
			  }
			  else if (isSentenceStartChar(previous) &&
					  sentenceCharacterIs(2, '.')) {
				  addChar(ch, currIndex);
				  --currIndex;
			  }
			  else if (previous == ')') {
				  addChar(ch, currIndex);
				  addSentence(paragraphs, false, currIndex);
			  }
			  else if (Character.isLowerCase(previous)) {
				  addChar(ch, currIndex);
				  addSentence(paragraphs, false, currIndex);
			  }
			  else if (Character.isDigit(previous)) {
				  addChar(ch, currIndex);
				  addSentence(paragraphs, false, currIndex);
			  }
			  else if (!Character.isLetter(previous)) {
				  addChar(ch, currIndex);
				  addSentence(paragraphs, false, currIndex);
			  }
		  }
		  else if (isLineEndChar(nextChar) && !isSentenceStartChar(previous)) {
			  addChar(ch, currIndex);
			  addSentence(paragraphs, false, currIndex);
			  // Recording the line end as previous makes the next character see a line break.
			  previous = nextChar;
			  return currIndex;
		  }
		  else {
			  // Other characters after a period are processed normally on the next pass.
			  --currIndex; // back-up so the next character to be processed is the last in this routine
			  addChar(ch, currIndex);
		  }
	  }

	  previous = ch;
	  return currIndex;
  }

  /**
   * Only the miner is reset here; the sentence buffer is cleared in parseBuffer.
   */
  public void resetParser() {
    // reset the miner as well
    MinerParser.getInstance().resetParser();
  }
  public Paragraphs parseFile(String filename, boolean createGraphs) throws Exception {
    this.resetParser();
    Paragraphs paragraphs = new Paragraphs();
    parseFileDataViaString(filename, paragraphs, createGraphs);
    return paragraphs;
  }

  public Paragraphs parseFile(List<String> filenames, boolean createGraphs) throws Exception {

    this.resetParser();
    Paragraphs paragraphs = new Paragraphs();
    if (filenames == null || filenames.size() < 1)
      return paragraphs;

    // parse each file with the same paragraph parser, to allow for files broken
    // into multiple parts
    for (String filename : filenames) {
      parseFileDataViaString(filename, paragraphs, createGraphs);
      // we definitely have at least one paragraph following each file, so create an empty
      // paragraph
      paragraphs.addNullParagraph();
    }

    // sometimes, there are extra new lines at the end of a file, in which case we end up
    // counting the last paragraph twice
    paragraphs.checkLastEmptyParagraph();

    return paragraphs;
  }

  /**
   * data must not be null.
   */
  public Paragraphs parseString(String data) {
    this.resetParser();
    Paragraphs paragraphs = new Paragraphs();
    parseBuffer(data, paragraphs, data.length());
    return paragraphs;
  }

  /**
   * Leading whitespace is skipped so that sentenceStart points at the first visible character.
   */
  private void parseBuffer(String buffer, Paragraphs paragraphs, int dataLength) {
    // reset the per-buffer parsing state
    sentence.setLength(0);
    previous = (char) 0;
    char ch;


    // Chew-up any leading white space
    int size = dataLength;
    int index = 0;
    while (index < size) {
       ch = buffer.charAt(index);
       if (Character.isWhitespace(ch))
           ++index;
       else
           break;
    }
    sentenceStart = index;

    while (index < size) {
      // normalize the input character before processing it
      ch = Utility.checkInputCharacter(buffer.charAt(index));
      index = process(ch, paragraphs, index, buffer, size);
      ++index;
    }

    // be sure the last sentence is captured (i.e., that there
    // is no period at the end to trigger the break)
    addSentence(paragraphs, false, index);

    // remove the last paragraph if it captured an empty line
    paragraphs.checkLastEmptyParagraph();
  }

  private void parseFileDataViaTempFile(String filename,
		        Paragraphs paragraphs, boolean createGraphs) throws Exception {

    throw new UnsupportedOperationException("Parsing by file is not supported");
}

// process the input file as a string, then parse the string

  private void parseFileDataViaString(String filename,
		        Paragraphs paragraphs, boolean createGraphs) throws Exception {

		    // Empty or null extracted text adds nothing. Graph data is registered only when
		    // createGraphs is set.
		    File fileToBeParsed = new File(filename);
		    Parser parser = ParserFactory.getInstance().getParser(fileToBeParsed, null);
		    String parsedText = parser.getText(fileToBeParsed, true);

		    if (parsedText == null || parsedText.length() < 1) {
  		      return;
		    }

		    if (createGraphs) {
        		    TextFile tf = new TextFile(filename, parsedText);
        		    GraphData.getInstance().addToDataFiles(tf);
		    }

		    parseBuffer(parsedText, paragraphs, parsedText.length());

}

}
