package com.fendenor.searcher.rest.search;

import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.common.ServiceException;
import com.fendenor.searcher.repository.service.RepositoryServiceFactory;
import com.sun.jersey.api.container.ContainerFactory;
import com.sun.jersey.api.core.DefaultResourceConfig;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.log4j.Logger;

/**
 * Hosts SearchWebService outside the desktop program, with Jersey's server on the JDK's HTTP
 * server. The searcher database is an embedded file that one process opens at a time, so the
 * service runs on its own data directory: one the desktop program indexed while it was closed, or
 * a copy of it.
 * <p>
 * Usage: {@code SearchServer <data directory>}. The host and port are the settings "host"
 * (default 127.0.0.1) and "port" (default 8080) of {@link RestProperties}.
 */
public final class SearchServer {

    private static final Logger LOG = Logger.getLogger(SearchServer.class);

    private SearchServer() {
    }

    /**
     * Sets the data directory, starts the repository service and serves the search web service.
     *
     * @param dataDirectory directory holding the searcher database and the indexes
     * @param host          host name or address to listen on
     * @param port          port to listen on; 0 picks a free one
     * @return the started server
     * @throws IOException      if the server can't be created
     * @throws ServiceException if the repository service can't start
     */
    public static HttpServer start(final File dataDirectory, final String host, final int port)
        throws IOException, ServiceException {
        if (!SearcherConfigurator.setDefaultPath(dataDirectory)) {
            throw new IOException("Can't use data directory " + dataDirectory);
        }
        RepositoryServiceFactory.getFactory().getService().startup();

        // Bound to the host given, not to every address as HttpServerFactory.create would.
        final HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", ContainerFactory.createContainer(HttpHandler.class,
            new DefaultResourceConfig(SearchWebService.class)));
        server.start();
        LOG.info("Search service at http://" + host + ":" + server.getAddress().getPort()
            + "/search-service");
        return server;
    }

    public static void main(final String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: SearchServer <data directory>");
            System.exit(1);
        }
        start(new File(args[0]), RestProperties.getString("host", "127.0.0.1"),
            RestProperties.getInt("port", 8080));
    }
}
