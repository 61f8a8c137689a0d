package com.fendenor.ibc.summarization.service.server.categorization.field;

import com.fendenor.ibc.summarization.service.common.model.categorization.field.AbstractFieldRetriever;

import java.io.IOException;

import org.apache.poi.hpsf.PropertySetFactory;
import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.poifs.eventfilesystem.POIFSReader;
import org.apache.poi.poifs.eventfilesystem.POIFSReaderEvent;
import org.apache.poi.poifs.eventfilesystem.POIFSReaderListener;

public class WordFieldRetriever extends AbstractFieldRetriever {

    /**
     * Created from the stream of the file on each header lookup.
     */
    private WordExtractor wordExtractor;
    /**
     * Written by TitleReader while poifsReader.read runs. It stays null if the summary information
     * stream is absent or has no title.
     */
    private String title;

    /**
     * Get the header text of the word document.
     * 
     * @return headerText
     * @throws IOException
     */
    @Override
    public String getHeaderText() throws IOException {

        wordExtractor = new WordExtractor(this.getIs());
        return wordExtractor.getHeaderText();
    }

    @Override
    public String getTitleText() throws IOException {

        POIFSReader poifsReader = new POIFSReader();
        // The listener is registered for the summary information entry only, so it is called for
        // that stream and no other.
        poifsReader.registerListener(new TitleReader(), "\005SummaryInformation");
        poifsReader.read(this.getIs());
        // read calls the listener before it returns, so title already holds the value parsed from
        // the stream. A missing title gives "", as for a PDF.
        this.setFieldValue(title == null ? "" : title);
        return this.getFieldValue();
    }

    private class TitleReader implements POIFSReaderListener {

        /**
         * Read the title property of a POIFSReaderEvent.
         * @param event
         * @see POIFSReaderEvent
         * @see POIFSReaderListener
         */
        @Override
        public void processPOIFSReaderEvent(POIFSReaderEvent event) {

            SummaryInformation si = null;
            try {
                // Any failure to parse the property set is rethrown unchecked, naming the stream.
                // It propagates out of poifsReader.read.
                si = (SummaryInformation) PropertySetFactory.create(event.getStream());
            } catch (Exception e) {
                throw new RuntimeException("Could not set property stream " + event.getName() + ": " +
                        e.getMessage());
            }
            title = si.getTitle();
        }
    }
}
