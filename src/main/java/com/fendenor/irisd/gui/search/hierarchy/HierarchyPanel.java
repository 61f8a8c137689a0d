/*
 * Shows search results as a Swing folder tree and reports the selected folder to a
 * HierarchyHandler. Each searchCompleted from the SearchHandler builds a fresh model whose hidden
 * root holds a local root labelled with hit totals and, when setServer has enabled it, a
 * persistent server node filled by the network search callbacks. addFolderHit places one level of
 * FolderHit children, folders with hits first and each group sorted by name, and the expansion
 * listener fills deeper levels lazily in the same way. Synthetic special folders carry negative
 * ids from SpecialFolderType, and a static map keeps the real id each one replaced so
 * getRealFolderId can recover it.
 */
package com.fendenor.irisd.gui.search.hierarchy;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.action.ExpandCollapseAction;
import com.fendenor.irisd.gui.search.SearchHandler;
import com.fendenor.irisd.gui.search.SearchListener;
import com.fendenor.searcher.datasource.outlook.OutlookUtil;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.search.FolderHit;
import com.fendenor.searcher.search.FolderHitComparatorFactory;
import com.fendenor.searcher.search.SearchHit;
import com.fendenor.searcher.search.SearchResult;
import com.fendenor.searcher.search.query.SearcherQuery;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This panel contains a tree structure based on the FolderHit.
 * 
 */
public final class HierarchyPanel extends JPanel implements TreeSelectionListener, SearchListener {

    private static final long serialVersionUID = 5160685939898084357L;

    /** The tree component **/
    private final JTree  tree;

    /**
     * Depth passed to expandAll; each expandAll call raises it by one and collapseAll resets it to
     * zero, so repeated expands go one level deeper each time.
     */
    private int          currentTreeLevel = 0;

    /** The search result associated with this panel. */
    private SearchResult searchResult;

    /** The search result associated with the web. */
    private SearchResult webSearchResult;

    /** The Tree node for Documents and Settings **/
    private DefaultMutableTreeNode myDocumentsNode = null;

    /** The Tree node for the desktop **/
    private DefaultMutableTreeNode desktopNode     = null;

    /** The Tree node for the web information **/
    private DefaultMutableTreeNode webNode         = null;

    /** The Tree node for My Computer **/
    private DefaultMutableTreeNode myComputerNode  = null;

    /** The folder hit for the web contents **/
    private transient FolderHit    webHit          = null;

    /** The folder hit for My Computer **/
    private transient FolderHit    myComputerHit   = null;

    /**
     * Receives fireFolderChange calls from valueChanged whenever the selection lands on a node.
     */
    private final transient HierarchyHandler hierarchyHandler;

    /**
     * Static map from a negative special-folder id to the real folder id it replaced, shared by
     * every panel and guarded by the class-level synchronized static methods below; it is created
     * lazily on the first addRealFolderId.
     */
    private static Map<Integer, Integer>     realFolderIds;

    /**
     * Set only by setServer; decides whether searchCompleted attaches serverRoot and whether
     * searchNetworkCompleted does any work.
     */
    private boolean                          isNetworkSearch = false;
    /**
     * Created once and reused across models: each searchCompleted re-adds it under the new hidden
     * root, and the network callbacks replace its user object and children in place.
     */
    private final DefaultMutableTreeNode     serverRoot;

    /** Default Constructor */
    @SuppressWarnings("unused")
    private HierarchyPanel() {
        this(null, null);
    }

    /**
     * Default Constructor
     * 
     * @param hierarchyHandler
     *            The hierarchy handler. The hierarchy handler will be notified when a new folder
     *            has been changed.
     */
    public HierarchyPanel(SearchHandler searchHandler, HierarchyHandler hierarchyHandler) {

        // The handler is stored before the tree exists because the selection listener registered
        // in createTree calls it.
        this.hierarchyHandler = hierarchyHandler;
        // Registers this panel for searchCompleted and the network callbacks; a null searchHandler
        // throws here.
        searchHandler.addListener(this);

        // Define the tree.
        tree = createTree();

        // createTree has already added the scroll pane to this panel; the single-cell grid makes
        // it fill the panel once layout runs.
        setLayout(new GridLayout(1, 1));

        // Server root starts with a synthetic SERVER hit (id -5); it is not attached to any model
        // until setServer or searchCompleted inserts it.
        FolderHit fh = createFolderHit(SpecialFolderType.SERVER);
        serverRoot = new DefaultMutableTreeNode(fh);
    }

    private JTree createTree() {
        // Icons are looked up on the classpath, and a missing resource leaves the look-and-feel
        // default in place.
        URL collapseUrl = getClass().getResource("/collapse.png");
        URL expandUrl = getClass().getResource("/expand.png");

        if (collapseUrl != null) {
            // UIManager.put changes the defaults for every tree created afterwards in the
            // application, not just this one.
            UIManager.put("Tree.expandedIcon", new ImageIcon(collapseUrl));
        }

        if (expandUrl != null) {
            UIManager.put("Tree.collapsedIcon", new ImageIcon(expandUrl));
        }

        // Placeholder root with no user object; searchCompleted replaces the whole model, and
        // until then setServer sees this root with zero children.
        final JTree tree = new JTree(new DefaultMutableTreeNode());

        tree.addTreeSelectionListener(this);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeCollapsed(TreeExpansionEvent e) {
            }

            public void treeExpanded(TreeExpansionEvent e) {
                TreePath tp = e.getPath();
                DefaultMutableTreeNode tn = (DefaultMutableTreeNode) tp.getLastPathComponent();
                // String nodes (the local root label and status placeholders) carry no folder data
                // to expand.
                if (tn.getUserObject() instanceof String) { return; }
                FolderHit selectedFolderHit = (FolderHit) tn.getUserObject();
                // Children are built only on the first expansion: a node created by createNode has
                // no children yet, and the child-count check stops a second expansion from adding
                // duplicates.
                if (selectedFolderHit != null && !selectedFolderHit.getFolderHits().isEmpty()
                        && tn.getChildCount() == 0) {
                    // Lazy levels use isRoot false, so the web and My Computer grouping is skipped
                    // and no special folders are mixed in.
                    addFolderHit(tn, selectedFolderHit, null, false, true);
                    ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(tn);
                }
            }
        });
        // Renderer and tree are made transparent so the background of the wrapping panel shows
        // through; folder icons are cleared, leaving only the expand and collapse handles.
        final DefaultTreeCellRenderer renderer = new FolderTreeRenderer();
        renderer.setBackgroundNonSelectionColor(null);
        renderer.setOpaque(false);
        renderer.setLeafIcon(null);
        renderer.setClosedIcon(null);
        renderer.setOpenIcon(null);
        // No handles on the hidden root, so the top-level nodes sit flush at the left edge.
        tree.setShowsRootHandles(false);
        tree.setCellRenderer(renderer);
        tree.setEditable(false);
        tree.setOpaque(false);
        tree.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel p = new JPanel(new GridLayout(1, 1));
        p.add(tree);
        // Background comes from the toolkit's platform desktop property for the frame background
        // colour.
        p.setBackground((Color) Toolkit.getDefaultToolkit().getDesktopProperty("win.frame.backgroundColor"));
        JScrollPane scrollPane = new JScrollPane(p);
        scrollPane.getVerticalScrollBar().setUnitIncrement(20);
        scrollPane.setOpaque(false);
        // Adds the scroll pane to this panel as a side effect, so createTree must run exactly
        // once, from the constructor.
        add(scrollPane);
        p.setBorder(new BorderImage(scrollPane));
        return tree;
    }

    /**
     * Create a FolderHit using the given SpecialFolderType.
     *
     * @param type
     *            specified type
     * @return FolderHit with correct properties
     */
    private FolderHit createFolderHit(SpecialFolderType type) {
        // Display name is a Messages key resolved here; the id is the negative SpecialFolderType
        // id, for example -4 for WEB, and the hit is marked as a repository root so the grouping
        // logic treats it like one.
        FolderHit fh = new FolderHit(type.getFolderId(), Messages.getString(type.getDisplayName()));
        fh.setUri(type.getUriPath());
        fh.setRepositoryRoot(true);
        return fh;
    }

    /**
     * Add the child nodes of a folder to the tree structure alphabetically, folders with hits first.
     * 
     * @param parent
     *            Root to add the children
     * @param folderHit
     *            The folder whose children are to be added
     * @param specialFolders
     *            A list of special folders such as Documents and Settings and Desktop.
     * @param isRoot
     *            Is root
     * @param isLocal
     *            Is the search local
     */
    public void addFolderHit(DefaultMutableTreeNode parent, FolderHit folderHit, List<FolderHit> specialFolders,
            boolean isRoot, boolean isLocal) {

        // Two buckets decide the final order: every folder with hits is appended before any empty
        // one, and each bucket is sorted by name on its own.
        List<FolderHit> hasHitsFolders = new ArrayList<>();
        List<FolderHit> emptyFolders = new ArrayList<>();
        Map<FolderHit, DefaultMutableTreeNode> nodes = new HashMap<>();

        // A copy is taken so that special folders and flattened subfolders can be appended without
        // changing folderHit itself.
        List<FolderHit> folderHits = new LinkedList<>(folderHit.getFolderHits());
        if (specialFolders != null) {
            folderHits.addAll(specialFolders);
        }

        // An index loop is used because the list grows inside it; a for-each over the LinkedList
        // would throw ConcurrentModificationException on the addAll below.
        for (int i = 0; i < folderHits.size(); i++) {
            FolderHit fh = folderHits.get(i);
            // A folder whose display name equals OutlookUtil.getRootRootUri() gets no node; its
            // subfolders are appended to the end of the list and visited later in this same loop.
            if (fh.getDisplayName().equals(OutlookUtil.getRootRootUri())) {
                folderHits.addAll(fh.getFolderHits());
                continue;
            }
            DefaultMutableTreeNode child = createNode(fh);
            boolean skipped = false;
            // Grouping happens only for top-level local repository roots; other calls place every
            // folder directly under the parent.
            if (isRoot && fh.isRepositoryRoot() && fh.getRepository() != null && isLocal) {
                if (fh.getRepository().isWebEnabled()) {
                    if (webHit == null) {
                        webHit = createFolderHit(SpecialFolderType.WEB);
                    }
                    // Web repositories without hits are dropped rather than added as empty
                    // children, though they are still left out of the direct list.
                    if (fh.getCount() > 0) {
                        webHit.addFolderHit(fh, true);
                    }
                    skipped = true;
                } else if (fh.getRepository().getType() == Repository.RepositoryType.FILE_SYSTEM
                        && !specialFolders.contains(fh)) {
                    if (myComputerHit == null) {
                        myComputerHit = createFolderHit(SpecialFolderType.MY_COMPUTER);
                    }
                    if (fh.getCount() > 0) {
                        // Only the first subfolder of a file-system repository root is placed
                        // under My Computer, not the repository root itself.
                        myComputerHit.addFolderHit(fh.getFolderHits().get(0), true);
                    }
                    skipped = true;
                }
            }
            if (!skipped) {
                nodes.put(fh, child);
                if (fh.getCount() == 0) {
                    emptyFolders.add(fh);
                } else {
                    hasHitsFolders.add(fh);
                }
            }
        }

        // Web and My Computer entries always appear at the local root, even with no hits: an entry
        // with no hits becomes a node that cannot have children, so with asksAllowsChildren it
        // shows as a leaf.
        if (isRoot && isLocal) {
            // setup web and my computer
            if (webHit == null) {
                webHit = createFolderHit(SpecialFolderType.WEB);
                webNode = createNode(webHit);
                emptyFolders.add(webHit);
                webNode.setAllowsChildren(false);
            } else {
                webNode = createNode(webHit);
                if (webHit.getCount() > 0) {
                    hasHitsFolders.add(webHit);
                } else {
                    webNode.setAllowsChildren(false);
                    emptyFolders.add(webHit);
                }
            }
            if (myComputerHit == null) {
                myComputerHit = createFolderHit(SpecialFolderType.MY_COMPUTER);
                myComputerNode = createNode(myComputerHit);
                emptyFolders.add(myComputerHit);
                myComputerNode.setAllowsChildren(false);
            } else {
                myComputerNode = createNode(myComputerHit);
                if (myComputerHit.getCount() > 0) {
                    hasHitsFolders.add(myComputerHit);
                } else {
                    myComputerNode.setAllowsChildren(false);
                    emptyFolders.add(myComputerHit);
                }
            }
            // The grouped hits were never put in the node map inside the loop, so their nodes are
            // registered here before the ordering pass looks them up.
            nodes.put(webHit, webNode);
            nodes.put(myComputerHit, myComputerNode);
        }

        // Example: hits in Beta (3) and Alpha (1) with Gamma empty produce the order Alpha, Beta,
        // Gamma.
        Collections.sort(hasHitsFolders,
                FolderHitComparatorFactory.getComparator(FolderHitComparatorFactory.FolderHitOption.NAME));
        Collections.sort(emptyFolders,
                FolderHitComparatorFactory.getComparator(FolderHitComparatorFactory.FolderHitOption.NAME));

        for (FolderHit fh : hasHitsFolders) {
            parent.add(nodes.get(fh));
        }

        for (FolderHit fh : emptyFolders) {
            parent.add(nodes.get(fh));
        }

    }

    /**
     * Creates a correctly initialized node containing the given FolderHit.
     * 
     * @param folderHit
     *            FolderHit to be contained within new node
     * @return new correctly initialized node
     */
    public DefaultMutableTreeNode createNode(FolderHit folderHit) {
        // Only the node is created; its children are added later by the expansion listener.
        DefaultMutableTreeNode child = new DefaultMutableTreeNode(folderHit);
        // Because searchCompleted turns on asksAllowsChildren, this flag decides whether the tree
        // draws an expand handle, even before any children exist.
        child.setAllowsChildren(!folderHit.getFolderHits().isEmpty());
        return child;
    }

    /**
     * Initial setup of top-level tree nodes
     * 
     * @param root
     *            root tree node
     * @param searchResult
     *            search results to be displayed in tree.
     */
    private void setupStructure(final DefaultMutableTreeNode root, SearchResult searchResult) {
        // Collects My Documents and Desktop hits that are passed to addFolderHit together with the
        // root folder's own children.
        List<FolderHit> specialFolders = new LinkedList<>();
        // reset as they have already been incorporated into the tree
        myDocumentsNode = null;
        desktopNode = null;

        // add special folders
        if (searchResult.getSpecialFolderHits() != null) {
            // Special hits are keyed by URI path and matched against the paths from
            // SpecialFolderType; other keys are ignored.
            for (String s : searchResult.getSpecialFolderHits().keySet()) {
                FolderHit fh = searchResult.getSpecialFolderHits().get(s);
                if (s.equals(SpecialFolderType.MY_DOCUMENTS.getUriPath())) {
                    int fakeId = SpecialFolderType.MY_DOCUMENTS.getFolderId();
                    // The real id is saved before being overwritten; for example, a Desktop hit
                    // with id 42 leaves the map holding -2 to 42 and then carries id -2 itself.
                    addRealFolderId(fh.getId(), fakeId);
                    fh.setId(fakeId);
                    fh.setDisplayName(Messages.getString(SpecialFolderType.MY_DOCUMENTS.getDisplayName()));
                    myDocumentsNode = createNode(fh);
                    fh.setRepositoryRoot(true);
                    specialFolders.add(fh);
                } else if (s.equals(SpecialFolderType.DESKTOP.getUriPath())) {
                    int fakeId = SpecialFolderType.DESKTOP.getFolderId();
                    addRealFolderId(fh.getId(), fakeId);
                    fh.setId(fakeId);
                    fh.setDisplayName(Messages.getString(SpecialFolderType.DESKTOP.getDisplayName()));
                    desktopNode = createNode(fh);
                    fh.setRepositoryRoot(true);
                    specialFolders.add(fh);
                }
            }
        }

        if (myDocumentsNode == null) {
            // We didn't find it, so create an empty folderhit or add it without the special handling
            int fakeId = SpecialFolderType.MY_DOCUMENTS.getFolderId();
            // Dropping the old mapping makes getRealFolderId return null for this fake id when the
            // current result has no such folder.
            removeRealFolderId(fakeId);
            FolderHit fh = createFolderHit(SpecialFolderType.MY_DOCUMENTS);
            specialFolders.add(fh);
        }

        if (desktopNode == null) {
            // We didn't find it, so create an empty folderhit or add it without the special handling
            int fakeId = SpecialFolderType.DESKTOP.getFolderId();
            removeRealFolderId(fakeId);
            FolderHit fh = createFolderHit(SpecialFolderType.DESKTOP);
            specialFolders.add(fh);
        }

        // The grouping hits are rebuilt by addFolderHit for every result; clearing them keeps hits
        // from a previous search from being added again.
        webNode = null;
        webHit = null;
        myComputerNode = null;
        myComputerHit = null;

        addFolderHit(root, searchResult.getRootFolder(), specialFolders, true, true);
    }

    /** Collapse all nodes */
    public synchronized void collapseAll(Window window) {
        // Set the cursor to waiting.
        window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        ExpandCollapseAction eca = new ExpandCollapseAction();
        // Reset so the next expandAll starts again from level one.
        currentTreeLevel = 0;
        eca.collapseAll(tree);

        window.setCursor(Cursor.getDefaultCursor());
    }

    /** Expand all nodes */
    public synchronized void expandAll(Window window) {
        // Set the cursor to waiting.
        window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        if (tree == null) { return; }

        ExpandCollapseAction eca = new ExpandCollapseAction();
        // Each call asks for one level more than the last: the first call passes 1, the next 2,
        // until collapseAll resets it.
        currentTreeLevel++;
        eca.expandAll(tree, currentTreeLevel);

        // Restore the default cursor.
        window.setCursor(Cursor.getDefaultCursor());
    }

    /** Called whenever the value of the selection changes. */
    @Override
    public synchronized void valueChanged(TreeSelectionEvent event) {

        // A selection count of zero happens when a selection is cleared, for example when a new
        // model is set, and nothing is fired then.
        if (tree.getSelectionCount() > 0) {
            DefaultMutableTreeNode node =
                    (DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent();
            Object userObject = node.getUserObject();

            // isNodeDescendant also returns true for serverRoot itself, so selecting the server
            // node fires its SERVER hit with the web result.
            if ((serverRoot != null) && serverRoot.isNodeDescendant(node)) {
                // String nodes under the server, such as the searching or disconnected
                // placeholders, fire nothing.
                if (userObject instanceof FolderHit) {
                    FolderHit fh = (FolderHit) userObject;
                    hierarchyHandler.fireFolderChange(fh, webSearchResult);
                }
            } else {
                if (node.getUserObject() instanceof FolderHit) {
                    FolderHit fh = (FolderHit) userObject;
                    hierarchyHandler.fireFolderChange(fh);
                } else {
                    // Any non-folder node outside the server subtree, in practice the local root
                    // label, selects the whole local result.
                    hierarchyHandler.fireFolderChange(searchResult.getRootFolder());
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void searchCompleted(SearchResult searchResult) {
        if (searchResult == null) { return; }
        // The message pattern receives two arguments: the total hits and the total before
        // filtering.
        Object[] arguments = { searchResult.getTotal(), searchResult.getTotalBeforeFilter() };
        String out = MessageFormat.format(Messages.getString("HierarchyPanel.11"), arguments);

        DefaultMutableTreeNode localRoot = new DefaultMutableTreeNode(out);

        // setupStructure fills the local root before the model is built, so the new tree appears
        // complete in one step.
        setupStructure(localRoot, searchResult);

        DefaultMutableTreeNode root = new DefaultMutableTreeNode();

        // The hidden root holds the local root at index 0 and the server at index 1, the position
        // the network callbacks rely on.
        root.add(localRoot);
        if (isNetworkSearch) {
            // add detaches serverRoot from the previous model's root before attaching it here.
            root.add(serverRoot);
        }

        DefaultTreeModel model = new DefaultTreeModel(root);
        // Needed for createNode's allowsChildren flags to control leaf display.
        model.setAsksAllowsChildren(true);
        tree.setRootVisible(false);

        // Must be stored before setSelectionRow, which triggers valueChanged and reads this result
        // for the local root.
        this.searchResult = searchResult;

        tree.setModel(model);
        if (isNetworkSearch) {
            tree.expandPath(new TreePath(serverRoot.getPath()));
        }
        // Row 0 is the local root because the hidden root is not shown, so the initial selection
        // reports the whole local result.
        tree.setSelectionRow(0);
        tree.expandPath(new TreePath(localRoot.getPath()));
    }

    /** {@inheritDoc} */
    @Override
    public void searchError(String message) {
        // Do nothing
    }

    /** Register the folder hits with the given result and collect their search hits. */
    private List<SearchHit> updateFolderHit(FolderHit fh, SearchResult sr) {
        // The folder's own search hits are copied first; hits from each descendant are appended by
        // the recursive call, depth first.
        List<SearchHit> searchHits = new LinkedList<>(fh.getSearchHits());
        List<FolderHit> folderHits = fh.getFolderHits();
        sr.addFolderHit(fh);
        // The id becomes the folder list size minus one after the add, for example 0 for the first
        // hit in an empty list, so ids follow the order of the walk with parents before children.
        fh.setId(sr.getFolderHits().size() - 1);
        if (folderHits != null) {
            for (FolderHit folderHit : folderHits) {
                searchHits.addAll(updateFolderHit(folderHit, sr));
            }
        }

        // Every collected hit, including those from sub-folders, is pointed at the result they
        // were registered with.
        for (SearchHit searchHit : searchHits) {
            searchHit.setSearchResult(sr);
        }
        return searchHits;
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void searchNetworkCompleted(String query, SearchResult webSearchResult) {
        // Results that arrive while server search is disabled are dropped without touching the
        // tree.
        if (!isNetworkSearch) { return; }
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        // Re-inserts the server node at index 1, after the local root, if the current model does
        // not contain it.
        if (!serverRoot.isNodeAncestor(root)) {
            model.insertNodeInto(serverRoot, root, 1);
        }

        // A fresh SERVER hit replaces the old one so hits from an earlier network search are not
        // carried over.
        FolderHit folderHit = createFolderHit(SpecialFolderType.SERVER);

        this.webSearchResult = webSearchResult;
        serverRoot.setUserObject(folderHit);
        serverRoot.removeAllChildren();

        int fakeId = SpecialFolderType.SERVER.getFolderId();
        // Clears the old real id now; it is set again below only when a result arrived.
        removeRealFolderId(fakeId);

        if (webSearchResult != null) {
            webSearchResult.setSearcherQuery(new SearcherQuery(query, true));
            // The web result's top-level folders become children of the server hit so they are
            // shown under the server node.
            for (FolderHit fh : webSearchResult.getRootFolder().getFolderHits()) {
                folderHit.addFolderHit(fh, true);
            }
            updateFolderHit(folderHit, webSearchResult); // registers folder hits with the result
            // The server hit got a real id during registration; that id is saved against -5 before
            // the hit is given the fake id.
            addRealFolderId(folderHit.getId(), fakeId);
            folderHit.setId(fakeId);
            // isLocal false skips the web and My Computer grouping, so the server's folders are
            // listed directly under it.
            addFolderHit(serverRoot, folderHit, null, true, false);
            for (SearchHit hit : folderHit.getAllSearchHits()) {
                webSearchResult.addSearchHit(hit);
            }
        } else {
            // A null result means no server answer, shown as a leaf with a status message.
            DefaultMutableTreeNode n = new DefaultMutableTreeNode(Messages.getString("HierarchyPanel.Disconnected"));
            n.setAllowsChildren(false);
            serverRoot.add(n);
        }

        tree.expandPath(new TreePath(serverRoot.getPath()));

        tree.setVisibleRowCount(2);
        // reload tells the tree the server subtree was rebuilt; the children changed directly on
        // the nodes bypass the model's events.
        model.reload(serverRoot);
        tree.invalidate();
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void searchNetworkStarted(String query) {

        int fakeId = SpecialFolderType.SERVER.getFolderId();
        // Drops the server's real id so lookups return null until the search completes.
        removeRealFolderId(fakeId);

        serverRoot.removeAllChildren();
        FolderHit fh = createFolderHit(SpecialFolderType.SERVER);
        serverRoot.setUserObject(fh);
        if (isNetworkSearch) {
            // show a placeholder node while searching
            DefaultMutableTreeNode n =
                    new DefaultMutableTreeNode(Messages.getString("HierarchyPanel.5") + "...");
            n.setAllowsChildren(false);
            serverRoot.add(n);
            tree.invalidate();
        }
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        // Checks that the hidden root is an ancestor of serverRoot; the change is only announced
        // when the server node is part of the current model.
        if (serverRoot.isNodeAncestor((DefaultMutableTreeNode) model.getRoot())) {
            model.nodeStructureChanged(serverRoot);
        }
    }

    /**
     * Enable/disable server search
     * 
     * @param hasServer
     *            enabled if true
     */
    public synchronized void setServer(boolean hasServer) {
        isNetworkSearch = hasServer;
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        if (hasServer) {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
            // The server goes after the local root when one exists, else first; before any search
            // the placeholder root has no children, so it goes at 0.
            int index = 0;
            if (model.getChildCount(root) > 0) {
                index = 1;
            }

            FolderHit fh = createFolderHit(SpecialFolderType.SERVER);

            serverRoot.setUserObject(fh);
            serverRoot.removeAllChildren();

            // A detached server node is inserted through the model so the tree is notified; an
            // attached one only needs a structure refresh after its children were cleared.
            if (serverRoot.getParent() == null) {
                model.insertNodeInto(serverRoot, root, index);
            } else {
                model.nodeStructureChanged(serverRoot);
            }
            tree.expandPath(new TreePath(serverRoot.getPath()));
        } else {
            if (serverRoot.getParent() != null) {
                // Removing through the model rather than the node keeps the tree's view
                // consistent.
                model.removeNodeFromParent(serverRoot);
            }
            // Re-expands row 0, the local root when a search has populated the model.
            tree.expandRow(0);
        }

        tree.invalidate();
    }

    /**
     * Update the table mapping of ids to indicate that that fake id indicates not having an real id
     * 
     * @param fakeId
     *            known fakeId that won't be found in the map
     */
    private synchronized static void removeRealFolderId(int fakeId) {
        if (realFolderIds != null) {
            // Only the entry for this fake id is removed; other special folders keep their
            // mapping.
            realFolderIds.remove(Integer.valueOf(fakeId));
        }
    }

    /**
     * Get a real folder id associated with the id given
     * 
     * @param fakeId
     * @return real folder associated with id (will be null if the fakeId is known to not have a
     *         real folder)
     */
    public synchronized static Integer getRealFolderId(int fakeId) {
        // Null means either nothing was ever recorded or no real folder currently stands behind
        // this fake id.
        if (realFolderIds == null) { return null; }
        return realFolderIds.get(fakeId);
    }

    /** Add real id associated with a fakeId */
    private synchronized static void addRealFolderId(int id, int fakeId) {
        if (realFolderIds == null) {
            realFolderIds = new HashMap<>();
        }
        // An existing entry for the same fake id is overwritten, so the latest search wins.
        realFolderIds.put(fakeId, id);
    }

}
