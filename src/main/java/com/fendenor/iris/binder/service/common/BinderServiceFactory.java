/*
 * Builds one shared factory when the class loads. Its constructor makes sure the configured user
 * space directory and its cache subdirectory exist, and getService hands out services.
 */
package com.fendenor.iris.binder.service.common;

import com.fendenor.iris.binder.service.common.configuration.BinderConfiguration;
import com.fendenor.iris.binder.service.server.BinderServiceImpl;

import java.io.File;

import org.apache.log4j.Logger;

public class BinderServiceFactory {

	private static final Logger LOG = Logger.getLogger(BinderServiceFactory.class);
	private static BinderServiceFactory uniqueInstance;
	
	static {
		uniqueInstance = new BinderServiceFactory();
	}
	
	private BinderServiceFactory() {
		File binderDir = new File(BinderConfiguration.userSpace);
		// With a user space of /home/u/binders on Linux, this resolves to /home/u/binders/cache.
		File binderCacheDir = new File(BinderConfiguration.userSpace 
				+ File.separatorChar
				+ "cache");
		
		if(!binderDir.exists()) {
			LOG.info("Binder directory does not exist. Creating Binder directory: " + binderDir);
			// mkdirs also creates any missing parent directories of the user space.
			binderDir.mkdirs();
		}
		
		if(!binderCacheDir.exists()) {
			LOG.info("Binder cache directory does not exist.  Creating Binder cache directory: " 
					+ binderCacheDir.getAbsolutePath());
			binderCacheDir.mkdirs();
		}
	}
	
	public static BinderServiceFactory getInstance() {
		return uniqueInstance;
	}

	public BinderService getService() {
		// Each call builds a new instance, and the factory keeps no reference to it.
		return new BinderServiceImpl();
	}

}
