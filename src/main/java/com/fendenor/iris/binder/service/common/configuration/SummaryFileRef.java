package com.fendenor.iris.binder.service.common.configuration;

/**
 * XML representation of a SummaryFileRef object
 * <SummaryFileRef>
    <binderSummary>123456789_1234567890.xml</binderSummary>
  </SummaryFileRef>
  <SummaryFileRef>
    <binderSummary>123456789_1234567891.xml</binderSummary>
  </SummaryFileRef>
 */
public class SummaryFileRef {
	/**
	 * One instance per referenced summary file; set only in the constructor.
	 */
	private String binderSummary;

	public SummaryFileRef(String binderSummary) {
		this.binderSummary = binderSummary;
	}

	public String getBinderSummary() {
		return binderSummary;
	}

}
