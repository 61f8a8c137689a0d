/*
 * Contract for text extractors that ParserFactory instantiates by reflection, one shared instance
 * per configured class, attaching a filter at creation when one is configured.
 */
package com.fendenor.parser.service;

import com.fendenor.parser.ibc.filter.ParserFilter;
import com.fendenor.parser.service.exceptions.DirectoryUnavailableException;
import com.fendenor.parser.service.exceptions.FileSizeException;
import com.fendenor.parser.service.exceptions.ParserErrorException;

import java.io.File;

public interface Parser {

	public String getText(File file, boolean useFilter) throws FileSizeException, ParserErrorException;

	public String getText(String fileName) throws ParserErrorException;
	
	public File getTextFile(File file, String directory, boolean useFilter) throws FileSizeException, DirectoryUnavailableException, ParserErrorException;
	
	public void cleanFile(File file);
	
	/**
	 * ParserFactory calls this with a byte limit before every handout, so the shared instance
	 * keeps whatever limit was set last.
	 */
	public void setMaxSize(Long maxSize);
	
	public File getEmptyFile(File passedFile, String directory) throws DirectoryUnavailableException;

	public void setFilter(ParserFilter filter);
	
	public ParserFilter getFilter();
}
