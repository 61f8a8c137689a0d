package com.fendenor.searcher.index;

import com.fendenor.searcher.engine.index.IndexEngineFactory;

/**
 * The factory to obtain the {@link com.fendenor.searcher.index.IndexService IndexService} instance from.
 */
public final class IndexServiceFactory {

  /**
   * Instance of the factory.
   */
  private static IndexServiceFactory factory = null;

  /**
   * Instance of the service.
   */
  private IndexService service = null;

  /**
   * Constructor for the class.  This
   * sets up the engine for the service
   * based on the default engine factory, see
   * {@link com.fendenor.searcher.engine.index.IndexEngineFactory#getDefaultEngineFactory() getDefaultEngineFactory}.
   */
  private IndexServiceFactory() {
    // Built once in the private constructor, so every caller shares one service bound to the
    // default engine factory.
    this.service = new IndexServiceImpl(IndexEngineFactory.getDefaultEngineFactory());
  }

  /**
   * Retrieve the factory instance; call the method
   * {@link com.fendenor.searcher.index.IndexServiceFactory#getService() getService} on it to retrieve the
   * actual instance of the requested service.
   *
   * @return IndexServiceFactory instance of the factory
   */
  public static synchronized IndexServiceFactory getFactory() {
    // Lazy creation under the class lock. Concurrent first calls still produce a single factory
    // and a single service.
    if (factory == null) {
      factory = new IndexServiceFactory();
    }
    return factory;
  }

  /**
   * Retrieve the service instance, to start the crawling and indexing of data
   * sources.
   *
   * @return IndexService implementation of the service.
   */
  public IndexService getService() {
    return service;
  }

  /**
   * Retrieve the service instance.
   *
   * @return IndexService implementation of the service.
   */
  public IndexService getIndexService() {
    // Same instance as getService(). Both names lead to one object.
    return service;
  }
}
