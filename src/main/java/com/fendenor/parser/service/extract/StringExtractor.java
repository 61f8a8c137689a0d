package com.fendenor.parser.service.extract;

import com.fendenor.parser.service.exceptions.ParserErrorException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Pulls the readable strings out of a binary file: every run of at least
 * minRun printable ASCII characters, one run a line.
 */
public class StringExtractor {

	private static final Logger LOG = Logger.getLogger(StringExtractor.class);

	private final int minRun;

	/**
	 * @param minRun the shortest run of printable characters that is kept
	 */
	public StringExtractor(final int minRun) {
		this.minRun = minRun;
	}

	/**
	 * Reads the file and collects its strings.
	 *
	 * @param file the file to read
	 * @return the strings, each followed by a new line
	 * @throws ParserErrorException when the file can not be read
	 */
	public StringBuffer getStrings(final File file) throws ParserErrorException {
		final StringBuffer sb = new StringBuffer();
		final StringBuilder run = new StringBuilder();
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
			int ch;
			while ((ch = in.read()) != -1) {
				if ((ch >= 0x20 && ch < 0x7f) || ch == '\t') {
					run.append((char) ch);
				} else {
					endRun(sb, run);
				}
			}
			endRun(sb, run);
		} catch (IOException e) {
			LOG.error("IOException from File - " + file.getAbsolutePath() + " : " + e.getMessage());
			throw new ParserErrorException(e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LOG.error("Error closing stream: " + e.getMessage());
				}
			}
		}
		return sb;
	}

	private void endRun(final StringBuffer sb, final StringBuilder run) {
		if (run.length() >= minRun) {
			sb.append(run).append('\n');
		}
		run.setLength(0);
	}
}
