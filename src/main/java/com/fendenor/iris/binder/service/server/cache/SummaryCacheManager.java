package com.fendenor.iris.binder.service.server.cache;

import com.fendenor.ibc.summarization.service.common.model.Summary;
import com.fendenor.iris.binder.service.common.configuration.BinderConfiguration;

import java.io.File;
import java.net.URL;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import org.apache.log4j.Logger;

/**
 * Process-wide holder of one ehcache CacheManager built from the classpath config; all callers
 * share the instance returned by getInstance().
 */
public class SummaryCacheManager {

	private static final Logger LOG = Logger.getLogger(SummaryCacheManager.class);
	private final String CACHE_CONFIG = "/com/fendenor/iris/binders/cache/ehcache.xml";
	/**
	 * Created eagerly when the class is initialized, so the config is read and the cache added the
	 * first time the class is used; an exception here surfaces as a class initialization error.
	 */
	private static SummaryCacheManager uniqueInstance = new SummaryCacheManager();
	CacheManager manager;

	/**
	 * Get instance of the Cache manager
	 * 
	 * @return
	 */
	public static SummaryCacheManager getInstance() {

		return uniqueInstance;
	}

	private SummaryCacheManager() {

		// The leading slash makes the lookup relative to the classpath root rather than to this
		// class's package.
		final URL url = getClass().getResource(CACHE_CONFIG);
		manager = new CacheManager(url);
		instantiateCache(manager);
	}

	/**
	 * given an instance of the cache manager, instantiate the cache
	 * 
	 * @param manager
	 */
	private void instantiateCache(CacheManager manager) {

		// The cache is added by name only when ehcache.xml does not already declare it; a cache
		// added this way takes the manager's default cache settings.
		if (!manager.cacheExists(BinderConfiguration.cacheName)) {

			LOG.info("Creating cache: " + BinderConfiguration.cacheName);

			manager.addCache(BinderConfiguration.cacheName);
		}
	}

	/**
	 * Get a reference to a cache by name
	 * 
	 * @param cacheName
	 * @return
	 */
	public Cache getCache(String cacheName) {

		return manager.getCache(cacheName);
	}

	/**
	 * flushes the cache to its store
	 * @param cacheName
	 */
	public void flushCache(String cacheName) {

		Cache cache = manager.getCache(cacheName);

		cache.flush();
	}

	/**
	 * Add an summary object to a cache given an instance of the cache
	 * 
	 * @param cacheName
	 * @param filePath
	 * @param summary
	 */
	public void addSummaryToCache(String cacheName, Object filePath, Object summary) {

		Cache cache = manager.getCache(cacheName);

		// The value must be a Summary; any other type fails with ClassCastException before
		// anything is stored.
		cache.put(new Element(filePath, (Summary) summary));
	}

	/**
	 * removes a summary from the cache
	 * @param cacheName
	 * @param filePath
	 */
	public void removeSummaryFromCache(String cacheName, Object filePath) {

		Cache cache = manager.getCache(cacheName);

		cache.remove(filePath);
	}

	/**
	 * returns a summary from the cache per its file path
	 * 
	 * @param cacheName
	 * @param filePath
	 * @return
	 */
	public Object getSummaryFromCache(String cacheName, Object filePath) {

		Summary summary = null;
		// The key doubles as a path on disk, so it must be a String naming the summarized file.
		// File.lastModified() returns 0 for a missing file, so a deleted file evicts its entry
		// unless the summary also recorded 0.
		File file = new File((String) filePath);
		Cache cache = manager.getCache(cacheName);
		Element element = cache.get(filePath);

		if (element != null) {

			summary = (Summary) element.getObjectValue();

			// drop the cached summary if the file on disk has changed since it was cached
			if (summary.getLastModified() != file.lastModified()) {

				LOG.info("Summary last modified: " + summary.getLastModified() + "\ncurrent: "
								+ file.lastModified());

				LOG.warn("File: "
								+ file.getAbsolutePath()
								+ " has been modified.  It will be removed from the summary cache to be readded later");

				// After eviction the caller gets null and has to rebuild and re-add the summary.
				removeSummaryFromCache(cacheName, filePath);

				summary = null;
			}
		}

		return summary;
	}

	/**
	 * get the size of the memory store
	 * 
	 * @param cacheName
	 * @return
	 */
	public long getMemoryCacheSize(String cacheName) {

		return manager.getCache(cacheName).getMemoryStoreSize();
	}

	/**
	 * get the size of the disk store
	 * 
	 * @param cacheName
	 * @return
	 */
	public long getDiskCacheSize(String cacheName) {

		return manager.getCache(cacheName).getDiskStoreSize();
	}

	/**
	 * shutdown ehcache
	 */
	public void shutdown() {

		manager.shutdown();
	}

}
