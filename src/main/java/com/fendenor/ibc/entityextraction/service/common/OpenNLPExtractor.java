/*
 * Base class for name finders that run a maxent model over sentences. The constructor loads the
 * shared configuration paths if they look unset. extract(String) splits the text with
 * SentenceExtractor, keeps the sentences, and hands them to extract(String[]). That method reads
 * the model named by modelFileName on every call and passes the isDate flag to
 * NameFinder.processText. Subclasses set the model file, and isDate through setDate, before
 * extracting.
 */
package com.fendenor.ibc.entityextraction.service.common;

import com.fendenor.ibc.entityextraction.service.common.configuration.EntityExtractionConfiguration;
import com.fendenor.ibc.entityextraction.service.common.model.namefind.NameEntity;
import com.fendenor.ibc.entityextraction.service.common.model.namefind.NameFinder;
import com.fendenor.ibc.entityextraction.service.server.sentdetect.SentenceExtractor;

import java.io.File;
import java.io.IOException;
import java.util.List;

import opennlp.maxent.io.PooledGISModelReader;

import org.apache.log4j.Logger;

public abstract class OpenNLPExtractor {
	private static final Logger LOG = Logger.getLogger(OpenNLPExtractor.class);
	/**
	 * Path of the model file that extract reads. It starts empty, so it has to be set before any
	 * extract call.
	 */
	private String modelFileName = "";
	/**
	 * Holds only the sentences split by the last extract(String) call; extract(String[]) does not
	 * store its argument here.
	 */
	private String[] sentences;
	/**
	 * Handed to processText on every call; it stays false unless a subclass calls setDate.
	 */
	private boolean isDate;

	public OpenNLPExtractor() {
		init();
	}

	private void init() {
		this.isDate = false;

		// Loads the configuration only when the sentence-model path is null or at most one
		// character long, so later instances reuse the static paths that are already loaded.
		if (EntityExtractionConfiguration.sentdetectModel == null || EntityExtractionConfiguration.sentdetectModel.length() <= 1) {
			EntityExtractionConfiguration.loadModelFiles();
		}
	}
	
	public String getModelFileName() {
		return modelFileName;
	}

	public void setModelFileName(String modelFileName) {
		this.modelFileName = modelFileName;
	}
	
	public String[] getSentences() {
		return sentences;
	}

	public void setSentences(String[] sentences) {
		this.sentences = sentences;
	}

	public List<NameEntity> extract(String text) throws IOException {
		SentenceExtractor se = new SentenceExtractor();
		this.sentences = se.getSentences(text);

		return extract(this.sentences);
	}
	
	public List<NameEntity> extract(String[] sentences) throws IOException {
		List<NameEntity> names = null;
		LOG.debug("Creating NameFinder.");
		// The model file is read again on every call; nothing is cached between calls.
		NameFinder nf = new NameFinder(new PooledGISModelReader(new File(this.modelFileName)).getModel());
		LOG.debug("NameFinder created successfully.");
		
		// processText takes an array of finders, so the single finder is wrapped in a one-element
		// array and is also the object the method is called on.
		NameFinder[] finders = new NameFinder[1];
		finders[0] = nf;
		
		LOG.debug("Processing text.");
		names = finders[0].processText(finders, sentences, this.isDate);
		LOG.debug("Text process successfully");
		
		return names;
	}
	
	protected void setDate(boolean isDate) {
		this.isDate = isDate;
	}
}
