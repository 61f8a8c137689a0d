/*
 * Shows a preview of the current search-result selection in a 175-pixel white square. Each
 * selection notification clears the panel and adds one thing. With nothing selected it shows a
 * placeholder. A single non-image hit gets a field preview, generated once and cached on the hit.
 * A single image gets a scaled thumbnail that opens the file on double click, and bundled
 * attachments are first extracted through OutlookManager. Several hits get their count, total size
 * and modification-date range.
 */
package com.fendenor.irisd.gui.search.preview;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.search.result.SearchHitSelectionListener;
import com.fendenor.irisd.gui.search.view.dynamic.CellFieldFormatter;
import com.fendenor.irisd.gui.search.view.dynamic.DynamicViewGenerator;
import com.fendenor.irisd.util.Utility;
import com.fendenor.searcher.datasource.outlook.OutlookException;
import com.fendenor.searcher.datasource.outlook.OutlookManager;
import com.fendenor.searcher.datasource.outlook.task.GetFileTask;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.search.SearchHit;
import com.fendenor.searcher.search.SearchResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class PreviewPanel extends JPanel implements SearchHitSelectionListener {
    private static final Logger LOG = Logger.getLogger(PreviewPanel.class);

    private static final long serialVersionUID = 1L;

    /**
     * Width and height of the panel in pixels, used for its current, maximum and preferred size.
     */
    private static final int SQUARE_SIZE = 175;

    /**
     * Builds the field preview for a single non-image hit that has no cached preview component
     * yet.
     */
    private final transient DynamicViewGenerator viewGenerator;
    /**
     * Placeholder built once in the constructor and added again whenever the selection becomes
     * empty or is cleared.
     */
    private final JPanel nonePanel;

    public PreviewPanel(DynamicViewGenerator viewGenerator) {
        setSize(SQUARE_SIZE, SQUARE_SIZE);
        setMaximumSize(new Dimension(SQUARE_SIZE, SQUARE_SIZE));
        setPreferredSize(new Dimension(SQUARE_SIZE, SQUARE_SIZE));
        setBorder(BorderFactory
                .createTitledBorder(BorderFactory.createEmptyBorder(),
                        Messages.getString("PreviewPanel.1"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, //$NON-NLS-1$
                        new Font("Arial", Font.PLAIN, 11), //$NON-NLS-1$
                        new Color(60, 60, 60)));
        setBackground(Color.WHITE);

        this.viewGenerator = viewGenerator;

        nonePanel = createNoneSelectedPanel();
        add(nonePanel);
    }

    /**
     * Builds the placeholder: an italic HTML message in a transparent panel, so the white panel
     * background shows through.
     */
    private JPanel createNoneSelectedPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        JLabel label = new JLabel("<html><i>" + Messages.getString("PreviewPanel.2") + " "); //$NON-NLS-1$ //$NON-NLS-2$
        panel.setOpaque(false);

        panel.add(label);

        return panel;
    }

    /**
     * Expects a non-empty list, which searchHitSelected guarantees. It receives either several
     * hits or a single image hit, and adds its content to this panel, which the caller has already
     * emptied.
     */
    private void display(List<SearchHit> searchHits) {
        int itemsSelectedCount = searchHits.size();
        long totalSize = 0;

        // Bounding square for thumbnails, 10 pixels smaller than SQUARE_SIZE.
        int resizedSquare = 165;

        // Check if one or more than one document is selected. If one document is selected, check if it is
        // an image and if is, display the image. Otherwise show document count and total file size.

        long minDate = Long.MAX_VALUE;
        // Hits with no modification date count as 0 and are left out of minDate.
        long maxDate = 0L;

        for (SearchHit searchHit : searchHits) {
            SearchResource searchResource = searchHit.getSearchResource();
            // A hit without a size adds 0, so the total sums only the known sizes.
            totalSize += searchResource.getLong(ResourceFieldContainer.BaseField.RESOURCE_SIZE, 0L);
            long date = searchResource.getLong(ResourceFieldContainer.BaseField.LAST_MODIFIED_DATE, 0L);

            // Example: dates 0, 500 and 300 give minDate 300 and maxDate 500; the undated hit is
            // skipped for the minimum, and 0 can never raise the maximum.
            if (date != 0L && minDate > date) {
                minDate = date;
            }

            if (maxDate < date) {
                maxDate = date;
            }
        }
        // With no dated hit, the minimum is reset so the formatter gets 0 rather than
        // Long.MAX_VALUE.
        if (minDate == Long.MAX_VALUE) {
            minDate = 0L;
        }

        if (itemsSelectedCount > 1) {
            Box box = Box.createVerticalBox();
            JLabel fileCountLabel = new JLabel(itemsSelectedCount + " selected documents");
            box.add(fileCountLabel);

            JLabel totalSizeLabel = new JLabel("<html><b>Total Size:</b> " + CellFieldFormatter.formatSize(totalSize));
            box.add(totalSizeLabel);

            String minFormattedDate = CellFieldFormatter.formatDate(minDate);
            String maxFormattedDate = CellFieldFormatter.formatDate(maxDate);
            JLabel dateLabel = new JLabel(minFormattedDate + " to " + maxFormattedDate);
            box.add(dateLabel);

            add(box);
        } else {
            // Single hit: content is added only when its display name is an image; otherwise the
            // panel stays empty.
            SearchHit searchHit = searchHits.get(0);
            File file = null;
            // First check if image file needs to be displayed
            if (Utility.isImage(searchHit.getDisplayName())) {
                LOG.debug("Display icon");

                JLabel imageLabel = new JLabel();

                // If this is a bundled attachment, first extract it
                if (searchHit.isAttachment()) {
                    // The attachment is extracted to a file; on OutlookException the error is
                    // logged and file stays null.
                    try {
                        OutlookManager manager = OutlookManager.getInstance();
                        GetFileTask task = manager.getFile(searchHit, true);
                        file = task.getFile();
                    } catch (OutlookException e) {
                        LOG.error("Couldn't get attachment file", e);
                    }
                } else {
                    file = new File(searchHit.getPath());
                }

                // If extraction failed or the file can't be read, the method returns with nothing
                // added, leaving the panel empty.
                if (file == null || !file.canRead()) {
                    return;
                }

                ImageIcon icon = new ImageIcon(file.getAbsolutePath());

                int height = icon.getIconHeight();
                int width = icon.getIconWidth();

                float resizeFactor = 1.f;

                // The longer side sets the shrink factor, and images already within the square
                // keep factor 1. Example: 330x200 is wider than 165, so the factor is 2.0 and the
                // result is 165x100.
                if (width > height) {
                    if (width > resizedSquare) {
                        resizeFactor = (float) width / (float) resizedSquare;
                    }
                } else {
                    if (height > resizedSquare) {
                        resizeFactor = (float) height / (float) resizedSquare;
                    }
                }

                // calculate new size of the image
                float newWidth = Math.min((float) width / resizeFactor, resizedSquare);
                // Math.min caps each side at resizedSquare in case float division rounds slightly
                // above it.
                float newHeight = Math.min((float) height / resizeFactor, resizedSquare);
                // resize the image
                Image scaledImage = icon.getImage().getScaledInstance((int) newWidth, (int) newHeight, Image.SCALE_SMOOTH);

                imageLabel.setIcon(new ImageIcon(scaledImage));

                add(imageLabel);
                imageLabel.repaint();

                // Effectively final copy so the anonymous mouse listener can capture the file.
                final File openFile = file;
                imageLabel.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent event) {
                        // Only a left-button double (or further) click opens the image.
                        if (event.getButton() == MouseEvent.BUTTON1 && event.getClickCount() >= 2) {
                            Utility.openFile(openFile, null);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void searchHitSelected(List<SearchHit> searchHits) {
        LOG.debug("Selected documents");
        // Old content is removed before anything new is added, so exactly one preview shows at a
        // time.
        removeAll();
        revalidate();

        // Empty or null goes to the placeholder, a lone non-image to the field preview, and a lone
        // image or several hits to display.
        if (searchHits == null || searchHits.isEmpty()) {
            add(nonePanel);
        } else if (searchHits.size() == 1 && !Utility.isImage(searchHits.get(0).getDisplayName())) {
            // Single preview type
            SearchHit searchHit = searchHits.get(0);
            // Reusing the preview cached on the hit avoids rebuilding it when the same hit is
            // selected again.
            Component previewComponent = searchHit.getPreviewObject();
            if (previewComponent == null) {
                previewComponent = viewGenerator.getPreviewView(searchHit).getComponent();
                searchHit.setPreviewObject(previewComponent);
            }
            previewComponent.setBackground(Color.WHITE);
            add(previewComponent);
        } else {
            display(searchHits);
        }

        // Repaint after the child components have changed.
        repaint();
    }

    /**
     * Clears any preview and shows the placeholder again.
     */
    @Override
    public void searchHitUnselected() {
        LOG.debug("Unselected document");
        removeAll();
        revalidate();

        add(nonePanel);

        repaint();
    }
}
