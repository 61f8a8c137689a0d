/*
 * Supplies the ConfigurationDetails that parser setup reads; when loading throws
 * UnknownDesignatorException, ParserFactory stays closed.
 */
package com.fendenor.parser.service.configuration;

import com.fendenor.parser.service.ConfigurationDetails;
import com.fendenor.parser.service.configuration.exceptions.UnknownDesignatorException;

public interface ParserConfiguration {

	public ConfigurationDetails getConfigurationDetails()  throws UnknownDesignatorException;
}
