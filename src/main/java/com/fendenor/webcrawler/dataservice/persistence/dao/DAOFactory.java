/*
 * Abstract factory that builds file extension and crawler job DAOs bound to a connection the
 * caller supplies.
 */
package com.fendenor.webcrawler.dataservice.persistence.dao;

import java.sql.Connection;

public abstract class DAOFactory {

    public abstract FileExtDAO getFileExtDAO(Connection conn);

    public abstract CrawlerJobDAO getCrawlerJobDAO(Connection conn);
}
