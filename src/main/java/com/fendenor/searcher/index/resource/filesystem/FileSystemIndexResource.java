/*
 * Builds the index entry for one file on disk. The constructor reads the file's canonical path,
 * name, extension, size, modification time and parent directory into a ResourceFieldContainer and
 * hands it to the base class. When an external URL is given, it also adds a RESOURCE_URL field
 * that getUrl builds from that URL, the hierarchy and the file name.
 */
package com.fendenor.searcher.index.resource.filesystem;

import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.index.resource.BaseIndexResource;
import com.fendenor.searcher.index.resource.IndexResource;
import com.fendenor.searcher.index.resource.ResourceField;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;

import java.io.File;
import java.io.IOException;

public final class FileSystemIndexResource extends BaseIndexResource {
	public static enum FileSystemField { RESOURCE_URL }

	private FileSystemIndexResource() {
		super();
	}
	
	public FileSystemIndexResource(long resourceId, long repositoryId, String uri, String text, String hierarchy, String url) {
		super();
		
		File file = new File(uri);
		String fullPathUri = null;
		
		// If resolving the canonical path throws IOException, the absolute path is used instead,
		// so fullPathUri is never left null.
		try {
			fullPathUri = file.getCanonicalPath();
		} catch (IOException e) {
			fullPathUri = file.getAbsolutePath();
		}
		
		String displayName = file.getName();
		String cleanName = displayName;
		String ext = "";
		int extIndex = cleanName.lastIndexOf(".");
		
		// Requiring extIndex > 0 keeps a leading-dot name such as ".profile" whole with an empty
		// extension. "report.txt" gives cleanName "report" and ext "txt", while "notes." gives
		// cleanName "notes" and ext "".
		if (extIndex > 0) {
			cleanName = cleanName.substring(0, extIndex);
			if (extIndex < displayName.length() - 1) {
				ext = displayName.substring(extIndex+1, displayName.length());
			}
		}
		
		long size = file.length();
		long lastModified = file.lastModified();
		String parentPath = file.getParent();
		
		ResourceFieldContainer fieldContainer = new ResourceFieldContainer(resourceId,
				repositoryId, text, displayName, cleanName, size, lastModified, hierarchy, 
				IndexResource.IndexResourceType.FILE_SYSTEM, fullPathUri, ext, (parentPath != null) ? parentPath : "");
	
		super.setFieldContainer(fieldContainer);
		
		if (url != null) {
			super.addField(new ResourceField(FileSystemField.RESOURCE_URL.name(), getUrl(url, hierarchy, displayName)));
		}
	}

	private String getUrl(String externalUrl, String hierarchy, String displayName) {		
		String repositoryUrl = externalUrl;
		int lastSlashIndex = repositoryUrl.lastIndexOf("/");
		
		if (repositoryUrl.endsWith("/") && lastSlashIndex > 1) {
			repositoryUrl = repositoryUrl.substring(0, repositoryUrl.length()-1);
		}
		
		String url = repositoryUrl;
		String[] hierarchyParts = hierarchy.split(SearcherConfigurator.getSplitterPattern());

		StringBuilder builder = new StringBuilder(url).append("/");
		
		boolean isStart = false;
		
		for (int i = 0; i < hierarchyParts.length; i++) {
			String part = hierarchyParts[i];
			
			if (part.length() == 0) {
				continue;
			}
			
			if (!isStart && url.endsWith(part)) {
				isStart = true;
			}
			else if (isStart) {
				builder.append(part).append("/");
			}
		}
		
		if (displayName != null) {
			builder.append(displayName);
		}
		
		return builder.toString();
	}
}
