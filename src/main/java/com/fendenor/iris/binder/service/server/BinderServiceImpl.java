/*
 * Exposes binder, summary, statistics and category operations behind the BinderService interface.
 * Each binder and stored-summary operation builds one command object from its arguments, calls
 * executeCommand, and then reads the result from that command's getter. A CommandException is
 * turned into a BinderServiceException that keeps only the message. Summary and statistics methods
 * instead call the SummaryFactory, StatisticsGatherer and CategoryRetriever singletons directly,
 * then post-process the text: they capitalize line starts, strip characters unwanted in XML, and
 * wrap keyword matches in entity-escaped bold tags. The file-based summary path reads and writes
 * SummaryCacheManager under the configured cache name, keyed by the file's absolute path, and
 * getStatisticsFromFile reads that same cache. Frequent-word lists are sorted alphabetically,
 * ignoring case, before they are returned.
 */
package com.fendenor.iris.binder.service.server;

import com.fendenor.ibc.summarization.service.common.model.FrequentedWord;
import com.fendenor.ibc.summarization.service.common.model.Statistics;
import com.fendenor.ibc.summarization.service.common.model.Summary;
import com.fendenor.ibc.summarization.service.common.model.SummaryWrapper;
import com.fendenor.ibc.summarization.service.common.model.categorization.CategorySet;
import com.fendenor.ibc.summarization.service.common.model.categorization.DocumentCategory;
import com.fendenor.ibc.summarization.service.server.CategoryRetriever;
import com.fendenor.ibc.summarization.service.server.StatisticsGatherer;
import com.fendenor.ibc.summarization.service.server.SummaryFactory;
import com.fendenor.iris.binder.service.command.AddFilesToBinderCommand;
import com.fendenor.iris.binder.service.command.AddSummariesToBinderCommand;
import com.fendenor.iris.binder.service.command.DeleteBinderCommand;
import com.fendenor.iris.binder.service.command.GetAllBindersCommand;
import com.fendenor.iris.binder.service.command.GetAllUserBindersCommand;
import com.fendenor.iris.binder.service.command.GetAllUserSummariesCommand;
import com.fendenor.iris.binder.service.command.GetBinderCommand;
import com.fendenor.iris.binder.service.command.GetSummaryCommand;
import com.fendenor.iris.binder.service.command.GetSummaryFromBinderCommand;
import com.fendenor.iris.binder.service.command.GetUserSpaceCommand;
import com.fendenor.iris.binder.service.command.PdfReportCommand;
import com.fendenor.iris.binder.service.command.RemoveFilesFromBinderCommand;
import com.fendenor.iris.binder.service.command.RemoveSummariesFromBinderCommand;
import com.fendenor.iris.binder.service.command.WriteBinderCommand;
import com.fendenor.iris.binder.service.command.WriteSummaryCommand;
import com.fendenor.iris.binder.service.command.exception.CommandException;
import com.fendenor.iris.binder.service.common.BinderService;
import com.fendenor.iris.binder.service.common.configuration.BinderConfiguration;
import com.fendenor.iris.binder.service.common.core.BinderSummary;
import com.fendenor.iris.binder.service.common.exception.BinderServiceException;
import com.fendenor.iris.binder.service.common.model.Binder;
import com.fendenor.iris.binder.service.server.cache.SummaryCacheManager;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Declares no instance fields; the only class-level state is the static logger and the two
 * configuration constants.
 */
public class BinderServiceImpl 
    implements BinderService
{	
	/***************************************************************************
     *	Constants 
     **************************************************************************/
    private static final Logger LOG = Logger.getLogger(BinderServiceImpl.class);
    
    /**
     * Copied from BinderConfiguration when this class is initialized, so a later change to that
     * configuration field is not seen here; it sets the sentence count for getCommonSummary.
     */
    private static final int NUM_SENTENCES = BinderConfiguration.summarySentences;
    /**
     * Copied at class initialization like NUM_SENTENCES, and passed as the category count to both
     * category lookups.
     */
    private static final int NUM_CATEGORIES = BinderConfiguration.numCategories;

    /***************************************************************************
     *	Methods - Public
     **************************************************************************/
    @Override
    public List<String> getAllBinders()
        throws BinderServiceException
    {
        // The command-backed methods below share this shape: build the command, call
        // executeCommand, and only then read its getter. The rethrow passes on just
        // e.getMessage(), so the original exception's type, cause and stack trace are dropped;
        // neither the log entry nor the new exception carries them.
        try
        {
            GetAllBindersCommand cmd = new GetAllBindersCommand();
            cmd.executeCommand();

            return cmd.getBinders();
        }
        catch(CommandException e)
        {
            LOG.error("Error executing command: " + e.getMessage());
            throw new BinderServiceException(e.getMessage());
        }
    }

    @Override
    public String getUserSpace(String username)
        throws BinderServiceException
    {
        try
        {
            GetUserSpaceCommand cmd = new GetUserSpaceCommand(username);
            cmd.executeCommand();

            return cmd.getUserSpace();
        }
        catch(CommandException e)
        {
            LOG.error("Error executing command: " + e.getMessage());
            throw new BinderServiceException(e.getMessage());
        }
    }

    @Override
    public List<Binder> getAllUserBinders(String username)
        throws BinderServiceException
    {
        try
        {
            GetAllUserBindersCommand cmd = new GetAllUserBindersCommand(username);
            cmd.executeCommand();

            return cmd.getUserBinders();
        }
        catch(CommandException e)
        {
            LOG.error("Error executing command: " + e.getMessage());
            throw new BinderServiceException(e.getMessage());
        }
    }
    
    @Override
    public Binder getBinder(String username, long binderId)
        throws BinderServiceException
    {
        try
        {
            // getBinder is also called by convertSummary, so a failing binder lookup surfaces
            // there as this same BinderServiceException.
            GetBinderCommand cmd = new GetBinderCommand(username, binderId);
            cmd.executeCommand();

            return cmd.getBinder();
        }
        catch(CommandException e)
        {
            LOG.error("Error executing command: " + e.getMessage());
            throw new BinderServiceException(e.getMessage());
        }
    }

    @Override
    public void writeBinder(String username, Binder binder)
        throws BinderServiceException
    {
        try
        {
            // Returns nothing; success is signalled only by the absence of an exception.
            WriteBinderCommand cmd = new WriteBinderCommand(username, binder);
            cmd.executeCommand();
        }
        catch(CommandException e)
        {
            LOG.error("Error executing command: " + e.getMessage());
            throw new BinderServiceException(e.getMessage());
        }
    }

    @Override
    public Summary getSummary(String username, long summaryId)
    	throws BinderServiceException
    {
    	try
    	{
    		GetSummaryCommand cmd = new GetSummaryCommand(username, summaryId);
    		cmd.executeCommand();
    		
    		return cmd.getSummary();
    	}
    	catch(CommandException e)
    	{
    		LOG.error("Error executing GetSummaryCommand: " + e.getMessage());
    		throw new BinderServiceException(e.getMessage());
    	}
    }
    
    @Override
    public List<Summary> getUserSummaries(String username)
    	throws BinderServiceException
    {
    	try
    	{
    		// This listing also feeds gerateSummaryUID, so a failure here also makes
    		// convertSummary fail.
    		GetAllUserSummariesCommand cmd = new GetAllUserSummariesCommand(username);
    		cmd.executeCommand();
    		
    		return cmd.getSummaries();
    	}
    	catch(CommandException e)
    	{
    		LOG.error("Error executing GetUserSummariesCommand: " + e.getMessage());
    		throw new BinderServiceException(e.getMessage());
    	}
    }

    @Override
    public void writeSummary(String username, Summary summary)
        throws BinderServiceException
    {
        try
        {
            WriteSummaryCommand cmd = new WriteSummaryCommand(username, summary);
            cmd.executeCommand();
        }
        catch(CommandException e)
        {
            LOG.error("Error executing WriteSummaryCommand: " + e.getMessage());
            throw new BinderServiceException(e.getMessage());
        }
    }

    @Override
    public void addFilesToBinder(String username, long binderId, List<String> fileRefs)
        throws BinderServiceException
    {
        try
        {
            AddFilesToBinderCommand cmd = new AddFilesToBinderCommand(username, binderId, fileRefs);
            cmd.executeCommand();
        }
        catch(CommandException e)
        {
            LOG.error("Error executing AddFilesToBinderCommand: " + e.getMessage());
            throw new BinderServiceException(e.getMessage());
        }
    }

    @Override
    public void removeFilesFromBinder(String username, long binderId, List<String> fileRefs)
        throws BinderServiceException
    {
        try
        {
            RemoveFilesFromBinderCommand cmd = 
                new RemoveFilesFromBinderCommand(username, binderId, fileRefs);
            cmd.executeCommand();
        }
        catch(CommandException e)
        {
            LOG.error("Error executing RemoveFileFromBinderCommand: " + e.getMessage());
            throw new BinderServiceException(e.getMessage());
        }
    }
    
    @Override
    public void addSummariesToBinder(String username, long binderId, List<Summary> summaries)
        throws BinderServiceException
    {
        try
        {
            AddSummariesToBinderCommand cmd = 
                new AddSummariesToBinderCommand(username, binderId, summaries);
            cmd.executeCommand();
        }
        catch(CommandException e)
        {
            LOG.error("Error executing AddSummariesToBinderCommand: " + e.getMessage());
            throw new BinderServiceException(e.getMessage());
        }
    }
    
    @Override
    public void removeSummariesFromBinder(String username, long binderId, List<String> fileRefs)
        throws BinderServiceException
    {
        try
        {
            // Removal identifies summaries by string references rather than by Summary objects,
            // and passes them to the command unchanged.
            RemoveSummariesFromBinderCommand cmd = 
                new RemoveSummariesFromBinderCommand(username, binderId, fileRefs);
            cmd.executeCommand();
        }
        catch(CommandException e)
        {
            LOG.error("Error executing RemoveSummariesFromBinderCommand: " + e.getMessage());
            throw new BinderServiceException(e.getMessage());
        }
    }

    @Override
    public void deleteBinder(String username, long binderId)
        throws BinderServiceException
    {
        try
        {
            DeleteBinderCommand cmd = new DeleteBinderCommand(username, binderId);
            cmd.executeCommand();
        }
        catch(CommandException e)
        {
            // Unlike the neighbouring methods, this one writes no log entry on failure; the error
            // is visible only through the thrown exception.
            throw new BinderServiceException(e.getMessage());
        }
    }

    @Override
    public Summary getSimpleSummary(File file, 
                                    List<String> keywords, 
                                    boolean formatForXML, 
                                    boolean boldKeywords,
                                    int numOfSentences,
                                    boolean useCache)
        throws BinderServiceException
    {
        String summaryText = "";
        Summary summary = null;
        // createSummary takes a list of references, so the single absolute path is wrapped in a
        // one-element list; the same path string also serves as the cache key.
        List<String> summaryRefs = new LinkedList<String>();
        summaryRefs.add(file.getAbsolutePath());
        // Becomes true exactly when a new summary is built, which happens on every cache miss and
        // on every call with useCache false.
        boolean addToCache = false;
        try
        {
            // GET SUMMARY MAPPING FROM CACHE
            if(useCache)
            {
                // The cached value is cast to Summary, so any other object stored under this key
                // would raise a ClassCastException, which the broad catch below turns into a
                // BinderServiceException.
                summary = (Summary)SummaryCacheManager.getInstance().
                               getSummaryFromCache(BinderConfiguration.cacheName, file.getAbsolutePath());
                if(summary != null)
                    LOG.info("Summary for file: " + file.getAbsolutePath() + "  found in cache. Cached" + 
                             " copy being used");
            }

            if(summary == null)
            {
                LOG.info("Summary for file: " + file.getAbsolutePath() + 
                         " not found in cache.  Summary will be created now.");
                summary = SummaryFactory.getInstance().createSummary(summaryRefs, true, numOfSentences);
                addToCache = true;
            }
            
            // DO THIS IF NOT READING FROM CACHE
            if(addToCache || !useCache)
            {
                // Only a freshly built summary is post-processed. A cache hit is returned with the
                // text it was stored with, which went through this processing, under the flags of
                // the call that cached it, before it was added to the cache.
                summaryText = summary.getSummaryText();

                // CAPITALIZE TEXT
                summaryText = capitalizeString(summaryText);

                // REMOVE INVALID XML CHARACTERS (IF ANY)
                if(formatForXML)
                {
                    // XML cleaning has to run before bolding, because boldKeywords inserts escaped
                    // tags such as "&lt;b&gt;" and removeInvalidXML strips every '&', which would
                    // break that markup.
                    summaryText = removeInvalidXML(summaryText);
                    summary.setSummaryText(summaryText);
                }

                // BOLD KEYWORDS
                if(boldKeywords)
                {
                    summaryText = boldKeywords(summaryText, keywords);
                    summary.setSummaryText(summaryText);
                }
            }

            // This sort also runs on cache hits, and Collections.sort reorders the frequent-word
            // list in place. If getStatistics() returned null, the NullPointerException would end
            // up as a BinderServiceException through the catch below.
            Collections.sort(summary.getStatistics().getMostFrequentWords(), new SortFrequentedWords());
        }
        catch(Exception e)
        {
            LOG.error("GetSimpleSummary.Exception: " + e.getMessage());
            throw new BinderServiceException(e.getMessage());
        }
        
        // Caching runs after the try block, so a summary is stored only when creation, text
        // processing and sorting have all succeeded; any exception above is rethrown before this
        // point.
        if(addToCache)
        {
            LOG.info("Adding summary for file to cache.");
            // The key is only the absolute path. A later call for the same file with useCache true
            // therefore gets this entry whatever keywords, sentence count or formatting flags it
            // passes.
            SummaryCacheManager.getInstance().addSummaryToCache(BinderConfiguration.cacheName, 
                                                                file.getAbsolutePath(), summary);
        }
        
        return summary;
    }

    @Override
    public Summary getSimpleSummary(String text, 
                                    List<String> keywords, 
                                    boolean includeStats, 
                                    boolean boldKeywords,
                                    int numSentences)
        throws BinderServiceException
    {
        String summaryText = "";
        Summary summary = null;
        try
        {
            // Raw text is never cached; every call builds a new summary. There is no XML cleaning
            // step here, so bolding works directly on the capitalized text.
            summary = SummaryFactory.getInstance().createSummary(text, includeStats, numSentences);
            summaryText = summary.getSummaryText();
            
            // CAPITALIZE TEXT
            summaryText = capitalizeString(summaryText);
            
            // BOLD KEYWORDS
            if(boldKeywords)
            {
                summaryText = boldKeywords(summaryText, keywords);
                summary.setSummaryText(summaryText);
            }
            
            // Statistics are gathered only when includeStats is set.
            if(includeStats)
                Collections.sort(summary.getStatistics().getMostFrequentWords(), new SortFrequentedWords());
            return summary;
        }
        catch(Exception e)
        {
            LOG.error("GetSimpleSummary.Exception: " + e.getMessage());
            throw new BinderServiceException(e.getMessage());
        }
    }
    
    @Override
    public Summary getCommonSummary(List<String> fileRefs, List<String> keywords)
        throws BinderServiceException
    {
        Summary summary = null;
        try
        {
            // Statistics are always requested and the sentence count comes from configuration; no
            // capitalization, XML cleaning or bolding is applied to the result.
            summary = SummaryFactory.getInstance().createSummary(fileRefs, true, NUM_SENTENCES);
            return summary;
        }
        catch (Exception e)
        {
            LOG.error("Error generating common summary: " + e.getMessage());
            throw new BinderServiceException(e.getMessage());
        }
    }
    
    @Override
    public Summary getComplexSummary(SummaryWrapper wrapper, 
                                     boolean formatForXML, 
                                     boolean boldKeywords)
        throws BinderServiceException
    {
        Summary summary = null;
        try
        {
            // The wrapper supplies both the input and the keywords used for bolding. XML cleaning
            // comes before bolding, as in the file variant, and no capitalization step runs here.
            summary = SummaryFactory.getInstance().createSummary(wrapper);
            String summaryText = summary.getSummaryText();

            if(formatForXML)
            {
                summaryText = removeInvalidXML(summaryText);
                summary.setSummaryText(summaryText);
            }
            
            // BOLD KEYWORDS
            if(boldKeywords)
            { 
                summaryText = boldKeywords(summaryText, wrapper.getKeywords());
                summary.setSummaryText(summaryText);
            }

            return summary;
        }
        catch(Exception e)
        {
            // Nothing is logged. The message gets a fixed prefix, whereas the other methods pass
            // the message through as it is.
            throw new BinderServiceException("Error generating summary: " + e.getMessage());
        }
    }

    @Override
    public Statistics getStatisticsFromFile(File file, int numWords)
        throws BinderServiceException
    {
        Statistics stats = null;
        try
        {
        	// GET STATISTICS FROM CACHE
            Summary summary = null;
       		// Uses the same cache name and absolute-path key as getSimpleSummary(File), so
       		// statistics come from a summary cached there whenever one exists.
       		summary = (Summary)SummaryCacheManager.getInstance().
       				       getSummaryFromCache(BinderConfiguration.cacheName, file.getAbsolutePath());                   

           	if(summary != null)
           	{
           		LOG.info("Summary for file: " + file.getAbsolutePath() + " found in the cache." +
           				" Returning cache statistics object.");
           		// On a hit, numWords plays no part: the cached statistics are returned as stored,
           		// with however many frequent words they were built with.
           		stats = summary.getStatistics();
           	}
       		else
            	stats = StatisticsGatherer.getInstance().getStatistics(file, numWords);
           	
            // A miss computes fresh statistics but never stores them, so repeated misses for the
            // same file recompute each time.
            Collections.sort(stats.getMostFrequentWords(), new SortFrequentedWords());
            return stats;
        }
        catch(Exception e)
        {
            throw new BinderServiceException(e.getMessage());
        }
    }

    @Override
    public Statistics getStatisticsFromString(String str, int numWords)
        throws BinderServiceException
    {
        Statistics stats = null;
        try
        {
            // There is no cache lookup for strings; numWords is passed straight to the gatherer.
            stats = StatisticsGatherer.getInstance().getStatistics(str, numWords);
            Collections.sort(stats.getMostFrequentWords(), new SortFrequentedWords());
            return stats;
        }
        catch(Exception e)
        {
            throw new BinderServiceException(e.getMessage());
        }  
    }

    /****************************************************************
     * 
     * @param summary
     * @param binderId
     * @param keywords
     * @param username
     * @return
     ****************************************************************/
    @Override
    public BinderSummary convertSummary(Summary summary, long binderId, 
                                        List<String> keywords, String username)
        throws BinderServiceException
    {
        // The binder is loaded first, so a failing binder lookup aborts before a new summary id is
        // computed. Only its file references are used below.
        Binder binder = getBinder(username, binderId);
        BinderSummary binderSummary = null;

        // The summary text is run through removeInvalidXML again. A second pass gives the same
        // result as one, because removed characters are never added back. If the text already
        // carries the escaped bold markup, its '&' characters are removed here as well. File
        // references come from the binder, not the summary, and there is no try block, so runtime
        // exceptions propagate unwrapped.
        binderSummary = new BinderSummary(gerateSummaryUID(username),
                                          binderId, 
                                          removeInvalidXML(summary.getSummaryText()),
                                          summary.getStatistics().getNumWords(),
                                          summary.getStatistics().getNumParagraphs(),
                                          summary.getStatistics().getNumSentences(),
                                          summary.getStatistics().getAvgNumWordsPerSentence(),
                                          summary.getStatistics().getAvgNumWordPerParagraph(),
                                          summary.getStatistics().getAvgSentencesPerParagraph(),
                                          summary.getStatistics().getGradeLevel(),
                                          summary.getStatistics().getReadability(),
                                          summary.getStatistics().getLexicalDensity(),
                                          summary.getStatistics().getMostFrequentWords(),
                                          true,
                                          keywords,
                                          summary.getDate(),
                                          binder.getFileReferences(),
                                          summary.getImageFiles());
        return binderSummary;
    }

    @Override
    public Summary getSummaryFromBinder(String username, long binderId, String summaryFileRef)
        throws BinderServiceException
    {
        Summary summary = null;
        try
        {
            GetSummaryFromBinderCommand cmd = 
                new GetSummaryFromBinderCommand(username, binderId, summaryFileRef);
            cmd.executeCommand();
            summary = cmd.getSummary();
            return summary;
        }
        catch(CommandException e)
        {
            throw new BinderServiceException(e.getMessage());
        }
    }

    @Override
    public File generatePDF(String username, BinderSummary summary)
        throws BinderServiceException
    {
        File file = null;
        try
        {
            // The report file is read from the command's getter after execution; on failure only
            // the message is logged and rethrown.
            PdfReportCommand cmd = new PdfReportCommand(username, summary);
            cmd.executeCommand();
            file = cmd.getSummaryReport();
            return file;
        }
        catch(CommandException e)
        {
            LOG.error(e.getMessage());
            throw new BinderServiceException(e.getMessage());
        }
    }

    @Override
    public List<DocumentCategory> getCategoriesFromFile(File file)
    {
        List<DocumentCategory> cats = null;
        try
        {
            // Failures are logged as warnings and swallowed, so callers get null instead of an
            // exception and must check for it; getCategoriesFromString behaves the same way.
            cats = CategoryRetriever.getInstance().getComplexCategories(file, NUM_CATEGORIES);
        }
        catch(Exception e)
        {
            LOG.warn(e.getMessage());
        }
        return cats;
    }

    @Override
    public List<DocumentCategory> getCategoriesFromString(String text, String fileType)
    {
        List<DocumentCategory> cats = null;
        try
        {
            // Text lookups always use the WORDNET category set and take a caller-supplied file
            // type; the file variant passes neither.
            cats = CategoryRetriever.getInstance().
                       getComplexCategories(text, fileType, NUM_CATEGORIES, CategorySet.WORDNET);
        }
        catch(Exception e)
        {
            LOG.warn(e.getMessage());
        }
        return cats;
    }

    /***************************************************************************
     *	Methods - Private 
     **************************************************************************/
    /****************************************************************
     * Returns one more than the highest id among the user's summaries.
     * 
     * @param username
     * @return
     ****************************************************************/
    private long gerateSummaryUID(String username)
        throws BinderServiceException
    {
    	// Ids come from a fresh listing of the user's summaries. Example: ids 3, 7 and 5 give
    	// highId 7 and a result of 8. An empty list gives 1, and because highId starts at 0,
    	// negative ids never bring the result below 1.
    	List<Summary> summaries = getUserSummaries(username);
        long highId = 0;

        for(Summary summary : summaries)
        {
            if(summary.getId() >= highId)
                highId = summary.getId();
        }
        
        return ++highId;
    }

    /****************************************************************
     * 
     * @param string
     * @return
     ****************************************************************/
    private String capitalizeString(String string)
    {
        String returnString = "";
        // String.split drops trailing empty strings, and every kept line gets a newline appended.
        // Example: "one\ntwo\n\n" splits into "one" and "two" and becomes "One\nTwo\n", while an
        // empty string becomes "\n". A null argument throws a NullPointerException.
        String[] strings = string.split("\n");
        for (int i = 0 ; i < strings.length ; i++)
        {
            String str = strings[i];
            if (str.length() > 0)
            {
                // Only the first character of each line changes. A line starting with a space or a
                // digit is left as is, and a carriage return from CRLF line endings stays at the
                // end of its line.
                char c = Character.toUpperCase(str.charAt(0));
                str = c + str.substring (1);
            }
            returnString += str + "\n";
        }
        return returnString;
    }

    /****************************************************************
     * 
     * @param str
     * @return
     ****************************************************************/
    private String removeInvalidXML(String str)
    {
        StringBuffer out = new StringBuffer();

        // Null or empty input returns an empty string rather than throwing.
        if(str != null && str.length() > 0)
        {
            for(int i = 0; i < str.length(); i++)
            {
                char theChar = str.charAt(i);

                // Keeps line feed (10) and carriage return (13) and drops every other control
                // character below 32, such as tab. It also drops '<' (60), '>' (62) and '&' (38).
                // Example: "a<b & c" followed by a tab becomes "ab  c".
                if((theChar == 10) ||
                   (theChar == 13) ||
                   (theChar >= 32 && theChar != 60 && theChar != 62 &&
                                     theChar != 38 && theChar != 3.0f))
                    out.append(theChar);
            }

            return out.toString();
        }

        return "";
    }
    
    /****************************************************************
     * 
     * @param text
     * @param keywords
     * @return
     ****************************************************************/
    private String boldKeywords(String text, List<String> keywords)
    {
        StringBuilder returnString = new StringBuilder();

        // NEED TO REMOVE CARRIAGE RETURNS FOLLOWING A COLON OF A LABEL EXCEPT WHEN SECTIONS
        if(text.contains(":\n"))
        {
            // Only the part before the first colon-newline is checked. When that part has at most
            // one character, every colon-newline in the text, not just the first, becomes a colon
            // followed by a backslash. The split below then keeps the label and what follows it on
            // one line. Example: "A:\nfoo\nbar" becomes "A:\foo\nbar", while "Name:\nfoo" is left
            // alone because "Name" is longer than one character.
            String temp[] = text.split(":\n");
            if(temp[0] != null && temp[0].length() <= 1) 
                text = text.replace(":\n", ":\\");
        }

        // Splitting drops trailing empty lines; each kept line is processed on its own and ends up
        // followed by two escaped breaks.
        String lines[] = text.split("\\n");
        StringBuffer sb = null;

        for(int i = 0 ; i < lines.length ; i++)
        {
            if(keywords != null && keywords.size() > 0)
            {
                for(String keyword : keywords)
                {
                    if(keyword.trim().equals(""))
                        continue;

                    // A keyword may be a search expression. It is cut into tokens at AND, OR and
                    // NOT when they are surrounded by spaces, and at whitespace, quotes, '*',
                    // parentheses, '+', '?' and ' -'. Example: "(red OR blue) car*" yields "",
                    // "red", "blue", "", "car". The operators match only in upper case, so a
                    // lowercase "or" is split off by whitespace and becomes a token of its own.
                    String[] validKeywords = keyword.split("( AND )|( OR )|( NOT )|\\s|\"|\\*|\\(|\\)|\\+|\\?| -");
                    
                    for(String word : validKeywords)
                    {
                        // an empty token would match at every position and never advance
                        if(word.length() == 0)
                            continue;

                        // Each token rescans the current line from its start. Because lines[i] is
                        // updated after each token, later tokens search text that already includes
                        // the markup added for earlier ones.
                        int currentIndex = 0;
                        sb = new StringBuffer();
                        String line = lines[i];
                        // temp is the lower-cased, not yet consumed tail of the line, and
                        // currentIndex is where that tail starts in line, so positions found in
                        // temp are shifted by currentIndex to slice the original-case text.
                        // Matching is plain substring matching, so "cat" also matches inside
                        // "concatenate".
                        String temp = line.toLowerCase();
                        String lowCaseWord = word.toLowerCase();
                    
                        while(true)
                        {
                            // Example: line "Cats and cat", token "cat". The first match at 0
                            // wraps "Cat" and consumes 3 characters. The tail "s and cat" then
                            // matches at 6, so "s and " is copied and line positions 9 to 12,
                            // "cat", are wrapped. The empty tail then ends the loop, leaving both
                            // matches bolded in their original case.
                            int startIndex = temp.indexOf(lowCaseWord);
                            if(startIndex == -1)
                            {
                                sb.append(line.substring(currentIndex, line.length()));
                                break;
                            }
                            int endIndex = startIndex + lowCaseWord.length();
    
                            // Ends the scan if the computed start lies at or past the end of the
                            // line, copying the rest of the line unchanged.
                            if(currentIndex + startIndex >= line.length())
                            {
                                sb.append(line.substring(currentIndex, line.length()));
                                break;
                            }
                            String preBold = line.substring(currentIndex, currentIndex + startIndex);
                            sb.append(preBold);
                            String theWord = line.substring(currentIndex + startIndex,
                                                            currentIndex + endIndex);
                            // The tags are written entity-escaped rather than as raw angle
                            // brackets, so they survive as character data when the result is
                            // placed in XML.
                            sb.append("&lt;b&gt;" + theWord + "&lt;/b&gt;");
                            String sub = (preBold + theWord).toLowerCase();
                            // Removing preBold plus the match from temp and adding the same length
                            // to currentIndex keeps the lower-cased tail and the offset into the
                            // original line aligned.
                            temp = temp.substring(sub.length());
                            currentIndex += sub.length();
                        }
                        lines[i] = sb.toString();
                    }
                }
            }

            // sb is non-null only when at least one token ran on this line, and in that case it
            // holds the same text just stored in lines[i].
            if(sb != null)
                returnString.append(sb.toString());
            else
                returnString.append(lines[i]);

            // Reset so the next line does not reuse this line's buffer when no token runs on it,
            // for example when every keyword is blank.
            sb = null;
            // Every line, the last one included, is followed by two escaped breaks. For "x\ny"
            // with no keywords, the result is "x&lt;br&gt;&lt;br&gt;y&lt;br&gt;&lt;br&gt;".
            returnString.append("&lt;br&gt;&lt;br&gt;");
        }

        return returnString.toString();
    }

    /**
     * Orders frequent words alphabetically, ignoring case, not by count. Words that differ only in
     * case compare as 0, and since Collections.sort is stable they keep their prior order.
     */
    private class SortFrequentedWords
        implements Comparator<FrequentedWord>
    {
        @Override
        public int compare(FrequentedWord fw0, FrequentedWord fw1)
        {
            return fw0.getWord().compareToIgnoreCase(fw1.getWord());
        }
    }
}
