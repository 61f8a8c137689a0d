package com.fendenor.iris.binder.service.server.persistence.xml;

import com.fendenor.ibc.summarization.service.common.model.FrequentedWord;
import com.fendenor.ibc.summarization.service.common.model.Summary;
import com.fendenor.iris.binder.service.common.configuration.BinderConfiguration;
import com.fendenor.iris.binder.service.common.configuration.BinderFileRef;
import com.fendenor.iris.binder.service.common.configuration.FrequentedWordsXStream;
import com.fendenor.iris.binder.service.common.configuration.SummaryFileRef;
import com.fendenor.iris.binder.service.common.core.BinderSummary;
import com.fendenor.iris.binder.service.common.core.UserBinder;
import com.fendenor.iris.binder.service.common.model.Binder;
import com.fendenor.iris.binder.service.server.persistence.BinderDAO;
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

/**
 * XStream-backed BinderDAO. Each binder is one UTF-8 XML file named binder_<id>.xml in the user's
 * directory under BinderConfiguration.userSpace.
 */
public class BinderXMLDAO implements BinderDAO {

	private static final Logger LOG = Logger.getLogger(BinderXMLDAO.class);
	
	/**
	 * 	Get the Binder per the given Binder Id
	 * @param username			Username to use in order to filter the assessable Binders
	 * @param binderId			id of binder to retrieve
	 */
	@Override
	public Binder getBinder(String username, long binderId) throws FileNotFoundException {
		
		List<Binder> binders = getAllUserBinders(username);
		
		// Stays null when no binder of this user has the id; every binder file is parsed on each
		// lookup.
		Binder binder = null;
		
		for (Binder listBinder : binders) {
			
			if (listBinder.getId() == binderId) {
				
				binder = listBinder;
				break;
			}
		}
		
		return binder;
	}
	
	/**
	 * 	Get the Summary file from the given Binder
	 * @param username					Username to use in order to filter the assessable Binders
	 * @param binderId					Binder Id of Binder to query
	 * @param summaryFileRef			file reference of summary to retrieve
	 */
	@Override
	public Summary getSummaryFromBinder(String username, long binderId,
					String summaryFileRef) throws IOException {
		

		Summary summary = null;
		
		// get the requested Binder
		Binder binder = getExistingBinder(username, binderId);
		
		// retrieve all the Summary file refs for this Binder
		List<String> summaryFileRefs = binder.getSummaries();
		
		// Exact string match against the stored refs, so the ref must have the form
		// getSummaryFileRef produced. An unlisted ref is rejected even if the file exists on disk.
		if (summaryFileRefs != null && summaryFileRefs.contains(summaryFileRef)) {
			
			File summaryFile = new File(summaryFileRef);
			
			// Read summary xml file
			InputStream in = new FileInputStream(summaryFile);
			
			// Pass the XML file to be de-serialized into the XStream object
			XStream xst = new XStream(new DomDriver());
			// These aliases must match the ones SummaryXMLDAO uses to write summaries, or element
			// names will not map back to the same classes.
			xst.alias("summary", BinderSummary.class);
			xst.alias("frequentedWords", FrequentedWordsXStream.class);
			xst.alias("frequentedWord",  FrequentedWord.class);
			xst.allowTypesByWildcard(new String[] {"com.fendenor.**"});

			// De-Serialize the XML file into a Summary object
			try {
				summary = (BinderSummary) xst.fromXML(in);
			}
			finally {
				in.close();
			}
			
			return summary;
		}		
		else {
			
			throw new IOException("Summary file: " + summaryFileRef + " does not exist in Binder: " + binderId);
		}
	}
	
	/**
	 * Serialize the Binder object to disk
	 */
	@Override
	public void writeBinder(String username, Binder binder) throws IOException {
		
		File userHome = getUserHome(username);
		
		XStream xst = new XStream(new DomDriver());
		// Same aliases getAllUserBinders uses to read; changing one side without the other leaves
		// existing files unreadable.
		xst.alias("binder", UserBinder.class);
		xst.alias("fileReference", BinderFileRef.class);
		xst.alias("binderSummary", SummaryFileRef.class);

		String xml = xst.toXML(binder);
		
		writeFile(userHome, binder, xml);
	}

	/**
	 * 	Get a {@link List} of every {@link Binder} in {@link BinderConfiguration#userSpace}
	 */
	@Override
	public List<String> getAllBinders() {
		
		List<String> binderRefs = new LinkedList<String>();
		
		// Unlike the per-user methods, this scans every user directory and neither validates nor
		// creates any of them.
		File binderHome         = new File(BinderConfiguration.userSpace);
		
		// get list of users
		String[] users = binderHome.list();
		
		// iterate over users and find Binders (xml files) with "binder" in filename
		for (int i=0;i<users.length;i++) {
			
			File userDir = new File(binderHome.getAbsolutePath() + File.separatorChar + users[i]);
			
			// Hidden entries are skipped, such as dot-directories on Unix.
			if (userDir.isDirectory() && ! userDir.isHidden()) {
				
				// get list of user's binders
				String[] userBinders = userDir.list();
				
				// iterate through binders and add those which are valid xml files
				for (int j=0;j<userBinders.length;j++) {
					
					File userBinder = new File(userDir.getAbsolutePath() + File.separatorChar + userBinders[j]);
					
					// A file qualifies when its lower-cased name ends in "xml" and contains
					// "binder", so "Binder_3.XML" and "mybinder.xml" both count. Returned refs are
					// absolute paths.
					if (userBinder.isFile() && userBinder.getName().toLowerCase().endsWith("xml") && userBinder.getName().toLowerCase().contains("binder")) {
						
						binderRefs.add(userBinder.getAbsolutePath());
					}
				}
			}
		}
		
		return binderRefs;
	}
	
	/**
	 * Read all of a user's binders from the Binder xml files in the user's directory.
	 * @param username
	 * @return
	 * @throws FileNotFoundException 
	 */
	@Override
	public List<Binder> getAllUserBinders(String username) throws FileNotFoundException {
		
		List<Binder> binders    = new LinkedList<Binder>();
		
		// getUserHome rejects names that resolve outside userSpace before anything is listed or
		// created.
		File binderHome         = getUserHome(username);
		
		// ensure user directory exists
		if (testUserDirectory(binderHome)) {
			
			// get list of the user's files
			String[] bindersArray = binderHome.list();
			
			// iterate over files and find Binders (xml files) with "binder" in filename
			for (int i=0;i<bindersArray.length;i++) {
				
				File binderFile = new File(binderHome.getAbsolutePath() + File.separatorChar + bindersArray[i]);
				
				// Same name filter as getAllBinders, so any matching file is parsed, not only
				// binder_<id>.xml.
				if (binderFile.isFile() && bindersArray[i].toLowerCase().endsWith("xml") && bindersArray[i].toLowerCase().contains("binder")) {
					
					// Read Binder xml file
					InputStream in = new FileInputStream(binderFile);
					
					// Pass the XML file to be de-serialized into the XStream object
					XStream xst = new XStream(new DomDriver());
					xst.alias("binder", UserBinder.class);
					xst.alias("fileReference", BinderFileRef.class);
					xst.alias("binderSummary", SummaryFileRef.class);
					xst.allowTypesByWildcard(new String[] {"com.fendenor.**"});

					// De-Serialize the XML file into a Binder object
					Binder binder;
					try {
						binder = (UserBinder) xst.fromXML(in);
					}
					finally {
						try {
							in.close();
						}
						catch (IOException e) {
							LOG.warn("Could not close Binder file: " + binderFile.getName(), e);
						}
					}
					
					binders.add(binder);
				}
			}
			
			return binders;
		}
		else {
			
			// Reached only when the directory was missing and mkdir failed.
			throw new FileNotFoundException("User Binder directory for user: " + username + " could not be created.");
		}
	}
	
	/**
	 * 	Add a list of file references to a given Binder
	 * @param username				user id
	 * @param binderId				binder id to add files for
	 * @param fileRefs				list of file references to add
	 * @throws IOException
	 */
	@Override
	public void addFilesToBinder(String username, long binderId, List<String> fileRefs) throws IOException {

		// get the requested Binder
		Binder binder = getExistingBinder(username, binderId);
		
		// get the Binder's file references
		List<String> binderFiles = binder.getFileReferences();
		
		// add the file references if they are valid and are're not already there
		if (binderFiles != null && binderFiles.size() > 0) {
			
			// The binder's list is extended in place. Duplicates within fileRefs are added once,
			// because each add is seen by the next contains check.
			for (String fileRef : fileRefs) {
				
				if (! binderFiles.contains(fileRef)) {
					
					binderFiles.add(fileRef);
				}
			}
		}
		// set the Binders file reference to the list given
		else {
			
			// With no existing refs, the caller's list is stored as given, so any duplicates in it
			// are kept.
			binder.setFileReferences(fileRefs);
		}
		
		// write the Binder to disk
		writeBinder(username, binder);
	}
	
	/**
	 * 	Remove the given file references from the given Binder
	 * @param username				user id
	 * @param binderId				binder id to remove files from
	 * @param fileRefs				list of file references to remove
	 * @throws IOException
	 */
	@Override
	public void removeFilesFromBinder(String username, long binderId, List<String> fileRefs) throws IOException {

		// get the requested Binder
		Binder binder = getExistingBinder(username, binderId);
		
		// get the Binder's file references
		List<String> binderFileRefs = binder.getFileReferences();
		
		// remove the given file references from the Binder's file reference list if it exists
		if (binderFileRefs != null && binderFileRefs.size() > 0) {
			
			for (String fileRef : fileRefs) {
				
				// List.remove(Object) drops only the first equal entry, so a ref stored twice
				// leaves one copy behind.
				if (binderFileRefs.contains(fileRef)) {
					
					binderFileRefs.remove(fileRef);
				}
			}
		}
		
		binder.setFileReferences(binderFileRefs);
		
		writeBinder(username, binder);
	}
	
	/**
	 * 	Add a list of summary references to a given Binder
	 * @param username				user id
	 * @param binderId				binder id to add summaries to
	 * @param summaries				list of summaries to add references to Binder
	 * @throws IOException
	 */
	@Override
	public void addSummariesToBinder(String username, long binderId,
					List<Summary> summaries) throws IOException {
		
		// get the requested Binder
		Binder binder = getExistingBinder(username, binderId);
		
		// get the Binder's summary file references
		List<String> binderSummaries = binder.getSummaries();
		
		// add the summary file references if they're not already there
		for (Summary summary : summaries) {
			
			// Built from configuration and the id without touching disk; the summary file does not
			// need to exist yet.
			String summaryFileRef = getSummaryFileRef(summary, username);
			
			if (binderSummaries != null) {
				
				if (! binderSummaries.contains(summaryFileRef)) {
					
					binderSummaries.add(summaryFileRef);
				}
			}
			
			else { // add the found summary

				// The first summary creates the list; later summaries in the loop take the branch
				// above.
				binderSummaries = new LinkedList<String>();
				binderSummaries.add(summaryFileRef);
			}
		}
		
		// set the Binders summary reference to the list given
		binder.setSummaries(binderSummaries);
			
		// write the Binder to disk
		writeBinder(username, binder);
	}
	
	/**
	 * Removes the given refs from the binder and also deletes each referenced summary file. Refs
	 * not in the binder are ignored, and their files stay on disk.
	 */
	@Override
	public void removeSummariesFromBinder(String username, long binderId,
					List<String> summaries) throws IOException {

		// get the requested Binder
		Binder binder = getExistingBinder(username, binderId);
		
		// get the Binder's summary file references
		List<String> binderSummaries = binder.getSummaries();
					
		// remove the given summary file references that are in the Binder
		for (String summary : summaries) {
			
			if (binderSummaries != null && binderSummaries.contains(summary)) {
				
				// remove summary from Binder
				binderSummaries.remove(summary);
				
				// remove the summary file itself from the file system as well
				File summaryFile = new File(summary);
				// delete() reports failure only through its return value, which is not checked, so
				// the binder write still happens.
				summaryFile.delete();
			}
		}	
		
		// set the Binders summary reference to the list given
		binder.setSummaries(binderSummaries);
		
		// write the Binder to disk
		writeBinder(username, binder);
	}

	/**
	 * 	Delete the requested Binder from the User's file space.
	 */
	@Override
	public void deleteBinder(String username, long binderId) throws IOException {
		
		// The path is built from the id alone, so only a file named binder_<id>.xml is found, even
		// though other matching names are read as binders.
		File binderFile = new File(getUserHome(username).getPath() + File.separatorChar + "binder_" + binderId + ".xml"); 
		
		if (binderFile.exists()) {
			
			binderFile.delete();
		}
		else {
			
			throw new IOException ("The Binder file to be deleted does not exist.");
		}

	}
	
	/**
	 * Write the binder xml to disk, replacing any existing file
	 * @param userHome
	 * @param binder
	 * @param xml
	 * @throws IOException
	 */
	private void writeFile (File userHome, Binder binder, String xml) throws IOException {
		
		// The name comes only from the binder id, so writing replaces any earlier binder with the
		// same id for this user.
		File binderFile = new File(userHome.getAbsolutePath() + File.separatorChar + "binder_" + binder.getId() + ".xml");		

		if (binderFile.exists()) {
			
			LOG.info("Overwriting Binder file: " + binderFile.getName() + " to update Binder.");
			binderFile.delete();
		}
		
		// Explicit UTF-8 keeps the file independent of the platform default encoding.
		Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(binderFile), "UTF-8"));
		writer.write(xml);
		writer.close();
	}	
	
	/**
	 * 	Resolve the user's directory and ensure it lies within {@link BinderConfiguration#userSpace}
	 * @param username		user name
	 * @return
	 * @throws FileNotFoundException
	 */
	private File getUserHome(String username) throws FileNotFoundException {
		
		// Both paths are canonicalized, so "..", "." and symbolic links are resolved before
		// comparison. For example, username "../other" resolves outside userSpace and is rejected.
		File base = new File(BinderConfiguration.userSpace + File.separatorChar);
		File userHome = new File(BinderConfiguration.userSpace + File.separatorChar + username);
		String basePath;
		String userPath;
		
		try {
			basePath = base.getCanonicalPath();
			userPath = userHome.getCanonicalPath();
		}
		catch (IOException e) {
			throw new FileNotFoundException("User Binder directory for user: " + username + " could not be resolved.");
		}
		
		// The trailing separator stops a sibling such as "/data/users2" from passing as inside
		// "/data/users".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		
		// A null username is rejected explicitly because concatenation would turn it into the name
		// "null". The length check rejects names that resolve to userSpace itself, such as "" or
		// ".".
		if (username == null || ! userPath.startsWith(prefix) || userPath.length() <= prefix.length()) {
			throw new FileNotFoundException("Invalid user Binder directory for user: " + username);
		}
		
		return userHome;
	}
	
	/**
	 * 	Validate that a directory for a user exists.  Create if necessary
	 * @param binderHome		directory to test
	 * @return
	 */
	private boolean testUserDirectory(File binderHome) {
		
		// An existing path counts as success even if it is a plain file. mkdir creates only the
		// last level, so userSpace must already exist.
		boolean success = true;
		
		if (! binderHome.exists()) {
			
			LOG.info("User directory for user: " + binderHome.getName() + " does not exist. It will be created now.");
			
			success = binderHome.mkdir();
	
		}
		
		return success;
	}
	
	/**
	 * 	Construct the summary path for user
	 * @param summary		summary to create path for
	 * @param userHome		user's root directory (a.k.a. user name)
	 * @return
	 */
	private String getSummaryFileRef(Summary summary, String userHome) {
		
		// Uses userSpace as configured. The result equals the path SummaryXMLDAO writes only when
		// userSpace is absolute and has no trailing separator, since refs are compared as plain
		// strings.
		return BinderConfiguration.userSpace + File.separatorChar + userHome + File.separatorChar + "summary_" + summary.getId() + ".xml";
	}
	
	/**
	 * 	Get the Binder per the given Binder Id, failing when the user has no such Binder
	 */
	private Binder getExistingBinder(String username, long binderId) throws IOException {
		
		Binder binder = getBinder(username, binderId);
		
		if (binder == null) {
			throw new IOException("Binder: " + binderId + " does not exist for user: " + username);
		}
		
		return binder;
	}
}
