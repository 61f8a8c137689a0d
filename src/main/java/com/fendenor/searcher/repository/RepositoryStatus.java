package com.fendenor.searcher.repository;

import java.io.Serializable;

/**
 * Immutable class to represent repository status.<br>
 * Usage:<br>
 * <pre>
 * 
 * 	RepositoryStatus status = repository.getStatus();
 * 	String desc = "The current repository has status: " + status.getDisplayName();
 * 
 *      // or
 * 
 *      RepositoryStatus repositoryStatus = repository.getStatus();
 * 	if(repositoryStatus.isIndexing()){
 * 		...
 * 	
 * 	} else if(repositoryStatus.isDone()){
 * 		...
 * 	}
 *  ...
 * 	
 * </pre>
 */
public final class RepositoryStatus implements Serializable {

	private static final long serialVersionUID = 7499434293930762220L;

	/**
	 * Identifies a status. The isXxx checks compare this enum rather than the instance.
	 */
	public enum Status {   
		NEW, 
	    INDEXING, 
	    WAITING, 
	    CANCELED,
	    DONE,
	    CORRUPTED,
	    PAUSED};
	
    // --------------------------------------------------
    // Instance Variables
    // --------------------------------------------------
    private boolean isSearchable = false;
    private String displayName = null;
    private Status status = null;
    
    // --------------------------------------------------
    // Static Fields
    // --------------------------------------------------
    public static final RepositoryStatus NEW = new RepositoryStatus(false, "New", Status.NEW);
    /**
     * Searchable: INDEXING, CANCELED, DONE and PAUSED. Not searchable: NEW, WAITING and CORRUPTED.
     */
    public static final RepositoryStatus INDEXING = new RepositoryStatus(true, "Indexing", Status.INDEXING);
    public static final RepositoryStatus WAITING = new RepositoryStatus(false, "Waiting", Status.WAITING);
    /**
     * This status is set when the indexation of a repository <br>
     * which status is {@link #INDEXING} is canceled.
     */
    public static final RepositoryStatus CANCELED = new RepositoryStatus(true, "Partial", Status.CANCELED);
    /**
     * DONE is shown as "Idle" and CANCELED as "Partial", so display names differ from enum names.
     */
    public static final RepositoryStatus DONE = new RepositoryStatus(true, "Idle", Status.DONE);
    public static final RepositoryStatus CORRUPTED = new RepositoryStatus(false, "Corrupted", Status.CORRUPTED);
    public static final RepositoryStatus PAUSED = new RepositoryStatus(true, "Paused", Status.PAUSED);
    
    // --------------------------------------------------
    // Public Interfaces
    // --------------------------------------------------
    
    /**
	 * @param status
	 * @return a constant: 
	 * <br><tt>NEW</tt>
	 * <br><tt>INDEXING</tt>
	 * <br><tt>WAITING</tt>
	 * <br><tt>CANCELED</tt>
	 * <br><tt>DONE</tt>
     * <br><tt>CORRUPTED</tt> (also for unknown names)
     * <br><tt>PAUSED</tt> 
	 */
	public static RepositoryStatus getStatus(String status) {
		// Returns one of the shared constants, never a new instance.
		RepositoryStatus repoStatus;
		try {
			// Matching is exact and case-sensitive. A null name throws NullPointerException, which
			// the catch below does not handle.
			Status enumStatus = Status.valueOf(status);
			switch (enumStatus) {
			
			case INDEXING:
				repoStatus = INDEXING;
				break;
				
			case WAITING:
				repoStatus = WAITING;
				break;
				
			case DONE:
				repoStatus = DONE;
				break;
								
			case PAUSED:
				repoStatus = PAUSED;
				break;
								
			case CORRUPTED:
				repoStatus = CORRUPTED;
				break;
				
			case CANCELED:
				repoStatus = CANCELED;
				break;				

			// Only NEW reaches this branch.
			default:
				
				repoStatus = NEW;

				break;
			}
		} catch (IllegalArgumentException e) {
			// Any name that is not an enum constant maps to CORRUPTED, so that repository is not
			// searchable.
			repoStatus = CORRUPTED;
		}
		
	    return repoStatus;
	}
    
    /**
     * 
     * @param isSearchable - true if the given repository 
     * 		with this status can be searchable
     * @param displayStatus - this is the String which describe a status
     * @param status - Just a Status constant
     */
    private RepositoryStatus(final boolean isSearchable, final String displayStatus, final Status status){
        this.isSearchable = isSearchable;
        this.displayName = displayStatus;
        this.status = status;
    }

    /**
     * Retrieves the status message.
     */
    public String getDisplayName(){
        return this.displayName;
    }
    
    /**
     * Retrieves the status.
     */
    public Status getStatusType() {
        return this.status;
    }

    public boolean isCanceled() {
        return (this.status == Status.CANCELED);
    }
    
    public boolean isCorrupted() {
        return (this.status == Status.CORRUPTED);
    }
    
    public boolean isDone() {
        return (this.status == Status.DONE);
    }
    
    public boolean isIndexing() {
        return (this.status == Status.INDEXING);
    }
    
    public boolean isNew() {
        return (this.status == Status.NEW);
    }
    
    public boolean isPaused() {
        return (this.status == Status.PAUSED);
    }
    
    public boolean isSearchable() {
        return this.isSearchable;
    }
    
    public boolean isWaiting() {
        return (this.status == Status.WAITING);
    }

    /**
     * @return a string representation for this status.
     */
    public String toString() {
    	
    	return "Status: " + this.displayName;
    }
}
