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
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Simple implementation class of a GraphCreator. This particular
 * implementation creates images of bar graphs.
 *
 */
public class BarGraphCreator extends GraphCreator{
	
	/**
	 * Will create a bar graph with the given configuration.
	 * Takes parameters of same nature as the interface method.
	 */
	@Override
	public String createGraph(String path, List<ExtractedEntity> entities, String title, String domainAxisLabel,
			String rangeAxisLabel, boolean includeLegend) throws IOException {
		// Each entity becomes one data point: its count is the value, its POS tag names the series
		// and its text names the category. Adding the same tag and text again replaces the earlier
		// value rather than adding to it.
		DefaultCategoryDataset dcs = new DefaultCategoryDataset();
		for(ExtractedEntity ee: entities)
			dcs.addValue(ee.getCount(),ee.getPosTag().toString(), ee.getEntity());
		
		JFreeChart chart = ChartFactory.createBarChart(title, domainAxisLabel, rangeAxisLabel, dcs, PlotOrientation.VERTICAL, includeLegend, true, false);
		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		plot.setBackgroundPaint(Color.LIGHT_GRAY);
		plot.setRangeGridlinePaint(Color.WHITE);
		// Bars are at most 30 pixels wide however few entities are plotted.
		((BarRenderer) plot.getRenderer()).setMaximumBarWidth(30.0 / getWidth());
		NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();
		// Counts are whole numbers, so integer tick units keep the range axis from showing
		// fractional ticks.
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		BarRenderer br = (BarRenderer) plot.getRenderer();
		// Only the first series is painted red; any other POS tag series keeps the renderer's
		// default colour.
		br.setSeriesPaint(0, Color.RED);
		br.setDrawBarOutline(true);
		// The path is joined without a separator, so it must end with one for the image to land
		// inside that directory.
		File imgFile = new File(path+ generateFileName(title,".jpeg"));
		OutputStream os = new FileOutputStream(imgFile);
		try {
			ChartUtilities.writeChartAsJPEG(os, chart, getWidth(), getHeight());
		} finally {
			os.close();
		}
		return imgFile.getAbsolutePath();
	}

}
