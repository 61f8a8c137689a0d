/*
 * Callback surface the GUI pieces use to reach the application: switching frames, setting
 * status-bar text, enabling controls, saving state and getting the index, search, repository and
 * file-type filter services.
 */
package com.fendenor.irisd.gui;

import com.fendenor.irisd.model.AppData;
import com.fendenor.searcher.index.IndexService;
import com.fendenor.searcher.repository.service.RepositoryService;
import com.fendenor.searcher.search.SearchService;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterService;

import java.awt.Window;

import javax.swing.JButton;

public interface IMessageHandler {
	public void exitApp(boolean isQuit, boolean isShutdownService);

	public void reload();

	/**
	 * The tray icon reads and writes the idle-tracking flag through the returned AppData.
	 */
	public AppData getAppData();

	public int getDividerLocation();

	public void saveApplicationData();

	public void setFrameIndex(DesktopIris.FrameIndex index);

	public Window getWindow();

	public void setDefaultButton(JButton button);

	public void setStatusBarMessage(String message);

	public void setIndexStatusBarMessage(String message);

	public void displayMinimizeMessage();

	public IndexService getIndexService();

	public SearchService getSearchService();

	public RepositoryService getRepositoryService();

	public FileTypeFilterService getFileTypeFilterService();

	public void setEnabled(boolean isEnabled);
}
