/*
 * Dialog that shows a Summary in two tabs: one built here from the summary's file list, its text
 * rendered as HTML through SummaryPanel.convertText, and its keywords, and one StatsPanel over the
 * same summary. The constructor builds the tabs first and then fixes the size, using 650 by 500 as
 * both the starting and the minimum size.
 */
package com.fendenor.irisd.gui.search.binder.model;

import com.fendenor.ibc.summarization.service.common.model.Summary;
import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.binder.StatsPanel;
import com.fendenor.irisd.gui.binder.SummaryPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * A GUI component for viewing the contents of a summary object
 * 
 * 
 */
public final class BinderSummaryViewer extends JDialog
{

    private static final long serialVersionUID = 1L;

    /**
     * The summary object that is to be viewed
     */
    private final Summary summary;

    public BinderSummaryViewer(String name, Summary summary, Window window)
    {
        super(window, Messages.getString("BinderSummaryViewer.1") + ": " + name);
        // Must be set before create(), because createSummaryPanel and the StatsPanel both read
        // this field.
        this.summary = summary;
        create();
        // The same Dimension serves as size and minimum, so the dialog opens at 650 by 500 and can
        // grow but not shrink.
        Dimension d = new Dimension(650, 500);
        setSize(d);
        setMinimumSize(d);
    }

    private void create()
    {
        JTabbedPane tab = new JTabbedPane();
        tab.addTab(Messages.getString("BinderSummaryViewer.11"), createSummaryPanel());
        tab.addTab(Messages.getString("BinderSummaryViewer.12"), new StatsPanel(summary, null));
        add(tab);
    }

    private JPanel createSummaryPanel()
    {
        JPanel panel = new JPanel(new BorderLayout());
        // Generate the 'files in summary' component
        List<String> fileRefs = summary.getFilesInSummary();
        // A null file list leaves the NORTH area empty; an empty but non-null list still shows an
        // empty titled list.
        if (fileRefs != null)
        {
            JList filesList = new JList(fileRefs.toArray(new String[] {}));
            JScrollPane filesScroll = new JScrollPane(filesList);
            filesScroll.setBorder(BorderFactory.createTitledBorder(Messages.getString("BinderSummaryViewer.13")));
            panel.add(filesScroll, BorderLayout.NORTH);
        }
        // Generate the summary text component
        JEditorPane editorPane = new JEditorPane("text/html", "");
        editorPane.setText(SummaryPanel.convertText(summary.getSummaryText()));
        editorPane.setEditable(false);
        // Moves the caret to the start so the scroll pane shows the beginning of the text.
        editorPane.setCaretPosition(0);
        JScrollPane editorScroll = new JScrollPane(editorPane);
        editorScroll.setBorder(BorderFactory.createTitledBorder(Messages.getString("BinderSummaryViewer.11")));
        panel.add(editorScroll, BorderLayout.CENTER);
        // Generate the keywords component
        List<String> keywords = summary.getKeywords();
        // An empty keyword list leaves the SOUTH area out entirely.
        if (!keywords.isEmpty())
        {
            JTextArea textArea = new JTextArea();
            textArea.setEditable(false);
            textArea.setRows(1);
            // Each keyword is followed by one space on a single row, e.g. ["tax", "audit"] gives
            // "tax audit ".
            for (String keyword : keywords)
            {
                textArea.append(keyword);
                textArea.append(" ");
            }
            JScrollPane keywordsScroll = new JScrollPane(textArea);
            keywordsScroll.setBorder(BorderFactory.createTitledBorder(Messages.getString("BinderSummaryViewer.14")));
            panel.add(keywordsScroll, BorderLayout.SOUTH);
        }

        return panel;
    }

}
