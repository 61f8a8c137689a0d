/*
 * Reads one summary, named by its file reference, out of a user's binder through a new XML-backed
 * binder DAO. A null result is treated as an error as well as an IOException, so after success
 * getSummary is non-null.
 */
package com.fendenor.iris.binder.service.command;

import com.fendenor.ibc.summarization.service.common.model.Summary;
import com.fendenor.iris.binder.service.command.exception.CommandException;
import com.fendenor.iris.binder.service.server.persistence.BinderDAO;
import com.fendenor.iris.binder.service.server.persistence.xml.BinderXMLDAO;

import java.io.IOException;

public class GetSummaryFromBinderCommand extends Command {

    private String username;
    private long binderId;
    private String summaryFileRef;
    private Summary summary;

    public GetSummaryFromBinderCommand(String username,
                                       long binderId,
                                       String summaryFileRef) {
        this.username = username;
        this.binderId = binderId;
        this.summaryFileRef = summaryFileRef;
    }

    @Override
    protected void execute() throws CommandException {
        try {
            BinderDAO dao = new BinderXMLDAO();
            summary = dao.getSummaryFromBinder(getUsername(), getBinderId(), getSummaryFileRef());

            // This CommandException is thrown inside the try but is not an IOException, so it
            // passes the catch unchanged. For example, reference a.xml in binder 7 gives "Summary
            // : a.xml from Binder: 7 is null.".
            if (summary == null) {
                throw new CommandException("Summary : " +
                                           getSummaryFileRef() +
                                           " from Binder: " +
                                           getBinderId() + " is null.");
            }
        } catch (IOException e) {
            // Only the IOException's message is kept; its type is lost in the conversion.
            throw new CommandException(e.getMessage());
        }
    }

    public Summary getSummary() {
        return summary;
    }

    public String getUsername() {
        return username;
    }

    public long getBinderId() {
        return binderId;
    }

    public String getSummaryFileRef() {
        return summaryFileRef;
    }
}
