/*
 * Callback interface with one method per severity, error, fatal error and warning, each receiving
 * the RepositoryServiceException involved.
 */
package com.fendenor.searcher.repository.service;

import com.fendenor.searcher.repository.service.exceptions.RepositoryServiceException;

public interface RepositoryServiceListener 
{
	void repositoryServiceError(RepositoryServiceException ex);
	
	void repositoryServiceFatalError(RepositoryServiceException ex);
	
	void repositoryServiceWarning(RepositoryServiceException ex);
}
