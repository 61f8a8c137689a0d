package com.fendenor.searcher.index.crawler.filesystem;

import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.common.SearcherUtil;
import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.datasource.DataSourcePath;
import com.fendenor.searcher.index.crawler.BaseCrawler;
import com.fendenor.searcher.index.crawler.CrawlerHandler;
import com.fendenor.searcher.resource.Resource;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Thread that crawls a data repository from the
 * file system.
 * 
 */
public final class FileSystemCrawler extends BaseCrawler implements Runnable {

	/**
	 * Directories are reported but never counted here, so the data source's files limit caps
	 * regular files only.
	 */
	private static final Logger LOG = Logger.getLogger(FileSystemCrawler.class);

	private String splitter = null;

	/**
	 * The number of resources found during this crawl.
	 */
	private long resourceCount = 0;

	/**
	 * Constructs a new {@code FileSystemCrawler}.
	 */
	public FileSystemCrawler() {

		super.setRunnable(this);

		// Read once per crawler and used to join hierarchy levels, and as a regex replacement in
		// getHierarchyStart.
		splitter = SearcherConfigurator.getHierarchySplitter();
	}

	/**
	 * Recursively crawls a file or directory, reporting each resource found
	 * to the crawler handler.
	 * 
	 * @param file
	 *            The file or directory to crawl.
	 * @param hierarchy
	 *            The hierarchy of the parent.
	 * @param depthIn
	 *            The current directory depth.
	 * @param isRoot
	 *            Whether the file is the root of the data source path.
	 * @param dataSourcePath
	 *            The data source path being crawled.
	 */
	private void crawl(File file, String hierarchy, int depthIn, boolean isRoot,
			DataSourcePath dataSourcePath) throws InterruptedException {

		// Checked on every call, so a stop request ends the recursion at the next file or
		// directory.
		checkState();

		if (file == null) {
			return;
		}

		// We have to check certain things before recursing.
		DataSource dataSource = getDataSource();

		// A directory at depth 0 is crawled only when the max depth is at least 1, and nothing is
		// crawled once resourceCount reaches the files limit.
		CrawlerHandler crawlerHandler = getCrawlerHandler();

		// make sure we have not exceeded the max crawl depth
		// make sure we have not exceeded max file count
		if (depthIn < dataSource.getMaxDepth() && resourceCount < dataSource.getFilesLimit()) {

			// Create the resource object.
			Resource resource = dataSource.createResource(file);

			// Skip over this file; it should never be added.
			if (resource == null) {

				LOG.debug("The resource is null: " + file.getName());

				return;
			}

			// Skip objects we can't read
			if (!file.canRead()) {

				LOG.debug("Can't read the file: " + file.getName());

				return;
			}

			// Only the root is checked with false; every file and directory below it is checked
			// with true.
			if (!dataSource.isResourceIncluded(resource, (isRoot == true) ? false
					: true)) {

				LOG.debug("Skipping:( " + getRepository().getName() + ")"
						+ resource.getName());

				crawlerHandler.crawlResourceSkipped(resource);

				return;
			}

			// A directory is reported before its children, and only if listFiles() succeeded.
			if (file.isDirectory()) {

				File[] files = file.listFiles();

				// if the array is null it means the file could not be read
				if (files == null) {

					// maybe permissions error?
					LOG.debug("There was an error in getting files: " + file.getName());

					crawlerHandler.crawlResourceError(resource);

					return;

				} else {

					// notify the crawler that we found a directory
					crawlerHandler.crawlResourceFound(resource, hierarchy);

					// The parent's hierarchy plus this directory's name. For example, with
					// splitter "/", hierarchy "" and directory "docs", this gives "/docs".
					String newHierarchy = hierarchy + splitter + resource.getName();

					// recurse
					for (File f : files) {

						checkState();

						// A failure on one child is logged and the next child is still crawled.
						// InterruptedException is rethrown so a stop still ends the whole crawl.
						try {

							if (f.isDirectory()) {

								String path = SearcherUtil.getPath(f);

								if (path != null) {

									File cannonicalFile = new File(path);

									// only descend into directories that resolve
									// below the current one
									String absoluteCannonicalPath = cannonicalFile.getAbsolutePath();

									// The resolved child path must begin with this directory's
									// canonical path plus a separator. Links that resolve elsewhere
									// are not followed, so they cannot lead the crawl outside the
									// root or back into an ancestor.
									String parentPath = file.getCanonicalPath();
									if (!parentPath.endsWith(File.separator)) {
										parentPath = parentPath + File.separator;
									}
									if (absoluteCannonicalPath.startsWith(parentPath)) {

										// Only descending into a directory adds a level of depth.
										crawl(cannonicalFile, newHierarchy, depthIn + 1, false,
												dataSourcePath);
									}
								} else {

									LOG.debug("Couldn't get path, must skip" + f.getName());
								}
							} else {
								// Files keep the parent's depth and are crawled by their listed
								// path, not a resolved one.
								crawl(f, newHierarchy, depthIn, false, dataSourcePath);
							}

						} catch (InterruptedException e) {
							// InterruptedException must be passed up.
							throw e;

						} catch (Throwable t) {

							// Skip problem files ...
							LOG.error("Error in crawling: " + f.getName(), t);
						}

					}// for

				}// else

			} else {
				// tell clients we found one
				resourceCount++;
				// The count is raised before the report. Because the limit is checked before each
				// file, the count never goes past the files limit.
				crawlerHandler.crawlResourceFound(resource, hierarchy);
			}

		} else {
			// We exceeded the depth or the file limit
			LOG.debug("The crawler has been stopped or exceeded its limits, "
					+ "Depth: " + depthIn + ", Count: " + resourceCount);
		}
	}

	/**
	 * Takes the hierarchy root and gets what the starting point for the
	 * hierarchy is.
	 * 
	 * @param hierarchyRoot
	 *            The hierarchy root path, may be null.
	 * @return The hierarchy start, or an empty string if none.
	 */
	private String getHierarchyStart(String hierarchyRoot) {

		if (hierarchyRoot == null) {

			return "";
		}

		File file = new File(hierarchyRoot);

		String path = SearcherUtil.getPath(file);

		if (path == null) {

			return "";
		}

		// Drops the trailing separator before mapping separators to the splitter. For example, on
		// Unix with splitter ".", "/home/x/" becomes "/home/x" and then ".home.x".
		if (path.endsWith(File.separator)) {

			return path.substring(0,
					path.lastIndexOf(File.separator)).replaceAll("\\" + File.separator, splitter);
		}

		return path.replaceAll("\\" + File.separator, splitter);
	}

	/**
	 * Crawl the roots in sorted order.
	 */
	private void crawlRoots() throws InterruptedException {

		LOG.debug("Crawl roots");

		List<DataSourcePath> dataSourcePaths = getDataSource()
				.getDataSourcePaths();
		
		// DataSourcePath must be Comparable; roots are crawled in that natural order.
		Collections.sort(dataSourcePaths);
		
		for (DataSourcePath dataSourcePath : dataSourcePaths) {
			
			// This is the source path for the data source, NOT the whole
			// directory.
			String sourcePath = dataSourcePath.getSourcePath();
			
			LOG.debug("Crawling root: " + sourcePath);
			
			checkState();
			
			File rootDirectory = new File(sourcePath);
			
			String hierarchyStart = getHierarchyStart(dataSourcePath.getHierarchyRoot());
			
			LOG.debug("Hierarchy start: " + hierarchyStart);
			
			try {
				
				// Each root starts at depth 0 and is the only call made with isRoot true.
				crawl(rootDirectory, hierarchyStart, 0,true, dataSourcePath);
				
			} catch (InterruptedException e) {
				
				throw e;
				
			} catch (Throwable t) {
				// A failing root is logged and the remaining roots are still crawled.
				LOG.error("Error in crawling root: " + rootDirectory, t);
			}
			
		}// for
	}

	/**
	 * Start crawling the specified root path(s).
	 */
	public void run() {

		try {

			// Reset on every run so a reused crawler counts from zero.
			resourceCount = 0;
			
			crawlRoots();

			// Reached only when no InterruptedException escaped crawlRoots.
			crawlerCompleted();

		} catch (InterruptedException e) {
			// Restores the interrupt flag; crawlerCompleted is not called.
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public boolean isUpdate() {
		
		// This crawler always does a full crawl.
		return false;
	}
	
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		sb.append("FileSystemCrawler: ").append(super.getDataSource())
				.append("\n");
		sb.append("State: ").append(super.getCrawlState().name());

		return sb.toString();
	}

}
