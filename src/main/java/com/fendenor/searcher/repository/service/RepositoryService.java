/*
 * Contract for the repository service. Each change takes one request object from the request
 * package and answers with the affected Repository, a boolean, or nothing, while reads return a
 * list, a list of RepositoryPool, a map keyed by long, or a single Repository by id. Every read
 * except the no-argument getAllRepositories takes a GetAllRepositoriesRequest, which carries a
 * Security. Two listener kinds are added and removed independently. Failures are checked
 * exceptions: RepositoryServiceException for the general case, and not-found, duplicate-name and
 * data source errors as separate types.
 */
package com.fendenor.searcher.repository.service;

import com.fendenor.searcher.common.Service;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.repository.RepositoryListener;
import com.fendenor.searcher.repository.RepositoryPool;
import com.fendenor.searcher.repository.exceptions.DataSourceErrorException;
import com.fendenor.searcher.repository.exceptions.DuplicateNameException;
import com.fendenor.searcher.repository.service.exceptions.RepositoryNotFoundException;
import com.fendenor.searcher.repository.service.exceptions.RepositoryServiceException;
import com.fendenor.searcher.repository.service.request.AddRepositoryRequest;
import com.fendenor.searcher.repository.service.request.AddToPoolRequest;
import com.fendenor.searcher.repository.service.request.ExportRepositoriesRequest;
import com.fendenor.searcher.repository.service.request.GetAllRepositoriesRequest;
import com.fendenor.searcher.repository.service.request.ImportRepositoriesRequest;
import com.fendenor.searcher.repository.service.request.RemoveAllFromPoolRequest;
import com.fendenor.searcher.repository.service.request.RemoveFromPoolRequest;
import com.fendenor.searcher.repository.service.request.RemoveRepositoryRequest;
import com.fendenor.searcher.repository.service.request.UpdateRepositoryReportRequest;
import com.fendenor.searcher.repository.service.request.UpdateRepositoryRequest;
import com.fendenor.searcher.repository.service.request.UpdateRepositoryStatusRequest;

import java.util.List;
import java.util.Map;

public interface RepositoryService extends Service
{
	/**
	 * Only add and update declare DataSourceErrorException; the request's isCheckDataSource is
	 * false for AddRepositoryPoolRequest, whose data source is null.
	 */
	Repository addRepository(AddRepositoryRequest addRepositoryRequest) throws RepositoryServiceException, 
		DuplicateNameException, DataSourceErrorException;
	
	Repository updateRepository(UpdateRepositoryRequest updateRepositoryRequest) 
		throws RepositoryServiceException, 
		RepositoryNotFoundException, DuplicateNameException, DataSourceErrorException;
	
	/**
	 * The request carries the repository id and an isDeleteIndex flag.
	 */
	Repository removeRepository(RemoveRepositoryRequest removeRequest)
		throws RepositoryServiceException, 
		RepositoryNotFoundException;
	
	/**
	 * The request may set isOnlyCache; its two-argument constructor leaves it false.
	 */
	Repository updateRepositoryReport(UpdateRepositoryReportRequest updateRepositoryRequest)
		throws RepositoryServiceException, 
		RepositoryNotFoundException;
	
	Repository updateRepositoryStatus(UpdateRepositoryStatusRequest updateRepositoryRequest)
		throws RepositoryServiceException, 
		RepositoryNotFoundException;
	
	List<Repository> getAllRepositories(GetAllRepositoriesRequest args) throws RepositoryServiceException;
	
	List<Repository> getAllRepositories() throws RepositoryServiceException;
	
	List<RepositoryPool> getRepositoryPools(GetAllRepositoriesRequest args) throws RepositoryServiceException;
	
	Map<Long, Repository> getRepositories(GetAllRepositoriesRequest args) throws RepositoryServiceException;
	
	Repository getRepositoryById(long id) throws RepositoryServiceException, RepositoryNotFoundException;
		
	void addRepositoryListener(RepositoryListener listener);
	
	void removeRepositoryListener(RepositoryListener listener);
	
	/**
	 * RepositoryServiceListener callbacks receive a RepositoryServiceException for an error, a
	 * fatal error or a warning.
	 */
	void addRepositoryServiceListener(RepositoryServiceListener listener);
	
	void removeRepositoryServiceListener(RepositoryServiceListener listener);
	
	/**
	 * Pool methods take a PoolRequest subclass holding parent and child ids and report their
	 * outcome as a boolean.
	 */
	public 	boolean removeFromPool(RemoveFromPoolRequest removeFromPoolRequest) 
		throws RepositoryServiceException, RepositoryNotFoundException;
	
	public boolean addToPool(AddToPoolRequest addToPoolRequest) 
		throws RepositoryServiceException, RepositoryNotFoundException;
	
	/**
	 * RemoveAllFromPoolRequest carries only the parent id; its child id is -1.
	 */
	public boolean removeAllFromPool(RemoveAllFromPoolRequest removeAllFromPoolRequest)
			throws RepositoryServiceException, RepositoryNotFoundException;
	
	/**
	 * The request copies its id list, so later changes to the caller's list do not reach the
	 * export.
	 */
	public void exportRepositories(ExportRepositoriesRequest exportRepositoriesRequest) 
		throws RepositoryServiceException, RepositoryNotFoundException;
	
	/**
	 * The request pairs the source file with an isDuplicateNameHandled flag.
	 */
	public void importRepositories(ImportRepositoriesRequest importRepositoriesRequest)
		throws RepositoryServiceException, DuplicateNameException;
}
