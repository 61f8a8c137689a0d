package com.fendenor.parser.service;

import com.fendenor.parser.ibc.filter.ParserFilter;
import com.fendenor.parser.service.configuration.exceptions.UnknownDesignatorException;
import com.fendenor.parser.service.configuration.xml.XmlFileHandler;
import com.fendenor.parser.service.exceptions.ParserErrorException;
import com.fendenor.parser.service.exceptions.ParserUnavailableException;
import com.fendenor.parser.service.exceptions.UnknownFileTypeException;
import com.fendenor.parser.service.extract.DefaultUnknownExtractor;
import com.fendenor.parser.service.extract.FileNameParser;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public final class ParserFactory {

	private static final Logger LOG = Logger.getLogger(ParserFactory.class);
	private ConfigurationDetails details;
	/**
	 * Eager singleton. The constructor reads the configuration and builds all parsers when the
	 * class is initialised.
	 */
	private static ParserFactory uniqueInstance = new ParserFactory();
	private List<Parser> parsers;
	private Parser unknownExtractor;
	private Parser defaultUnknownExtractor;
	private Parser fileNameParser;
	private boolean closed;

	//constants for determining proper maximum file size
	private static final long MB_TO_BYTES = 1048576L;
	/**
	 * The cap of 1024 MB is in bytes. MIN_HEAP_SIZE is 256 MB in bytes. TEXT_MAX is in MB and is
	 * converted later like any configured size.
	 */
	private static final long MAX_LIMIT = 1073741824L;
	private static final long MIN_HEAP_SIZE = 268435456L;
	private static final long TEXT_MAX = 10;

	private ParserFactory() {
		//prevent construction through private constructor
		loadParsers();
	}

	public static ParserFactory getInstance() {
		return uniqueInstance;
	}

	/*
	 * This method will handle setting up all the parsing details. This includes reading the configuration,
	 * creating the configured parsers with their filters and creating the parsers for unknown files.
	*/
	private void loadParsers() {
		// Failures are only logged, not rethrown. setClosed(false) is reached only when every step
		// succeeds.
		setClosed(true);
		try{
			LOG.info("Creating parser configuration details.");
			XmlFileHandler xml = new XmlFileHandler();
			details  = xml.getConfigurationDetails();

			parsers = createParsers(details);

			createUnknownParsers(details);

			fileNameParser = new FileNameParser();

			setClosed(false);

		} catch (InstantiationException e){
			LOG.error("InstantiationException: " + e.getMessage());
		} catch (IllegalAccessException e){
			LOG.error("IllegalAccessException: " + e.getMessage());
		} catch (ClassNotFoundException e){
			LOG.error("ClassNotFoundException: " + e.getMessage());
		} catch (UnknownDesignatorException e) {
			LOG.error("UnknownDesignatorException: " + e.getMessage());
		}
	}

	/* Using the configured designators and the input file, the factory will create and return an object
	 * that can be used to extract text from the given file.
	 * 
	 * @param file
	 * 		the file to be parsed
	 * @param extension
	 * 		the file extension - this nullable parameter is meant to expedite parsing. If calling classes already know the
	 * 		type of file of which they are attempting to extract text, they can pass in this value. If it is null or
	 * 		empty, the file type is guessed from the file name.
	 * @return
	 * 		a File parser that can be used to extract text from the input File
	 * @throws UnknownFileTypeException
	 * 		This is thrown when the factory does not know how to handle the type of input file.
	 * @throws ParserUnavailableException
	 * 		This is thrown when the file has an extension that should not be parsed.
	 * @throws ParserErrorException
	 *         This is thrown when there is a problem with the file and/or extension
	 */
	public Parser getParser(File file, String extension) throws UnknownFileTypeException, ParserUnavailableException, ParserErrorException {

		// A file that does not exist is accepted when an extension is given. A null file needs an
		// extension.
		if (file != null) {
			if (!file.exists()  && extension == null) {
				throw new ParserErrorException("The file: " + file.getName() + " does not exist.");
			}
		}else {
			if (file == null && (extension == null || extension.length() < 1))
			throw new ParserErrorException("The file and/or extension do not exist.");
		}
		// After close(), the next request rebuilds configuration and parsers.
		if (isClosed()){
			loadParsers();
			if (isClosed()) {
				throw new ParserErrorException("The parser configuration could not be loaded.");
			}
		}

		Parser parser = null;

		// An empty extension, like null, is replaced by the one taken from the file name.
		if (extension == null || extension.length() < 1) {
			extension = getExtension(file);	
		}

		if (getDetails().getInvalidExtensions().contains(extension)) {
			throw new ParserUnavailableException("An attempt was made to create a Parser from file: " + (file != null ? file.getAbsolutePath() : extension) + 
					".  This type of file is an extension that should not be parsed.");
		}

		String parserClassName = details.getDesignatorsMap().get(extension);

		// Fallback order is the configured unknown extractor, then the default one. The file name
		// parser is used only when unknown-file parsing is off.
		if (parserClassName == null){
			if (!details.isParseUnknownFiles() && !details.isParseFileNames()){
				throw new UnknownFileTypeException("Could not locate file parser for file: " + (file != null ? file.getName() : extension));
			}else {
				if (details.isParseUnknownFiles()) {
					LOG.debug("Unknown file type found. Using unknown Parser.");
					if (getUnknownExtractor() != null){
						parser = getUnknownExtractor();
					}else{
						parser = getDefaultUnknownExtractor();
					}			
				}else if (details.isParseFileNames()) {
					parser = fileNameParser;
				}
			}
		}

		// With no designator, parserClassName is null and never matches, so the fallback above
		// stays. createParsers makes one instance per class, so at most one parser matches.
		for (Parser concreteParser : getParsers()){
			if (concreteParser.getClass().getName().equals(parserClassName)){
				parser = concreteParser;
			}
		}

		// Parser instances are shared across calls. Each call overwrites the size set by the
		// previous one.
		parser.setMaxSize(getParserMax(extension));

		return parser;
	}

	private List<Parser> createParsers(ConfigurationDetails details) throws InstantiationException, IllegalAccessException, ClassNotFoundException{
		List<Parser> parsers = null;
		parsers = new LinkedList<Parser>();

		Map<String, String> parserConfigNames = details.getDesignatorsMap();
		Map<String, String> filters = details.getFiltersMap();
		// Duplicate class names collapse here, so several extensions mapped to one class share a
		// single instance.
		Set<String> parserClassNames = new HashSet<String>();

		for (Iterator<String> it = parserConfigNames.keySet().iterator(); it.hasNext();){
			String classname = parserConfigNames.get(it.next());
			parserClassNames.add(classname);
		}

		for (String classname : parserClassNames){
			LOG.info("Creating Parser: " + classname);
			Parser parser = (Parser)Class.forName(classname).newInstance();

			// Filters are keyed by parser class name, not by extension.
			String filterClassName = filters.get(classname);
			if (filterClassName != null){

				LOG.info("Parser contains filter: " + filterClassName);
				ParserFilter pf = (ParserFilter)Class.forName(filters.get(classname)).newInstance();

				LOG.info("Adding filter to parser.");
				parser.setFilter(pf);
			}else {
				LOG.warn("No filter was provided for Parser: " + classname);
			}
			parsers.add(parser);			
		}

		return parsers;
	}

	private void createUnknownParsers(ConfigurationDetails details) throws InstantiationException, IllegalAccessException, ClassNotFoundException{
		if (details.getUnknownParser() != null){
			String unknownClassname = details.getUnknownParser();
			LOG.info("Creating unknown Parser: " + unknownClassname);
			Parser unknownExtractor = (Parser)Class.forName(unknownClassname).newInstance();
			setUnknownExtractor(unknownExtractor);
		}

		LOG.info("Creating default unknown parser.");
		// The default unknown extractor is always created, whether or not a custom one is
		// configured.
		DefaultUnknownExtractor defaultUnknownExtractor = new DefaultUnknownExtractor();
		setDefaultUnknownExtractor(defaultUnknownExtractor);
	}

	/**
	 * Result is in bytes. For example, a per-type size of 5 MB gives 5242880. 2000 MB gives
	 * 2097152000, which is capped to 1073741824. A text extractor on a heap under 256 MB gets
	 * 10485760 regardless of configuration.
	 */
	private Long getParserMax(String extension){

		Long maxSize = null;
		String parserClass = getDetails().getDesignatorsMap().get(extension);

		// Case-insensitive substring match on the configured class name.
		if (parserClass != null && parserClass.toLowerCase().contains(".textextractor")){
			long maxHeapSize = Runtime.getRuntime().maxMemory();
			if (maxHeapSize < MIN_HEAP_SIZE){
				maxSize = TEXT_MAX;
			}
		}

		if (maxSize == null){
			if (getDetails().getFileMaxSize(extension) != null){
				maxSize = getDetails().getFileMaxSize(extension);
			}else {
				maxSize = getDetails().getMaxSize();
			}
		}

		// -1 switches the size check off: the file may be as large as the cap below.
		maxSize = (maxSize == -1) ? MAX_LIMIT : maxSize * MB_TO_BYTES;
		if (maxSize > MAX_LIMIT){
			maxSize = MAX_LIMIT;
		}

		LOG.debug("File type: " + extension + " has a maximum size of " + maxSize + " bytes.");

		return maxSize;
	}

	/**
	 * "Report.PDF" gives "pdf". "a.tar.gz" gives "gz". ".bashrc" gives "bashrc". "README" and
	 * "archive." give "".
	 */
	private String getExtension(File file){
		String name = file.getName();
		String extension;

		int idx = name.lastIndexOf('.');
		if (idx >= 0 && idx != (name.length() - 1)) {
			extension = name.substring(idx + 1).toLowerCase();
		}else {
			extension = "";
		}
		return extension;
	}

	/*
	 * This method will clean up all resources. It is highly recommended that all invocation to the factory start with an
	 * invocation of the getInstance method and end with a close method invocation.
	 */
	public void close(){

		if (parsers != null) {
			parsers.clear();
		}
		parsers = null;

		unknownExtractor = null;
		defaultUnknownExtractor = null;

		if (getDetails() != null) {
			getDetails().reset();
		}
		
		details = null;

		setClosed(true);
	}

	/*
	 * This method will return a parser that is registered for performing text extraction
	 * on any unidentifiable file type extension. Clients should call this method prior to setting up any
	 * default unknown parser - in case of custom registration.
	 * 
	 * @return
	 *         if there is not extractor set for unknown files, then this will return null
	 */
	public Parser getUnknownExtractor() {
		return unknownExtractor;
	}

	public void setUnknownExtractor(Parser unknownExtractor) {
		this.unknownExtractor = unknownExtractor;
	}

	public Parser getDefaultUnknownExtractor() {
		return defaultUnknownExtractor;
	}

	public void setDefaultUnknownExtractor(Parser defaultUnknownExtractor) {
		this.defaultUnknownExtractor = defaultUnknownExtractor;
	}

	public List<Parser> getParsers() {
		return parsers;
	}

	public ConfigurationDetails getDetails() {
		return details;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public Parser getFileNameParser() {
		return fileNameParser;
	}


	/**
	 * Only designators and parseUnknownFiles count here. parseFileNames is not consulted, unlike
	 * in getParser().
	 */
	public boolean isSupported(File file) {
		boolean supported = false; //assume that we can't parse the file 
				
		String extension = getExtension(file);
		
		if (!getDetails().getInvalidExtensions().contains(extension)) {		
			String parserClassName = details.getDesignatorsMap().get(extension);

			if (parserClassName != null || details.isParseUnknownFiles()){				 
		 		supported = true;	
			}   		  
		}	
		
		return supported;
	}

}
