/*
 * Declares a single read operation that lists all stored file extensions, failing with
 * DAOException.
 */
package com.fendenor.webcrawler.dataservice.persistence.dao;

import com.fendenor.webcrawler.common.model.FileExt;
import com.fendenor.webcrawler.dataservice.persistence.exception.DAOException;

import java.util.List;

public interface FileExtDAO {

    public List<FileExt> findAll() throws DAOException;

}
