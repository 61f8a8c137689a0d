/*
 * Points an extractor at the percentage model in the name-finding directory; no other setting is
 * changed.
 */
package com.fendenor.ibc.entityextraction.service.server.namefind;

import com.fendenor.ibc.entityextraction.service.common.OpenNLPExtractor;
import com.fendenor.ibc.entityextraction.service.common.configuration.EntityExtractionConfiguration;
import com.fendenor.ibc.entityextraction.service.common.model.namefind.IBCNameFinder;

public class PercentageNameFinder
extends OpenNLPExtractor
implements IBCNameFinder {
    private final String MODEL_FILE = "percentage.bin.gz";

    public PercentageNameFinder() {
        // The path is joined by plain concatenation, so the directory value needs a trailing
        // separator.
        setModelFileName(EntityExtractionConfiguration.nameFindDir + MODEL_FILE);
    }
}
