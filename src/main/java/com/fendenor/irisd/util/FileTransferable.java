package com.fendenor.irisd.util;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Files handed to drag and drop or the clipboard as a file list (DataFlavor.javaFileListFlavor).
 */
public final class FileTransferable implements Transferable {

	/**
	 * The files
	 */
	private final List<File> files = new LinkedList<File>();

	/**
	 * Adds a file to the list.
	 * 
	 * @param file
	 *            - the file
	 */
	public void addFile(final File file) {
		files.add(file);
	}

	/**
	 * Puts files on the system clipboard.
	 * 
	 * @param fileList
	 *            - the files
	 */
	public static void copyToClipboard(final List<File> fileList) {
		FileTransferable transferable = new FileTransferable();
		for (File file : fileList) {
			transferable.addFile(file);
		}
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transferable, null);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] {DataFlavor.javaFileListFlavor};
	}

	@Override
	public boolean isDataFlavorSupported(final DataFlavor flavor) {
		return DataFlavor.javaFileListFlavor.equals(flavor);
	}

	@Override
	public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		return new LinkedList<File>(files);
	}
}
