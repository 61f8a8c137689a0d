/*
 * Carries a username, binder id and summaries. When executed, it asks a new XML-backed binder DAO
 * to attach the summaries to that binder. An IOException is rethrown as a CommandException holding
 * only the original message, with no prefix.
 */
package com.fendenor.iris.binder.service.command;

import com.fendenor.ibc.summarization.service.common.model.Summary;
import com.fendenor.iris.binder.service.command.exception.CommandException;
import com.fendenor.iris.binder.service.server.persistence.BinderDAO;
import com.fendenor.iris.binder.service.server.persistence.xml.BinderXMLDAO;

import java.io.IOException;
import java.util.List;

public class AddSummariesToBinderCommand extends Command {

    private String username;
    private long id;
    private List<Summary> summaries;

    public AddSummariesToBinderCommand(String username, long id, List<Summary> summaries) {
        this.username = username;
        this.id = id;
        // The reference is kept as passed, so the caller's later edits to this list are what the
        // DAO receives.
        this.summaries = summaries;
    }

    @Override
    protected void execute() throws CommandException {
        try {
            BinderDAO dao = new BinderXMLDAO();
            dao.addSummariesToBinder(getUsername(), getId(), getSummaries());
        } catch (IOException e) {
            throw new CommandException(e.getMessage());
        }
    }

    public String getUsername() {
        return username;
    }

    public long getId() {
        return id;
    }

    public List<Summary> getSummaries() {
        return summaries;
    }

}
