/*
 * Turns a list of extracted entities into a line chart with JFreeChart, saves it as a JPEG image
 * and returns the image's absolute path. Each entity's count is plotted against its text, with one
 * line per part-of-speech tag, and the file is written under the given path with a name generated
 * from the title.
 */
package com.fendenor.ibc.summarization.service.server.graph;

import com.fendenor.ibc.summarization.service.common.model.graph.ExtractedEntity;
import com.fendenor.ibc.summarization.service.common.model.graph.GraphCreator;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Simple implementation class of GraphCreator. This 
 * implementation creates line graphs.
 */
public class LineGraphCreator extends GraphCreator{

	/**
	 * Creates a line graph with the given configurations and returns the image path.
	 * Takes parameters of same nature as the interface method.
	 */
	@Override
	public String createGraph(String path, List<ExtractedEntity> entities, String title, String domainAxisLabel,
			String rangeAxisLabel, boolean includeLegend) throws IOException {
		DefaultCategoryDataset dcs = new DefaultCategoryDataset();
		// The row key is the tag and the column key is the entity text, so a repeated tag and
		// entity pair replaces the earlier value instead of adding to it.
		for(ExtractedEntity ee: entities)
			dcs.addValue(ee.getCount(),ee.getPosTag().toString(), ee.getEntity());
		
		JFreeChart chart = ChartFactory.createLineChart(title, domainAxisLabel, rangeAxisLabel, dcs, PlotOrientation.VERTICAL, includeLegend, true, false);
		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		plot.setBackgroundPaint(Color.LIGHT_GRAY);
		plot.setRangeGridlinePaint(Color.WHITE);
		NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();
		// Counts are whole numbers, so the value axis uses only integer tick steps.
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		LineAndShapeRenderer r = (LineAndShapeRenderer) plot.getRenderer();
		r.setShapesVisible(true);
		r.setDrawOutlines(true);
		r.setUseFillPaint(true);
		// The path is joined to the generated name with no separator added, so a directory must be
		// passed with its trailing separator.
		File imgFile = new File(path+generateFileName(title,".jpeg"));
		System.out.println(imgFile.getAbsolutePath());
		// If the target directory does not exist, this throws IOException before anything is
		// written; the finally block closes the stream even when JPEG encoding fails.
		OutputStream os = new FileOutputStream(imgFile);
		try {
			ChartUtilities.writeChartAsJPEG(os, chart, getWidth(), getHeight());
		} finally {
			os.close();
		}
		return imgFile.getAbsolutePath();
	}

}
