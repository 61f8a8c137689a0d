package com.fendenor.searcher.search;

import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.search.hit.HitDocumentHandler;

import java.util.List;

/**
 *
 * the <tt>Searcher</tt> is the backend of the searching engine.  This will do all heavy lifting and attempt to seamlessly do searching
 * and retrieval of all resources.
 *
 */
public interface Searcher {

    /**
     *
     * get all the documents from a list of <tt>Repositor</tt>ies.
     *
     *
     * @param repositories the list of <tt>Repositor</tt>ies in which
     *                     to fetch <tt>Resource</tt>s from.
     * 
     * @return a <tt>SearchResult</tt> containing <tt>SearchResource</tt>s with the fields requested.
     * @throws com.fendenor.searcher.search.SearcherException if anything goes wrong in the retrieval.
     */
    public SearchResult getDocuments(List<Repository> repositories) throws SearcherException;

    /**
     * get all the documents from a list of <tt>Repositor</tt>ies using <tt>SearchProperties</tt> to filter.
     *
     *
     * @param searchProperties the properties to filter the search result
     * @param repositories the list of <tt>Repositor</tt>ies in which
     *                     to fetch <tt>Resource</tt>s from.
     *
     * @return a <tt>SearchResult</tt> containing <tt>SearchResource</tt>s with the fields requested.
     * @throws com.fendenor.searcher.search.SearcherException if anything goes wrong in the retrieval.
     */
    public SearchResult getDocuments(SearchProperties searchProperties, List<Repository> repositories) throws SearcherException;

    /**
     *
     * get a specific <tt>Resource</tt> that has the <tt>Id</tt> <code>id</code> in the <tt>Repository</tt> <code>repository</code>
     * with only the fields supplied in the List <code>fields</code>.
     *
     * @param id the <tt>Id</tt> of the <tt>Resource</tt> to be identified as.
     *
     * @param fields the List of fields to be included with the <tt>SearchResource</tt>.
     *
     * @param repository the <tt>Repository</tt> to find the document in
     *
     * @return one and only one <tt>SearchResource</tt> or <code>null</code>.
     * 
     * @throws com.fendenor.searcher.search.SearcherException if anything goes horribly wrong in the search and/or
     * retrieval steps.
     */
    public SearchResource getResource(String id, List<String> fields, Repository repository) throws SearcherException;


    /**
     * Use the ID of the <tt>SearchResource</tt> to find all other
     * <tt>SearchResource</tt>s that have that ID over various <tt>Repository</tt>s.
     *
     * @param id the ID of the <tt>SearchResource</tt> to find.
     * @param fields the inclusive fields to include in the discovered <tt>SearchResource</tt>s.
     * @param repositories the <tt>List</tt> of <tt>Repository</tt>s to search.
     *
     * @return the <tt>List</tt> of <tt>SearchResource</tt>s matching the supplied <tt>ID</tt>
     * over all the supplied <tt>Repositor</tt>ies.
     * @throws com.fendenor.searcher.search.SearcherException if anything goes wrong in the search process.
     */
    public List<SearchResource> getResources(String id, List<String> fields, List<Repository> repositories) throws SearcherException;


    /**
     *
     * retrieve the text of a <tt>SearchResource</tt> by its <tt>ID</tt>.
     *
     *
     * @param id the <tt>ID</tt> of the <tt>SearchResource</tt> to fetch the text of.
     * @param repository the <tt>Repository</tt> to search.
     *
     * @return the text contents of a <tt>SearchResource</tt> specified by <code>id</code>.
     *
     * @throws com.fendenor.searcher.search.SearcherException if anything goes wrong in the search and/or
     * fetching steps.
     */
    public String getText(String id, Repository repository) throws SearcherException;


    /**
     *
     * get a <tt>String</tt> snippet of highlighted text with the query words matching the <tt>text</tt> supplied.
     *
     *
     * @param text the selected portion of text to find snippets in.
     *
     * @param query the query from which to find matches in <code>text</code>.
     *
     * @return a <tt>String</tt> snippet containing the query items within the <code>text</code>.
     * 
     * @throws com.fendenor.searcher.search.SearcherException if anything goes wrong in the text fetching or
     * query fetching steps.
     */
    public String getSnippet(String text, String query) throws SearcherException;


    /**
     *
     * get a <tt>String</tt> snippet of highlighted text based upon a <tt>SearchResource</tt> <code>id</code> with
     * the query words matching the <tt>SearchResource</tt> <code>text</code>.
     *
     *
     * @param id the <tt>ID</tt> of the <tt>SearchResource</tt>.
     * @param query the query from which to find matches in <code>text</code>.
     * @param repository the <tt>Repository</tt> to search for the text of <tt>SearchResource</tt> <code>id</code>.
     *
     * @return a <tt>String</tt> snippet containing the query items within the <code>text</code>.
     * 
     * @throws com.fendenor.searcher.search.SearcherException if anything goes wrong in the text fetching or
     * query fetching steps.
     */
    public String getSnippet(String id, String query, Repository repository) throws SearcherException;





    /**
     *
     * determine if the <tt>String</tt> <code>rawQuery</code> is a valid query in the native search syntax.
     *
     *
     * @param rawQuery the <tt>String</tt> that we're checking for syntax correctness.
     * 
     * @return <code>true</code> if the query is valid.
     */
    public boolean isValid(String rawQuery);
    
    /**
     *
     * search a list of supplied <tt>Repository</tt>s with the properties requested.
     *
     *
     * @param searchProperties the properties with which to search
     *
     * @param repositories the <tt>Repositor</tt>ies to search in.
     *
     * @return a <tt>SearchResult</tt> containing the matching <tt>SearchResource</tt>s.
     *
     * @throws com.fendenor.searcher.search.SearcherException if anything goes horribly wrong.
     */
    public SearchResult search(List<Repository> repositories, SearchProperties searchProperties) throws SearcherException;

    /**
     *
     * search a list of supplied <tt>Repository</tt>s with the properties requested and process using a
     * <tt>HitDocumentHandler</tt> as the result comes in.
     *
     *
     * @param searchProperties the properties with which to search
     *
     * @param repositories the <tt>Repositor</tt>ies to search in.
     *
     * @param hitDocumentHandler the <tt>Hit</tt> by <tt>Hit</tt> processor.
     *
     * @throws com.fendenor.searcher.search.SearcherException if anything goes horribly wrong.
     */
    public void search(List<Repository> repositories, SearchProperties searchProperties, HitDocumentHandler hitDocumentHandler) throws SearcherException;
}
