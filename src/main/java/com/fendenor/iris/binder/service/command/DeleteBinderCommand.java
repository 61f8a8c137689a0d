/*
 * Deletes one user's binder, identified by id, through a new XML-backed binder DAO. On an
 * IOException it first logs the message at error level, then throws a CommandException with the
 * same message.
 */
package com.fendenor.iris.binder.service.command;

import com.fendenor.iris.binder.service.command.exception.CommandException;
import com.fendenor.iris.binder.service.server.persistence.BinderDAO;
import com.fendenor.iris.binder.service.server.persistence.xml.BinderXMLDAO;

import java.io.IOException;

import org.apache.log4j.Logger;

public class DeleteBinderCommand extends Command {

    private static final Logger LOG = Logger.getLogger(DeleteBinderCommand.class);

    private String username;
    private long binderId;

    public DeleteBinderCommand(String username, long binderId) {
        this.username = username;
        this.binderId = binderId;
    }

    @Override
    protected void execute() throws CommandException {
        try {
            BinderDAO dao = new BinderXMLDAO();
            dao.deleteBinder(getUsername(), getBinderId());
        } catch (IOException e) {
            LOG.error("An error occured deleting the Binder: " + e.getMessage());
            throw new CommandException(e.getMessage());
        }
    }

    public String getUsername() {
        return username;
    }

    public long getBinderId() {
        return binderId;
    }

}
