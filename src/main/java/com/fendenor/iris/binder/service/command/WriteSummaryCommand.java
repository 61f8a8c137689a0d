/*
 * Writes one user's Summary to disk through a newly created XML-backed SummaryDAO when execute
 * runs, with the username and summary fixed at construction.
 */
package com.fendenor.iris.binder.service.command;

import com.fendenor.ibc.summarization.service.common.model.Summary;
import com.fendenor.iris.binder.service.command.exception.CommandException;
import com.fendenor.iris.binder.service.server.persistence.SummaryDAO;
import com.fendenor.iris.binder.service.server.persistence.xml.SummaryXMLDAO;

import java.io.IOException;

/**
 * Command object for writing out a Summary object to disk
 */
public class WriteSummaryCommand extends Command {
	
	private Summary summary;
	private String username;
	
	public WriteSummaryCommand(String username, Summary summary) {
		this.username = username;
		this.summary = summary;
	}

	@Override
	protected void execute() throws CommandException {
		try {
			SummaryDAO dao = new SummaryXMLDAO();
			dao.writeSummary(username, summary);
		} catch (IOException e) {
			// Nothing is logged here, unlike in WriteBinderCommand. Only the DAO's IOException
			// message is passed on as the CommandException message, and the exception itself is
			// not attached.
			throw new CommandException(e.getMessage());
		}

	}

	public Summary getSummary() {
		return summary;
	}

	public String getUsername() {
		return username;
	}

}
