/*
 * Resolves a user's directory under the configured binder user space and exposes its absolute
 * path. It fails with the same CommandException when the directory lies outside the user space or
 * does not exist, so callers cannot tell the two cases apart.
 */
package com.fendenor.iris.binder.service.command;

import com.fendenor.iris.binder.service.command.exception.CommandException;
import com.fendenor.iris.binder.service.common.configuration.BinderConfiguration;

import java.io.File;
import java.io.IOException;

public class GetUserSpaceCommand extends Command {

    private String userDir;
    private String userSpace;

    public GetUserSpaceCommand(String userDir) {
        this.userDir = userDir;
    }

    public String getUserDir() {
        return userDir;
    }

    @Override
    protected void execute() throws CommandException {
        // The name is joined onto the base with the platform separator before any checks. Names
        // containing ".." are judged only later, by the canonical comparison.
        File userBinderHome = new File(BinderConfiguration.userSpace +
                                             File.separatorChar +
                                             getUserDir());

        if (!isInsideUserSpace(userBinderHome)) {
            throw new CommandException("User Binder space does not exist.");
        }

        if (userBinderHome.exists()) {
            userSpace = userBinderHome.getAbsolutePath();
        }
        else {
            throw new CommandException("User Binder space does not exist.");
        }
    }

    public String getUserSpace() {
        return userSpace;
    }

    /**
     * Both paths are made canonical first, so "..", "." and symbolic links are resolved before
     * comparing. Example: with base /data/users and userDir ../etc, the path resolves to
     * /data/etc, which fails the prefix test.
     */
    private static boolean isInsideUserSpace(File dir) throws CommandException {
        try {
            String basePath = new File(BinderConfiguration.userSpace +
                                       File.separator).getCanonicalPath();
            String dirPath = dir.getCanonicalPath();
            if (dirPath.equals(basePath)) {
                return true;
            }
            // Appending the separator stops a sibling such as /data/users2 from matching base
            // /data/users. The ternary covers a base that already ends in one, such as a
            // filesystem root.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return dirPath.startsWith(prefix);
        } catch (IOException e) {
            throw new CommandException(e.getMessage());
        }
    }

}
