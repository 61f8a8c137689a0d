package com.fendenor.ibc.summarization.service.server.graph;

import com.fendenor.ibc.entityextraction.service.common.exceptions.EntityExtractionException;
import com.fendenor.ibc.summarization.service.common.graph.GraphEntity;
import com.fendenor.ibc.summarization.service.common.graph.Graphs;
import com.fendenor.ibc.summarization.service.common.graph.util.AlphanumericEntitySorter;
import com.fendenor.ibc.summarization.service.common.model.graph.ExtractedEntity;
import com.fendenor.ibc.summarization.service.common.model.graph.GraphCreator;
import com.fendenor.ibc.summarization.service.common.model.graph.GraphEntityFinder;
import com.fendenor.ibc.summarization.service.server.miner.Stopword;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Manages graph creations by retrieving which type of entity it should find and graph
 * which type of graph finally it should create.
 */
public class GraphManager {

	/**
	 * Will use the GraphCreator & GraphEntityFinder provided to organize the different entities to
	 * graph it properly and return the path of the image file with the graph written.
	 */
	public synchronized String createGraph(Graphs g, GraphEntity ge, String path, String title, String domainAxisLabel,
			String rangeAxisLabel, boolean includeLegend, int maxReturned) throws EntityExtractionException, IOException{
		// The stopword list is set up before any finder runs, because the finders filter tokens
		// against it. The method is synchronized because the stopwords and GraphData are shared
		// singletons.
		Stopword.getInstance().setStopwordsFile(true, null);
		String graphPath = "";
		GraphEntityFinderFactory factory = new GraphEntityFinderFactory();
		GraphEntityFinder gef = factory.getFinder(ge);
		// Entities are fetched case-insensitively with 2 taggings. The cap of maxReturned is
		// applied in the finder's own order, and only afterwards is the kept list re-sorted
		// alphanumerically for display.
		List<ExtractedEntity> entities = gef.getExtractedEntities(false, 2, maxReturned);
		Collections.sort(entities, new AlphanumericEntitySorter());
		GraphCreator gc;
		switch(g){
		case BAR:
			gc = new BarGraphCreator();
			break;
		case LINE:
			gc = new LineGraphCreator();
			break;
		// Any graph type other than BAR or LINE produces a pie chart.
		default: //assume pie chart if anything else is given.
			gc = new PieGraphCreator();
			break;
		}
		graphPath = gc.createGraph(path,entities, title, domainAxisLabel, rangeAxisLabel, includeLegend);
		return graphPath;
	}
	
}
