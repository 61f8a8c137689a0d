package com.fendenor.parser.service.extract.chm.support;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Swing file-chooser filter that shows directories and files ending in .chm in any letter case.
 */
public final class ChmFilter extends FileFilter {
	
    @Override
    public boolean accept(File file) {
        // Allow directories to be seen.
        if (file.isDirectory()) {
            return true;
        }

        // Exclude files that are not .CHM
        int dotIndex = file.getName().lastIndexOf('.');
        if (-1 == dotIndex) {  // no extension
            return false;
        }
        // The substring keeps the last dot, so "A.CHM" gives ".chm". "a.chm.bak" gives ".bak" and
        // is rejected.
        String extension = file.getName().substring(dotIndex).toLowerCase();
        if (extension.equals(".chm")) {
            return true;
        }

        return false;
    }
    // The description of this filter (used in dialog).
    @Override
    public String getDescription() { return "(*.chm)"; }
	
}
