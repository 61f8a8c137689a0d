/*
 * Points an extractor at the money model in the name-finding directory; nothing else is
 * configured.
 */
package com.fendenor.ibc.entityextraction.service.server.namefind;

import com.fendenor.ibc.entityextraction.service.common.OpenNLPExtractor;
import com.fendenor.ibc.entityextraction.service.common.configuration.EntityExtractionConfiguration;
import com.fendenor.ibc.entityextraction.service.common.model.namefind.IBCNameFinder;

public class MoneyNameFinder
extends OpenNLPExtractor
implements IBCNameFinder {
    private final String MODEL_FILE = "money.bin.gz";

    public MoneyNameFinder() {
        // The path is joined by plain concatenation, so the directory value needs a trailing
        // separator.
        setModelFileName(EntityExtractionConfiguration.nameFindDir + MODEL_FILE);
    }
}
