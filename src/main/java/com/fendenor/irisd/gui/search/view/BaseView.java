/*
 * Builds the Swing panel that shows one search hit in a result list: an icon and the highlighted
 * name with an optional score on top, the shortened location hierarchy below, and subclass content
 * in the middle. The constructor lays out the top and bottom rows at once through setup. The
 * middle is added only when getComponent asks the subclass for getContentPanel. Icons come from
 * two static caches shared by all views, one keyed by file extension and one by Outlook item type.
 * Each cache is created lazily on first use and is reached only through synchronized static
 * lookups.
 */
package com.fendenor.irisd.gui.search.view;

import com.fendenor.irisd.gui.search.view.dynamic.CellFieldFormatter;
import com.fendenor.irisd.model.ScoreGraphic;
import com.fendenor.irisd.util.IconUtility;
import com.fendenor.searcher.datasource.outlook.OutlookUtil;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.index.resource.outlook.OutlookIndexResource;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.search.SearchHit;
import com.fendenor.searcher.search.SearchResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileSystemView;

import org.apache.log4j.Logger;

public abstract class BaseView implements View {

    private static final Logger LOG = Logger.getLogger(BaseView.class);

    //Icons for the below file extensions are loaded from the file itself and are not cached
    private static final String[] ICON_EXTS = new String[] {"exe", "ico"};

    /**
     * Icons cached per file extension and shared by every view, created together with iconsExts on
     * the first getIcon call; a null icon is never stored, so a failed lookup is tried again next
     * time.
     */
    private static Map<String, Icon> iconMap = null;
    /**
     * Outlook icons keyed by the item's type with underscores turned into dots, plus ".a" when the
     * item has attachments; this map is only read and written inside the synchronized
     * getOutlookIcon.
     */
    private static Map<String, Icon> outlookIconMap = null;
    /**
     * Platform file view, fetched on the first getIcon call and reused for every later system icon
     * lookup.
     */
    private static FileSystemView fileSystemView = null;

    /**
     * Hit shown by this view; setup reads it during construction, and subclasses reach it through
     * getSearchHit.
     */
    private SearchHit searchHit = null;
    /**
     * Root panel returned by getComponent, holding the top row in NORTH, the hierarchy in SOUTH
     * and, once getComponent runs, the content in CENTER.
     */
    private JPanel panel = null;
    /**
     * List form of ICON_EXTS, used for contains lookups; matching is case-sensitive, so an
     * upper-case extension goes through the cached path.
     */
    private static List<String> iconsExts = null;

    /**
     * Overlay for attachment icons, loaded on the first paint; if loading yields null, it is tried
     * again on every paint.
     */
    private static BufferedImage attachmentImage = null;

    private BaseView() {
    } //hide CTOR

    /**
     * Stores the hit and builds the top and bottom rows right away. setup runs inside this
     * constructor, before any subclass constructor assigns its own fields, so setup must not call
     * subclass methods such as getContentPanel.
     */
    public BaseView(SearchHit searchHit) {
        this.searchHit = searchHit;
        panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        setup();
    }

    private void setup() {
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.setOpaque(false);
        // A null hit leaves the root panel without rows or border; getComponent still adds the
        // content panel.
        if (searchHit == null) {
            return;
        }
        SearchResource resource = searchHit.getSearchResource();
        String fileType = resource.getString(ResourceFieldContainer.BaseField.EXT, "");
        String path = resource.getString(ResourceFieldContainer.BaseField.RESOURCE_URI, "");

        Icon icon = null;
        // Non-file-system attachments have no local path, so their icon comes from the extension
        // alone. Other Outlook items use the item-type icon. File-system hits pass the path so
        // that the real file can supply its icon.
        if (!searchHit.isFileSystem()) {
            //outlook icon
            if (searchHit.isAttachment()) {
                try {
                    icon = getIcon(fileType, null);
                } catch (Exception e) {
                    LOG.error(e);
                }
            } else {
                icon = getOutlookIcon(searchHit);
            }
        } else {
            //file-system icon
            try {
                icon = getIcon(fileType, path);
            } catch (Exception e) {
                LOG.error(e);
            }
        }

        // Without an icon, no WEST component is added and the name starts at the left edge.
        if (icon != null) {
            JPanel iconPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            iconPanel.setOpaque(false);
            iconPanel.add(getLabel(searchHit, icon));
            topPanel.add(iconPanel, BorderLayout.WEST);
        }

        JPanel topRightPanel = new JPanel(new BorderLayout());
        topRightPanel.setOpaque(false);
        // The highlighted name is escaped so that indexed markup shows as text while the highlight
        // tags stay markup; the font is one point larger than the label default.
        JLabel nameLabel = new JLabel("<html><body><font color=blue>&nbsp;" + CellFieldFormatter.escapeHtml(searchHit.getHighlightedName()) + "</font></body></html>");
        Font nameFont = nameLabel.getFont();
        Font largeFont = new Font(nameFont.getName(), nameFont.getStyle(), nameFont.getSize() + 1);
        nameLabel.setFont(largeFont);
        topRightPanel.add(nameLabel, BorderLayout.CENTER);
        // The score graphic is shown only for positive scores.
        if (searchHit.getScore() > 0) {
            topRightPanel.add(new ScoreGraphic(searchHit.getScore()), BorderLayout.EAST);
        }
        topPanel.add(topRightPanel, BorderLayout.CENTER);

        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.setOpaque(false);

        final String         HIERARCHY_SPLIT = ">>";
        Repository r = searchHit.getRepository();
        // Segments are joined with " >> ", which the trimming below relies on.
        String hier = searchHit.getHierarchy(" " + HIERARCHY_SPLIT + " ");

        if (r != null) {
            // Web-enabled repositories keep the full hierarchy.
            if ( ! r.isWebEnabled() ) {
                if (r.getType() == Repository.RepositoryType.FILE_SYSTEM) {
                    // Cuts after the first '>' plus the separator length, dropping the first
                    // segment: for "Root >> docs >> a.txt", indexOf gives 5 and 5 + 2 = 7, which
                    // leaves " docs >> a.txt" with its leading space.
                    hier = hier.substring(hier.indexOf(HIERARCHY_SPLIT.charAt(0)) + HIERARCHY_SPLIT.length());
                } else {
                    // Other repositories lose the Outlook root URI and the separator that follows
                    // it.
                    hier = hier.replace(OutlookUtil.getRootRootUri() + " " + HIERARCHY_SPLIT, "");
                }
            }
        } else {
            // A hit with no repository is labelled as coming over the network; this prefix has no
            // space after the separator.
            hier = "Network IRIS " + HIERARCHY_SPLIT + hier;
        }

        // Highlighting is applied to the trimmed hierarchy before escaping, and the label is drawn
        // in dark green (RGB 0, 128, 0).
        JLabel hierarchyLabel = new JLabel("<html>" + CellFieldFormatter.escapeHtml(searchHit.highlight(hier)) + "</html>");
        hierarchyLabel.setForeground(new Color(0, 128, 0));
        bottomPanel.add(hierarchyLabel, BorderLayout.WEST);

        panel.add(topPanel, BorderLayout.NORTH);
        panel.add(bottomPanel, BorderLayout.SOUTH);
        // Empty border of 1 pixel on the top, left and right and 2 pixels at the bottom.
        panel.setBorder(BorderFactory.createEmptyBorder(1, 1, 2, 1));
    }

    /**
     * Attachment hits get a label that paints the normal icon first and then the attachment
     * overlay, aligned to the label's bottom-right corner; other hits get a plain icon label.
     */
    private static JLabel getLabel(SearchHit searchHit, Icon icon) {
        if (searchHit.isAttachment()) {
            return new JLabel(icon) {

                private static final long serialVersionUID = 3478213648487144258L;

                @Override
                protected void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    if (attachmentImage == null) {
                        attachmentImage = IconUtility.getBufferedImage("attachment", "outlook/outlook_attachment.png");
                    }

                    if (attachmentImage != null) {
                        g.drawImage(attachmentImage, getWidth() - attachmentImage.getWidth(), getHeight() - attachmentImage.getHeight(),
                                attachmentImage.getWidth(), attachmentImage.getHeight(), null);
                    }
                }
            };
        }
        return new JLabel(icon);
    }

    /**
     * Synchronized because outlookIconMap is shared by all views. Returns null when the resource
     * has no OUTLOOK_TYPE.
     */
    private static synchronized Icon getOutlookIcon(final SearchHit searchHit) {
        //ex: mail / appointment / contact / etc.
        if (outlookIconMap == null) {
            outlookIconMap = new HashMap<>();
        }

        String outlookType = searchHit.getSearchResource().getString(OutlookIndexResource.OutlookField.OUTLOOK_TYPE, null);

        if (outlookType == null) {
            return null;
        }

        // Cache key example: a type "a_b" with two attachments becomes "a.b.a".
        outlookType = outlookType.replaceAll("_", ".");
        if (searchHit.getSearchResource().getInt(OutlookIndexResource.OutlookField.ATTACHMENT_COUNT, 0) > 0) {
            outlookType += ".a"; // for attachment
        }

        // The resource name comes from the hit's kind, not from outlookType. A mail with
        // attachments gives "outlook.mail.a", and a hit that matches none of the kinds gives
        // "outlook." or "outlook..a".
        if (!outlookIconMap.containsKey(outlookType)) {
            String m = "outlook.";
            if (searchHit.isMail()) {
                m += "mail";
            } else if (searchHit.isContact()) {
                m += "contact";
            } else if (searchHit.isNote()) {
                m += "note";
            } else if (searchHit.isAppointment() || searchHit.isMeeting()) {
                m += "appointment";
            } else if (searchHit.isJournal()) {
                m += "journal";
            } else if (searchHit.isTask()) {
                m += "task";
            }

            //sample: outlook.mail.a.png, means there is an attachments
            if (searchHit.getSearchResource().getInt(OutlookIndexResource.OutlookField.ATTACHMENT_COUNT, 0) > 0) {
                m += ".a";
            }

            Icon icon = IconUtility.getIcon(m, "outlook_email.png");
            // Only non-null icons are cached, so a missing icon makes this method return null and
            // is looked up again on the next call.
            if (icon != null) {
                outlookIconMap.put(outlookType, icon);
            }
        }
        return outlookIconMap.get(outlookType);
    }

    /**
     * Synchronized because the caches and fileSystemView are static and shared; a null fileType
     * yields null.
     */
    private static synchronized Icon getIcon(final String fileType, final String fullPath) throws Exception {
        if (fileType == null) {
            return null;
        }

        if (fileSystemView == null) {
            /**
             * The FileSystemView implementation for the current platform is available from the FileSystemView.getFileSystemView method.
             * A JFileChooser will use whatever FileSystemView is returned.
             */
            fileSystemView = FileSystemView.getFileSystemView();
        }

        if (iconMap == null) {
            iconMap = new HashMap<>();
            iconsExts = new ArrayList<>(Arrays.asList(ICON_EXTS));
        }

        File file = null;
        if ( fullPath != null ) {
            file = new File(fullPath);
        }

        // exe and ico icons come from the file itself on every call and bypass the cache, but only
        // when the file exists; otherwise they fall through to the per-extension cache.
        if (iconsExts.contains(fileType) && file != null && file.exists()) {
            return fileSystemView.getSystemIcon(file);
        }

        // The first hit of each extension decides the cached icon for every later file with that
        // extension.
        if (!iconMap.containsKey(fileType)) {
            Icon icon = null;
            // A readable file whose absolute path is shorter than 260 characters supplies its own
            // icon; any Throwable from this call is logged at debug level and leaves icon null.
            if (file != null && file.canRead() && file.getAbsolutePath().length() < 260) {
                try {
                    icon = fileSystemView.getSystemIcon(file);
                } catch (Throwable t) {
                    LOG.debug(t);
                }
            } else {
                // Otherwise a temporary file named with that extension is created, marked for
                // deletion at JVM exit, and asked for its system icon; an IOException is logged
                // and leaves icon null.
                File tempFile = null;
                try {
                    tempFile = File.createTempFile("___temp", "."+fileType);

                    tempFile.deleteOnExit();
                    icon = fileSystemView.getSystemIcon(tempFile);
                } catch (IOException e) {
                    LOG.error(e);
                }
            }

            if (icon == null) {
                return null;
            }

            iconMap.put(fileType, icon);
        }
        return iconMap.get(fileType);
    }

    /**
     * Puts the content in NORTH of a wrapper so it keeps its preferred height instead of
     * stretching, then places the wrapper in CENTER of the root panel.
     */
    private void addContentPanel(final JPanel contentPanel) {
        JPanel top = new JPanel(new BorderLayout());
        top.setOpaque(false);
        top.add(contentPanel, BorderLayout.NORTH);
        contentPanel.setOpaque(false);
        panel.add(top, BorderLayout.CENTER);
    }

    @Override
    public final Component getComponent() {
        // Each call fetches the content panel, sizes it and adds it again, and returns the same
        // root panel; the 1 by 30 preferred size requests 30 pixels of height.
        JPanel p = getContentPanel();
        p.setPreferredSize(new Dimension(1, 30));
        p.setMaximumSize(new Dimension(1, 30));
        addContentPanel(p);
        return panel;
    }

    public final SearchHit getSearchHit() {
        return this.searchHit;
    }

    /**
     * Supplies the middle section; it is called only from getComponent, after construction has
     * finished.
     */
    protected abstract JPanel getContentPanel();

}
