/*
 * Declares the service contract for the text pipeline: splitting text into sentences and tokens,
 * tagging parts of speech, and finding seven kinds of named entity (dates, locations, money,
 * organizations, percentages, person names and times). Apart from getSentences, every operation
 * has a form that takes raw text and a form that takes text already split into sentences or
 * tokens. Every method reports failure through the checked EntityExtractionException, so callers
 * must handle it.
 */
package com.fendenor.ibc.entityextraction.service.common;

import com.fendenor.ibc.entityextraction.service.common.exceptions.EntityExtractionException;
import com.fendenor.ibc.entityextraction.service.common.model.PosTagEntity;
import com.fendenor.ibc.entityextraction.service.common.model.namefind.NameEntity;

import java.util.List;

public interface EntityExtractionDataService {
	
	public String[] getSentences(String text) throws EntityExtractionException;
	
	/**
	 * Splits raw text straight into tokens, without the caller first asking for sentences.
	 */
	public String[] getTokens(String text) throws EntityExtractionException;
	
	/**
	 * Takes sentences that were already split, such as the result of getSentences, and returns
	 * their tokens as one flat array.
	 */
	public String[] getTokens(String[] sentences) throws EntityExtractionException;
	
	/**
	 * Tags come back either as a two-dimensional array or as a list of PosTagEntity; the String
	 * form and the String[] form take the same caseSensitive and numTaggings arguments.
	 */
	public String[][] getPosTagsArray(String text, boolean caseSensitive, int numTaggings) throws EntityExtractionException;
	
	/**
	 * Array counterpart of getPosTagsArray for input that is already tokenized.
	 */
	public String[][] getPostTagsArray(String[] tokens, boolean caseSensitive, int numTaggings) throws EntityExtractionException;
	
	/**
	 * List form, giving one PosTagEntity per token and tag instead of parallel arrays.
	 */
	public List<PosTagEntity> getPosTagsList(String text, boolean caseSensitive, int numTaggings) throws EntityExtractionException;
	
	public List<PosTagEntity> getPosTagsList(String[] tokens, boolean caseSensitive, int numTaggings) throws EntityExtractionException;
	
	/**
	 * The String[] form of each entity finder takes sentences that are already split, so a caller
	 * that has already run getSentences can pass its result.
	 */
	public List<NameEntity> getDates(String text) throws EntityExtractionException;
	
	public List<NameEntity> getDates(String[] sentences) throws EntityExtractionException;
	
	public List<NameEntity> getLocations(String text) throws EntityExtractionException;
	
	public List<NameEntity> getLocations(String[] sentences) throws EntityExtractionException;
	
	public List<NameEntity> getMoney(String text) throws EntityExtractionException;
	
	public List<NameEntity> getMoney(String[] sentences) throws EntityExtractionException;
	
	public List<NameEntity> getOrganizations(String text) throws EntityExtractionException;
	
	public List<NameEntity> getOrganizations(String[] sentences) throws EntityExtractionException;
	
	public List<NameEntity> getPercentages(String text) throws EntityExtractionException;
	
	public List<NameEntity> getPercentages(String[] sentences) throws EntityExtractionException;
	
	public List<NameEntity> getPersonNames(String text) throws EntityExtractionException;
	
	public List<NameEntity> getPersonNames(String[] sentences) throws EntityExtractionException;
	
	public List<NameEntity> getTimes(String text) throws EntityExtractionException;
	
	public List<NameEntity> getTimes(String[] sentences) throws EntityExtractionException;
}
