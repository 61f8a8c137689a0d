/*
 * Checks that saving the repository panel keeps a plug-in repository the panel does not show.
 * After the first-run setup over a temporary home and index, a plug-in repository named Feed with
 * no schedule is added. The panel's button labelled by message SimpleRepositoryPanel.14 is then
 * clicked on the event thread. Finally the repository's type is polled for two seconds while the
 * data sources are updated in the background.
 */
package com.fendenor.irisd.gui.index;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.searcher.datasource.DataSourcePath;
import com.fendenor.searcher.datasource.plugin.PlugInDataSource;
import com.fendenor.searcher.index.schedule.Schedule;
import com.fendenor.searcher.index.schedule.ScheduleImpl;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.repository.service.RepositoryService;
import com.fendenor.searcher.repository.service.RepositoryServiceFactory;
import com.fendenor.searcher.repository.service.request.AddRepositoryRequest;
import com.fendenor.searcher.search.IndexedData;

/**
 * Choose What to Index: a Save leaves the repositories it does not show as they are.
 */
public class SimpleRepositoryPanelTest {

	@ClassRule
	public static final TemporaryFolder TEMP = new TemporaryFolder();

	@Test
	public void saveKeepsAPlugInRepository() throws Exception {
		// A fresh home makes configureInitial register a temporary folder rather than the real
		// home.
		System.setProperty("user.home", TEMP.newFolder("home").getAbsolutePath());
		IndexedData.start(TEMP.newFolder("data"));
		new IndexConfigurator().configureInitial();
		RepositoryService service = RepositoryServiceFactory.getFactory().getService();
		Repository plugIn = service.addRepository(new AddRepositoryRequest("Feed",
				new ScheduleImpl(Schedule.ScheduleType.NONE),
				new PlugInDataSource(new DataSourcePath(TEMP.newFolder("plugins").getAbsolutePath()))));

		final JDialog dialog = new JDialog();
		final SimpleRepositoryPanel panel = new SimpleRepositoryPanel(dialog);
		// Swing components are touched on the event thread, and invokeAndWait makes the click
		// finish before polling starts.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				find(panel, Messages.getString("SimpleRepositoryPanel.14")).doClick();
			}
		});

		// the data sources are updated in the background
		for (int i = 0; i < 20; i++) {
			// The type is checked on each of 20 passes, 100 ms apart, so a background update that
			// changed it within about two seconds would be caught.
			assertEquals(Repository.RepositoryType.PLUG_IN, service.getRepositoryById(plugIn.getId()).getType());
			Thread.sleep(100);
		}
	}

	/**
	 * Searches depth first, so a match in an earlier branch wins; null means no button with that
	 * text exists anywhere below container.
	 */
	private static JButton find(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof JButton && text.equals(((JButton) component).getText())) {
				return (JButton) component;
			}
			if (component instanceof Container) {
				JButton button = find((Container) component, text);
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}
}
