/*
 * For each selected binder summary, reads the XML file at its URI with XStream, casts the result
 * to ComplexSummary and shows it in a BinderSummaryViewer dialog centred on the window. One
 * XStream instance, configured once, serves every file in the loop. The file reader is closed
 * before the dialog is built. An IOException for one summary is only logged, and the loop moves on
 * to the next summary.
 */
package com.fendenor.irisd.gui.search.binder.actions.summaries;

import com.fendenor.ibc.summarization.service.server.ComplexSummary;
import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.search.binder.SummarySelectionHandler;
import com.fendenor.irisd.gui.search.binder.model.BinderSummary;
import com.fendenor.irisd.gui.search.binder.model.BinderSummaryViewer;
import com.fendenor.irisd.util.IconUtility;
import com.thoughtworks.xstream.XStream;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

import org.apache.log4j.Logger;

/**
 * The "View Summaries" action
 * 
 * 
 */
public final class ViewSummariesAction extends AbstractAction
{
    private static final Logger LOG = Logger.getLogger(ViewSummariesAction.class);

    private static final long serialVersionUID = 1L;

    private final SummarySelectionHandler handler;

    private final Window window;

    public ViewSummariesAction(final SummarySelectionHandler handler, final Window window)
    {
        super(Messages.getString("ViewSummariesAction.1"), IconUtility.getIcon(
                "binder.summary.view", "table_go.png"));
        this.handler = handler;
        this.window = window;
    }

    @Override
    public void actionPerformed(final ActionEvent event)
    {
        // Get the list of selected summaries
        List<BinderSummary> summaries = handler.getSelectedSummaries();
        // Built once outside the loop so the type permission below applies to every summary read.
        XStream xs = new XStream();
        // The summaries are the project's own types, which XStream refuses unless allowed.
        xs.allowTypesByWildcard(new String[] { "com.fendenor.**" });
        // For each summary file, read the ComplexSummary object
        for (BinderSummary binderSummary : summaries)
        {
            String uri = binderSummary.getUri();
            try
            {
                ComplexSummary summary;
                // try-with-resources closes the reader even when fromXML throws.
                try (FileReader reader = new FileReader(new File(uri)))
                {
                    // A file whose root object is not a ComplexSummary makes this cast throw
                    // ClassCastException, which the IOException catch below does not handle.
                    summary = (ComplexSummary) xs.fromXML(reader);
                }
                JDialog dialog = new BinderSummaryViewer(binderSummary.getName(), summary, window);
                dialog.setLocationRelativeTo(window);
                // The owner-and-title JDialog constructor gives a modeless dialog, so this returns
                // at once and one dialog per selected summary can be open together.
                dialog.setVisible(true);
            }
            catch (IOException e)
            {
                LOG.error(e);
            }
        }

    }

}
