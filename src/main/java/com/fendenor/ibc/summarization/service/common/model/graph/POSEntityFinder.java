/*
 * Counts words of one part of speech across every data file held by GraphData and returns the most
 * frequent as ExtractedEntity objects. Each file's text is tagged by EntityExtractionDataService,
 * and a POSFinder chosen for posTag pulls out the matching words. Each word is lower-cased, and
 * those longer than two letters that are not stop words either become new entities or raise an
 * existing entity's count. The merged list is sorted with EntityFinderSorter and cut to
 * maxReturned.
 */
package com.fendenor.ibc.summarization.service.common.model.graph;

import com.fendenor.ibc.entityextraction.service.common.EntityExtractionDataService;
import com.fendenor.ibc.entityextraction.service.common.exceptions.EntityExtractionException;
import com.fendenor.ibc.entityextraction.service.common.model.PosTagEntity;
import com.fendenor.ibc.entityextraction.service.common.pos.POSFinder;
import com.fendenor.ibc.entityextraction.service.common.pos.POSTag;
import com.fendenor.ibc.entityextraction.service.server.EntityExtractionDataServiceImpl;
import com.fendenor.ibc.entityextraction.service.server.pos.POSFinderFactory;
import com.fendenor.ibc.summarization.service.common.graph.util.EntityFinderSorter;
import com.fendenor.ibc.summarization.service.common.model.TextFile;
import com.fendenor.ibc.summarization.service.server.graph.data.GraphData;
import com.fendenor.ibc.summarization.service.server.miner.Stopword;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class POSEntityFinder extends GraphEntityFinder {

    /**
     * The part of speech searched for; it is also stored on every entity created here.
     */
    private POSTag posTag;

    public POSEntityFinder(POSTag posTag){
        this.posTag = posTag;
    }

    @Override
    public List<ExtractedEntity> getExtractedEntities(boolean caseSensitive, int numTaggings, int maxReturned) throws EntityExtractionException {
        List<ExtractedEntity> extEnts = new LinkedList<ExtractedEntity>();

        EntityExtractionDataService eeds = new EntityExtractionDataServiceImpl();
        for(TextFile tf : GraphData.getInstance().getDataFiles()){
            List<PosTagEntity> ents = eeds.getPosTagsList(tf.getFileText(), caseSensitive, numTaggings);
            POSFinderFactory pff = new POSFinderFactory();
            POSFinder finder = pff.getFinder(posTag);

            // find any words matching the pos regardless of case/stemming etc.
            List<String> strEnts = finder.findPosWords(ents);

            // take required words and perform additional processing (case/stemming etc.)
            for(String str : strEnts){
                String token = str.toLowerCase();
                if(token.length() > 2 && !Stopword.getInstance().containsWord(token)){
                    // Lookup goes through findEntity, so a word is counted under any earlier
                    // entity that contains its stem. For example, "runs" stems to "run" and is
                    // counted under an existing "run" rather than becoming a new entity.
                    ExtractedEntity ee = findEntity(extEnts, token);
                    if(ee == null){
                        // doesn't already exist
                        ExtractedEntity newEnt = new ExtractedEntity(token, posTag);
                        extEnts.add(newEnt);
                    }
                    else{
                        // already exists, so increase the count
                        ee.setCount(ee.getCount() + 1);
                    }
                }
            }
        }

        // sort the entities
        Collections.sort(extEnts, new EntityFinderSorter());

        // maxReturned must not be negative, because subList(0, n) throws for negative n. When the
        // list is cut, the caller receives a view backed by the sorted list, not a separate copy.
        return extEnts.size() > maxReturned ? extEnts.subList(0, maxReturned) : extEnts;
    }

}
