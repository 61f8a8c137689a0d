/*
 * Callers run a command through executeCommand, which calls the subclass's execute and lets
 * CommandException propagate.
 */
package com.fendenor.iris.binder.service.command;

import com.fendenor.iris.binder.service.command.exception.CommandException;

public abstract class Command {

    public final void executeCommand() throws CommandException {
        execute();
    }

    protected abstract void execute() throws CommandException;

}
