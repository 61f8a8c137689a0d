/*
 * Builds and drives the binder window: it takes binder, document and summary DAOs from the JDBC
 * factory, places a BinderHierarchy list beside a BinderView in one frame, and acts as the
 * BinderHandler that both panels call back into. Selecting a binder in the hierarchy reaches
 * setCurrentBinder, which reloads the view's documents and summaries. Adding a search hit writes
 * its text and a details file under the data path and stores a BinderDocument that points at them.
 * Generating a summary collects the binder's document URIs and keywords, asks the binder service
 * for a complex summary, caches it as XML, stores a BinderSummary and shows it in a dialog.
 */
package com.fendenor.irisd.gui.search.binder;

import com.fendenor.ibc.summarization.service.common.model.SummaryWrapper;
import com.fendenor.ibc.summarization.service.server.ComplexSummary;
import com.fendenor.iris.binder.service.common.BinderService;
import com.fendenor.iris.binder.service.common.BinderServiceFactory;
import com.fendenor.irisd.gui.BasePanel;
import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.search.binder.model.Binder;
import com.fendenor.irisd.gui.search.binder.model.BinderDocument;
import com.fendenor.irisd.gui.search.binder.model.BinderSummary;
import com.fendenor.irisd.gui.search.binder.model.BinderSummaryViewer;
import com.fendenor.irisd.persistence.dao.DaoException;
import com.fendenor.irisd.persistence.dao.DaoFactory;
import com.fendenor.irisd.persistence.dao.GenericDao;
import com.fendenor.irisd.persistence.jdbc.dao.JdbcDaoFactory;
import com.fendenor.irisd.util.Utility;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.index.resource.outlook.OutlookIndexResource;
import com.fendenor.searcher.search.SearchHit;
import com.fendenor.searcher.search.SearchResource;
import com.thoughtworks.xstream.XStream;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * <p>
 * This is an implementation of search binder.
 */
public final class BinderAdmin implements BinderHandler {
    /** logger. */
    private static final Logger LOG = Logger.getLogger(BinderAdmin.class);

    /** binder DAO. */
    private final GenericDao<Binder, Long> binderDao;

    /** binder document DAO. */
    private final GenericDao<BinderDocument, Long> documentDao;

    /** binder summary DAO. */
    private final GenericDao<BinderSummary, Long> summaryDao;

    /** Binder view panel. */
    private final BinderView binderView;

    /** Binder hierarchy panel. */
    private final BinderHierarchy binderHierarchy;

    /** main frame component. */
    private final JFrame frame;

    /** reference to the Search's main Frame. */
    private final Window applicationWindow;

    /** is this binder admin being opened for the first time. */
    private boolean isFirst = true;

    /**
     * Constructor.
     * @param window - application window
     */
    public BinderAdmin(final Window window) {
        // Kept for open, which centres the frame on this window the first time it is shown.
        this.applicationWindow = window;
        // One factory supplies all three DAOs; the hierarchy gets the binder DAO and the view gets
        // the document and summary DAOs.
        DaoFactory daoFactory = JdbcDaoFactory.getFactory();
        binderDao = daoFactory.getBinderDao();
        documentDao = daoFactory.getBinderDocumentDao();
        summaryDao = daoFactory.getBinderSummaryDao();
        // init frame and other components
        frame = new JFrame(Messages.getString("BinderAdmin.1"));
        // Passing this as the handler lets the hierarchy report selections back through
        // setCurrentBinder.
        binderHierarchy = new BinderHierarchy(this, binderDao, frame);
        binderView = new BinderView(documentDao, summaryDao, frame);

        // set icon image
        frame.setIconImages(window.getIconImages());
        // Must run after every field above is set, since create lays out both panels and loads
        // binders from the DAO.
        create();
    }

    /**
     * Populate hook; only logs the call.
     */
    public void populate() {
        LOG.debug("Populate");
    }

    /**
     * Creates the GUI.
     */
    private void create() {
        // Closing disposes the frame instead of exiting the application, and the same frame object
        // stays available for open to show again.
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JPanel panel = new JPanel(new BorderLayout());
        BasePanel basePanel = new BasePanel(frame);
        // The hierarchy goes on the left and the binder view on the right, with the divider placed
        // 200 pixels from the left below.
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        split.add(binderHierarchy);
        split.add(binderView);
        JPanel toolPanel = new JPanel();
        toolPanel.add(binderHierarchy.getToolBar());
        toolPanel.add(binderView.getToolBar());
        panel.add(toolPanel, BorderLayout.SOUTH);
        JPanel p = new JPanel(new BorderLayout());
        p.add(split);
        panel.add(p, BorderLayout.CENTER);
        // Besides adding the create toolbar to the top area, this call makes its button the
        // frame's default button.
        basePanel.getTopPanel().add(binderHierarchy.getCreateToolBar(frame));
        basePanel.getBottomPanel().add(panel);
        frame.add(basePanel);
        split.setDividerLocation(200);
        frame.pack();
        // The fixed 720 by 500 size replaces the packed size and is also the minimum, so the
        // window cannot be shrunk below it.
        Dimension size = new Dimension(720, 500);
        frame.setSize(size);
        frame.setMinimumSize(size);

        // A failed binder load is only logged, so the window still opens, with an empty list.
        try {
            binderHierarchy.populate();
        } catch (DaoException e) {
            LOG.error(e);
        }
    }

    /**
     * {@inheritDoc}
     * @throws IOException
     */
    @Override
    public BinderDocument addBinderDocument(final long binderId, final SearchHit searchHit)
            throws Exception {
        // Stores the hit as two files named from the current millisecond time under the data
        // path's search_resource folder; at time 1000 these are r-1000.txt with the hit's text and
        // r-1000.txt.det with the details.
        LOG.debug("Add document: " + searchHit.getDisplayName() + ", to binder: " + binderId);
        File dataFile = new File(Utility.getPath());
        File parentFile = new File(dataFile, "search_resource");
        // Directories are created on first use; if that fails, the method throws before any file
        // is written.
        if (!parentFile.exists()) {
            if (!parentFile.mkdirs()) {
                throw new Exception("Couldn't create directories");
            }
        }
        long time = new Date().getTime();
        File file = new File(parentFile, "r-" + time + ".txt");
        String path = file.getAbsolutePath();
        writeFile(file, searchHit.getText());
        // The details file name is the full text file path plus .det, so both files share a base
        // name.
        File detailsFile = new File(path + ".det");
        // The details hold four lines: the Outlook flag, the attachment flag, the containing URI
        // (empty by default) and the attachment index ("0" by default).
        StringBuilder builder = new StringBuilder();
        builder.append(searchHit.isOutlook())
                .append("\n")
                .append(searchHit.isAttachment())
                .append("\n");
        SearchResource resource = searchHit.getSearchResource();
        builder.append(resource.getString(OutlookIndexResource.OutlookField.CONTAINING_URI, ""))
                .append("\n");
        builder.append(resource.getString(OutlookIndexResource.OutlookField.ATTACHMENT_INDEX, "0"));

        writeFile(detailsFile, builder.toString());
        String name = searchHit.getDisplayName();
        // A hit with an empty display name is named after its path with a trailing dash.
        if (name.isEmpty()) {
            name = searchHit.getPath() + "-";
        }
        // The document is built with id -1 and records the text file's absolute path and the
        // resource URI; the caller receives what documentDao.add returns.
        BinderDocument binderDocument = new BinderDocument(-1L, binderId,
                name, null, file.getAbsolutePath(),
                searchHit.getSearchResource().getString(ResourceFieldContainer.BaseField.RESOURCE_URI, ""));
        return documentDao.add(binderDocument);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Binder> getBinders() throws DaoException {
        return binderDao.findAll();
    }

    /**
     * {@inheritDoc}
     * @throws DaoException
     */
    @Override
    public void setCurrentBinder(final Binder binder) throws DaoException {
        LOG.debug("Set current binder: " + binder);
        // The view reloads its document and summary lists; the hierarchy passes null here when its
        // selection is cleared.
        binderView.updateBinder(binder);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BinderSelectionHandler getBinderSelectionHandler() {
        // The hierarchy panel itself serves as the selection handler.
        return binderHierarchy;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void open() throws Exception {
        // Centring happens only on the first open, so later opens keep the frame where the user
        // left it.
        if (isFirst) {
            frame.setLocationRelativeTo(applicationWindow);
            isFirst = false;
        }
        // refresh re-sends the current selection to setCurrentBinder, so the lists are reloaded
        // before the frame becomes visible.
        binderHierarchy.refresh();
        frame.setVisible(true);
    }

    /**
     * {@inheritDoc}
     * @throws Exception - exception
     */
    @Override
    public List<BinderDocument> getBinderDocuments() throws Exception {
        // Returns the documents of every binder; callers filter them by binder id.
        return documentDao.findAll();
    }

    /**
     * A helper method to write text strings into file.
     * @param file - file reference
     * @param text - text to write
     * @throws IOException
     */
    private void writeFile(final File file, final String text)
            throws IOException {
        Writer writer = null;
        try {
            // FileWriter replaces any existing file; the writer is closed in finally even when
            // writing fails, and the IOException still reaches the caller.
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(text);
            writer.flush();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * {@inheritDoc}
     * @throws Exception - exception
     */
    @Override
    public void generateBinderSummary(final Binder binder,
            final String name,
            final String rawKeywords) throws Exception {
        XStream xs = new XStream();

        // All documents are loaded and kept only when their binder id matches the selected
        // binder's.
        List<BinderDocument> documents = getBinderDocuments();
        // collect the URIs of the documents in this binder
        long binderId = binder.getId();
        List<String> fileUris = new LinkedList<String>();
        for (BinderDocument document : documents) {
            if (document.getBinderId() == binderId) {
                fileUris.add(document.getUri());
            }
        }

        // Splitting on a single whitespace or comma turns "a, b" into "a", "" and "b"; the loop
        // drops the empty piece and keeps a and b.
        String[] rawwords = rawKeywords.split("\\s|,");
        List<String> keywords = new LinkedList<String>();
        for (String s : rawwords) {
            String keyword = s.trim();
            if (!keyword.isEmpty()) {
                keywords.add(keyword);
            }
        }

        SummaryWrapper wrapper = new SummaryWrapper(fileUris, keywords, true, 10, 10, false, null);

        BinderService bs = BinderServiceFactory.getInstance().getService();
        // The cast to ComplexSummary is needed because both the XML cache and the viewer dialog
        // take that type.
        ComplexSummary summary = (ComplexSummary) bs.getComplexSummary(wrapper, true, true);

        // The summary is cached as summary-<time>.xml in the data path's summary-cache folder.
        String parentPath = Utility.getPath() + "/summary-cache/";
        File parentFile = new File(parentPath);
        if (!parentFile.exists()) {
            if (!parentFile.mkdirs()) {

            }
        }
        String xmlPath = "summary-" + new Date().getTime() + ".xml";
        File xmlFile = new File(parentFile, xmlPath);
        FileOutputStream xmlOut = new FileOutputStream(xmlFile);
        // The stream is closed in finally, so a failed serialisation does not leave the file open.
        try {
            xs.toXML(summary, xmlOut);
        } finally {
            xmlOut.close();
        }

        // The stored summary records only the name and the XML file's absolute path.
        BinderSummary binderSummary = new BinderSummary(-1L, binderId, name, null, xmlFile.getAbsolutePath());
        summaryDao.add(binderSummary);
        // Reloading the view lists the new summary before the dialog appears.
        binderView.updateBinder(binder);
        // open viewer
        JDialog dialog = new BinderSummaryViewer(binderSummary.getName(), summary, frame);
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() {
        frame.dispose();
    }
}
