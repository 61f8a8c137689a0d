/*
 * Declares storage operations for crawler job statistics: listing all of them or those of one
 * crawl id, creating one and deleting one, each failing with DAOException.
 */
package com.fendenor.webcrawler.dataservice.persistence.dao;

import com.fendenor.webcrawler.common.model.CrawlerJobStat;
import com.fendenor.webcrawler.dataservice.persistence.exception.DAOException;

import java.util.List;

public interface CrawlerJobStatDAO {

    public List<CrawlerJobStat> findAllStatsByCrawlID(final Long crawlId) throws DAOException;

    public List<CrawlerJobStat> findAll() throws DAOException;

    public boolean createJobStat(final CrawlerJobStat stat) throws DAOException;

    public boolean delete(final CrawlerJobStat stat) throws DAOException;

}
