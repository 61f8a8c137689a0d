package com.fendenor.ibc.summarization.service.common.graph;

/**
 * Enumerates the types of Graphs supported.
 */
public enum Graphs
{
	/**
	 * Line Graph type constant.
	 */
	LINE,
	
	/**
	 * Bar Graph type constant.
	 */
	BAR,
	
	/**
	 * Pie Chart type constant.
	 */
	PIE;
}
