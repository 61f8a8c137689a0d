package com.fendenor.irisd.util;

import com.fendenor.searcher.search.SearchHit;

import java.awt.datatransfer.Transferable;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

/***
 * This class handles the transfer tasks for {@link SearchHit}s, exporting the
 * files of the selected hits.
 * 
 */
public class SearchHitTransferHandler extends TransferHandler {

	private static final long serialVersionUID = -3682482528754360835L;

	/**
	 * Creates a {@link FileTransferable} holding the files of the
	 * {@link SearchHit}s selected in the given {@link JList}
	 */
	@Override
	protected Transferable createTransferable(JComponent component) {

		// Only a JList can be the source. Any other component returns null, so no transfer starts.
		if (!(component instanceof JList)) {

			return null;

		}

		FileTransferable ft = new FileTransferable();
		JList searchHits = (JList) component;

		Object[] list = searchHits.getSelectedValues();
		for (int index = 0; index < list.length; index++) {

			// Values that are not SearchHits, and hits without a file, are skipped, so the
			// transferable may hold no files.
			if (!(list[index] instanceof SearchHit)) {
				continue;
			}

			File file = Utility.getFile((SearchHit) list[index]);

			if (null != file) {
				ft.addFile(file);
			}

		}

		return ft;

	}

	@Override
	public int getSourceActions(JComponent c) {

		// Only COPY is offered, so a drop target can never ask to move a hit out of the list.
		return TransferHandler.COPY;

	}
}
