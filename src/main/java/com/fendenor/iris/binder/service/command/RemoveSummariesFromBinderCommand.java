package com.fendenor.iris.binder.service.command;

import com.fendenor.ibc.summarization.service.common.model.Summary;
import com.fendenor.iris.binder.service.command.exception.CommandException;
import com.fendenor.iris.binder.service.server.persistence.BinderDAO;
import com.fendenor.iris.binder.service.server.persistence.xml.BinderXMLDAO;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Removes the named summaries from the binder, then deletes the image files of each named
 * summary.
 */
public class RemoveSummariesFromBinderCommand extends Command {
	
	private static final Logger LOG = Logger.getLogger(RemoveSummariesFromBinderCommand.class);

	private String username;
	private long id;
	private List<String> summaries;
	
	public RemoveSummariesFromBinderCommand(String username, long id, List<String> summaries) {
		this.username = username;
		this.id = id;
		this.summaries = summaries;
	}
	
	@Override
	protected void execute() throws CommandException {
		try {
			BinderDAO dao = new BinderXMLDAO();
			List<String> imageFiles = new ArrayList<String>();
			// Each summary is read through its binder; a ref the binder does not hold makes the
			// command fail.
			for (String summaryRef : this.summaries) {
				Summary s = dao.getSummaryFromBinder(this.username, this.id, summaryRef);
				//Need to delete all of the image files; a summary made without graphs has none
				if (s.getImageFiles() == null) {
					continue;
				}
				for (String filepath: s.getImageFiles()) {
					imageFiles.add(filepath);
				}
			}
			
			// Runs before any image deletion, so the images are kept if this call throws.
			dao.removeSummariesFromBinder(getUsername(), getId(), getSummaries());
			
			for (String filepath: imageFiles) {
				File imgFile = new File(filepath);
				// File.delete reports failure by returning false, not by throwing, so a missing
				// image only logs a warning.
				boolean success = imgFile.delete();
				if (!success)
					LOG.warn("Could not delete image file: " + filepath + ". Continuing with remaining images");
			}
		} catch (IOException e) {
			// Only the message is kept; the original exception is not attached as a cause.
			throw new CommandException("Error executing command: " + e.getMessage());
		}
	}

	public String getUsername() {
		return username;
	}

	public long getId() {
		return id;
	}

	public List<String> getSummaries() {
		return summaries;
	}

}
