/*
 * Reads the list of binders through a new XML-backed binder DAO. A null result becomes a
 * CommandException, so after a successful executeCommand, getBinders never returns null.
 */
package com.fendenor.iris.binder.service.command;

import com.fendenor.iris.binder.service.command.exception.CommandException;
import com.fendenor.iris.binder.service.server.persistence.BinderDAO;
import com.fendenor.iris.binder.service.server.persistence.xml.BinderXMLDAO;

import java.util.List;

public class GetAllBindersCommand extends Command {

    /**
     * Null until execute has run.
     */
    private List<String> binders;

    @Override
    protected void execute() throws CommandException {
        BinderDAO dao = new BinderXMLDAO();
        binders = dao.getAllBinders();
        if (binders == null) {
            throw new CommandException("Error executing command: Could not retrieve binders.");
        }
    }

    public List<String> getBinders() {
        return binders;
    }

}
