/*
 * Base class for graph renderers. It holds a drawing size of 600 by 400 that subclasses may
 * change, and a helper that names output files. Subclasses implement createGraph to render a list
 * of entities under a path and return a String.
 */
package com.fendenor.ibc.summarization.service.common.model.graph;

import java.io.IOException;
import java.util.List;
import java.util.Random;

public abstract class GraphCreator {

	
	private int width=600;
	private int height=400;
	
	protected final int getWidth() {
		return width;
	}

	protected final void setWidth(int width) {
		this.width = width;
	}

	protected final int getHeight() {
		return height;
	}

	protected final void setHeight(int height) {
		this.height = height;
	}
	
	/**
	 * The name is a random long's absolute value written in base 36, followed by fileType, so
	 * fileType must carry its own dot if one is wanted. The title argument does not affect the
	 * result.
	 */
	protected String generateFileName(String title, String fileType){
		Random r = new Random();
		String token = Long.toString(Math.abs(r.nextLong()) , 36 );
		return token + fileType;
	}
	
	public abstract String createGraph(String path, List<ExtractedEntity> entities, String title, String domainAxisLabel, String rangeAxisLabel, boolean includeLegend) throws IOException;
}
