/*
 * Loads every binder belonging to one user through a new XML-backed binder DAO, and stores them
 * for getUserBinders. Only a FileNotFoundException is handled: it is logged with a hint to check
 * that the user space exists and is readable and writable, then rethrown as a CommandException.
 */
package com.fendenor.iris.binder.service.command;

import com.fendenor.iris.binder.service.command.exception.CommandException;
import com.fendenor.iris.binder.service.common.model.Binder;
import com.fendenor.iris.binder.service.server.persistence.BinderDAO;
import com.fendenor.iris.binder.service.server.persistence.xml.BinderXMLDAO;

import java.io.FileNotFoundException;
import java.util.List;

import org.apache.log4j.Logger;

public class GetAllUserBindersCommand extends Command {

    private static final Logger LOG = Logger.getLogger(GetAllUserBindersCommand.class);

    private String username;
    /**
     * Holds whatever the DAO returned. It stays null if execute has not run or has failed.
     */
    private List<Binder> userBinders;

    public GetAllUserBindersCommand(String username) {
        this.username = username;
    }

    @Override
    protected void execute() throws CommandException {
        try {
            BinderDAO dao = new BinderXMLDAO();
            userBinders = dao.getAllUserBinders(getUsername());
        } catch(FileNotFoundException e) {
            LOG.error("BinderDAO.getAllUserBinders error: Please check that the user space exists and has read/write privileges.");
            throw new CommandException("Error executing command: " + e.getMessage());
        }
    }

    public String getUsername() {
        return username;
    }

    public List<Binder> getUserBinders() {
        return userBinders;
    }

}
