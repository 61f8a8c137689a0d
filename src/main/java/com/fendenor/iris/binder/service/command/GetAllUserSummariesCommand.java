/*
 * Loads all summaries for one user through a new XML-backed summary DAO, and keeps them for
 * getSummaries. A FileNotFoundException is rethrown as a CommandException with the same message.
 */
package com.fendenor.iris.binder.service.command;

import com.fendenor.ibc.summarization.service.common.model.Summary;
import com.fendenor.iris.binder.service.command.exception.CommandException;
import com.fendenor.iris.binder.service.server.persistence.SummaryDAO;
import com.fendenor.iris.binder.service.server.persistence.xml.SummaryXMLDAO;

import java.io.FileNotFoundException;
import java.util.List;

public class GetAllUserSummariesCommand extends Command {

    private List<Summary> summaries;
    private String username;

    public GetAllUserSummariesCommand(String username) {
        this.username = username;
    }

    @Override
    public void execute() throws CommandException {
        try {
            SummaryDAO dao = new SummaryXMLDAO();
            summaries = dao.getUserSummaries(getUsername());
        } catch (FileNotFoundException e) {
            throw new CommandException(e.getMessage());
        }
    }

    public List<Summary> getSummaries() {
        return summaries;
    }

    public String getUsername() {
        return username;
    }

}
