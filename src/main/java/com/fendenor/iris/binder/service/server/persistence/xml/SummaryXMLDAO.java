/*
 * Stores and reads summaries as XML files in each user's directory under the configured user
 * space. getUserHome resolves that directory and rejects paths outside the base; getUserSummaries
 * scans it for summary files and deserializes each with XStream, getSummary picks one of those by
 * id, and writeSummary serializes a summary and hands it to writeFile, which replaces
 * summary_<id>.xml.
 */
package com.fendenor.iris.binder.service.server.persistence.xml;

import com.fendenor.ibc.summarization.service.common.model.FrequentedWord;
import com.fendenor.ibc.summarization.service.common.model.Summary;
import com.fendenor.iris.binder.service.common.configuration.BinderConfiguration;
import com.fendenor.iris.binder.service.common.configuration.FrequentedWordsXStream;
import com.fendenor.iris.binder.service.common.core.BinderSummary;
import com.fendenor.iris.binder.service.common.exception.SummaryUnavailableException;
import com.fendenor.iris.binder.service.server.persistence.SummaryDAO;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class SummaryXMLDAO implements SummaryDAO {

	private static final Logger LOG = Logger.getLogger(SummaryXMLDAO.class);
	
	@Override
	public Summary getSummary(String username, long summaryId)
			throws SummaryUnavailableException, FileNotFoundException {
		
		// Each lookup re-reads and deserializes every summary file of the user, and an XStream
		// exception from any one file propagates out of this call.
		List<Summary> summaries = getUserSummaries(username);
		
		Summary summary = null;
		
		for (Summary listSummary : summaries) {
			
			if (listSummary.getId() == summaryId) {
				
				summary = listSummary;
				break;
			}
		}
		
		// Stays null when no summary carries the requested id.
		return summary;
	}

	@Override
	public List<Summary> getUserSummaries(String username) throws FileNotFoundException {
		
		List<Summary> summaries = new LinkedList<Summary>();

		// Unlike the binder DAO, this does not create the user directory; a user without one has
		// no summaries.
		File summaryHome = getUserHome(username);
		
		// get list of the user's files
		String[] summariesArray = summaryHome.list();
		// File.list returns null when the path is missing or is not a readable directory, so that
		// case yields an empty list.
		if (summariesArray == null) {
			return summaries;
		}
		
		// iterate over files and find Summary files (xml files) with "summary" in filename
		for (int i=0;i<summariesArray.length;i++) {
			
			File summaryFile = new File(summaryHome.getAbsolutePath() + File.separatorChar + summariesArray[i]);
			
			// The match is case-insensitive and checks only the "xml" suffix and a "summary"
			// substring: "Summary_7.XML" and "summary_7.xml" both qualify, and so does
			// "oldsummaryxml" without a dot.
			if (summaryFile.isFile() && summariesArray[i].toLowerCase().endsWith("xml") && summariesArray[i].toLowerCase().contains("summary")) {
				
				// Read Summary xml file
				InputStream in = new FileInputStream(summaryFile);
				
				// Pass the XML file to be de-serialized into the XStream object
				XStream xst = new XStream(new DomDriver());
				xst.alias("summary", BinderSummary.class);
				xst.alias("frequentedWords", FrequentedWordsXStream.class);
				xst.alias("frequentedWord",  FrequentedWord.class);
				// The aliases map the short element names back to BinderSummary and the word
				// types, and the wildcard limits which classes XStream will instantiate while
				// reading.
				xst.allowTypesByWildcard(new String[] {"com.fendenor.**"});

				// De-Serialize the XML file into a Summary object
				Summary summary;
				try {
					// A file whose root element maps to any allowed type other than BinderSummary
					// fails here with a ClassCastException.
					summary = (BinderSummary) xst.fromXML(in);
				}
				finally {
					// A failed close is only logged, so a summary that was already read is still
					// returned.
					try {
						in.close();
					}
					catch (IOException e) {
						LOG.warn("Could not close Summary file: " + summaryFile.getName(), e);
					}
				}
				
				summaries.add(summary);
			}
		}
		
		return summaries;
	}

	@Override
	public void writeSummary(String username, Summary summary)
			throws IOException {
		
		File userHome = getUserHome(username);
		
		XStream xst = new XStream(new DomDriver());
		// Writing uses the same aliases as reading, so the XML produced here parses back in
		// getUserSummaries.
		xst.alias("summary", BinderSummary.class);
		xst.alias("frequentedWords", FrequentedWordsXStream.class);
		xst.alias("frequentedWord",  FrequentedWord.class);

		String xml = xst.toXML(summary);
		
		writeFile(userHome, summary, xml);
		
	}
	
	/**
	 * Resolve the user's directory and ensure it lies within {@link BinderConfiguration#userSpace}
	 * @param username
	 * @return
	 * @throws FileNotFoundException
	 */
	private File getUserHome(String username) throws FileNotFoundException {
		
		File base = new File(BinderConfiguration.userSpace + File.separatorChar);
		File userHome = new File(BinderConfiguration.userSpace + File.separatorChar + username);
		String basePath;
		String userPath;
		
		try {
			basePath = base.getCanonicalPath();
			userPath = userHome.getCanonicalPath();
		}
		catch (IOException e) {
			throw new FileNotFoundException("User directory for user: " + username + " could not be resolved.");
		}
		
		// Appending the separator stops a sibling such as "/data/usersX" from passing as inside
		// "/data/users"; a username "../x" canonicalizes outside the base and is rejected, while
		// "." equals the base and fails the length check.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		
		if (username == null || ! userPath.startsWith(prefix) || userPath.length() <= prefix.length()) {
			throw new FileNotFoundException("Invalid user directory for user: " + username);
		}
		
		return userHome;
	}
	
	/**
	 * Write the summary xml to disk, replacing any existing file
	 * @param userHome
	 * @param summary
	 * @param xml
	 * @throws IOException
	 */
	private void writeFile (File userHome, Summary summary, String xml) throws IOException {
		
		// A summary with id 42 is written to summary_42.xml, a name the filter in getUserSummaries
		// accepts.
		File summaryFile = new File(userHome.getAbsolutePath() + File.separatorChar + "summary_" + summary.getId() + ".xml");		

		if (summaryFile.exists()) {
			
			LOG.info("Overwriting Summary file: " + summaryFile.getName() + " to update Summary.");
			summaryFile.delete();
		}
		
		// The encoding is fixed at UTF-8 rather than the platform default.
		Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(summaryFile), "UTF-8"));
		writer.write(xml);
		writer.close();
	}

}
