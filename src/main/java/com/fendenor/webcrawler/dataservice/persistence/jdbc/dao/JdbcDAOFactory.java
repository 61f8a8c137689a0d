/*
 * Gives the DAOFactory contract a JDBC variant, with one getter per DAO type that receives the
 * Connection the DAO would use; as written, both getters return null and ignore the Connection.
 */
package com.fendenor.webcrawler.dataservice.persistence.jdbc.dao;

import com.fendenor.webcrawler.dataservice.persistence.dao.CrawlerJobDAO;
import com.fendenor.webcrawler.dataservice.persistence.dao.DAOFactory;
import com.fendenor.webcrawler.dataservice.persistence.dao.FileExtDAO;

import java.sql.Connection;

public class JdbcDAOFactory extends DAOFactory {

    @Override
    public final FileExtDAO getFileExtDAO(final Connection initObject) {
        return null;
    }

    @Override
    public final CrawlerJobDAO getCrawlerJobDAO(final Connection initObject) {
        return null;
    }

}
