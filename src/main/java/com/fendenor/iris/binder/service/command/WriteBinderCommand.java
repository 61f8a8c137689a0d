/*
 * Writes one user's Binder through a newly created XML-backed BinderDAO when execute runs. The
 * username and binder are fixed at construction and read back through the getters.
 */
package com.fendenor.iris.binder.service.command;

import com.fendenor.iris.binder.service.command.exception.CommandException;
import com.fendenor.iris.binder.service.common.model.Binder;
import com.fendenor.iris.binder.service.server.persistence.BinderDAO;
import com.fendenor.iris.binder.service.server.persistence.xml.BinderXMLDAO;

import java.io.IOException;

import org.apache.log4j.Logger;

public class WriteBinderCommand extends Command {
	
	private static final Logger LOG = Logger.getLogger(WriteBinderCommand.class);
	
	private String username;
	private Binder binder;
	
	public WriteBinderCommand(String username, Binder binder) {
		this.username = username;
		this.binder = binder;
	}

	@Override
	protected void execute() throws CommandException {
		try {
			BinderDAO dao = new BinderXMLDAO();
			dao.writeBinder(getUsername(), getBinder());
		} catch (IOException e) {
			LOG.error("BinderDAO.writeBinder().IOException: " + e.getMessage());
			// The IOException's message goes only to the log. The caller gets a fixed text about
			// the user directory existing and being readable and writable instead.
			throw new CommandException("Error serializing Binder.  Please make sure that the user directoy exists and has read/write privileges granted.");
		}
		
	}

	public String getUsername() {
		return username;
	}

	public Binder getBinder() {
		return binder;
	}
}
