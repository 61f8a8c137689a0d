/*
 * Carries a username, binder id and file references. When executed, it has a new XML-backed binder
 * DAO add those references to that binder. An IOException from the DAO becomes a CommandException
 * whose message is "Error executing command: " followed by the original message.
 */
package com.fendenor.iris.binder.service.command;

import com.fendenor.iris.binder.service.command.exception.CommandException;
import com.fendenor.iris.binder.service.server.persistence.BinderDAO;
import com.fendenor.iris.binder.service.server.persistence.xml.BinderXMLDAO;

import java.io.IOException;
import java.util.List;

public class AddFilesToBinderCommand extends Command {

    private String username;
    private long id;
    private List<String> fileRefs;

    public AddFilesToBinderCommand(String username, long id, List<String> files) {
        this.username = username;
        this.id = id;
        // The list is stored as given, so changes the caller makes before execution are what the
        // DAO receives.
        this.fileRefs = files;
    }

    @Override
    protected void execute() throws CommandException {
        try {
            BinderDAO dao = new BinderXMLDAO();
            dao.addFilesToBinder(getUsername(), getId(), getFileRefs());
        } catch (IOException e) {
            throw new CommandException("Error executing command: " + e.getMessage());
        }
    }

    public String getUsername() {
        return username;
    }

    public long getId() {
        return id;
    }

    public List<String> getFileRefs() {
        return fileRefs;
    }
}
