package com.fendenor.ibc.summarization.service.server.graph;

import com.fendenor.ibc.summarization.service.common.model.graph.ExtractedEntity;
import com.fendenor.ibc.summarization.service.common.model.graph.GraphCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.data.general.DefaultPieDataset;

/**
 * Simple implementation class of GraphCreator. This
 * implementation creates pie charts.
 * 
 * 
 */
public class PieGraphCreator extends GraphCreator {

	/**
	 * Creates a pie chart of the given input. Takes on parameters of
	 * same nature as the interface method.
	 */
	@Override
	public String createGraph(String path, List<ExtractedEntity> entities, String title, String domainAxisLabel,
			String rangeAxisLabel, boolean includeLegend) throws IOException {
		// Slices are keyed on entity text only and the POS tag is dropped. A repeated text
		// overwrites the earlier slice's value.
		DefaultPieDataset ds = new DefaultPieDataset();
		for(ExtractedEntity ee: entities)
			ds.setValue(ee.getEntity(), ee.getCount());
		// A pie chart has no axes, so domainAxisLabel and rangeAxisLabel go unused here.
		JFreeChart chart = ChartFactory.createPieChart(title, ds, includeLegend, true, false);
		// The path must end with a separator, since it is joined directly with the file name.
		File imgFile = new File(path+generateFileName(title,".jpeg"));
		OutputStream os = new FileOutputStream(imgFile);
		try {
			ChartUtilities.writeChartAsJPEG(os, chart, getWidth(), getHeight());
		} finally {
			os.close();
		}
		return imgFile.getAbsolutePath();
	}

}
