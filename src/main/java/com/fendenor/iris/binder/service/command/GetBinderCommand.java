/*
 * Loads a single binder by username and id through a new XML-backed binder DAO, and stores it for
 * getBinder. A FileNotFoundException is logged with a reminder about the user space's existence
 * and permissions, then rethrown as a CommandException prefixed "Error executing command: ".
 */
package com.fendenor.iris.binder.service.command;

import com.fendenor.iris.binder.service.command.exception.CommandException;
import com.fendenor.iris.binder.service.common.model.Binder;
import com.fendenor.iris.binder.service.server.persistence.BinderDAO;
import com.fendenor.iris.binder.service.server.persistence.xml.BinderXMLDAO;

import java.io.FileNotFoundException;

import org.apache.log4j.Logger;

public class GetBinderCommand extends Command {

    private static final Logger LOG = Logger.getLogger(GetBinderCommand.class);

    /**
     * Null until execute succeeds. A failed execution leaves it unchanged.
     */
    private Binder binder;
    private long id;
    private String username;

    public GetBinderCommand(String username, long id) {
        this.username = username;
        this.id = id;
    }

    @Override
    protected void execute() throws CommandException {
        try {
            BinderDAO dao = new BinderXMLDAO();
            binder = dao.getBinder(getUsername(), getId());
        } catch (FileNotFoundException e) {
            LOG.error("BinderDAO.getBinder():  Please make sure that the user space exists " +
                    "and has read and write privileges");

            throw new CommandException("Error executing command: " + e.getMessage());
        }
    }

    public Binder getBinder() {
        return binder;
    }

    public long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

}
