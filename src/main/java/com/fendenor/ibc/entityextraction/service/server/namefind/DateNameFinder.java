/*
 * Points an extractor at the date model in the name-finding directory and sets its date flag.
 */
package com.fendenor.ibc.entityextraction.service.server.namefind;

import com.fendenor.ibc.entityextraction.service.common.OpenNLPExtractor;
import com.fendenor.ibc.entityextraction.service.common.configuration.EntityExtractionConfiguration;
import com.fendenor.ibc.entityextraction.service.common.model.namefind.IBCNameFinder;

public class DateNameFinder
extends OpenNLPExtractor
implements IBCNameFinder {
    private final String MODEL_FILE = "date.bin.gz";

    public DateNameFinder() {
        // The path is plain concatenation, so the directory value must end with a separator.
        setModelFileName(EntityExtractionConfiguration.nameFindDir + MODEL_FILE);
        setDate(true);
    }
}
