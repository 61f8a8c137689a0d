package com.fendenor.webcrawler.core;

import java.io.Serializable;
import java.net.URL;

/*This class is used to track additional information about a URL
  For example, a boolean true/false is added to indicate if a link is 
  'scannable' (can parse from the link and goes to another file system where
  there may be additional URLs
  Similarly, a downloadable flag indicates if this is an end document file that
  can be downloaded*/
  
  public class CrawlerURL implements Serializable {
	
	/**
	 * Queue files hold serialized instances, and a fixed UID lets files written before a
	 * compatible field change still be read.
	 */
	private static final long serialVersionUID = 1L;
	private final URL url;
	private final int domainDepth;
	private boolean scannable;
	private boolean downloadable;
	private String originalLink;
	
	/**
	 * scannable, downloadable and originalLink are set after construction. All three default to
	 * false or null until then.
	 */
	public CrawlerURL(URL url, int domainDepth){
		this.url = url;
		this.domainDepth = domainDepth;
	}
	public final URL getUrl() {
		return url;
	}
	public final int getDomainDepth() {
		return domainDepth;
	}
	public final boolean isScannable() {
		return scannable;
	}
	public final boolean isDownloadable() {
		return downloadable;
	}
	public final String getOriginalLink() {
		return originalLink;
	}
	public final void setScannable(boolean scannable) {
		this.scannable = scannable;
	}
	public final void setDownloadable(boolean downloadable) {
		this.downloadable = downloadable;
	}
	public final void setOriginalLink(String originalLink) {
		this.originalLink = originalLink;
	}
}
