/*
 * Fetches one summary by username and id through a new XML-backed summary DAO, and exposes it as a
 * BinderSummary. Every failure becomes a CommandException.
 */
package com.fendenor.iris.binder.service.command;

import com.fendenor.iris.binder.service.command.exception.CommandException;
import com.fendenor.iris.binder.service.common.core.BinderSummary;
import com.fendenor.iris.binder.service.server.persistence.SummaryDAO;
import com.fendenor.iris.binder.service.server.persistence.xml.SummaryXMLDAO;

public class GetSummaryCommand extends Command {
    
    private long id;
    private String username;
    private BinderSummary summary;

    public GetSummaryCommand(String username, long id) {
        this.username = username;
        this.id = id;
    }

    @Override
    protected void execute() throws CommandException {
        try {
            SummaryDAO dao = new SummaryXMLDAO();
            // Catching Exception means a ClassCastException, raised when the DAO returns a
            // different summary type, is also turned into a CommandException.
            summary = (BinderSummary) dao.getSummary(getUsername(), getId());
        } catch (Exception e) {
            throw new CommandException(e.getMessage());
        }
    }

    
    public long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public BinderSummary getSummary() {
        return summary;
    }
   
    
}
