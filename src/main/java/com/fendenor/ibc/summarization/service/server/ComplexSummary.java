/*
 * Builds a summary whose inputs all come from a SummaryWrapper: the files, sentence count,
 * keywords, whether to include statistics and graphs, and where graph images go. generateSummary
 * parses the wrapper's files and computes a summary and statistics that take the keywords into
 * account. When graphs are wanted, it renders four bar charts through GraphManager, keeps the
 * strings they return in imageFiles, then clears GraphData's data files. Keywords are read and
 * written through the wrapper, not held here.
 */
package com.fendenor.ibc.summarization.service.server;

import com.fendenor.ibc.summarization.service.common.graph.GraphEntity;
import com.fendenor.ibc.summarization.service.common.graph.Graphs;
import com.fendenor.ibc.summarization.service.common.model.FrequentedWord;
import com.fendenor.ibc.summarization.service.common.model.Statistics;
import com.fendenor.ibc.summarization.service.common.model.Summary;
import com.fendenor.ibc.summarization.service.common.model.SummaryDate;
import com.fendenor.ibc.summarization.service.common.model.SummaryWrapper;
import com.fendenor.ibc.summarization.service.server.graph.GraphManager;
import com.fendenor.ibc.summarization.service.server.graph.data.GraphData;
import com.fendenor.ibc.summarization.service.server.miner.ParagraphParser;
import com.fendenor.ibc.summarization.service.server.miner.Paragraphs;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class ComplexSummary implements Summary {
    private static final long serialVersionUID = 2;

    private long id;
    private File syllablesFile;
    private File stopwordsFile;
    private int numFrequentWords;
    private int numSentences;
    private String summaryText;
    private String date;
    private List<String> filesInSummary;
    private Statistics stats;
    private SummaryWrapper wrapper;
    private long lastModified;
    private List<String> imageFiles;

    /**
     * wrapper and its file list must not be null. lastModified is set only when there is exactly
     * one file; otherwise it stays 0.
     */
    public ComplexSummary(SummaryWrapper wrapper){
        this.wrapper = wrapper;
        if(wrapper.getFileRefs().size() == 1)
            this.lastModified = new File(wrapper.getFileRefs().get(0)).lastModified();
    }

    public long getLastModified(){
        return lastModified;
    }

    public void setLastModified(long lastModified){
        this.lastModified = lastModified;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Statistics getStatistics() {
        return this.stats;
    }

    public String getSummaryText() {
        return this.summaryText;
    }

    public synchronized void generateSummary() throws Exception {
        // The date is stamped first, so it is recorded even if parsing or graphing later throws.
        setDate(SummaryDate.returnDate());
        Paragraphs pars = null;
        pars = ParagraphParser.getInstance().parseFile(wrapper
                .getFileRefs(), wrapper.isIncludeGraphs());
        // Unlike CommonSummary, the wrapper's keywords are passed both to the summary and to the
        // statistics.
        pars.computeSummary(wrapper.getNumSentences(), wrapper.getKeywords());
        this.summaryText = pars.getSummary();
        this.stats = wrapper.isIncludeStats() ? pars.getStatistics(wrapper.getNumFreqWords(), wrapper.getKeywords())
                : null;

        // When graphs are not requested, imageFiles is left as it was, which is null on a fresh
        // object.
        if (wrapper.isIncludeGraphs()) {
            imageFiles = new LinkedList<String>();
            GraphManager gm = new GraphManager();
            // create the graphs
            String personsFile = gm.createGraph(Graphs.BAR, GraphEntity.PERSON, wrapper.getGraphLocationDir(),
                    "Persons in the Document Colletion","Persons", "Count", false, 5);
            String nounFile = gm.createGraph(Graphs.BAR, GraphEntity.NOUN, wrapper.getGraphLocationDir(),
                    "Nouns in the Document Colletion","Nouns", "Count", false, 6);
            String verbFile = gm.createGraph(Graphs.BAR, GraphEntity.VERB, wrapper.getGraphLocationDir(),
                    "Verbs in the Document Colletion","Verbs", "Count", false, 6);
            String datesFile = gm.createGraph(Graphs.BAR, GraphEntity.DATE, wrapper.getGraphLocationDir(),
                    "Dates in the Document Colletion","Dates", "Count", false, 5);

            // Names are stored in the order noun, verb, person, date, not the order in which the
            // graphs were created.
            imageFiles.add(nounFile);
            imageFiles.add(verbFile);
            imageFiles.add(personsFile);
            imageFiles.add(datesFile);

            // The shared GraphData files are cleared only after all four graphs are drawn, because
            // entity finders such as POSEntityFinder read them. This happens only on the graph
            // path.
            GraphData.getInstance().clearDataFiles();
        }
    }

    /**
     * id stays 0 until setId is called; unlike CommonSummary, there is no automatic counter.
     */
    public long getId() {
        return this.id;
    }

    public void setId(long id){
        this.id = id;
    }

    public void setSyllablesFile(File file){
        this.syllablesFile = file;
    }

    public void setStopWordsFile(File file){
        this.stopwordsFile = file;
    }

    public void setNumFrequentWords(int numWords){
        this.numFrequentWords = numWords;
    }

    public void setNumSentences(int numSentences){
        this.numSentences = numSentences;
    }

    public void setSummaryText(String summaryText) {
        this.summaryText = summaryText;
    }

    public void setFrequentedWordsList(List<FrequentedWord> fw){
        // Throws NullPointerException until generateSummary has run with statistics included,
        // because stats is null before then.
        getStatistics().setMostFrequentWords(fw);
    }

    public List<String> getFilesInSummary() {
        return this.filesInSummary;
    }

    public void setFilesInSummary(List<String> fileRefs){
        this.filesInSummary = fileRefs;
    }

    public int getNumSentences(){
        return this.numSentences;
    }

    public List<String> getKeywords() {
        // Keywords live in the wrapper, so a change made through setKeywords is used by a later
        // generateSummary.
        return wrapper.getKeywords();
    }

    public void setKeywords(List<String> keywords){
        wrapper.setKeywords(keywords);
    }

    public List<String> getImageFiles() {
        return this.imageFiles;
    }
}
